/*
 * Records, for each generation and run, every component fitness of the best individual under a
 * weighted evaluator. It also records that individual's difference from the population and the
 * population's diversity, then writes CSV files. Storage is preallocated per generation: a
 * [components][runs] array for fitness and a [runs] array each for difference and diversity.
 * storeGeneration and storeBestPhenotype fill one cell per call. writeRun dumps one run's column,
 * and writeAllProgress reports the mean and standard deviation across runs.
 */
package experiments.logger;

import genetic.Gene;
import genetic.GeneticAlgorithmTrainerGeneric;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

import java.util.Arrays;
import java.util.Vector;

import util.logs.Writer;
import util.statics.LogManager;
import util.statics.StatisticUtils;

public class BestFitnessLogger {
	WeightedFitness bestEvaluator;
	/**
	 * Prefix for output file names, "best" unless setSuffix changes it.
	 */
	String suffix;
	Vector<double[][]> avgFitnesses;
	Vector<double[]> difference;
	Vector<double[]> diversity;

	public BestFitnessLogger(int totalGenerations, int totalRuns, WeightedFitness bestEvaluator) {
		this.bestEvaluator = bestEvaluator;
		suffix = "best";
		avgFitnesses = new Vector<double[][]>();
		for (int i = 0; i < totalGenerations; i++) {
			avgFitnesses.add(new double[bestEvaluator.getFitnessDimensions()][totalRuns]);
		}
		difference = new Vector<double[]>();
		diversity = new Vector<double[]>();
		for (int i = 0; i < totalGenerations; i++) {
			difference.add(new double[totalRuns]);
			diversity.add(new double[totalRuns]);
		}
	}

	public void setSuffix(String value) {
		suffix = value;
	}
	
	/**
	 * Zeroes the stored fitnesses, so the logger can store a new set of runs.
	 */
	public void reset() {
		// Only the fitness arrays are zeroed; the difference and diversity values stay until they
		// are overwritten.
		for (double[][] gen : avgFitnesses)
			for (double[] row : gen)
				Arrays.fill(row, 0);
	}
	
	/**
	 * currGeneration is 0-based and currRun is 1-based, stored at index currRun-1.
	 */
	public void storeGeneration(int currGeneration, int currRun, GeneticAlgorithmTrainerGeneric gTrainer) {
		if (bestEvaluator == null) {
			LogManager.writeError("Error", this, "bestEvaluator fitness not initialized");
			return;
		}
		Gene best = gTrainer.getBestIndividualCustom(bestEvaluator);

		Fitness[] fn = bestEvaluator.getFitnesses();
		for (int i = 0; i < fn.length; i++) {
			// -1.0 marks a generation with no best individual. That value later enters the
			// cross-run averages as it is.
			double deb = -1.0;
			if (best != null) {
				deb = fn[i].evaluate(best.getPhenotype());
			}
			avgFitnesses.get(currGeneration)[i][currRun - 1] = deb;
		}

		// difference is the population diversity measured against the best gene, while diversity
		// covers the whole population.
		difference.get(currGeneration)[currRun - 1] = gTrainer.getPopulation().getDiversity(best);
		diversity.get(currGeneration)[currRun - 1] = gTrainer.getPopulation().getDiversity();
	}
	
	/**
	 * Fills the same fitness cells as storeGeneration, but for a phenotype supplied by the caller.
	 * The difference and diversity arrays are not touched.
	 */
	public void storeBestPhenotype(int currGeneration, int currRun, Object bestPhenotype) {
		Fitness[] fn = bestEvaluator.getFitnesses();
		for (int i = 0; i < fn.length; i++) {
			double deb = -1.0;
			if (bestPhenotype != null) {
				deb = fn[i].evaluate(bestPhenotype);
			}
			avgFitnesses.get(currGeneration)[i][currRun - 1] = deb;
		}
	}

