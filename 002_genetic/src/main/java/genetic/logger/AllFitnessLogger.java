package genetic.logger;

import genetic.GeneticAlgorithmTrainerGeneric;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

import java.util.Vector;

/**
 * Fans each call out to every per-fitness logger and to the optional best and user-taste loggers.
 * The last two stay null unless a constructor with evaluators creates them.
 */
public class AllFitnessLogger {
	Vector<SingleFitnessLogger> allFnLoggers; 
	BestFitnessLogger bestLogger = null;
	BestFitnessLogger userTasteLogger = null; 
	
	int totalGenerations; 
	int totalRuns; 
	
	public AllFitnessLogger(int totalGenerations, int totalRuns){
		this.totalGenerations = totalGenerations; 
		this.totalRuns = totalRuns;
		allFnLoggers = new Vector<SingleFitnessLogger>(); 
	}
	
	public AllFitnessLogger(int totalGenerations, int totalRuns, WeightedFitness bestEvaluator){
		this(totalGenerations, totalRuns);
		
		// The best evaluator is also logged as an ordinary fitness, so its per-generation stats
		// appear alongside any fitness added through addFitnessLogger.
		allFnLoggers.add(new SingleFitnessLogger(totalGenerations, totalRuns, bestEvaluator));
		
		bestLogger = new BestFitnessLogger(totalGenerations, totalRuns, bestEvaluator);
	}
	
	public AllFitnessLogger(int totalGenerations, int totalRuns, WeightedFitness bestEvaluator, WeightedFitness userTasteEvaluator){
		this(totalGenerations, totalRuns);
		
		allFnLoggers.add(new SingleFitnessLogger(totalGenerations, totalRuns, bestEvaluator));
		
		bestLogger = new BestFitnessLogger(totalGenerations, totalRuns, bestEvaluator);
		
		userTasteLogger = new BestFitnessLogger(totalGenerations, totalRuns, userTasteEvaluator);
		// Without a distinct suffix this logger would write the same file names as bestLogger and
		// overwrite them.
		userTasteLogger.setSuffix("userTaste"); 
	}
	
	public void addFitnessLogger(Fitness fitness){
		allFnLoggers.add(new SingleFitnessLogger(totalGenerations, totalRuns, fitness));
	}
	
	/**
	 * Drops every per-fitness logger, including the one the constructors added, so
	 * addFitnessLogger must be called again before logging more. The best loggers are kept and
	 * only reset.
	 */
	public void reset() {
		allFnLoggers.clear();
		if (bestLogger != null)
			bestLogger.reset();
		if (userTasteLogger != null) 
			userTasteLogger.reset();
	}
	
	// store best and all for each of the logged generations
	public void storeGeneration(int currGeneration, int currRun, GeneticAlgorithmTrainerGeneric gTrainer){
		// store all generations stats
		for (SingleFitnessLogger sfl: allFnLoggers) { 
			// currRun is 1-based in the loggers below; currGeneration indexes a logged generation
			// from 0 to totalGenerations-1.
			sfl.storeGeneration(currGeneration, currRun, gTrainer); 
		}
		
		// store best
		if (bestLogger != null) {
			bestLogger.storeGeneration(currGeneration,  currRun, gTrainer); 
		}
		
		// store best (from user taste)
		if (userTasteLogger != null) {
			userTasteLogger.storeGeneration(currGeneration,  currRun, gTrainer);  
		}
	}
	
	// write one parameter value to designated file
	public void writeRun(int run, String fileBase) {
		// write all fitness stats 
		for (SingleFitnessLogger sfl: allFnLoggers) {
			sfl.writeRun(run, fileBase);
		}
		
		// write best fitness stats
		if (bestLogger != null)
			bestLogger.writeRun(run,fileBase);
		
		// write best fitness stats (from user taste)
		if (userTasteLogger != null)
			userTasteLogger.writeRun(run, fileBase);
	}
	
	public void writeAllProgress(String fileBase) {
		// write all fitness stats 
		for (SingleFitnessLogger sfl: allFnLoggers) {
			sfl.writeAllProgress(fileBase);
		}
		
		// write best fitness stats
		if (bestLogger != null)
			bestLogger.writeAllProgress(fileBase);
		
		// write best fitness stats (from user taste)
		if (userTasteLogger != null)
			userTasteLogger.writeAllProgress(fileBase);
	}
}
