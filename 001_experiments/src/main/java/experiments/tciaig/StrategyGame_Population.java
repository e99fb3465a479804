package experiments.tciaig;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.AllFitnessLogger;
import genetic.logger.BestFitnessLogger;

import java.util.Vector;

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

/**
 * Runs the two-population genetic search once per feasible fitness label and writes per-run
 * images, logs and per-generation statistics under a folder derived from the experiment name and
 * the fitness label.
 */
public class StrategyGame_Population {
	/**
	 * The number of full runs of the experiment to perform (each with a fresh
	 * population).
	 */
	final int totalRuns = 50;

	/**
	 * The number of generations for which to execute the algorithm.
	 */
	static int generations = 101;

	/**
	 * Reference to the testing map (undefined=null)
	 */
	final BrivoVio testbed = null;

	/**
	 * Flag to indicate whether the initial population should be seeded with
	 * randomly generated feasible individuals or not.
	 */
	static final boolean seedFeasible = false;

	/**
	 * Reference to the XML file storing the seeded gene for the initial
	 * generation. Set "" if not to be used.
	 */
	static final String seededGene = "";

	/**
	 * Run an experiment that involves multiple runs of the algorithm on a fresh
	 * population each time and averages the results to ensure statistical
	 * robustness.
	 * 
	 * The method can also store and perform post-run analysis on the results of
	 * the algorithm.
	 * 
	 * @param mapSizeX
	 *            The size of the map (on side).
	 * @param ifn
	 *            The infeasible fitness function to be used.
	 */
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params,
			String name) {

		// With seededGene empty the path is name + "/" + label + "/", so joined names like file +
		// r hold a doubled separator; the slash before each file name is doubled too.
		String file = name;
		if (seededGene.isEmpty() == false) {
			file = file + "seededGene/";
		}
		file = file + "/" + sfn.getLabel() + "/";

		// Applet used to load the seeded gene and render images
		PApplet p = new PApplet();

		// Create the log file and variable summary structs (used for testing)
		AllFitnessLogger logger = new AllFitnessLogger(generations, totalRuns, sfn);
		// Both loggers are sized by generations and totalRuns at construction, so changing either
		// after this point would not resize them.
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);
		LogManager.addLogfile("Best_" + sfn.getLabel(), file + "/bestIndividuals.xml");
		LogManager.addLogfile("Times_" + sfn.getLabel(), file + "/times.csv");

		// Create the summary values of feasible individuals and matches in each
		// generation
		int[][] allFeasible = new int[generations][totalRuns];
		// Rows are indexed by generation and columns by run minus one, so each CSV line written at
		// the end holds one generation across all runs.
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];

		// --- MAIN RUN LOOP --- //

		// For each run (trial) of the GA
		for (int r = 1; r <= totalRuns; r++) {
			// Initialize the timer and genetic modules and population
			long startTime = System.currentTimeMillis();
			// Every run builds its own embryogeny and both populations, so no individual carries
			// over between runs.
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			// The second algorithm holds the infeasible population; both read the same params, so
			// both start at "population" individuals.
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
			ga.initializePopulation();
			iga.initializePopulation();

			// Seed the first individual with the "correct" gene if requested
			if (seededGene.isEmpty() == false) {
				Vector<Gene> initialSeed = new Vector<Gene>();
				// Only the first line of the file is parsed, so the seeded gene's XML must sit on
				// one line.
				String[] xml = p.loadStrings(seededGene);
				initialSeed.add(BrivoVioGene.loadFromString(xml[0], params.getInteger("mapSizeX"),
						params.getInteger("mapSizeY"), params));
				// Index zero is skipped so the loaded gene takes that slot and the population size
				// stays unchanged.
				for (int i = 1; i < ga.getPopulationSize(); i++) {
					initialSeed.add(ga.getGene(i));
				}
				ga.replacePopulation(initialSeed);
			}

			// Create the trainer to simulate the GA process
			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, sme, ga, iga, params);
			// Shuffling sorts individuals into the feasible and infeasible sets, so
			// getFeasibleSize is only meaningful after this call.
			gTrainer.shufflePopulations();
			gTrainer.setLogID(file + r + "/log");
			// Output the initial feasible population to file
			for (int k = 0; k < gTrainer.getFeasibleSize(); k++) {
				BrivoVio im = (BrivoVio) sme
						.createPhenotype(((BrivoVioGene) gTrainer.getFeasibleTrainer().getPopulation().getGene(k))
								.getGenotype());
				PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
				img.save(file + r + "/initial/" + k + ".png");
			}
			// A separate log is registered per run, keyed by label and run number, so runs do not
			// share one map log.
			LogManager.addLogfile("MapOutput" + sfn.getLabel() + "_" + r, file + r + "/geneticalgorithm_map.log");

			// --- GENERATION LOOP --- //
			for (int i = 0; i < generations; i++) {
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());

				// Test the current population for the number of feasible
				// solutions that match the target?
				int matches = 0;
				// Stays at Integer.MAX_VALUE whenever testbed is null, and that value is what
				// reaches bestDifference.
				int bestDiff = Integer.MAX_VALUE;

				// Test the current population diversity score
				double currDiversity = 0.0;
				// Mean pairwise difference: each gene is compared with every gene including
				// itself, averaged over the population, then averaged again below. With three
				// genes whose pairwise differences are 2, 4 and 6, the per-gene means are 2, 8/3
				// and 10/3, giving a diversity of 8/3.
				for (int j = 0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
					Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);
					int cf = 0;
					int tc = 0;
					for (int k = 0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
						cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
						tc++;
					}
					currDiversity += (double) cf / (double) tc;

					if (testbed != null) {
						int currDiff = testbed.getTileDifference((BrivoVio) cg.getPhenotype());
						if (currDiff == 0) {
							matches += 1;
						}
						if (currDiff < bestDiff) {
							bestDiff = currDiff;
						}
					}
				}

				// An empty feasible population divides 0.0 by zero here and stores NaN rather than
				// throwing.
				feasibleDiversity[i][r - 1] = currDiversity / gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				// Update the total number of feasible
				allFeasible[i][r - 1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r - 1] = matches;
				bestDifference[i][r - 1] = bestDiff;

				// Get the best SketchMap overall
				BrivoVioGene best = (BrivoVioGene) gTrainer.getBestFeasibleIndividual();
				if (best != null) {
					// Snapshots are taken on generations 0, 10, 20 and so on, and only when a best
					// feasible individual exists.
					if (i % 10 == 0) {
						BrivoVio im = (BrivoVio) sme.createPhenotype(best.getGenotype());
						PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
						img.save(file + r + "/bestIndividual" + i + ".png");

						System.out.println(sfn.getLabel() + " (" + i + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());

						DetailConverter dc = new DetailConverter(im, 10, 10);
						dc.generateMap();
						PImage sprite_img = MapVisualizer
								.renderGradient(p, dc, mapSizeX * dc.getGridSizeX(), mapSizeY * dc.getGridSizeY()).getImage();
						sprite_img.save(file + r + "/bestThumb" + i + "_sprite.png");

					}
				}
				// Advance the generation if there are remaining generations
				if (i < generations) {
					// Every generation, including the last, runs one training step after its
					// statistics are recorded.
					gTrainer.train(1);
				}
			}

			// Write the elapsed time to file
			long elapsedTime = System.currentTimeMillis() - startTime;
			// Elapsed time covers setup, image output and training for this run, not training
			// alone.
			LogManager.write("Times_" + sfn.getLabel(), elapsedTime + "");

			logger.writeRun(r, file);
			bLogger.writeRun(r, file);

			// Test: Write actual SkatchMap outputs to file
			if (gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
				BrivoVioGene bestGene = (BrivoVioGene) gTrainer.getFeasibleTrainer().getBestIndividual();
				BrivoVio bestSketch = (BrivoVio) bestGene.getPhenotype();
				LogManager.write("Best_" + sfn.getLabel(), bestGene.toXML());
				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				// This thumbnail goes to the label folder, while the gradient below goes into the
				// run's folder.
				thumb.save(file + "/bestThumb" + r + ".png");

				DetailConverter dc = new DetailConverter(bestSketch, 10, 10);
				dc.generateMap();
				PImage sprite_img = MapVisualizer
						.renderGradient(p, dc, mapSizeX * dc.getGridSizeX(), mapSizeY * dc.getGridSizeY()).getImage();
				sprite_img.save(file + r + "/bestThumb" + r + "_sprite.png");
			}

			// Write the final populations to file
			for (int k = 0; k < gTrainer.getFeasibleSize(); k++) {
				BrivoVio im = (BrivoVio) sme
						.createPhenotype(((BrivoVioGene) gTrainer.getFeasibleTrainer().getPopulation().getGene(k))
								.getGenotype());
				PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
				img.save(file + r + "/final/" + k + ".png");
			}
		}

		// Progress summaries are written only after all runs, since they aggregate across every
		// run.
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
		// Write the recorded iteration statistics to file
		LogManager.addLogfile("FeasibleIndividuals" + sfn.getLabel(), file + "/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity" + sfn.getLabel(), file + "/feasibleDiversity.csv");
		// Matches and best difference are registered and written only with a testbed; without one
		// those arrays are never output.
		if (testbed != null) {
			LogManager.addLogfile("Matches" + sfn.getLabel(), file + "/matches.csv");
		}
		if (testbed != null) {
			LogManager.addLogfile("BestDifference" + sfn.getLabel(), file + "/bestDifference.csv");
		}
		String output1 = "";
		String output2 = "";
		String output3 = "";
		String output4 = "";
		// Each string is rebuilt per generation and reset after writing, so every line has exactly
		// totalRuns values, each followed by ';'.
		for (int i = 0; i < allFeasible.length; i++) {
			for (int r = 0; r < allFeasible[i].length; r++) {
				output1 += allFeasible[i][r] + ";";
				output2 += allMatches[i][r] + ";";
				output3 += bestDifference[i][r] + ";";
				output4 += feasibleDiversity[i][r] + ";";
			}
			LogManager.write("FeasibleIndividuals" + sfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity" + sfn.getLabel(), output4);
			if (testbed != null) {
				LogManager.write("Matches" + sfn.getLabel(), output2);
			}
			if (testbed != null) {
				LogManager.write("BestDifference" + sfn.getLabel(), output3);
			}
			output1 = "";
			output2 = "";
			output3 = "";
			output4 = "";
		}
	}

	/**
	 * Builds a gene sized from params and repairs it; experiment never calls it, whatever
	 * seedFeasible says.
	 */
	protected BrivoVioGene initializeFeasible(ParameterCollection params) {
		int sizeX = params.getInteger("mapSizeX");
		int sizeY = params.getInteger("mapSizeY");
		BrivoVioGene result = new BrivoVioGene(sizeX, sizeY, params);

		result.repairGenotype();
		return result;
	}

	/**
	 * Set the experiment parameters and run the algorithm according to the
	 * values.
	 * 
	 * @param mapSizeX
	 *            The width of the map to be generated by the experiment.
	 * @param mapSizeY
	 *            The height of the map to be generated by the experiment.
	 */
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases,
			int minResources, int maxResources, int population) {
		// Clears earlier log registrations before the fitness variants register their own files
		// under the same keys.
		LogManager.reset();
		// Set the experiment settings
		StrategyGame_Population smg = new StrategyGame_Population();

		// Create the parameters to be used by the experiment
		ParameterCollection params = new ParameterCollection();

		// Common parameters for the genetic process.
		params.setParameter("population", population / 2);
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("repair", "1");
		params.setParameter("crossoverPoints", "2");

		// Set the local genotype parameters
		params.setParameter("mapSizeX", "" + mapSizeX);
		params.setParameter("mapSizeY", "" + mapSizeY);
		params.setParameter("genotypeMinResources", "" + minResources);
		params.setParameter("genotypeMaxResources", "" + maxResources);
		params.setParameter("genotypeMinBases", "" + minBases);
		params.setParameter("genotypeMaxBases", "" + maxBases);

		// Set the mutation parameters
		params.setParameter("mutateAnyProbability", "1");
		params.setParameter("mutateOnlyProbability", "0");
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateBase", "0");
		params.setParameter("mutateResource", "0");
		params.setParameter("mutateShift", "5");
		params.setParameter("mutateDiagonal", "0");
		// Tile mutations change 5% to 20% of the map's tiles; a 16x16 map gives 12 to 51 after
		// truncation.
		params.setParameter("mutateTileMinNumber", "" + (int) (0.05 * mapSizeX * mapSizeY));
		params.setParameter("mutateTileMaxNumber", "" + (int) (0.2 * mapSizeX * mapSizeY));

		// Create the fitness functions to be used
		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);

		// Start the process loop
		for (int i = 0; i < FeasibleFitness.labels.length; i++) {
			// All labels write under the same name folder, separated by their label subfolders.
			smg.experiment(new FeasibleFitness(i), ifn, mapSizeX, mapSizeY, params, name);
		}
	}

	/**
	 * Launches the experiment with a set of experiment parameters.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Overrides the 101-generation default before any loggers or arrays are sized, so this
		// launch records 6 generations per run.
		generations = 6;
		set_experiment("experiment/tciaig/strategy_noOB/large/200pop/", 16, 16, 2, 10, 4, 30, 200);
	}
}
