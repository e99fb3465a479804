package strategymap.genetic.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import experiments.fdg.Testbed;
import experiments.fitness.MCNSFeasibleFitness;

import org.junit.Test;

import strategymap.BrivoVio;
import strategymap.StrategyPathsTest;

/**
 * The six objectives of a feasible sketch and the infeasibility score that sorts sketches into the
 * two populations.
 */
public class StrategyFitnessTest {

	/**
	 * An objective that cannot be computed (one base; bases cut apart) scores -1, where the
	 * MCNS variant scores 0.
	 */
	@Test
	public void objectivesThatCannotBeComputedScoreMinusOne() {
		BrivoVio oneBase = new BrivoVio(8, 8);
		oneBase.addBase(0, 0);
		oneBase.addResource(1, 1);
		oneBase.finalizeSketch();
		for (int i = 0; i < 6; i++) {
			// Every one of the six objective indices scores -1 here, and 0 in the MCNS variant.
			assertEquals(-1, new FeasibleFitness(i).evaluate(oneBase), 0);
			assertEquals(0, new MCNSFeasibleFitness(i).evaluate(oneBase), 0);
		}
		// The bases lie on the two sides of a closed wall, so no objective can be computed.
		BrivoVio walled = StrategyPathsTest.walledMap();
		for (int i = 0; i < 6; i++)
			assertEquals(MCNSFeasibleFitness.labels[i], -1, new FeasibleFitness(i).evaluate(walled), 0);
	}

	/**
	 * On a feasible testbed each objective lies in [0, 1], and each weight of the six-weight
	 * constructor (resource safety, its fairness, safe area, its fairness, exploration, its
	 * fairness) reaches its own objective.
	 */
	@Test
	public void weightsReachTheirOwnObjectives() {
		BrivoVio map = Testbed.createTesbed1();
		// The weights are ordered differently from the objective indices. For example, the second
		// weight, resource safety fairness, is objective 3.
		int[] indexOfWeight = {0, 3, 1, 4, 2, 5};
		for (int w = 0; w < 6; w++) {
			double[] weights = new double[6];
			// Only weight w is 1, so the weighted score must equal that one objective.
			weights[w] = 1;
			double single = new FeasibleFitness(indexOfWeight[w]).evaluate(map);
			assertTrue(single >= 0 && single <= 1);
			assertEquals(single, new FeasibleFitness(weights[0], weights[1], weights[2], weights[3], weights[4], weights[5]).evaluate(map), 1e-9);
		}
		assertEquals("inv_Exploration", new FeasibleFitness(2, false).getLabel());
		// The false flag negates the objective and puts inv_ before its label.
		assertEquals(-new FeasibleFitness(2).evaluate(map), new FeasibleFitness(2, false).evaluate(map), 1e-9);
	}

	/**
	 * Infeasibility is minus a quarter of each shortfall: resources under the bound, unreached base
	 * pairs, unreached base-resource pairs. A sketch inside its bounds and connected scores 0.
	 */
	@Test
	public void infeasibilitySumsTheQuarterShortfalls() {
		BrivoVio map = StrategyPathsTest.walledMap();
		// resources 2 of at least 4: 0.5; base pairs 0 of 1: 1; resource pairs 2 of 4: 0.5
		assertEquals(-0.5, new InfeasibleFitness(2, 2, 4, 10).evaluate(map), 1e-9);
		// three bases of at most two: 0.5; pairs 1 of 3 reached: 2/3; resource pairs 3 of 6: 0.5
		map.addBase(1, 0);
		// The sketch is finalized again so that the third base counts in the pair tallies.
		map.finalizeSketch();
		assertEquals(-0.25 * (0.5 + 2 / 3.0 + 0.5), new InfeasibleFitness(2, 2, 2, 10).evaluate(map), 1e-9);

		// Testbed 1 lies inside its bounds and is connected, so no shortfall adds up.
		assertEquals(0, new InfeasibleFitness(2, 2, 4, 10).evaluate(Testbed.createTesbed1()), 0);
	}
}
