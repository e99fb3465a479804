/*
 * Records the per-component scores of whichever individual the trainer picks as best under a
 * weighted evaluator, plus two population-diversity figures, for each logged generation of each
 * run, and writes them as semicolon-separated files. storeGeneration fills one cell per call at
 * [generation][run-1]. writeRun dumps one run's column, and writeAllProgress reduces each
 * generation's row across runs to a mean and standard deviation. The arrays are sized once in the
 * constructor, so generation indices must stay below totalGenerations and run numbers must run
 * from 1 to totalRuns.
 */
package genetic.logger;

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
	 * Prefix of the fitness and difference file names; it is "best" unless setSuffix replaces it.
	 */
	String suffix; 
	
	Vector<double[][]> avgFitnesses; // stored by (# of logged generations, fitness type, run)
	/**
	 * One array per logged generation, indexed by run-1, holding population.getDiversity(best) for
	 * the chosen best, or -1 when there was none.
	 */
	Vector<double[]> difference; 
	/**
	 * Same layout, holding the whole population's getDiversity() value, or -1.
	 */
	Vector<double[]> diversity; 
	
	public BestFitnessLogger(int totalGenerations, int totalRuns, WeightedFitness bestEvaluator){
		this.bestEvaluator = bestEvaluator; 
		this.suffix = "best"; 
		avgFitnesses = new Vector<double[][]>(); 
		
		for (int i = 0; i < totalGenerations; i ++) { 
			// Rows follow the evaluator's fitness components, so row i lines up with
			// getFitnesses()[i] in storeGeneration and in both writers.
			avgFitnesses.add(new double[bestEvaluator.getFitnessDimensions()][totalRuns]); 
		}
		
		// store difference and diversity for each interval
		difference = new Vector<double[]>();
		diversity = new Vector<double[]>();
		for (int i = 0; i < totalGenerations; i++) {
			difference.add(new double[totalRuns]);
			diversity.add(new double[totalRuns]);
		}
	}

	public void setSuffix(String value) { suffix = value; }
	
	/**
	 * Zeroes the stored scores in place and keeps the array sizes; the difference and diversity
	 * arrays keep their values.
	 */
	public void reset() { for (double[][] gen : avgFitnesses) for (double[] row : gen) Arrays.fill(row, 0); } 
	
	// store best individual for each of the logged generations
	public void storeGeneration(int currGeneration, int currRun, GeneticAlgorithmTrainerGeneric gTrainer){
		// store best individual stats
		Gene best = gTrainer.getBestIndividualCustom(bestEvaluator); 
		// Every component is scored on the same best phenotype. A missing best or phenotype writes
		// 0 for each component, and the writers average that 0 like any real score.
		Fitness[] fn = bestEvaluator.getFitnesses(); 
		for (int i = 0; i < fn.length; i++) { 
			if (best != null && best.getPhenotype() != null) 
				avgFitnesses.get(currGeneration)[i][currRun - 1] =  fn[i].evaluate(best.getPhenotype()); 
			else 
				avgFitnesses.get(currGeneration)[i][currRun - 1] = 0;
		}
		
		// store the difference and diversity for best
		if (best != null && best.getPhenotype() != null) { 
			difference.get(currGeneration)[currRun - 1] = gTrainer.getPopulation().getDiversity(best);
			diversity.get(currGeneration)[currRun - 1] = gTrainer.getPopulation().getDiversity();
		} else { 
			// -1 marks a generation with no usable best; writeAllProgress leaves it out of the
			// averages when real values exist.
			difference.get(currGeneration)[currRun - 1] = -1;
			diversity.get(currGeneration)[currRun - 1] = -1;
		}
	}
	
	// write one parameter value to designated file
	public void writeRun(int run, String fileBase) {
		// run is 1-based, valid from 1 to the run count of the first generation's array, and is
		// made 0-based here; with zero generations get(0) throws before this check.
		if (run >= 1 && run <= avgFitnesses.get(0)[0].length) {
			run--;
		} else {
			LogManager.writeError("Error", this, "run to write out of bounds");
			return;
		}
		
		// write all average fitness 
		String result_allAverageFitnesses = "";
		Fitness[] fn = bestEvaluator.getFitnesses(); 
		for (int i = 0; i < fn.length; i++) {
			result_allAverageFitnesses += fn[i].getLabel(); 
			if (i < fn.length-1) {
				result_allAverageFitnesses += ";";
			}
		}
		result_allAverageFitnesses += "\n";
		for (int i = 0; i < avgFitnesses.size(); i++) {
			for (int j = 0; j < fn.length; j++) {
				result_allAverageFitnesses += avgFitnesses.get(i)[j][run]; 
				
				if (j < fn.length-1) {
					result_allAverageFitnesses += ";";
				}
			}
			result_allAverageFitnesses += "\n";
		}

		// Output goes into a per-run folder, adding back the 1 taken off above: fileBase "out/run"
		// with run 3 gives out/run3/best-allAverageFitnesses.csv.
		Writer allAverageFitnesses = new Writer(fileBase + (run+1) + "/" + suffix + "-allAverageFitnesses.csv");
		allAverageFitnesses.write(result_allAverageFitnesses); 
		
		// write difference
		String result_differenceProgress = "";
		result_differenceProgress += "difference\n";
		for (int i=0; i < difference.size(); i++)
			result_differenceProgress += difference.get(i)[run] + "\n";
		Writer differenceProgress = new Writer(fileBase + (run+1) + "/" + suffix + "-difference.csv");
		differenceProgress.write(result_differenceProgress);
		
		// write diversity
		String result_diversityProgress = "";
		result_diversityProgress += "diversity\n";
		for (int i=0; i < diversity.size(); i++)
			result_diversityProgress += diversity.get(i)[run] + "\n";
		Writer diversityProgress = new Writer(fileBase + (run+1) + "/" + "diversity.csv");
		diversityProgress.write(result_diversityProgress);
	}
	
	/**
	 * Writes three cross-run summaries directly under fileBase, each with one row per logged
	 * generation: fitness mean and stdev per component, then difference and diversity mean and
	 * stdev.
	 */
	public void writeAllProgress(String fileBase) {

		// write all average fitness 
		String result_allAverageFitnesses = "";
		// The run count is read from the first generation, so this throws when avgFitnesses is
		// empty, after zero generations.
		int totalRuns = avgFitnesses.get(0)[0].length;
		int intervals = avgFitnesses.size();
		
		Fitness[] fn = bestEvaluator.getFitnesses(); 
		double[][] avgFitnesses_avg = new double[intervals][fn.length];
		double[][] avgFitnesses_stdev = new double[intervals][fn.length];
		
		for (int i = 0; i < fn.length; i++) {
			result_allAverageFitnesses += fn[i].getLabel() + ";"; 
			result_allAverageFitnesses += fn[i].getLabel() + "_stdev";
			
			if (i < fn.length-1) {
				result_allAverageFitnesses += ";";
			}
		}
		result_allAverageFitnesses += "\n";
		for (int i = 0; i < intervals; i++) {
			for (int f = 0; f < fn.length; f++) {
				double avgTotal = 0; 
			
				for (int j = 0; j < totalRuns; j++) {
					avgTotal += avgFitnesses.get(i)[f][j]; 
				}
				// Divides by every run, so a cell that was never stored still counts as 0 and
				// pulls the mean down.
				avgTotal = avgTotal/(double)totalRuns; 
				
				// The standard deviation is taken over the whole run array for this component and
				// generation.
				result_allAverageFitnesses += avgTotal + ";" + StatisticUtils.standardDeviation(avgFitnesses.get(i)[f]);
				
				if (f < fn.length-1) {
					result_allAverageFitnesses += ";";
				}
			}
			result_allAverageFitnesses += "\n";
		}
		
		
		Writer allAverageFitnesses = new Writer(fileBase + suffix + "-allAverageFitnesses.csv");
		allAverageFitnesses.write(result_allAverageFitnesses); 
		
		// write difference
		String result_differenceProgress = "";
		double[] avgDifference_avg = new double[intervals];
		double[] avgDifference_stdev = new double[intervals];
		result_differenceProgress += "difference;difference_stdev\n";
		for (int i=0; i < intervals; i++) {
			// Markers are dropped before averaging, so runs {0.4, -1, 0.6} give mean 0.5 over two
			// values; if every run is -1 the array comes back unchanged and the mean is -1.
			double[] runs = DiversityLogger.withoutPlaceholders(difference.get(i));
			double avgTotal = 0; 
			for (int j = 0; j < runs.length; j++)
				avgTotal += runs[j];
			avgTotal /= (double)runs.length; 
			
			result_differenceProgress += avgTotal + ";" + StatisticUtils.standardDeviation(runs);
			result_differenceProgress += "\n";
		}
		Writer differenceProgress = new Writer(fileBase + suffix + "-difference.csv");
		differenceProgress.write(result_differenceProgress);
		
		// write diversity
		String result_diversityProgress = "";
		double[] avgDiversity_avg = new double[intervals];
		double[] avgDiversity_stdev = new double[intervals];
		result_diversityProgress += "diversity;diversity_stdev\n";
		for (int i=0; i < intervals; i++) {
			double[] runs = DiversityLogger.withoutPlaceholders(diversity.get(i));
			double avgTotal = 0; 
			for (int j = 0; j < runs.length; j++)
				avgTotal += runs[j];
			avgTotal /= (double)runs.length; 
			
			result_diversityProgress += avgTotal + ";" + StatisticUtils.standardDeviation(runs);
			result_diversityProgress += "\n";
		}
		Writer diversityProgress = new Writer(fileBase +"diversity.csv");
		diversityProgress.write(result_diversityProgress);
	}
}
