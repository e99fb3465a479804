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
 * Same experiment as the population variant, but every run starts with a gene loaded from disk in
 * the first slot of the feasible-side population.
 */
public class StrategyGame_Seeded {
	/**
	 * The number of full runs of the experiment to perform (each with a fresh
	 * population).
	 */
	final int totalRuns = 50;

	/**
	 * The number of generations for which to execute the algorithm.
	 */
	final int generations = 101;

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
	static final String seededGene = "./resources/startingSeed/8x8_gene.xml";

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

		// Since seededGene is set, output goes under name + "seededGene/" + "/" + label + "/".
		String file = name;
		if (seededGene.isEmpty() == false) {
			file = file + "seededGene/";
		}
		file = file + "/" + sfn.getLabel() + "/";

		// Applet used to load the seeded gene and render images
		PApplet p = new PApplet();

		// Create the log file and variable summary structs (used for testing)
		AllFitnessLogger logger = new AllFitnessLogger(generations, totalRuns, sfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);
		LogManager.addLogfile("Best_" + sfn.getLabel(), file + "/bestIndividuals.xml");
		LogManager.addLogfile("Times_" + sfn.getLabel(), file + "/times.csv");

		// Create the summary values of feasible individuals and matches in each
		// generation
		int[][] allFeasible = new int[generations][totalRuns];
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];

		// --- MAIN RUN LOOP --- //

		// For each run (trial) of the GA
		for (int r = 1; r <= totalRuns; r++) {
			// Initialize the timer and genetic modules and population
			long startTime = System.currentTimeMillis();
			// Embryogeny and both populations are rebuilt each run, so each run starts from the
			// seed alone.
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
			ga.initializePopulation();
			iga.initializePopulation();

			// Seed the first individual with the "correct" gene if requested
			if (seededGene.isEmpty() == false) {
				Vector<Gene> initialSeed = new Vector<Gene>();
				// The seed was stored for an 8x8 map, so it parses against mapSizeX and mapSizeY
				// from params and would not match other map sizes.
				String[] xml = p.loadStrings(seededGene);
				initialSeed.add(BrivoVioGene.loadFromString(xml[0], params.getInteger("mapSizeX"),
						params.getInteger("mapSizeY"), params));
				// Starting from index one keeps the population size while putting the seeded gene
				// at index zero.
				for (int i = 1; i < ga.getPopulationSize(); i++) {
					initialSeed.add(ga.getGene(i));
				}
				ga.replacePopulation(initialSeed);
			}

			// Create the trainer to simulate the GA process
			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, sme, ga, iga, params);
			// The seed sits in the first population but is sorted to the feasible or infeasible
			// side here, according to its own validity.
			gTrainer.shufflePopulations();
			gTrainer.setLogID(file + r + "/log");
			// Output the initial feasible population to file
			for (int k = 0; k < gTrainer.getFeasibleSize(); k++) {
				BrivoVio im = (BrivoVio) sme.createPhenotype(((BrivoVioGene) gTrainer.getFeasibleTrainer().getPopulation().getGene(k)).getGenotype());
				PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
				img.save(file + r + "/initial/" + k + ".png");
			}
			LogManager.addLogfile("MapOutput" + sfn.getLabel() + "_" + r, file + r + "/geneticalgorithm_map.log");

			// --- GENERATION LOOP --- //
			for (int i = 0; i < generations; i++) {
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());

				// Test the current population for the number of feasible
				// solutions that match the target?
				int matches = 0;
				// Without a testbed this value is never lowered and is stored as
				// Integer.MAX_VALUE.
				int bestDiff = Integer.MAX_VALUE;

				// Test the current population diversity score
				double currDiversity = 0.0;
				// Self-comparison is included, so a population of identical genes scores zero and
				// any spread raises the mean.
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

				// An empty feasible set gives NaN here, since 0.0 is divided by zero.
				feasibleDiversity[i][r - 1] = currDiversity / gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				// Update the total number of feasible
				allFeasible[i][r - 1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r - 1] = matches;
				bestDifference[i][r - 1] = bestDiff;

				// Get the best SketchMap overall
				BrivoVioGene best = (BrivoVioGene) gTrainer.getBestFeasibleIndividual();
				if (best != null) {
					// Output every tenth generation only; a missing best feasible individual skips
					// it entirely.
					if (i % 10 == 0) {
						BrivoVio im = (BrivoVio) sme.createPhenotype(best.getGenotype());
						PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
						img.save(file + r + "/bestIndividual" + i + ".png");

						System.out.println(sfn.getLabel() + " (" + i + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());

						DetailConverter dc = new DetailConverter(im, 10, 10);
						dc.generateMap();
						PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX * dc.getGridSizeX(), mapSizeY * dc.getGridSizeY()).getImage();
						sprite_img.save(file + r + "/bestThumb" + i + "_sprite.png");

					}
				}
				// Advance the generation if there are remaining generations
				if (i < generations) {
					// The generation counter is always below generations inside this loop, so one
					// training step follows each recorded generation.
					gTrainer.train(1);
				}
			}

			// Write the elapsed time to file
			long elapsedTime = System.currentTimeMillis() - startTime;
			LogManager.write("Times_" + sfn.getLabel(), elapsedTime + "");

			logger.writeRun(r, file);
			bLogger.writeRun(r, file);

			// Test: Write actual SkatchMap outputs to file
			if (gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
				BrivoVioGene bestGene = (BrivoVioGene) gTrainer.getFeasibleTrainer().getBestIndividual();
				BrivoVio bestSketch = (BrivoVio) bestGene.getPhenotype();
				LogManager.write("Best_" + sfn.getLabel(), bestGene.toXML());
				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				// Unlike the per-run images, this thumbnail lands directly in the label folder,
				// numbered by run.
				thumb.save(file + "/bestThumb" + r + ".png");

				DetailConverter dc = new DetailConverter(bestSketch, 10, 10);
				dc.generateMap();
				PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX * dc.getGridSizeX(), mapSizeY * dc.getGridSizeY()).getImage();
				sprite_img.save(file + r + "/bestThumb" + r + "_sprite.png");
			}

			// Write the final populations to file
			for (int k = 0; k < gTrainer.getFeasibleSize(); k++) {
				BrivoVio im = (BrivoVio) sme.createPhenotype(((BrivoVioGene) gTrainer.getFeasibleTrainer().getPopulation().getGene(k)).getGenotype());
				PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
				img.save(file + r + "/final/" + k + ".png");
			}
		}

		// Aggregate progress is written once after all runs are finished.
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
		// Write the recorded iteration statistics to file
		LogManager.addLogfile("FeasibleIndividuals" + sfn.getLabel(), file + "/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity" + sfn.getLabel(), file + "/feasibleDiversity.csv");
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
		// One line per generation, each holding one ';'-terminated value per run.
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
	 * Builds a fresh gene from the map size parameters and repairs it; experiment never calls this
	 * method.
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
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population) {
		LogManager.reset();
		// Set the experiment settings
		StrategyGame_Seeded smg = new StrategyGame_Seeded();

		// Create the parameters to be used by the experiment
		ParameterCollection params = new ParameterCollection();

		// Common parameters for the genetic process.
		params.setParameter("population", population / 2);
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("repair", "1");
		// This parameter is set only in the seeded variant.
		params.setParameter("enforceMinFeasiblePopulation", "0.5");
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
		// For the 8x8 map in main, 5% and 20% of 64 tiles truncate to 3 and 12 tile mutations.
		params.setParameter("mutateTileMinNumber", "" + (int) (0.05 * mapSizeX * mapSizeY));
		params.setParameter("mutateTileMaxNumber", "" + (int) (0.2 * mapSizeX * mapSizeY));

		// Create the fitness functions to be used
		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);

		// Start the process loop
		for (int i = 0; i < FeasibleFitness.labels.length; i++) {
			// Every feasible fitness label reruns the full set of seeded runs with the same params
			// and infeasible fitness.
			smg.experiment(new FeasibleFitness(i), ifn, mapSizeX, mapSizeY, params, name);
		}
	}

	/**
	 * Launches the experiment with a set of experiment parameters.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// The 8x8 size matches the stored seed; bases are fixed at exactly two, resources range
		// from 4 to 10, and each side gets 50 individuals.
		set_experiment("experiment/tciaig/strategy/small/", 8, 8, 2, 2, 4, 10, 100);
	}
}
