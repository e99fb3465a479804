package experiments.evogames;

import static experiments.aiide.StrategyMapRuns.*;
import static org.junit.Assert.*;

import experiments.logger.AllFitnessLogger;

import genetic.FI2PopTrainer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import strategymap.genetic.fitness.FeasibleFitness;

import util.statics.LogManager;

/** Experiment_Standard's offline run (both populations randomized) with a population of 20. */
public class Experiment_StandardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Once a map is feasible, 3 logged intervals of training and re-evaluation (the best never
	 * dropping): populations, experiments.logger and trainer logs, and the final diversity.
	 */
	@Test
	public void offlineExperimentLogsEveryInterval() throws Exception {
		// Clears the shared log state before this test writes any logs.
		LogManager.reset();
		int size = Experiment_Standard.mapSize;
		int[] b = {Experiment_Standard.minBases, Experiment_Standard.maxBases, Experiment_Standard.minResources, Experiment_Standard.maxResources};
		// Three objectives get a third each and the other three get nothing, so the weights sum to
		// 1.
		FeasibleFitness fn = new FeasibleFitness(1 / 3.0, 0.0, 1 / 3.0, 0.0, 1 / 3.0, 0.0);
		// The population of 20 is split between the two FI-2pop sides, 20 / 2 = 10 each.
		FI2PopTrainer trainer = fi2pop(fn, b, size, params(size, b, 20 / 2, new String[] {
				"enforceMinFeasiblePopulation", "0.5", "mutateAnyProbability", "1", "mutateOnlyProbability", "5", "repair", "1",
				"mutateTile", "5", "mutateBase", "0", "mutateResource", "1", "mutateShift", "15", "mutateDiagonal", "0",
				"mutateTileMinNumber", "2", "mutateTileMaxNumber", "6"}), true);
		// The trailing slash matters: later paths append "1/..." directly.
		String file = tmp.getRoot() + "/" + fn.getLabel() + "/";
		AllFitnessLogger logger = new AllFitnessLogger(3, 1, fn);
		train(trainer, b, 20, 3, i -> {
			trainer.setLogID(file + "1/log");
			// Each interval is stored only after this re-evaluation, so the logger sees fresh
			// scores.
			trainer.evaluateParents(); // the experiment re-evaluates after each interval
			logger.storeGeneration(i, 1, trainer.getFeasibleTrainer());
		});
		logger.writeRun(1, file);
		checkProgress(new File(file + "1/" + fn.getLabel() + "-totalFitnessProgress.csv"), 3, 0, 1);
		checkProgress(new File(file + "1/log_fitnessProgress.csv"), 3, 0, 1);
		double diversity = trainer.getFeasibleTrainer().getPopulation().getDiversity();
		// The bound allows at most 3 per tile of the size x size map.
		assertTrue(diversity >= 0 && diversity <= 3 * size * size);
	}
}
