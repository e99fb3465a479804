/*
 * Runs repeated dungeon-evolution experiments with a two-population genetic trainer that uses a
 * feasible fitness and an infeasible fitness. set_experiment builds the parameter collection and
 * the two fitness functions, then calls experiment. For each run, experiment creates fresh
 * algorithms and a trainer and loops over generations. In each generation it logs fitness,
 * measures diversity in the feasible population, renders the best feasible dungeon every tenth
 * generation and trains one step. After all runs it writes cross-run fitness progress, plus
 * per-generation feasible counts and diversity as semicolon rows with one column per run.
 */
package experiments.iterative;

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

public class Dungeon_Iterative {
	/**
	 * Run numbers are 1-based in folder names and logger calls, and arrays are indexed with r-1.
	 */
	final int totalRuns = 20;
	/**
	 * One snapshot is stored for each index 0..500, and train(1) follows each one, so each run
	 * trains 501 times.
	 */
	final int generations = 501;

	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		// Root folder for this fitness label, with run folders below it, e.g. name "exp", label
		// "L", run 3 gives "exp/L/3/log".
		String file = name + "/" + sfn.getLabel() + "/";

		// A bare PApplet that serves only as the drawing context passed to the visualizers.
		PApplet p = new PApplet();
		// Both loggers are sized for every generation and run, so they gather data across all runs
		// until writeAllProgress is called.
		SingleFitnessLogger logger = new SingleFitnessLogger(generations, totalRuns, sfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);

		// Files are registered under IDs that include the label, and the later LogManager.write
		// calls use the same IDs.
		LogManager.addLogfile("Best_" + sfn.getLabel(), file + "/bestIndividuals.xml");
		LogManager.addLogfile("Times_" + sfn.getLabel(), file + "/times.csv");

		// allFeasible[generation][run]
		int[][] allFeasible = new int[generations][totalRuns];

		// allMatches[generation][run]
		int[][] allMatches = new int[generations][totalRuns];

		// bestDifference[generation][run]
		int[][] bestDifference = new int[generations][totalRuns];

		// feasibleDiversity[generation][run]
		double[][] feasibleDiversity = new double[generations][totalRuns];

		// Each run rebuilds the embryogeny, both algorithms and the trainer, so no population
		// state carries over from the previous run.
		for (int r = 1; r <= totalRuns; r++) {
			long startTime = System.currentTimeMillis();

			DungeonEmbryogeny de = new DungeonEmbryogeny(mapSizeX, mapSizeY);

			DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(params);
			DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(params);
			ga.initializePopulation();
			iga.initializePopulation();

			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, de, ga, iga, params);
			gTrainer.shufflePopulations();

			gTrainer.setLogID(file + r + "/log");
			// Parents are evaluated before the generation loop, so the first stored snapshot
			// already has scored individuals.
			gTrainer.evaluateParents();
			gTrainer.setLogID(file + r + "/log");

			LogManager.addLogfile("MapOutput" + sfn.getLabel() + "_" + r, file + r + "/geneticalgorithm_map.log");

