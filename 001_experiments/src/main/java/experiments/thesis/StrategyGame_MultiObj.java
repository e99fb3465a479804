/*
 * Runs a two-population evolutionary search for strategy maps 50 times per call and writes per-run
 * and cross-run statistics. Each run builds an embryogeny, two genetic algorithms and an
 * FI2PopTrainer over them, then saves thumbnails of the feasible population before training. It
 * repeats a log-then-train-one-generation step 101 times, rendering the best map every tenth
 * generation. Per-generation feasible counts and diversity are kept in [generation][run] arrays
 * and flushed to CSV only after every run is done. set_experiment builds the parameters and
 * fitness functions, and main calls it for three map sizes.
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

public class StrategyGame_MultiObj {
	/**
	 * 100+1 because the first logged generation is the untrained initial population; each of the
	 * 101 loop iterations records the population first and then trains once.
	 */
	final int totalRuns = 50;
	final int generations = 100+1;

	final BrivoVio testbed = null;
	
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY,
			ParameterCollection params, String name) {
		// Every output path hangs off name/label/; run-specific paths append the run number, e.g.
		// run 3 logs to name/all/3/log.
		String file = name+"/"+sfn.getLabel()+"/";
		
		PApplet p = new PApplet();
		
		// Besides the weighted fitness, one single-component FeasibleFitness per label is added so
		// each component's progress is logged separately.
		AllFitnessLogger logger = new AllFitnessLogger(generations, totalRuns, sfn);
		for (int i=0; i<FeasibleFitness.labels.length; i++)
			logger.addFitnessLogger(new FeasibleFitness(i));
		
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);
		LogManager.addLogfile("Best_"+sfn.getLabel(), file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_"+sfn.getLabel(), file+"/times.csv");
		// Indexed [generation][run-1] because runs are counted from 1.
		int[][] allFeasible = new int[generations][totalRuns];
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];
		
		for (int r=1; r<=totalRuns; r++) {
			long startTime = System.currentTimeMillis();
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
			// Both algorithms get the same parameter collection; the trainer takes them in the
			// same order as the two fitness functions, ga after sfn and iga after ifn.
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
			ga.initializePopulation();
			iga.initializePopulation();
			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, sme, ga, iga, params);
			// Shuffling needs both populations initialized, which the two calls above do first.
			gTrainer.shufflePopulations();
			gTrainer.setLogID(file+r+"/log");
			
			// Saves the feasible population as it stands before any training, as
			// file/r/initial/k.png.
			for (int k=0; k<gTrainer.getFeasibleSize(); k++) {
				BrivoVio im = sme.createPhenotype(((BrivoVioGene)gTrainer.getFeasibleTrainer().getPopulation().getGene(k)).getGenotype());
				PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
				img.save(file+r+"/initial/"+k+".png");
			}
			
			LogManager.addLogfile("MapOutput"+sfn.getLabel()+"_"+r, file+r+"/geneticalgorithm_map.log");
			
			for (int i=0; i<generations; i++) {
				// Logging precedes train(1), so generation slot i holds the population after i
				// training steps.
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				
				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0d;
				// Diversity of one gene is its mean difference to every gene in the feasible
				// population, itself included; the generation's value is the mean of those means.
				for (int j=0; j<gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
					// Diversity measure
					Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);
					int tc = 0; int cf = 0;
					for (int k=0; k<gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
						cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
						tc++;
					}
					// E.g. in a population of 4, differences summing to 12 for gene j add 12/4 = 3
					// to the total.
					currDiversity += (double)cf / tc;
					
					// Testbed Matches
					if (testbed != null) {
						int currDiff = testbed.getTileDifference((BrivoVio)cg.getPhenotype());
						if (currDiff == 0)
							matches++;
						if (currDiff < bestDiff)
							bestDiff = currDiff;
					}
				}
				// If all four genes contributed 3, the total 12 is divided by 4, giving diversity
				// 3.
				feasibleDiversity[i][r-1] = currDiversity / gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allFeasible[i][r-1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r-1] = matches;
				bestDifference[i][r-1] = bestDiff;
				
				BrivoVioGene best = (BrivoVioGene)gTrainer.getBestFeasibleIndividual();
				// i % 10 == 0 selects generations 0, 10, …, 100, so up to 11 snapshots per run at
				// 80x80 pixels.
				if (best != null && i % 10 == 0) {
					BrivoVio im = sme.createPhenotype(best.getGenotype());
					PImage img = MapVisualizer.renderThumbnail(p, im, 10*8, 10*8).getImage();
					img.save(file+r+"/bestIndividual"+i+".png");
					System.out.println(sfn.getLabel()+" ("+i+") "+gTrainer.getFeasibleTrainer().getMaxFitness());
					
					DetailConverter dc = new DetailConverter(im, 10, 10);
					dc.generateMap();
					// The gradient image size is the map size times the converter's grid size per
					// axis.
					PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX*dc.getGridSizeX(), mapSizeY*dc.getGridSizeY()).getImage();
					sprite_img.save(file+r+"/bestThumb"+i+"_sprite.png");
				}
				
				if (i<generations) {
					gTrainer.train(1);
				}
			}
			// The elapsed time covers the whole run, including image rendering and logging, not
			// only training.
			long elapsedTime = System.currentTimeMillis() - startTime;
			LogManager.write("Times_"+sfn.getLabel(), elapsedTime+"");
			
			logger.writeRun(r, file);
			bLogger.writeRun(r, file);
			
			// After the last generation, the best feasible individual is appended as XML and
			// rendered once more, with a thumbnail per run in the experiment folder.
			if (gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
				BrivoVioGene bestGene = (BrivoVioGene)gTrainer.getFeasibleTrainer().getBestIndividual();
				BrivoVio bestSketch = (BrivoVio)bestGene.getPhenotype();
				LogManager.write("Best_"+sfn.getLabel(), bestGene.toXML());
				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				thumb.save(file+"/bestThumb"+r+".png");
				
				DetailConverter dc = new DetailConverter(bestSketch, 10, 10);
				dc.generateMap();
				PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX*dc.getGridSizeX(), mapSizeY*dc.getGridSizeY()).getImage();
				sprite_img.save(file+r+"/bestThumb"+r+"_sprite.png");
			}

			// Same rendering as the initial snapshot, but of the trained population, into
			// file/r/final/.
			for (int k=0; k<gTrainer.getFeasibleSize(); k++) {
				BrivoVio im = sme.createPhenotype(((BrivoVioGene)gTrainer.getFeasibleTrainer().getPopulation().getGene(k)).getGenotype());
				PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
				img.save(file+r+"/final/"+k+".png");
			}
		}
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
		
		// These log files are registered only after all runs finish, just before their first
		// write.
		LogManager.addLogfile("FeasibleIndividuals"+sfn.getLabel(), file+"/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity"+sfn.getLabel(), file+"/feasibleDiversity.csv");
		if (testbed != null)
			LogManager.addLogfile("Matches"+sfn.getLabel(), file+"/matches.csv");
		if (testbed != null)
			LogManager.addLogfile("BestDifference"+sfn.getLabel(), file+"/bestDifference.csv");
		
		String output1 = "", output2 = "", output3 = "", output4 = "";
		// One line per generation, each holding totalRuns values followed by ";", so 101 lines of
		// 50 values.
		for (int i=0; i<allFeasible.length; i++) {
			for (int r=0; r<allFeasible[i].length; r++) {
				output1 += allFeasible[i][r] + ";";
				output2 += allMatches[i][r] + ";";
				output3 += bestDifference[i][r] + ";";
				output4 += feasibleDiversity[i][r] + ";";
			}
			LogManager.write("FeasibleIndividuals"+sfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity"+sfn.getLabel(), output4);
			if (testbed != null)
				LogManager.write("Matches"+sfn.getLabel(), output2);
			if (testbed != null)
				LogManager.write("BestDifference"+sfn.getLabel(), output3);
			
			// Clearing the buffers keeps each written line to a single generation.
			output1 = output2 = output3 = output4 = "";
		}
	}
	
	
	public static void set_experiment(String name, int mapSizeX, int mapSizeY,
			int minBases, int maxBases, int minResources, int maxResources,
			int population) {
		// LogManager is reset before this experiment registers its own log files.
		LogManager.reset();
		
		StrategyGame_MultiObj smg = new StrategyGame_MultiObj();
		
		ParameterCollection params = new ParameterCollection();
		// Half the population argument, e.g. 100 gives 50, and this same collection is handed to
		// both algorithms.
		params.setParameter("population", population/2);
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("repair", "1"); // 0=none, 1=start, 2=all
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
		// Scaled by map area and truncated: 8x8 gives 3 and 12, 16x16 gives 12 and 51.
		params.setParameter("mutateTileMinNumber", ""+(int)(0.05*mapSizeX*mapSizeY));
		params.setParameter("mutateTileMaxNumber", ""+(int)(0.20*mapSizeX*mapSizeY));
		
		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);
		// Six equal weights summing to 1, labelled "all", which also names the output subfolder.
		FeasibleFitness all_fn = new FeasibleFitness(1d/6d, 1d/6d, 1d/6d, 1d/6d, 1d/6d, 1d/6d);
		all_fn.setLabel("all");

		smg.experiment(all_fn, ifn, mapSizeX, mapSizeY, params, name);
	}

	
	public static void main(String[] args) {
		// Three map sizes, each with population 100, written to separate folders.
		set_experiment("experiment/thesis/strategy/noOB/small", 8, 8, 2, 2, 4, 10, 100);
		set_experiment("experiment/thesis/strategy/noOB/medium", 12, 12, 4, 4, 8, 20, 100);
		set_experiment("experiment/thesis/strategy/noOB/large", 16, 16, 2, 10, 4, 30, 100);
	}
}
