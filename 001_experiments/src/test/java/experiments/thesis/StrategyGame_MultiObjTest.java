package experiments.thesis;

import static experiments.aiide.StrategyMapRuns.*;
import static org.junit.Assert.*;

import genetic.FI2PopTrainer;
import genetic.logger.AllFitnessLogger;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.fitness.FeasibleFitness;

import util.collections.ParameterCollection;

/** The thesis strategy experiments (MultiObj/SingleObj, Random) on 8x8 maps. */
public class StrategyGame_MultiObjTest {

	static final int[] BOUNDS = {2, 2, 4, 10};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * StrategyGame_MultiObj's run (no enforced feasible share), population 20: after a feasible map
	 * appears, 3 generations logged for "all" and each objective, the best never dropping (elitism).
	 */
	@Test
	public void multiObjectiveRunKeepsItsEliteAndLogsEveryObjective() throws Exception {
		FeasibleFitness all = new FeasibleFitness(1d / 6d, 1d / 6d, 1d / 6d, 1d / 6d, 1d / 6d, 1d / 6d);
		// The label names the output files checked below ("all-totalFitnessProgress.csv").
		all.setLabel("all");
		FI2PopTrainer trainer = fi2pop(all, BOUNDS, 8, params(8, BOUNDS, 20 / 2, thesisMutation(8, 1, 0)), false);
		AllFitnessLogger logger = new AllFitnessLogger(3, 1, all);
		// One extra logger per objective, each of which gets its own progress file.
		for (int i = 0; i < FeasibleFitness.labels.length; i++)
			logger.addFitnessLogger(new FeasibleFitness(i));
		// Each generation's feasible population is stored after a feasible map first appears.
		train(trainer, BOUNDS, 20, 3, i -> logger.storeGeneration(i, 1, trainer.getFeasibleTrainer()));
		String file = tmp.getRoot() + "/all/";
		logger.writeRun(1, file);
		// This also writes best-difference.csv, asserted at the end.
		logger.writeAllProgress(file);
		checkProgress(new File(file + "1/all-totalFitnessProgress.csv"), 3, 0, 1);
		for (String label : FeasibleFitness.labels)
			checkProgress(new File(file + "1/" + label + "-totalFitnessProgress.csv"), 3, 0, 1);
		assertTrue(new File(file + "best-difference.csv").isFile());
	}

	/**
	 * StrategyGame_Random's sampling of repaired random genes until 20 maps are feasible: all keep
	 * bases and resources in bounds, the feasible ones score within [0,1] on each objective.
	 */
	@Test
	public void randomSamplingCollectsFeasibleMaps() {
		// Population 0: the parameters serve only to build single genes.
		ParameterCollection params = params(8, BOUNDS, 0, thesisMutation(8, 1, 0));
		BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(8, 8);
		for (int samples = 0, feasible = 0; feasible < 20; samples++) {
			// The 5000-sample cap makes the test fail instead of looping forever if feasible maps
			// never turn up.
			assertTrue("too few feasible samples", samples < 5000);
			BrivoVioGene gene = new BrivoVioGene(8, 8, params);
			gene.randomize();
			BrivoVio entry = sme.createPhenotype(gene.getGenotype());
			// Repaired genes stay in bounds even when infeasible.
			assertInBounds(entry, BOUNDS);
			// A nonzero infeasible fitness marks an infeasible map, which is not counted.
			if (ifn(BOUNDS).evaluate(entry) != 0)
				continue;
			feasible++;
			for (int i = 0; i < FeasibleFitness.labels.length; i++) {
				double value = new FeasibleFitness(i).evaluate(entry);
				assertTrue(value >= 0 && value <= 1);
			}
		}
	}
}
