package experiments.aiide;

import dungeon.Dungeon;
import dungeon.genetic.DungeonEmbryogeny;
import dungeon.genetic.DungeonGene;
import dungeon.genetic.DungeonGeneticAlgorithm;
import dungeon.genetic.fitness.FeasibleFitness;
import dungeon.genetic.fitness.InfeasibleFitness;
import dungeon.visualization.DungeonDetailVisualizer;
import dungeon.visualization.DungeonVisualizer;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.BestFitnessLogger;
import genetic.logger.SingleFitnessLogger;

import processing.core.PApplet;
import processing.core.PImage;

import util.collections.ParameterCollection;
import util.statics.LogManager;

/**
 * Trains the levels using FI2popGA
 */
public class Dungeon_FI2pop {
	//number of independent runs
	final int totalRuns = 20;
	//number of generations per run
	final int generations = 501;
	
	/**
	 * Runs totalRuns independent FI2Pop trainings with fresh populations each, logs per-generation
	 * fitness and feasible-population diversity, and saves images of the best feasible dungeon.
	 */
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		// Output root for this fitness; each run writes under its own numbered subdirectory, e.g.
		// name/all/3/.
		String file = name+"/"+sfn.getLabel()+"/";
		PApplet p = new PApplet();
		//initialize loggers
		SingleFitnessLogger logger = new SingleFitnessLogger(generations,totalRuns,sfn);

		BestFitnessLogger bLogger = new BestFitnessLogger(generations,totalRuns,sfn);
		
		LogManager.addLogfile("Best_"+sfn.getLabel(), file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_"+sfn.getLabel(), file+"/times.csv");
		
		int[][] allFeasible = new int[generations][totalRuns];
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];
		
		for(int r = 1; r <= totalRuns; r++) {
			//start the timer
			long startTime = System.currentTimeMillis();
			
			DungeonEmbryogeny de = new DungeonEmbryogeny(mapSizeX, mapSizeY);
			DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(params);
			DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(params);
			//initialize populations
			ga.initializePopulation();
			iga.initializePopulation();

			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, de, ga, iga, params);
			//mixes up the initial populations, producing different initial populations
			gTrainer.shufflePopulations();
			
			//set the logging directory for this run
			gTrainer.setLogID(file+r+"/log");
			// Parents are evaluated before the generation loop so the loggers see fitness values
			// for generation 0.
			gTrainer.evaluateParents();
			gTrainer.setLogID(file+r+"/log");
			
			LogManager.addLogfile("MapOutput"+sfn.getLabel()+"_"+r, file+r+"/geneticalgorithm_map.log");
			
			for(int i = 0; i < generations; i++) {
				//store the fitness values for analysis
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());

				
				// matches and bestDiff are never updated below, so each generation records 0 and
				// Integer.MAX_VALUE.
				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0;
				
				for(int j = 0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
					Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);

