/*
 * Runs repeated genetic-algorithm runs on generated strategy maps and logs per-generation
 * statistics. set_experiment fills a ParameterCollection and builds an infeasibility fitness, then
 * calls experiment, which builds a fresh embryogeny, algorithm and GeneticAlgorithmTrainer for
 * each run and alternates between measuring the current population and training it one step. Each
 * generation it counts feasible individuals (those the infeasibility fitness scores exactly 0) and
 * their mean pairwise difference, and saves periodic thumbnails of the best gene. After all runs
 * it writes these tables to files registered with LogManager under labels built from the fitness
 * label.
 */
package experiments.fdg;

import experiments.fitness.MCNSFeasibleFitness;

import genetic.GeneticAlgorithmTrainer;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.BestFitnessLogger;
import genetic.logger.SingleFitnessLogger;

import processing.core.PApplet;
import processing.core.PImage;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.visualization.MapVisualizer;

import util.collections.ParameterCollection;
import util.statics.LogManager;

public class OfflineGA
{	
	/**
	 * Each run restarts from a new population, and its results go into column r-1 of every
	 * per-generation table.
	 */
	final int totalRuns = 20;
	/**
	 * Sets both the number of recorded generations and the number of single training steps per
	 * run: the stats at index i describe the population after i steps, so 101 gives indices 0
	 * through 100.
	 */
	final int generations = 101;	
	/**
	 * While this is null, matches stays 0 and bestDiff stays Integer.MAX_VALUE in every cell, and
	 * the matches and bestDifference logs are neither registered nor written.
	 */
	final BrivoVio testbed = null;
	
	public OfflineGA()
	{
		
	}
	
