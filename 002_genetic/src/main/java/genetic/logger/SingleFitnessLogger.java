/*
 * Records, for one fitness function, the best and mean fitness of the population at each
 * generation of each run, and writes them as semicolon-separated CSV files. Two parallel vectors
 * hold one array per generation, indexed by run minus one. The constructor sizes them,
 * storeGeneration fills one cell of each per call, and writeRun or writeAllProgress read them
 * back. An optional check fitness limits which population members are counted.
 */
package genetic.logger;

import genetic.GeneticAlgorithmTrainerGeneric;
import genetic.fitness.Fitness;

import java.util.Vector;

import util.logs.Writer;
import util.statics.LogManager;
import util.statics.StatisticUtils;

/**
 * Describes a fitness logger, logging a set a single fitness during a run. 
 *
 */
public class SingleFitnessLogger {
	
	/**
	 * The total fitnesses
	 */
	Vector<double[]> maxFitnesses;
	/**
	 * Mean fitness per generation, laid out like maxFitnesses: element g is generation g and slot
	 * r-1 is run r; a cell holds -1 when no member passed the check.
	 */
	Vector<double[]> avgFitnesses;
	
	/**
	 * The fitness function
	 */
	Fitness currFitness;
	
	/**
	 * A check function (checks if the parents passes this)
	 */
	Fitness fCheck = null;
	
	/**
	 * Creates the logger
	 * @param totalGenerations
	 */
	public SingleFitnessLogger(int totalGenerations, int totalRuns, Fitness fn)
	{
		// Without a check function every population member is counted.
		this(totalGenerations, totalRuns, fn, null);
	}
	
	/**
	 * Creates the logger
	 * @param totalGenerations
	 */
	public SingleFitnessLogger(int totalGenerations, int totalRuns, Fitness fn, Fitness fCheck)
	{
		currFitness = fn;
		this.fCheck = fCheck;
		
		maxFitnesses = new Vector<double[]>();
		avgFitnesses = new Vector<double[]>();
		
		// Arrays are preallocated, so currGeneration must stay below totalGenerations and currRun
		// within 1..totalRuns.
		for(int i = 0; i < totalGenerations; i++)
		{
			maxFitnesses.add(new double[totalRuns]);
			avgFitnesses.add(new double[totalRuns]);
		}
	}
	
	/**
	 * Returns the tracked fitness
	 */
	public Fitness getFitness()
	{
		return currFitness;
	}
	
	/**
	 * Resets everything
	 */
	public void reset()
	{
		for(int i = 0; i < maxFitnesses.size(); i++)
		{
			// Fresh zeroed arrays of the same length keep both the generation and run dimensions.
			maxFitnesses.set(i, new double[maxFitnesses.get(i).length]);
			avgFitnesses.set(i, new double[avgFitnesses.get(i).length]);
		}
	}
	
	/**
	 * Stores the current generation I am one with the current run and current generation
	 * @param currGeneration
	 * @param currRun
	 */
	public void storeGeneration(int currGeneration, int currRun, GeneticAlgorithmTrainerGeneric gTrainer)
	{
		// Starting from -Double.MAX_VALUE lets any evaluated value replace it; if no member
		// passes, this value stays.
		maxFitnesses.get(currGeneration)[currRun - 1] = -Double.MAX_VALUE;
		avgFitnesses.get(currGeneration)[currRun - 1] = 0;
		
		// Check scores are computed once per call and entry m is read for population member m; a
		// score of exactly 0 marks a member as passing.
		Vector<Double> fChecks = (fCheck == null) ? null : gTrainer.evaluateParentsCustom(fCheck);
		
		int fCount = 0;
		for(int m = 0; m < gTrainer.getPopulation().getPopulationSize(); m++)
		{
			if(fChecks == null)
			{
				fCount++;
			}
			else if(fChecks.get(m) == 0)
			{
				fCount++;
			}
			
			if(fChecks == null || fChecks.get(m) == 0)
			{
				// The tracked fitness is evaluated on each passing member's phenotype,
				// independently of the check fitness.
				double currValue = currFitness.evaluate(gTrainer.getPopulation().getGene(m).getPhenotype());
				
				avgFitnesses.get(currGeneration)[currRun - 1] += currValue;
				
				if(currValue > maxFitnesses.get(currGeneration)[currRun - 1])
				{
					maxFitnesses.get(currGeneration)[currRun - 1] = currValue;
				}
			}
		}
		
		// Example: 10 members, 4 passing, fitness sum 20 gives a mean of 5; with none passing the
		// cell is set to -1 instead of dividing by zero.
		if(fCount == 0)
		{
			avgFitnesses.get(currGeneration)[currRun - 1] = -1;
		}
		else
		{
			avgFitnesses.get(currGeneration)[currRun - 1] = avgFitnesses.get(currGeneration)[currRun - 1] / (fCount);
		}
	}
	
