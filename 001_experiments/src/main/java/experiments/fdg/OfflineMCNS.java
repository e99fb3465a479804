package experiments.fdg;

import experiments.fitness.MCNSDifference;
import experiments.fitness.MCNSFeasibleFitness;

import genetic.NoveltyTrainer;
import genetic.fitness.DifferenceFitness;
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

/**
 * Controlling class for multiple runs of the NS algorithm and 
 * subsequent extraction of the required results. In this case,
 * results are gathered for the map creation task.
 *
 */
public class OfflineMCNS {

	/**
	 * Each run fills one column of the per-generation arrays, so column index is run number minus
	 * one.
	 */
	final int totalRuns = 20;
    /**
     * One extra generation so that generations 0 to 100 are all recorded; with numberOfImages at
     * 10 the image interval is 101/10 = 10, giving images at 0, 10, ..., 100.
     */
    final int generations = 101;
    /**
     * Testbed being null disables the testbed thumbnail, the match count, the best-difference
     * tracking and their csv files.
     */
    final BrivoVio testbed = null;
	
	/**
	 * Performs the experiment using the current configuration and stores the results in the relevant files.
	 * 
	 * @param dfn - the difference function used by the algorithm
	 * @param fCheck - the fitness function used to check feasibility (0 means feasible)
	 * @param rfn - the fitness function used for results collection
	 * @param mapSizeX - the map's width
	 * @param mapSizeY - the map's height
	 * @param params - parameter set used to generate the results
	 * @param name - the name of the folder where results will be collected 
	 */
	public void experiment(DifferenceFitness dfn, Fitness fCheck, WeightedFitness rfn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		// The file prefix ends in a slash and later paths add another, so run folders are
		// "name/label/r/" while summary files get a doubled separator.
		String file = name+"/"+rfn.getLabel()+"/";
		PApplet p = new PApplet();
		
		if(testbed != null) {
			PImage thumb = MapVisualizer.renderThumbnail(p, testbed).getImage();
			thumb.save(file+"/testbed.png");
		}
		
		// Both loggers are sized by generations and totalRuns, so changing either field also
		// changes the logger layout.
		SingleFitnessLogger logger = new SingleFitnessLogger(generations, totalRuns, rfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, rfn);
		LogManager.addLogfile("Best_"+rfn.getLabel(), file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_"+rfn.getLabel(), file+"/times.csv");
		int[][] allFeasible = new int[generations][totalRuns];
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];

		// Runs are numbered from 1; per-run log ids and folders use r directly, while the arrays
		// use r-1.
		for(int r = 1; r <= totalRuns; r++) {
			long startTime = System.currentTimeMillis();
			
			////////////////////////////////////////////////////////////
			// 1.) initialize:
			// 1a.) create the embryogeny
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
			
			// 1b.) create the genetic algorithm embedded into an embryogeny trainer
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			// The population must be initialized before the trainer is built and the parents
			// evaluated, so generation 0 statistics describe a scored population.
			ga.initializePopulation();
			NoveltyTrainer gTrainer = new NoveltyTrainer(dfn, sme, ga, params);
			gTrainer.setLogID(file+r+"/log");
			gTrainer.evaluateParents();
			// Log ids include the run number so each run writes to its own files instead of
			// appending to the previous run's.
			LogManager.addLogfile("MapOutput"+rfn.getLabel()+"_"+r, file+r+"/"+"geneticalgorithm_map.log");
			LogManager.addLogfile("Population"+rfn.getLabel()+"_"+r, file+r+"/log_populationProgress.csv");
			LogManager.write("Population"+rfn.getLabel()+"_"+r, "infeasible;feasible");
			
			for(int i = 0; i < generations; i++) {
				// Statistics are stored before train(1), so index i holds the population as it
				// stood entering generation i.
				logger.storeGeneration(i, r, gTrainer);
				bLogger.storeGeneration(i, r, gTrainer);
				int feasible = 0;
				int infeasible = 0;
				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0;
				for(int j = 0; j < gTrainer.getPopulation().getPopulationSize(); j++) {
					// Feasibility means the check fitness is exactly 0.0; any other value counts
					// as infeasible.
					if(fCheck.evaluate(gTrainer.getPopulation().getGene(j).getPhenotype()) != 0.0) {
						infeasible++;
					} else {
						// Diversity of a feasible individual is its mean difference to all
						// feasible individuals, itself included; tc is at least 1 here because j
						// itself is feasible.
						int tc = 0;
						int cf = 0;
						for(int k = 0; k < gTrainer.getPopulation().getPopulationSize(); k++) {
							if(fCheck.evaluate(gTrainer.getPopulation().getGene(k).getPhenotype()) == 0.0) {
								// Differences are summed into an int, so any fractional part the
								// call returns is dropped on each addition.
								cf += gTrainer.getPopulation().getGene(k).getDifference(gTrainer.getPopulation().getGene(j));
								tc++;
							}
						}
						// Example: feasible differences 0, 4 and 8 give cf 12, tc 3 and a
						// contribution of 4.0.
						currDiversity += (double)cf/(double)tc;
						feasible++;
						if(testbed != null) {
							int currDiff = testbed.getTileDifference((BrivoVio)gTrainer.getPopulation().getGene(j).getPhenotype());
							if(currDiff == 0) {
								matches++;
							}
							if(currDiff < bestDiff) {
								bestDiff = currDiff;
							}
						}
					}
				}
				allFeasible[i][r-1] = feasible;
				allMatches[i][r-1] = matches;
				// With no testbed or no feasible individual, bestDiff stays at Integer.MAX_VALUE
				// and is written as such.
				bestDifference[i][r-1] = bestDiff;
				// With zero feasible individuals this divides 0.0 by 0.0 and stores NaN.
				feasibleDiversity[i][r-1] = currDiversity/(double)feasible;
				LogManager.write("Population"+rfn.getLabel()+"_"+r, infeasible+";"+feasible);
				// the number of images stored per run
				final int numberOfImages = 10;
				
				BrivoVioGene best = (BrivoVioGene)gTrainer.getBestIndividualCustom(rfn);
				// store the image to a file (only for every 10th generation)
				if(best != null && i % (generations/numberOfImages) == 0) {
					BrivoVio im = sme.createPhenotype(best.getGenotype());
					PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
					img.save(file+r+"/bestIndividual"+i+".png");

					// write something to the console output to indicate the algorithm is still running
					System.out.println(rfn.getLabel()+" ("+i+") "+gTrainer.getMaxFitness());
				}
				
				// let the trainer run for one generation
				if(i < generations)
					gTrainer.train(1);
			}
			long stopTime = System.currentTimeMillis();
			long elapsedTime = stopTime - startTime;
			LogManager.write("Times_"+rfn.getLabel(), elapsedTime+"");
			logger.writeRun(r, file);
			bLogger.writeRun(r, file);
			
			// The best individual under rfn is taken after the final training step, so it may
			// differ from the last one stored in the generation loop.
			BrivoVioGene bestGene = (BrivoVioGene)gTrainer.getBestIndividualCustom(rfn);
			BrivoVio bestSketch = (BrivoVio)bestGene.getPhenotype();
			LogManager.write("Best_"+rfn.getLabel(), bestGene.toXML());
			// store the possible maps to file
			PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
			thumb.save(file+"/bestThumb"+r+".png");
		}
		
		

		// Aggregate progress is written only after all runs, when every column of the loggers is
		// filled.
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
		LogManager.addLogfile("FeasibleIndividuals"+rfn.getLabel(), file+"/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity"+rfn.getLabel(), file+"/feasibleDiversity.csv");
		if(testbed != null) {LogManager.addLogfile("Matches"+rfn.getLabel(), file+"/matches.csv");}
		if(testbed != null) {LogManager.addLogfile("BestDifference"+rfn.getLabel(), file+"/bestDifference.csv");}
		String output1 = "";
		String output2 = "";
		String output3 = "";
		String output4 = "";
		// Each csv row is one generation; each row holds one semicolon-terminated value per run.
		for(int i = 0; i < (int) (allFeasible.length); i++) {
			for(int r = 0; r < allFeasible[i].length; r++) {
				output1 += allFeasible[i][r]+";";
				output2 += allMatches[i][r]+";";
				output3 += bestDifference[i][r]+";";
				output4 += feasibleDiversity[i][r]+";";
			}
			LogManager.write("FeasibleIndividuals"+rfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity"+rfn.getLabel(), output4);
			if(testbed != null) {LogManager.write("Matches"+rfn.getLabel(), output2);}
			if(testbed != null) {LogManager.write("BestDifference"+rfn.getLabel(), output3);}
			// The buffers are cleared per row so each write holds only that generation's values.
			output1 = "";
			output2 = "";
			output3 = "";
			output4 = "";
		}
	}

	/**
	 * Builds the parameter set for a map of the given size and base and resource limits, then runs
	 * the experiment with the infeasibility fitness as both feasibility check and input to the
	 * difference function.
	 */
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population){

		// Resets logger state so log ids from a previous experiment in the same process are not
		// reused.
		LogManager.reset();
		
		OfflineMCNS smg = new OfflineMCNS();
		ParameterCollection params = new ParameterCollection();
		// Unlike the other settings, population is passed as an int rather than a string.
		params.setParameter("population", population);
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		// A fraction of the population in 0 to 1, unlike the whole-number mutation weights below.
		params.setParameter("enforceMinFeasiblePopulation", "0.5");
		params.setParameter("maxNeighbours", "20");
		params.setParameter("novelIndividualsPerGeneration", "5");
		params.setParameter("novelIndividualThreshold", "0.1");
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

		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);
		MCNSDifference mcdfn = new MCNSDifference(ifn);
		
		int i = 0;

		// Output goes under name plus "F/" and the map size, for example
		// "experiment/mcnsF/16x16/".
		smg.experiment(mcdfn, ifn, new MCNSFeasibleFitness(i,true), mapSizeX, mapSizeY, params, name+"F/"+mapSizeX+"x"+mapSizeY+"/");
		
	}

	/**
	 * Run the experiment with the current default configuration.
	 */
	public static void main(String args[]) {

		// A 16x16 map with exactly 8 bases, 12 to 30 resources and 100 individuals per generation.
		set_experiment("experiment/mcns", 16, 16, 8, 8, 12, 30, 100);

	}
	
}