			// Statistics are taken before train(1), so index i holds the population state before
			// the i-th training step.
			for (int i = 0; i < generations; i++) {
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());

				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0;
				// Mean pairwise difference: each gene j is averaged against every gene k, itself
				// included, and those averages are then averaged. E.g. three genes with row sums
				// 4, 6 and 2 give 4/3, 2 and 2/3, with a mean of 4/3.
				for (int j = 0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
					Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);
					int tc = 0;
					int cf = 0;
					for (int k = 0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
						cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
						tc++;
					}
					currDiversity += (double)cf / (double)tc;
				}
				// The division is in double, so an empty feasible population stores NaN (0/0.0)
				// rather than throwing.
				feasibleDiversity[i][r-1] = currDiversity / (double)gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allFeasible[i][r-1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r-1] = matches;
				bestDifference[i][r-1] = bestDiff;

				// best is null when no feasible individual exists. Renders are made for i = 0, 10,
				// …, 500, which is 51 times per run.
				DungeonGene best = (DungeonGene)gTrainer.getBestFeasibleIndividual();
				if (best != null && i % 10 == 0) {
					Dungeon im = (Dungeon) de.createPhenotype(best.getGenotype());

					// save image
					PImage img = DungeonVisualizer.renderThumbnail(p, im, mapSizeX, mapSizeY).getImage();
					img.save(file + r + "/bestIndividual" + i + ".png");

					// Full-size renders use 20 pixels per tile, e.g. a 16x16 map gives a 320x320
					// image.
					PImage dung_img = DungeonVisualizer.renderDungeon(p, im, (mapSizeX * 20), (mapSizeY * 20)).getImage();
					dung_img.save(file + r + "/bestIndividual" + i + "_dungeon.png");

					PImage sprite_img = DungeonDetailVisualizer.renderDungeon(p, im, (mapSizeX * 20), (mapSizeY * 20)).getImage();
					sprite_img.save(file + r + "/bestIndividual" + i + "_sprite.png");
					
					System.out.println(sfn.getLabel() + " (" + i + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());
				}

				if (i < generations)
					gTrainer.train(1);
			}
			// Elapsed time includes the image rendering and saving done inside the loop.
			long elapsedTime = System.currentTimeMillis() - startTime;
			LogManager.write("Times_" + sfn.getLabel(), elapsedTime + "");
			logger.writeRun(r, file);
			bLogger.writeRun(r, file);

			// After the run, the feasible trainer's best gene is appended as XML and saved as an
			// 80x80 thumbnail.
			if (gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
				DungeonGene bestGene = (DungeonGene) gTrainer.getFeasibleTrainer().getBestIndividual();
				Dungeon bestSketch = (Dungeon) bestGene.getPhenotype();
				LogManager.write("Best_" + sfn.getLabel(), bestGene.toXML());

				PImage thumb = DungeonVisualizer.renderThumbnail(p, bestSketch, 80, 80).getImage();
				thumb.save(file + "/bestThumb" + r + ".png");
			}
		}
		// Called once after all runs, because these outputs aggregate over every run.
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);

		LogManager.addLogfile("FeasibleIndividuals" + sfn.getLabel(), file + "/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity" + sfn.getLabel(), file + "/feasibleDiversity.csv");
		String output1 = "";
		String output2 = "";
		String output3 = "";
		String output4 = "";
		// Each pass emits one generation row with one value per run, each followed by ";". The
		// strings are cleared afterwards, so each write receives exactly one row.
		for (int i = 0; i < allFeasible.length; i++) {
			for (int r = 0; r < allFeasible[i].length; r++) {
				output1 += allFeasible[i][r] + ";";
				output2 += allMatches[i][r] + ";";
				output3 += bestDifference[i][r] + ";";
				output4 += feasibleDiversity[i][r] + ";";
			}
			LogManager.write("FeasibleIndividuals" + sfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity" + sfn.getLabel(), output4);
			output1 = "";
			output2 = "";
			output3 = "";
			output4 = "";
		}

	}

	/**
	 * The population parameter is half of the given value under integer division (200 gives 100).
	 * The same collection goes to both algorithms and the trainer.
	 */
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minExits, int maxExits, int minMonsters, int maxMonsters, int minRewards, int maxRewards, int population) {
		// Reset first, so each experiment starts from a fresh LogManager before registering its
		// files.
		LogManager.reset();
		Dungeon_Iterative smg = new Dungeon_Iterative();

		ParameterCollection params = new ParameterCollection();
		params.setParameter("population", (population / 2));
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("repair", "1");
		params.setParameter("enforceMinFeasiblePopulation", "0.5");
		params.setParameter("crossoverPoints","2");
		params.setParameter("mapSizeX", "" + mapSizeX);
		params.setParameter("mapSizeY", "" + mapSizeY);
		params.setParameter("genotypeMinExits","" + minExits);
		params.setParameter("genotypeMaxExits","" + maxExits);
		params.setParameter("genotypeMinMonsters","" + minMonsters);
		params.setParameter("genotypeMaxMonsters","" + maxMonsters);
		params.setParameter("genotypeMinRewards","" + minRewards);
		params.setParameter("genotypeMaxRewards","" + maxRewards);
		
		params.setParameter("mutateAnyProbability", "1");
		params.setParameter("mutateOnlyProbability", "0");
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateExit", "0");
		params.setParameter("mutateMonster", "0");
		params.setParameter("mutateReward", "0");
		params.setParameter("mutateShift", "5");
		params.setParameter("mutateDiagonal", "0");
		
		// The range of tile mutations scales with map area. A 16x16 map (256 tiles) gives 12 to 51
		// after truncation, and a 12x12 map (144) gives 7 to 28.
		params.setParameter("mutateTileMinNumber", "" + (int)( 0.05 * mapSizeX * mapSizeY ));
		params.setParameter("mutateTileMaxNumber", "" + (int)( 0.2 * mapSizeX * mapSizeY ));

		// The infeasible fitness gets the same exit, monster and reward bounds as the genotype
		// parameters. The feasible fitness is given six numbers, and only the first two are
		// nonzero.
		Fitness ifn = new InfeasibleFitness(minExits,maxExits,minMonsters,maxMonsters,minRewards,maxRewards);
		smg.experiment(new FeasibleFitness(0.5, 0.5, 0, 0, 0, 0), ifn, mapSizeX, mapSizeY, params, name);

	}

	public static void main(String[] args) {
		// The experiments run one after another, and the second resets LogManager only after all
		// 20 runs of the first have finished.
		Dungeon_Iterative.set_experiment("experiment/aiide/dungeon_extended/16x16", 16, 16, 2, 2, 10, 20, 8, 16, 200);
		Dungeon_Iterative.set_experiment("experiment/aiide/dungeon_extended/12x12", 12, 12, 2, 2, 5, 10, 4, 8, 200);
	}
}