	/**
	 * Writes out the maximum and average fitnesses of a single run
	 */
	public void writeRun(int run, String fileBase)
	{
		// run is 1-based, matching storeGeneration; the bound uses the first array because every
		// generation has the same run count.
		if(run < 1 || maxFitnesses.isEmpty() || run > maxFitnesses.get(0).length)
		{
			LogManager.writeError("Error", this, "run to write out of bounds");
			return;
		}
		
		run -= 1;
		
		String result_totalFitnessProgress = "";
		
		result_totalFitnessProgress += "maximum fitness;average fitness\n";
		for(int i = 0; i < maxFitnesses.size(); i++)
		{
			result_totalFitnessProgress += maxFitnesses.get(i)[run] + ";" + avgFitnesses.get(i)[run] + "\n";
		}
		
		// Example: run 3 with fileBase "out/" writes out/3/<label>-totalFitnessProgress.csv, one
		// line per generation.
		Writer totalFitnessProgress = new Writer(fileBase + (run + 1) + "/" + currFitness.getLabel() + "-totalFitnessProgress.csv");
		totalFitnessProgress.write(result_totalFitnessProgress);
	}
	
	/**
	 * Writes the entire progress out
	 * @param fileBase
	 */
	public void writeAllProgress(String fileBase)
	{
		String result_totalFitnessProgress = "";
		String result_allAverageFitnesses = "";
		String result_allMaximumFitnesses = "";
		
		// Run count is taken from the first generation's array; every generation array has the
		// same length.
		int totalRuns = maxFitnesses.get(0).length;
		int intervals = maxFitnesses.size();
		
		double[] maxFitnesses_avg = new double[intervals];
		double[] avgFitnesses_avg = new double[intervals];
		
		double[] maxFitnesses_stdev = new double[intervals];
		double[] avgFitnesses_stdev = new double[intervals];
		
		result_totalFitnessProgress += "maximum fitness;maximum fitness stdev;average fitness;average fitness stdev\n";
		// Each summary line is one generation: the mean over all runs of the best and of the
		// average fitness, each followed by its standard deviation from StatisticUtils.
		for(int i = 0; i < intervals; i++)
		{
			//handle stdevs
			maxFitnesses_stdev[i] = StatisticUtils.standardDeviation(maxFitnesses.get(i));
			avgFitnesses_stdev[i] = StatisticUtils.standardDeviation(avgFitnesses.get(i));
			
			//handle averages
			double maxTotal = 0;
			double avgTotal = 0;
			
			for(int j = 0; j < totalRuns; j++)
			{
				maxTotal += maxFitnesses.get(i)[j];
				avgTotal += avgFitnesses.get(i)[j];
			}
			
			// Every run slot is included, so runs never stored contribute the 0 left by
			// construction or reset.
			avgFitnesses_avg[i] = avgTotal / (double)totalRuns;
			maxFitnesses_avg[i] = maxTotal / (double)totalRuns;
			
			result_totalFitnessProgress += maxFitnesses_avg[i] + ";" + maxFitnesses_stdev[i] + ";" + avgFitnesses_avg[i] + ";" + avgFitnesses_stdev[i] + "\n";
		}
		
		//store everything
		
		for(int i = 0; i < intervals; i++)
		{
			String maxPrintout = "";
			String avgPrintout = "";
			
			// Rows are generations and columns are runs, separated by semicolons with no trailing
			// separator.
			for(int j = 0; j < totalRuns; j++)
			{
				maxPrintout += maxFitnesses.get(i)[j];
				avgPrintout += avgFitnesses.get(i)[j];
				
				if(j < totalRuns - 1)
				{
					maxPrintout += ";";
					avgPrintout += ";";
				}
			}
			
			result_allMaximumFitnesses += maxPrintout + "\n";
			result_allAverageFitnesses += avgPrintout + "\n";
		}
		
		// These files sit directly under fileBase, while writeRun writes into a per-run subfolder,
		// so summary and per-run output use different paths.
		Writer totalFitnessProgress = new Writer(fileBase + currFitness.getLabel() + "-totalFitnessProgress.csv");
		totalFitnessProgress.write(result_totalFitnessProgress);
		
		Writer allAverageFitnesses = new Writer(fileBase + currFitness.getLabel() + "-allAverageFitnesses.csv");
		allAverageFitnesses.write(result_allAverageFitnesses);
		
		Writer allMaximumFitnesses = new Writer(fileBase + currFitness.getLabel() + "-allMaximumFitnesses.csv");
		allMaximumFitnesses.write(result_allMaximumFitnesses);
	}
}
