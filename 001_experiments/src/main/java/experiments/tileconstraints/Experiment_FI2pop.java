/*
 * Runs one constrained map-evolution experiment: 10 runs of a feasible/infeasible two-population
 * trainer, scored by ConstraintFitness against a fixed set of tile constraints. set_experiment
 * builds the parameters, the infeasible fitness and the constraints, labels the fitness, and calls
 * experiment. In each run, experiment builds fresh genetic algorithms and a trainer, evaluates the
 * parents once, and then for each interval stores the feasible population's fitness before
 * training genPerInterval generations. Best individuals are saved as images every 10 generations,
 * and the loggers write per-run and overall progress under name/label/.
 */
package experiments.tileconstraints;

import genetic.FI2PopTrainer;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.BestFitnessLogger;
import genetic.logger.SingleFitnessLogger;

import processing.core.PApplet;
import processing.core.PImage;

import strategymap.BrivoVio;
import strategymap.constraints.TileConstraints;
import strategymap.constraints.TileConstraints.Type;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.visualization.MapVisualizer;

import util.collections.ParameterCollection;
import util.statics.LogManager;

public class Experiment_FI2pop {
	public enum TrainingMode {
		RANDOMGENES,
		DIFFERENTGENES,
		SCALEDGENES
	} 
	/**
	 * These static settings feed the interval count below; mode and sampleNumber are not read in
	 * experiment.
	 */
	static TrainingMode mode = TrainingMode.RANDOMGENES;
	static int sampleNumber = 8;
	static int adjustmentIteration = 10;
	static int intervalNumber = 10;
	
	/**
	 * Sizes the run dimension of both loggers; runs are numbered 1 to totalRuns.
	 */
	final int totalRuns = 10;
	/**
	 * Generations trained per interval; image file names and the snapshot test use
	 * i*genPerInterval, so they count generations, not intervals.
	 */
	final int genPerInterval = 1;
	
	
	/**
	 * runs the experiments
	 * @param sfn
	 * @param ifn
	 * @param mapSizeX
	 * @param mapSizeY
	 * @param params
	 * @param name
	 */
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		String file = name + "/" + sfn.getLabel() + "/";
		PApplet p = new PApplet();

		// 10*1*10+1 = 101 recorded intervals; the extra 1 keeps the state before any training as
		// record 0.
		int intervals = intervalNumber*genPerInterval*adjustmentIteration+1;
		SingleFitnessLogger logger = new SingleFitnessLogger(intervals, totalRuns, sfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(intervals, totalRuns, sfn);

		for(int r=1; r <= totalRuns; r++) {
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
			ga.initializePopulation();
			iga.initializePopulation();

			// ga holds the feasible population and iga the infeasible one; both are initialized
			// before they are handed over.
			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, sme, ga, iga, params);
			
			gTrainer.shufflePopulations();
			gTrainer.setLogID(file + r + "/" + "log");
			
			// Parents are evaluated once before the loop, so record 0 is taken after that
			// evaluation.
			gTrainer.evaluateParents();
			gTrainer.setLogID(file + r + "/" + "log");

			
			// Gives each run its own map log key, so runs do not share one log file.
			LogManager.addLogfile("MapOutput"+sfn.getLabel()+"_" + r, file + r + "/geneticalgorithm_map.log");

			int i=0;
			for(i=0; i < intervals; i++) {
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				
				//write best individuals
				BrivoVioGene best = (BrivoVioGene) gTrainer.getBestFeasibleIndividual();
				// With genPerInterval 1, a snapshot is taken every 10 intervals (0, 10, ..., 100),
				// and only once a best feasible individual exists.
				if(best != null && (i*genPerInterval)%10==0) {
					BrivoVio im = sme.createPhenotype(best.getGenotype());
					PImage img = MapVisualizer.renderThumbnail(p, im,80, 80).getImage();
					img.save(file + r + "/bestIndividual" + (i*genPerInterval) + ".png");
					System.out.println(sfn.getLabel() + " (" + (i*genPerInterval) + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());
				}
				
				//train
				if(i <intervals)
					gTrainer.train(genPerInterval);				
			}
			
			// Per-run results are flushed after each run; overall progress is written once after
			// all runs.
			logger.writeRun(r, file);
			bLogger.writeRun(r, file);
		}
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
	}
	

	/**
	 * runs the experiments
	 * sets up the GA
	 */
    public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population) {
		LogManager.reset();
		Experiment_FI2pop smg = new Experiment_FI2pop();
		
		//set up GA parameters
		ParameterCollection params = new ParameterCollection();
		// Both genetic algorithms read this full value, so each population has population
		// individuals.
		params.setParameter("population", population);
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("crossoverPoints", "2");

		params.setParameter("mapSizeX", ""+mapSizeX);
		params.setParameter("mapSizeY", ""+mapSizeY);
		params.setParameter("genotypeMinResources", ""+minResources);
		params.setParameter("genotypeMaxResources", ""+maxResources);

		params.setParameter("genotypeMinBases", ""+minBases);
		params.setParameter("genotypeMaxBases", ""+maxBases);
		params.setParameter("mutateAnyProbability", "5");

		params.setParameter("mutateOnlyProbability", "1");
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateBase", "0");
		params.setParameter("mutateResource", "1");
		params.setParameter("mutateShift", "15");
		params.setParameter("mutateDiagonal", "10");

		// Tile mutation bounds are fixed counts here, not shares of the map area.
		params.setParameter("mutateTileMinNumber", "2");
		params.setParameter("mutateTileMaxNumber", "6");	

		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);

		// Constraint coordinates must lie inside mapSizeX by mapSizeY; the ones below assume at
		// least a 6x6 map.
		TileConstraints tc = new TileConstraints(mapSizeX, mapSizeY);
		
		// Two chokepoints on the diagonal, with a 2x2 unsafe block from (3,3) to (4,4) between
		// them; together they make 6 constraints.
		tc.addConstraint(2, 2, Type.CHOKEPOINT);
		tc.addConstraint(5, 5, Type.CHOKEPOINT);
		tc.addConstraint(3,3, Type.UNSAFESPACE);
		tc.addConstraint(3,4, Type.UNSAFESPACE);
		tc.addConstraint(4,3, Type.UNSAFESPACE);
		tc.addConstraint(4,4, Type.UNSAFESPACE);
		// Built after every constraint is added, because the constructor counts them once.
		ConstraintFitness tfn = new ConstraintFitness(tc);
		// The label sets the output directory and log names, so it must be set before experiment
		// runs.
		tfn.setLabel("2Chokepoints+4UnsafeArea");
		smg.experiment(tfn, ifn, mapSizeX, mapSizeY, params, name);

    }
	
	/**
	 * runs the experiment
	 */
	public static void main(String[] args) {
		// Uses an 8x8 map, exactly 2 bases, 4 to 10 resources and a population of 100.
		set_experiment("exp_constraints/2", 8,8,2,2,4,10,100);
	}
}