	public void writeRun(int run, String fileBase) {
		if (run < 1 || run > avgFitnesses.size()) {
			LogManager.writeError("Error", this, "run to write out of bounds");
			return;
		}
		// The 1-based run number becomes an array index here, and run + 1 restores it for the
		// folder name.
		run--;
		
		String result_allAverageFitnesses = "";

		Fitness[] fn = bestEvaluator.getFitnesses();
		for (int i = 0; i < fn.length; i++) {
			result_allAverageFitnesses += fn[i].getLabel();
			if (i < fn.length - 1)
				result_allAverageFitnesses += ";";
		}
		result_allAverageFitnesses += "\n";

		// One row per generation with this run's value for each component, under a header of
		// labels, e.g. "a;b" followed by "0.5;0.7".
		for (int i = 0; i < avgFitnesses.size(); i++) {
			for (int j = 0; j < fn.length; j++) {
				result_allAverageFitnesses += avgFitnesses.get(i)[j][run];
				if (j < fn.length - 1)
					result_allAverageFitnesses += ";";
			}
			result_allAverageFitnesses += "\n";
		}

		Writer allAverageFitnesses = new Writer(fileBase + (run + 1) + "/" + suffix + "-allAverageFitnesses.csv");
		allAverageFitnesses.write(result_allAverageFitnesses);

		String result_differenceProgress = "";
		result_differenceProgress += "difference\n";
		for (int i = 0; i < difference.size(); i++) {
			result_differenceProgress += difference.get(i)[run] + "\n";
		}
		Writer differenceProgress = new Writer(fileBase + (run + 1) + "/" + suffix + "-difference.csv");
		differenceProgress.write(result_differenceProgress);

		String result_diversityProgress = "";
		result_diversityProgress += "diversity\n";
		for (int i = 0; i < diversity.size(); i++) {
			result_diversityProgress += diversity.get(i)[run] + "\n";
		}
		Writer diversityProgress = new Writer(fileBase + (run + 1) + "/" + "diversity.csv");
		diversityProgress.write(result_diversityProgress);
	}

	public void writeAllProgress(String fileBase) {
		String result_allAverageFitnesses = "";

		// The run count comes from the array width and the generation count from the vector size.
		// This needs at least one stored generation and one fitness component.
		int totalRuns = avgFitnesses.get(0)[0].length;
		int intervals = avgFitnesses.size();
		Fitness[] fn = bestEvaluator.getFitnesses();
		double[][] avgFitnesses_avg = new double[intervals][fn.length];
		double[][] avgFitnesses_stdev = new double[intervals][fn.length];

		for (int i = 0; i < fn.length; i++) {
			result_allAverageFitnesses += fn[i].getLabel() + ";";
			result_allAverageFitnesses += fn[i].getLabel() + "_stdev";
			if (i < fn.length - 1)
				result_allAverageFitnesses += ";";
		}
		result_allAverageFitnesses += "\n";

		for (int i = 0; i < intervals; i++) {
			for (int f = 0; f < fn.length; f++) {
				double avgTotal = 0;
				for (int j = 0; j < totalRuns; j++) {
					avgTotal += avgFitnesses.get(i)[f][j];
				}

				// The mean divides by all runs, so -1.0 markers pull it down, e.g. runs of 0.8 and
				// -1.0 average to -0.1.
				avgTotal /= (double) totalRuns;
				// Each component contributes a mean column and a standard-deviation column,
				// matching the "label;label_stdev" header.
				result_allAverageFitnesses += avgTotal + ";"
						+ StatisticUtils.standardDeviation(avgFitnesses.get(i)[f]);
				if (f < fn.length - 1)
					result_allAverageFitnesses += ";";
			}
			result_allAverageFitnesses += "\n";
		}

		Writer allAverageFitnesses = new Writer(fileBase + suffix + "-allAverageFitnesses.csv");
		allAverageFitnesses.write(result_allAverageFitnesses);

		String result_differenceProgress = "";
		double[] avgDifference_avg = new double[intervals];
		double[] avgDifference_stdev = new double[intervals];

		result_differenceProgress += "difference;difference_stdev\n";
		for (int i = 0; i < intervals; i++) {
			double avgTotal = 0;
			for (int j = 0; j < totalRuns; j++) {
				avgTotal += difference.get(i)[j];
			}

			avgTotal /= (double) totalRuns;
			result_differenceProgress += avgTotal + ";" + StatisticUtils.standardDeviation(difference.get(i));
			result_differenceProgress += "\n";
		}

		Writer differenceProgress = new Writer(fileBase + suffix + "-difference.csv");
		differenceProgress.write(result_differenceProgress);
		
		String result_diversityProgress = "";
		double[] avgDiversity_avg = new double[intervals];
		double[] avgDiversity_stdev = new double[intervals];

		result_diversityProgress += "diversity;diversity_stdev\n";
		for (int i = 0; i < intervals; i++) {
			double avgTotal = 0;
			for (int j = 0; j < totalRuns; j++) {
				avgTotal += diversity.get(i)[j];
			}

			avgTotal /= (double) totalRuns;
			result_diversityProgress += avgTotal + ";" + StatisticUtils.standardDeviation(diversity.get(i));
			result_diversityProgress += "\n";
		}
		// The diversity summary goes to fileBase plus "diversity.csv", without the suffix prefix.
		Writer diversityProgress = new Writer(fileBase + "diversity.csv");
		diversityProgress.write(result_diversityProgress);
	}	
}
