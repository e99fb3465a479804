/*
 * Runs batches of two-population (feasible and infeasible) evolutionary experiments on strategy
 * maps, one batch per FeasibleFitness index, and writes images, timings, fitness logs and CSV
 * statistics under a directory for each fitness label. set_experiment builds one shared
 * ParameterCollection and infeasible fitness, then calls experiment once for each label.
 * experiment performs 50 independent runs; each run builds fresh genetic algorithms and an
 * FI2PopTrainer, then 101 times records statistics for the current feasible population before
 * calling train(1). Per-generation statistics for all runs are kept in generation-by-run arrays
 * and turned into semicolon-separated rows only after the last run.
 */
package experiments.thesis;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.AllFitnessLogger;
import genetic.logger.BestFitnessLogger;

import processing.core.PApplet;
import processing.core.PImage;

import strategymap.DetailConverter;
import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.visualization.MapVisualizer;

import util.collections.ParameterCollection;
import util.statics.LogManager;

public class StrategyGame_SingleObj {
	/**
	 * Number of independent runs per fitness; it also sizes the second dimension of every
	 * statistics array and logger.
	 */
	final int totalRuns = 50;
	/**
	 * Number of recorded generations per run; index 0 is the population before any training, so
	 * 101 gives records 0 to 100.
	 */
	final int generations = 101;
	/**
	 * With this left null, the tile-difference statistics are never computed, allMatches stays 0
	 * and bestDifference stays Integer.MAX_VALUE, and the matches and bestDifference CSV files are
	 * neither opened nor written.
	 */
	final BrivoVio testbed = null;
	
	/**
	 * Output goes under name/label/, so each fitness in a batch writes to its own directory and
	 * its own LogManager keys, which all include sfn.getLabel().
	 */
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		String file = name + "/" + sfn.getLabel() + "/";
		PApplet p = new PApplet();
		AllFitnessLogger logger = new AllFitnessLogger(generations, totalRuns, sfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);
		// Log files are registered once per fitness; one XML entry is appended per run at the end
		// of that run.
		LogManager.addLogfile("Best_" + sfn.getLabel(), file + "/" + "bestIndividuals.xml");
		LogManager.addLogfile("Times_" + sfn.getLabel(), file + "/" + "times.csv");
		