					int tc = 0;
					int cf = 0;
					for(int k = 0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
						cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
						tc++;
					}
					// Averages this gene's difference against every gene in the feasible
					// population, itself included, so each term counts one zero self-difference
					// and tc always equals the population size.
					currDiversity += (double)cf / (double)tc;
				}
				
				// Mean of the per-gene averages: 4 genes whose averages are 2, 3, 3 and 4 give
				// 3.0. An empty feasible population divides 0 by 0, which for doubles stores NaN
				// rather than throwing.
				feasibleDiversity[i][r-1] = currDiversity / gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allFeasible[i][r-1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r-1] = matches;
				bestDifference[i][r-1] = bestDiff;
				
				//every 10 generations, save snapshots of the best feasible individual
				DungeonGene best = (DungeonGene)gTrainer.getBestFeasibleIndividual();
				// Generation 0 is included, so 501 generations yield snapshots at 0, 10, ..., 500.
				if(best != null && i % 10 == 0) {

					Dungeon im = de.createPhenotype(best.getGenotype());
					//to save just the thumbnail image of the dungeon
					PImage img = dungeon.visualization.DungeonVisualizer.renderThumbnail(p, im, mapSizeX, mapSizeY).getImage();
					img.save(file+r+"/bestIndividual"+i+".png");
					
					//to save the dungeon image snapshot
					PImage dung_img = dungeon.visualization.DungeonVisualizer.renderDungeon(p, im, mapSizeX*20, mapSizeY*20).getImage();
					dung_img.save(file+r+"/bestIndividual"+i+"_dungeon.png");
					
					//to save the detailed sprite image snapshot of the dungeon
					PImage sprite_img = dungeon.visualization.DungeonDetailVisualizer.renderDungeon(p, im, mapSizeX*20, mapSizeY*20).getImage();
					sprite_img.save(file+r+"/bestIndividual"+i+"_sprite.png");

					System.out.println(sfn.getLabel()+" ("+i+") "+gTrainer.getFeasibleTrainer().getMaxFitness());
				}
				// The condition always holds inside the loop, so training happens after every
				// logged generation, including the last, and that last generation's result is
				// never logged.
				if(i < generations) gTrainer.train(1);
			}
			
			//record the elapsed time
			long elapsedTime = System.currentTimeMillis() - startTime;
			//total elapsed time in milliseconds
			LogManager.write("Times_"+sfn.getLabel(), elapsedTime+"");
			
			//write out this run
			logger.writeRun(r, file);
			bLogger.writeRun(r, file);
			
			//log information about the best individual
			if(gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
				DungeonGene bestGene = (DungeonGene)gTrainer.getFeasibleTrainer().getBestIndividual();
				Dungeon bestSketch = (Dungeon)bestGene.getPhenotype();
				LogManager.write("Best_"+sfn.getLabel(), bestGene.toXML());
				
				PImage thumb = dungeon.visualization.DungeonVisualizer.renderThumbnail(p, bestSketch, 80, 80).getImage();
				thumb.save(file+"/bestThumb"+r+".png");
			}
			
		}
		
		//all of the experiments are finished
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);

		
		LogManager.addLogfile("FeasibleIndividuals"+sfn.getLabel(), file+"/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity"+sfn.getLabel(), file+"/feasibleDiversity.csv");

		
		String output1 = "", output2 = "", output3 = "", output4="";
		// Writes one CSV row per generation with one value per run; only the feasible-count and
		// diversity rows are written to files.
		for(int i = 0; i < allFeasible.length; i++) {
			for(int r = 0; r < allFeasible[i].length; r++) {
				output1 += allFeasible[i][r]+";";
				output2 += allMatches[i][r]+";";
				output3 += bestDifference[i][r]+";";
				output4 += feasibleDiversity[i][r]+";";
			}
			LogManager.write("FeasibleIndividuals"+sfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity"+sfn.getLabel(), output4);
			output1="";
			output2="";
			output3="";
			output4="";
		}

	}
	
	/**
	 * Builds the parameter set and fitness functions for one map size and runs the experiment.
	 * population is split in half, so 200 gives 100 per population.
	 */
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minExits, int maxExits, int minMonsters, int maxMonsters, int minRewards, int maxRewards, int population){
		// The log registry is reset so log names from a previous configuration do not carry over
		// into this one.
		LogManager.reset();
		Dungeon_FI2pop smg = new Dungeon_FI2pop();
		ParameterCollection params = new ParameterCollection();
		params.setParameter("population", population/2);
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");	
		//maintain 100% of the population each generation
		params.setParameter("steadyPercentage", "1");
		//repair illegal gene requirements
		params.setParameter("repair", "1");
		//enforce that 50% of the population must be feasible
		params.setParameter("enforceMinFeasiblePopulation", "0.5");
		//use 2 crossover points
		params.setParameter("crossoverPoints", "2");
		//set the width/height of the levels
		params.setParameter("mapSizeX", ""+mapSizeX);
		params.setParameter("mapSizeY", ""+mapSizeY);
		//set the bounds for the number of exits, monsters and rewards
		params.setParameter("genotypeMinExits", ""+minExits);
		params.setParameter("genotypeMaxExits", ""+maxExits);
		params.setParameter("genotypeMinMonsters", ""+minMonsters);
		params.setParameter("genotypeMaxMonsters", ""+maxMonsters);
		params.setParameter("genotypeMinRewards", ""+minRewards);
		params.setParameter("genotypeMaxRewards", ""+maxRewards);

		//allow mutation of any of the parameters
		params.setParameter("mutateAnyProbability", "1");
		//never allow mutation of a single element
		params.setParameter("mutateOnlyProbability", "0");
		//set the probability of mutation for each type.  The higher the value, the more likely it is to mutate
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateExit", "0");
		params.setParameter("mutateMonster", "0");
		params.setParameter("mutateReward", "0");
		params.setParameter("mutateShift", "5");
					
		params.setParameter("mutateDiagonal", "0");

		//how many tiles can be modified when mutating
		params.setParameter("mutateTileMinNumber", ""+(int)((double)0.05*mapSizeX*mapSizeY));
		params.setParameter("mutateTileMaxNumber", ""+(int)((double)0.2*mapSizeX*mapSizeY));
		
		Fitness ifn = new InfeasibleFitness(minExits,maxExits,minMonsters,maxMonsters,minRewards,maxRewards);
		
		// Eight weights of 1/6 each sum to 8/6, not 1.
		FeasibleFitness cfn = new FeasibleFitness(1/6.0, 1/6.0,1/6.0,1/6.0,1/6.0,1/6.0,1/6.0,1/6.0);
		cfn.setLabel("all");
		smg.experiment(cfn, ifn, mapSizeX, mapSizeY, params, name);
	}

	public static void main(String args[]) {
		
		Dungeon_FI2pop.set_experiment("experiment/aiide/dungeon_extended/16x16", 16, 16, 2, 2, 10, 20, 8, 16, 200);
		Dungeon_FI2pop.set_experiment("experiment/aiide/dungeon_extended/12x12", 12, 12, 2, 2, 5, 10, 4, 8, 200);

	}
	
}
