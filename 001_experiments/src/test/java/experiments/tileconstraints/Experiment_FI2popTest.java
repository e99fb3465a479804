package experiments.tileconstraints;

import static experiments.aiide.StrategyMapRuns.*;
import static org.junit.Assert.*;

import genetic.FI2PopTrainer;
import genetic.GeneticAlgorithm;
import genetic.logger.SingleFitnessLogger;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import strategymap.BrivoVio;
import strategymap.StrategyPathsTest;
import strategymap.constraints.TileConstraints;
import strategymap.constraints.TileConstraints.Type;

/** The tile-constraint experiments: Experiment_FI2pop and Experiment_MapEnum. */
public class Experiment_FI2popTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Experiment_FI2pop's set-up (8x8, 2 bases, 4-10 resources, no repair, 20 maps a side, 2
	 * chokepoints, 4 unsafe tiles), 5 logged generations: every map scores within [0,1].
	 */
	@Test
	public void constraintRunScoresEveryMap() throws Exception {
		int[] b = {2, 2, 4, 10};
		TileConstraints tc = new TileConstraints(8, 8);
		// Two chokepoints in opposite corners of the middle, and a 2x2 unsafe block at the centre.
		tc.addConstraint(2, 2, Type.CHOKEPOINT);
		tc.addConstraint(5, 5, Type.CHOKEPOINT);
		for (int[] xy : new int[][] {{3, 3}, {3, 4}, {4, 3}, {4, 4}})
			tc.addConstraint(xy[0], xy[1], Type.UNSAFESPACE);
		ConstraintFitness tfn = new ConstraintFitness(tc);
		tfn.setLabel("2Chokepoints+4UnsafeArea");
		// 20 maps on each side, not halved, so the populations checked below total 40.
		FI2PopTrainer trainer = fi2pop(tfn, b, 8, params(8, b, 20, FDG_MUTATION), false);
		trainer.evaluateParents();
		SingleFitnessLogger logger = new SingleFitnessLogger(5, 1, tfn);
		for (int i = 0; i < 5; i++) {
			// Storing before train logs each generation's state before it is bred.
			logger.storeGeneration(i, 1, trainer.getFeasibleTrainer());
			trainer.train(1);
			checkPopulations(trainer, b, 40);
			for (GeneticAlgorithm pop : new GeneticAlgorithm[] {trainer.getFeasibleTrainer().getPopulation(), trainer.getInfeasibleTrainer().getPopulation()})
				for (int k = 0; k < pop.getPopulationSize(); k++) {
					double score = tfn.evaluate(pop.getGene(k).getPhenotype());
					assertTrue(score >= 0 && score <= 1);
				}
		}
		logger.writeRun(1, tmp.getRoot() + "/");
		// A header row plus one row per generation, 5 + 1.
		assertEquals(5 + 1, rows(new File(tmp.getRoot(), "1/" + tfn.getLabel() + "-totalFitnessProgress.csv")).size());
	}

	/**
	 * Each type scores its matched share of all constraints, whole when every one of its tiles is
	 * matched: the one gap of a wall, a choke point, scores 1 alone and 1/2 beside an unmatched
	 * unsafe tile.
	 */
	@Test
	public void fullyMatchedConstraintsScoreTheirShare() {
		BrivoVio map = StrategyPathsTest.walledMap();
		// This opens the wall's single gap. finalizeSketch must run before the paths are queried.
		map.setPassable(4, 7);
		map.finalizeSketch();
		assertTrue(map.getPaths().isChokePoint(4, 7));
		TileConstraints tc = new TileConstraints(8, 8);
		tc.addConstraint(4, 7, Type.CHOKEPOINT);
		// One constraint, fully matched, scores 1.
		assertEquals(1, new ConstraintFitness(tc).evaluate(map), 1e-9);
		tc.addConstraint(1, 1, Type.UNSAFESPACE);
		// Two constraints with only the chokepoint matched score 1/2.
		assertEquals(0.5, new ConstraintFitness(tc).evaluate(map), 1e-9);
	}

	/**
	 * The MapEnumerator of Experiment_MapEnum's run (8x8, 2 bases, 4-10 resources) counts the
	 * layouts with fewer than all 64 tiles blocked, 2^64 - 1; a 2x2 map has 2^4 - 1.
	 */
	@Test
	public void mapEnumerationCountsLayouts() {
		// 2^64 - 1 cannot be held exactly in a double and rounds to 2^64, hence the relative
		// tolerance.
		assertEquals(Math.pow(2, 64), new MapEnumerator(8, 8, 2, 2, 4, 10).getAllCombinations(), 1e-9 * Math.pow(2, 64));
		// 4 tiles give 2^4 - 1 = 15 layouts, with no rounding.
		assertEquals(15, new MapEnumerator(2, 2, 2, 2, 4, 10).getAllCombinations(), 0);
	}
}