	/**
	 * sfn drives training and labels all outputs, while ifn only classifies individuals as
	 * feasible (score 0) or not. Files go under name/label/, with per-run files under
	 * name/label/r/ for r from 1. The best-gene and time logfiles are registered before the run
	 * loop because the end of each run writes to those labels.
	 */
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name)
	{	
		String file = name+"/"+sfn.getLabel()+"/";
		PApplet p = new PApplet();
		SingleFitnessLogger logger = new SingleFitnessLogger(generations, totalRuns, sfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);
		LogManager.addLogfile("Best_"+sfn.getLabel(), file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_"+sfn.getLabel(), file+"/times.csv");
		
		// Indexed [generation][run-1]; each table becomes one CSV file with a row per generation.
		int[][] allFeasible = new int[generations][totalRuns];
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];
		
		for (int r=1; r<=totalRuns; r++)
		{
			long startTime = System.currentTimeMillis();
			
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			ga.initializePopulation();
			
			GeneticAlgorithmTrainer gTrainer = new GeneticAlgorithmTrainer(sfn, sme, ga, params);
			gTrainer.evaluateParents();
			
			gTrainer.setLogID(file+r+"/log");
			gTrainer.evaluateParents();
			gTrainer.setLogID(file+r+"/log");
			// The label includes the run number, so each run gets its own map log file.
			LogManager.addLogfile("MapOutput"+sfn.getLabel()+"_"+r, file+r+"/geneticalgorithm_map.log");
			
			for (int i=0; i<generations; i++)
			{
				// Statistics are captured before train(1), so generation 0 is the initial
				// evaluated population.
				logger.storeGeneration(i, r, gTrainer);
				bLogger.storeGeneration(i,  r, gTrainer);
				int feasible = 0;
				int infeasible = 0;
				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0;
				
				for (int j=0; j<gTrainer.getPopulation().getPopulationSize(); j++)
				{
					if (ifn.evaluate(gTrainer.getPopulation().getGene(j).getPhenotype()) != 0)
						infeasible++;
					else
					{
						// average difference of this feasible individual to all feasible individuals
						int tc = 0;
						int cf = 0;
						for (int k=0; k<gTrainer.getPopulation().getPopulationSize(); k++)
						{
							if (ifn.evaluate(gTrainer.getPopulation().getGene(k).getPhenotype()) == 0)
							{
								cf += gTrainer.getPopulation().getGene(k).getDifference(gTrainer.getPopulation().getGene(j));
								tc++;
							}
						}
						// tc counts every feasible individual including j itself, so it is at
						// least 1 here. For example, three feasible genes whose differences to j
						// sum to 30 give 30/3 = 10. The integer sum cf is cast before dividing.
						currDiversity += (double)cf/(double)tc;
						
						feasible++;
						
						if (testbed != null)
						{
							int currDiff = testbed.getTileDifference( ((BrivoVio)gTrainer.getPopulation().getGene(j).getPhenotype()));
							if (currDiff == 0)
								matches++;
							if (currDiff < bestDiff)
								bestDiff = currDiff;
						}
					}
				}	
				
				allFeasible[i][r-1] = feasible;
				allMatches[i][r-1] = matches;
				bestDifference[i][r-1] = bestDiff;
				
				// Averages the per-individual means over the feasible ones. If no individual is
				// feasible, this is 0.0/0.0, which stores NaN.
				feasibleDiversity[i][r-1] = currDiversity/(double)feasible;
				
				BrivoVioGene best = (BrivoVioGene) gTrainer.getBestIndividual();
				// Fires at generations 0, 10, ..., 100, giving 11 snapshots of 80x80 per run, each
				// rebuilt from the genotype through the embryogeny.
				if (best != null && i%10==0)
				{					
					BrivoVio im = sme.createPhenotype(best.getGenotype());		
					PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();	
					img.save(file+r+"/bestIndividual"+i+".png");
					System.out.println(sfn.getLabel()+" ("+ i +") "+gTrainer.getMaxFitness());
				}
				
				if (i < generations)
					gTrainer.train(1);	
			}
			
			
			long elapsedTime = System.currentTimeMillis() - startTime;
			// The elapsed time covers evaluation, statistics, thumbnails and training for the
			// whole run, written as one line per run.
			LogManager.write("Times_"+sfn.getLabel(), elapsedTime+"");
			
			logger.writeRun(r, file);	
			bLogger.writeRun(r, file);
			if (gTrainer.getBestIndividual() != null)
			{
				BrivoVioGene bestGene = (BrivoVioGene)gTrainer.getBestIndividual();
				BrivoVio bestSketch = (BrivoVio)bestGene.getPhenotype();
				LogManager.write("Best_"+sfn.getLabel(), bestGene.toXML());
				// Uses the renderThumbnail overload without a size, unlike the periodic snapshots.
				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				thumb.save(file+"/bestThumb"+r+".png");
			}
			
			
		}
		
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
		
		// Registered only after all runs, because these tables are filled across every run before
		// any line is written.
		LogManager.addLogfile("FeasibleIndividuals"+sfn.getLabel(), file+"/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity"+sfn.getLabel(), file+"/feasibleDiversity.csv");
		if (testbed != null)
			LogManager.addLogfile("Matches"+sfn.getLabel(), file+"/matches.csv");
		if (testbed != null)
			LogManager.addLogfile("BestDifference"+sfn.getLabel(), file+"/bestDifference.csv");
		
		String output1 = "";
		String output2 = "";
		String output3 = "";
		String output4 = "";
		// Each pass writes one line per file holding all runs' values for generation i, each
		// followed by a semicolon; 20 runs give 20 fields. The strings are then cleared for the
		// next generation.
		for (int i=0; i<allFeasible.length; i++)
		{
			for (int r=0; r<allFeasible[i].length; r++)
			{
				output1+=allFeasible[i][r]+";";
				output2+=allMatches[i][r]+";";
				output3+=bestDifference[i][r]+";";
				output4+=feasibleDiversity[i][r]+";";
			}
			LogManager.write("FeasibleIndividuals"+sfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity"+sfn.getLabel(), output4);
			if (testbed != null)
				LogManager.write("Matches"+sfn.getLabel(), output2);
			if (testbed != null)
				LogManager.write("BestDifference"+sfn.getLabel(), output3);
			output1 = "";
			output2 = "";
			output3 = "";
			output4 = "";
		}	
	}
	
	/**
	 * Resets LogManager first so that labels registered by an earlier experiment do not carry
	 * over. Population is passed as an int, while every other value is stored as a string.
	 */
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population)
	{
		LogManager.reset();
		
		OfflineGA smg = new OfflineGA();
		ParameterCollection params = new ParameterCollection();
		params.setParameter("population", population);
		
		params.setParameter("maxGenerations","500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("crossoverPoints", "2");	
		params.setParameter("mapSizeX", mapSizeX+"");
		params.setParameter("mapSizeY", mapSizeY+"");
		params.setParameter("genotypeMinResources", minResources+"");
		params.setParameter("genotypeMaxResources", maxResources+"");
		params.setParameter("genotypeMinBases", minBases+"");
		params.setParameter("genotypeMaxBases", maxBases+"");
		params.setParameter("mutateAnyProbability", "5");
		params.setParameter("mutateOnlyProbability", "1");		
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateBase", "0");
		params.setParameter("mutateResource", "1");
		params.setParameter("mutateShift", "15");
		params.setParameter("mutateDiagonal", "10");
		
		params.setParameter("mutateTileMinNumber", "2");
		params.setParameter("mutateTileMaxNumber", "6");
		
		// Takes the same base and resource bounds that are given to the genotype parameters above.
		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);
		
		
		smg.experiment(new MCNSFeasibleFitness(2), ifn, mapSizeX, mapSizeY, params, name);
	}
	
	public static void main(String[] args)
	{		
		// Uses an 8x8 map with exactly 2 bases, 4 to 10 resources and a population of 100. Outputs
		// go under experiment/onepopGA/8x8/ followed by the fitness label.
		set_experiment("experiment/onepopGA/8x8", 8,8,2,2,4,10,100);
	}
}