		// Rows are generations and columns are runs; because runs are numbered from 1, every write
		// uses index r-1.
		int[][] allFeasible = new int[generations][totalRuns];
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];
		
		for(int r=1; r <= totalRuns; r++) {
			long startTime = System.currentTimeMillis();
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
			// Two algorithms are built from the same params, one for the feasible population and
			// one for the infeasible population; both are initialized before the trainer takes
			// them.
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
			ga.initializePopulation();
			iga.initializePopulation();
			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, sme, ga, iga, params);
			gTrainer.shufflePopulations();
			gTrainer.setLogID(file + r + "/" + "log");

			//initial individuals of runs
			for(int k =0; k < gTrainer.getFeasibleSize(); k++) {
				// Saves a thumbnail of each starting feasible individual, rebuilt from its
				// genotype, to file/r/initial/k.png before any training changes the population.
				BrivoVio im = sme.createPhenotype(((BrivoVioGene)gTrainer.getFeasibleTrainer().getPopulation()
						.getGene(k)).getGenotype());
				PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
				img.save(file + r + "/initial/" + k + ".png");
			}
			
			// Gives each run its own map log key, so runs do not share one log file.
			LogManager.addLogfile("MapOutput"+sfn.getLabel()+"_" + r, file + r + "/geneticalgorithm_map.log");
			for(int i=0; i < generations; i++) {
				// Statistics are stored before train is called, so record i is the state after i
				// training calls.
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				
				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				
				double currDiversity = 0;
				// Diversity is the mean, over genes j, of the mean getDifference from every gene k
				// (j included) to j. Example: per-gene averages of 4, 6 and 5 in a population of
				// three give 15/3 = 5.
				for(int j=0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
					Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);
					int tc = 0,
							cf=0;
					for(int k=0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
						cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
						tc+=1;
					}
					// tc equals the population size; it is counted here rather than read.
					currDiversity += ((double)cf / tc);					
					
					// cd is the tile difference to testbed; a value of 0 counts as a match, and
					// the smallest value seen becomes bestDiff.
					if(testbed != null) {
						int cd = testbed.getTileDifference((BrivoVio)cg.getPhenotype()); 
						if(cd == 0)
							matches++;
						if(cd < bestDiff) {
							bestDiff = cd;
						}
					}
				}

				// If the feasible population were empty, this would be 0.0/0 and would store NaN.
				feasibleDiversity[i][r-1] = currDiversity/gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); 
				allFeasible[i][r-1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r-1] = matches;
				bestDifference[i][r-1] = bestDiff;
				

				//best individuals
				BrivoVioGene best = (BrivoVioGene) gTrainer.getBestFeasibleIndividual();
				// Images are saved only when i is a multiple of 10, giving 11 snapshots for
				// generations 0 to 100, and only once a best feasible individual exists.
				if(best != null && i%10==0) {
					BrivoVio im = sme.createPhenotype(best.getGenotype());
					PImage img = MapVisualizer.renderThumbnail(p, im,80, 80).getImage();
					img.save(file + r + "/bestIndividual" + i + ".png");
					System.out.println(sfn.getLabel() + " (" + i + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());
					
					
					//thumbnail
					DetailConverter dc = new DetailConverter(im, 10,10);
					dc.generateMap();
					// The gradient image size is the map size in tiles times the converter's grid
					// cell size on each axis.
					PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX*dc.getGridSizeX(), mapSizeY*dc.getGridSizeY()).getImage();
					sprite_img.save(file + r + "/bestThumb" + i + "_sprite.png");
				}
				
				//train
				if(i <generations)
					gTrainer.train(1);				
			}			
			// Elapsed time in milliseconds covers setup, all image writing and all training of
			// this run.
			long elapsedTime = System.currentTimeMillis()-startTime;
			LogManager.write("Times_" + sfn.getLabel(),elapsedTime+"");
			
			logger.writeRun(r, file);
			bLogger.writeRun(r, file);
			
			
			// The best individual after the final training step is written as XML and rendered
			// twice: as a thumbnail in the fitness directory, and as a gradient sprite in the run
			// directory.
			if(gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
				BrivoVioGene bestGene = (BrivoVioGene)gTrainer.getFeasibleTrainer().getBestIndividual();
				BrivoVio bestSketch = (BrivoVio)bestGene.getPhenotype();
				LogManager.write("Best_" + sfn.getLabel(), bestGene.toXML());

				//thumbnail
				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				thumb.save(file + "/" + "bestThumb" + r + ".png");
				
				DetailConverter dc = new DetailConverter(bestSketch, 10,10);
				dc.generateMap();
				PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX*dc.getGridSizeX(), mapSizeY*dc.getGridSizeY()).getImage();
				sprite_img.save(file + r + "/" + "bestThumb" + r + "_sprite.png");
			}
			
			// Saves the final feasible population to file/r/final/k.png, matching the initial/
			// images of the same run.
			for(int k =0; k < gTrainer.getFeasibleSize(); k++) {
				BrivoVio im = sme.createPhenotype(((BrivoVioGene)gTrainer.getFeasibleTrainer().getPopulation()
						.getGene(k)).getGenotype());
				PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
				img.save(file + r + "/final/" + k + ".png");
			}
			
		
		}
		// Writes progress over all runs once, after the last run has been recorded.
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
		
		// These CSV files are opened only now, because their rows need every run's column for a
		// generation.
		LogManager.addLogfile("FeasibleIndividuals" + sfn.getLabel(), file + "/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity" + sfn.getLabel(), file + "/feasibleDiversity.csv");
		if(testbed != null)
			LogManager.addLogfile("Matches" + sfn.getLabel(), file + "/matches.csv");
		if(testbed != null)
			LogManager.addLogfile("BestDifference" + sfn.getLabel(), file + "/bestDifference.csv");
		String output1 = "", output2="", output3="", output4="";
		
		//fill csv files
		for(int i=0; i < allFeasible.length; i++) {
			// One row per generation: each run's value followed by ";", so a row ends with a
			// trailing separator.
			for(int r = 0; r < allFeasible[i].length; r++) {
				output1 += allFeasible[i][r] + ";";
				output2 += allMatches[i][r] + ";";
				output3 += bestDifference[i][r] + ";";
				output4 += feasibleDiversity[i][r] + ";";
			}
			// Each generation's accumulated row is written as one entry before the buffers are
			// cleared.
			LogManager.write("FeasibleIndividuals"+sfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity"+sfn.getLabel(), output4);
			if(testbed != null)
				LogManager.write("Matches"+sfn.getLabel(), output2);
			if(testbed != null)
				LogManager.write("BestDifference"+sfn.getLabel(), output3);
			// Clearing here keeps rows from running into one another.
			output1 = "";
			output2= "";
			output3= "";
			output4= "";
		}
	}
	

	/**
	 * runs the experiments
	 * sets up the GA
	 */
    public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population) {
		// LogManager is reset once per batch, so log keys registered by every fitness stay in
		// place until the batch ends.
		LogManager.reset();
		StrategyGame_SingleObj smg = new StrategyGame_SingleObj();
		
		//set up GA parameters
		ParameterCollection params = new ParameterCollection();
		// Both genetic algorithms read this same value, so each population gets half; with 100
		// that is 50 feasible and 50 infeasible.
		params.setParameter("population", population/2);
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("repair", "1");
		params.setParameter("crossoverPoints", "2");

		
		params.setParameter("mapSizeX", ""+mapSizeX);
		params.setParameter("mapSizeY", ""+mapSizeY);
		params.setParameter("genotypeMinResources", ""+minResources);
		params.setParameter("genotypeMaxResources", ""+maxResources);

		params.setParameter("genotypeMinBases", ""+minBases);
		params.setParameter("genotypeMaxBases", ""+maxBases);
		params.setParameter("mutateAnyProbability", "1");

		params.setParameter("mutateOnlyProbability", "0");
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateBase", "0");
		params.setParameter("mutateResource", "0");
		params.setParameter("mutateShift", "5");
		params.setParameter("mutateDiagonal", "0");

		// Bounds scale with map area and are truncated by the int cast; for 16x16 = 256 tiles this
		// gives 12 (from 12.8) and 51 (from 51.2).
		params.setParameter("mutateTileMinNumber", ""+(int)((0.05)*mapSizeX*mapSizeY));
		params.setParameter("mutateTileMaxNumber", ""+(int)((0.20)*mapSizeX*mapSizeY));	

		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);
		
		//run experiments
		for(int i=0; i < FeasibleFitness.labels.length; i++){
			// Each index picks one FeasibleFitness; params, ifn and smg are shared across all
			// experiments in the loop.
			WeightedFitness sfn = new FeasibleFitness(i);
			smg.experiment(sfn, ifn, mapSizeX, mapSizeY, params, name);
		}
    }
	
	/**
	 * runs the experiment
	 */
	public static void main(String[] args) {
		// Uses a 16x16 map, 2 to 10 bases, 4 to 30 resources and a total population of 100.
		set_experiment("experiment/thesis/strategy/noOB/large",16,16,2,10,4,30,100);
	}
}
