/*
 * Fans per-generation logging out to a list of single-fitness loggers and up to two
 * best-individual loggers, one default and one for user taste. Each store and write call is
 * forwarded to every list entry and to whichever best logger is non-null. The expected order is
 * storeGeneration each generation, writeRun after each run and writeAllProgress once at the end.
 */
package experiments.logger;

import genetic.GeneticAlgorithmTrainerGeneric;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

import java.util.Vector;

import util.statics.LogManager;

public class AllFitnessLogger {
	Vector<SingleFitnessLogger> allFnLoggers;
	
	BestFitnessLogger bestLogger;
	BestFitnessLogger userTasteLogger;

	int totalGenerations;
	int totalRuns;

	/**
	 * The base constructor leaves both best loggers null. The other constructors chain to it and
	 * then fill them in.
	 */
	public AllFitnessLogger(int totalGenerations, int totalRuns) {
		bestLogger = null;
		userTasteLogger = null;
		
		this.totalGenerations = totalGenerations;
		this.totalRuns = totalRuns;

		allFnLoggers = new Vector<SingleFitnessLogger>();
	}

	public AllFitnessLogger(int totalGenerations, int totalRuns, WeightedFitness bestEvaluator) {
		this(totalGenerations, totalRuns);
		
		allFnLoggers.add( new SingleFitnessLogger(totalGenerations,totalRuns,bestEvaluator) );
		
		bestLogger = new BestFitnessLogger(totalGenerations,totalRuns,bestEvaluator);
	}
	
	/**
	 * Both best loggers share the same sizing. The user-taste one prefixes its files with
	 * "userTaste" instead of the default "best".
	 */
	public AllFitnessLogger(int totalGenerations, int totalRuns, WeightedFitness bestEvaluator, WeightedFitness userTasteEvaluator) {
		this(totalGenerations, totalRuns);
		
		allFnLoggers.add( new SingleFitnessLogger(totalGenerations,totalRuns,bestEvaluator) );
		
		bestLogger = new BestFitnessLogger(totalGenerations,totalRuns,bestEvaluator);
		userTasteLogger = new BestFitnessLogger(totalGenerations,totalRuns,userTasteEvaluator);
		userTasteLogger.setSuffix("userTaste");
	}

	/**
	 * Creates the logger only when none exists yet. Otherwise it logs an error and keeps the
	 * existing one.
	 */
	public void initBestFitnessLogger() {
		if (bestLogger != null) {
			LogManager.writeError("Error", this, "bestLogger already exists!");
		} else {
			bestLogger = new BestFitnessLogger(totalGenerations, totalRuns, null);
		}
	}
	
	public void initUserTasteFitnessLogger() {
		if (userTasteLogger != null) {
			LogManager.writeError("Error", this, "userTasteLogger already exists!");
		} else {
			userTasteLogger = new BestFitnessLogger(totalGenerations, totalRuns, null);
		}
	}
	
	public BestFitnessLogger getBestFitnessLogger() {
		return bestLogger;
	}
	
	public BestFitnessLogger getUserTasteFitnessLogger() {
		return userTasteLogger;
	}
	
	public void addFitnessLogger(Fitness fitness) {
		allFnLoggers.add(new SingleFitnessLogger(totalGenerations,totalRuns,fitness));
	}
	
	/**
	 * Empties the list, which drops every single-fitness logger including any added by a
	 * constructor. The best loggers are kept and only have their stored fitnesses zeroed.
	 */
	public void reset() {
		allFnLoggers.clear();
		if (bestLogger != null) bestLogger.reset();
		if (userTasteLogger != null) userTasteLogger.reset();
	}

	public void storeGeneration(int currGeneration, int currRun, GeneticAlgorithmTrainerGeneric gTrainer) {
		for (SingleFitnessLogger sfl : allFnLoggers) {
			sfl.storeGeneration(currGeneration, currRun, gTrainer);
		}
		
		if (bestLogger != null) bestLogger.storeGeneration(currGeneration, currRun, gTrainer);
		if (userTasteLogger != null) userTasteLogger.storeGeneration(currGeneration, currRun, gTrainer);
	}

	
	public void writeRun(int run, String fileBase) {
		for (SingleFitnessLogger sfl : allFnLoggers) {
			sfl.writeRun(run, fileBase);
		}
		
		if (bestLogger != null) bestLogger.writeRun(run, fileBase);
		if (userTasteLogger != null) userTasteLogger.writeRun(run, fileBase);
	}
	
	public void writeAllProgress(String fileBase) {
		for (SingleFitnessLogger sfl : allFnLoggers) {
			sfl.writeAllProgress(fileBase);
		}
		
		if (bestLogger != null) bestLogger.writeAllProgress(fileBase);
		if (userTasteLogger != null) userTasteLogger.writeAllProgress(fileBase);
	}
}
