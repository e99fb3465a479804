/*
 * Runs a single genetic-algorithm run on a generated strategy map with species settings and logs
 * per-generation statistics. set_experiment fills a ParameterCollection that includes repair and
 * species difference thresholds, then calls experiment. experiment initializes and randomizes a
 * population, wraps it in a GeneticAlgorithmTrainer, and then repeats a fixed cycle for each
 * generation: measure the population, record species progress, train one step. The measurements
 * are the number of feasible individuals (infeasibility score exactly 0), their mean pairwise
 * difference, and periodic thumbnails of the best gene. After the run they are written as
 * semicolon-separated tables through LogManager.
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

public class OfflineGA_Species
{	
	/**
	 * With one run, each per-generation table has a single column and every output line holds one
	 * value.
	 */
	final int totalRuns = 1;
	/**
	 * Gives both the number of measured generations and the number of single training steps: index
	 * i holds the population after i steps, for indices 0 through 100.
	 */
	final int generations = 101;	
	/**
	 * While this is null, the tile comparison never runs, so matches stays 0 and bestDiff stays
	 * Integer.MAX_VALUE, and the matches and bestDifference logs are never created.
	 */
	final BrivoVio testbed = null;
	
	public OfflineGA_Species()
	{
		
	}
	
	/**
	 * Outputs go under name/label/, with per-run files in name/label/r/. The best-gene and timing
	 * labels must be registered here, before the loop, because each run writes to them when it
	 * ends.
	 */
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name)
	{	
		String file = name+"/"+sfn.getLabel()+"/";
		PApplet p = new PApplet();
		SingleFitnessLogger logger = new SingleFitnessLogger(generations, totalRuns, sfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);
		LogManager.addLogfile("Best_"+sfn.getLabel(), file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_"+sfn.getLabel(), file+"/times.csv");
		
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
			// Randomizes the freshly initialized population before the trainer first evaluates it.
			ga.randomizePopulation();
			
			GeneticAlgorithmTrainer gTrainer = new GeneticAlgorithmTrainer(sfn, sme, ga, params);
			gTrainer.evaluateParents();
			
			gTrainer.setLogID(file+r+"/log");
			gTrainer.evaluateParents();
			gTrainer.setLogID(file+r+"/log");
			LogManager.addLogfile("MapOutput"+sfn.getLabel()+"_"+r, file+r+"/geneticalgorithm_map.log");
			
			for (int i=0; i<generations; i++)
			{
				// The loggers read the trainer's state before this generation's training step, so
				// index 0 is the starting population.
				logger.storeGeneration(i, r, gTrainer);
				bLogger.storeGeneration(i,  r, gTrainer);
				int feasible = 0;
				int infeasible = 0;
				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0;
				
				// For each feasible individual the whole population is checked again, so a
				// population of 100 that is entirely feasible costs about 10,000 extra ifn
				// evaluations per generation.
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
						// tc includes j itself, so the divisor is never 0 here. For example, four
						// feasible genes whose differences to j sum to 40 add 40/4 = 10 to
						// currDiversity.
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
				
				// If the generation has no feasible individual, this is 0.0/0.0 and the cell
				// stores NaN.
				feasibleDiversity[i][r-1] = currDiversity/(double)feasible;
				
				BrivoVioGene best = (BrivoVioGene) gTrainer.getBestIndividual();
				// Runs at i = 0, 10, ..., 100, saving 11 snapshots of 80x80 for the run.
				if (best != null && i%10==0)
				{					
					BrivoVio im = sme.createPhenotype(best.getGenotype());		
					PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();	
					img.save(file+r+"/bestIndividual"+i+".png");
					System.out.println(sfn.getLabel()+" ("+ i +") "+gTrainer.getMaxFitness());
				}
				
				// Species progress is written once per generation, after the statistics and before
				// the training step, so it matches the population just measured.
				gTrainer.writeSpeciesProgress();
				if (i < generations)
					gTrainer.train(1);	
			}
			
			
			long elapsedTime = System.currentTimeMillis() - startTime;
			LogManager.write("Times_"+sfn.getLabel(), elapsedTime+"");
			
			logger.writeRun(r, file);	
			bLogger.writeRun(r, file);
			if (gTrainer.getBestIndividual() != null)
			{
				BrivoVioGene bestGene = (BrivoVioGene)gTrainer.getBestIndividual();
				BrivoVio bestSketch = (BrivoVio)bestGene.getPhenotype();
				LogManager.write("Best_"+sfn.getLabel(), bestGene.toXML());
				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				// The file name carries the run number and the best gene's fitness, so the
				// thumbnail can be matched to its score without opening the XML.
				thumb.save(file+"/bestThumb"+r+"_"+bestGene.getFitness()+".png");
			}
			
			
		}
		
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
		
		// These labels are registered only after the run, once the tables are complete.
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
		// One line per generation and file; each value is followed by a semicolon, so a single run
		// gives lines like "7;".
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
	
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population)
	{
		// Clears earlier LogManager registrations before new labels are added.
		LogManager.reset();
		
		OfflineGA_Species smg = new OfflineGA_Species();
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
		
		
		// These repair and species settings are read through the ParameterCollection by the
		// algorithm and trainer; the species thresholds start at 80 with a minimum and increment
		// of 10, and the target is 10 species.
		params.setParameter("repair", "1");
		
		params.setParameter("speciesTargetNumber", "10");
		params.setParameter("incDifferenceThreshold", "10");
		params.setParameter("minDifferenceThreshold", "10");
		params.setParameter("initialDifferenceThreshold", "80");
		
		// Uses the same base and resource bounds as the genotype parameters above.
		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);
		
		smg.experiment(new MCNSFeasibleFitness(1), ifn, mapSizeX, mapSizeY, params, name);
	}
	
	public static void main(String[] args)
	{		
		// Uses an 8x8 map, exactly 2 bases, 4 to 10 resources and a population of 100, written
		// under experiment/onepopGA_species/8x8/ followed by the fitness label.
		set_experiment("experiment/onepopGA_species/8x8", 8,8,2,2,4,10,100);
	}
}
