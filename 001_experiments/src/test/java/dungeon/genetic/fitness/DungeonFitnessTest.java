package dungeon.genetic.fitness;

import static org.junit.Assert.assertEquals;

import dungeon.Dungeon;

import org.junit.Test;

/**
 * Feasibility (InfeasibleFitness == 0) and the feasible measures of the dungeon experiments.
 */
public class DungeonFitnessTest {

	//5x3 floor: exits in the top corners, monsters in the bottom corners, a reward between them
	static Dungeon openMap() {
		Dungeon d = new Dungeon(5, 3);
		d.addExit(0, 0);
		d.addExit(4, 0);
		d.addMonster(0, 2);
		d.addMonster(4, 2);
		d.addReward(2, 2);
		d.finalizeSketch();
		return d;
	}

	@Test
	public void infeasibilityAveragesCountAndReachabilityPenalties() {
		Dungeon open = openMap();
		// Counts within bounds and every pair connected give exactly 0, the feasibility test.
		assertEquals(0, new InfeasibleFitness(2, 2, 2, 2, 1, 1).evaluate(open), 1e-9);
		// two monsters where one is allowed: (2-1)/1 in one of six terms
		assertEquals(-1 / 6.0, new InfeasibleFitness(2, 2, 1, 1, 1, 1).evaluate(open), 1e-9);

		// a wall column at x=3 cuts off the right exit and monster: exit pairs 1/1 unreached,
		// exit-monster pairs 2/4, monster-reward pairs 1/2
		Dungeon cut = new Dungeon(open);
		for (int y = 0; y < 3; y++)
			cut.setImpassable(3, y);
		// finalizeSketch must run before evaluating, or the wall would not change the paths.
		cut.finalizeSketch();
		assertEquals(-(1 + 0.5 + 0.5) / 6, new InfeasibleFitness(2, 2, 2, 2, 1, 1).evaluate(cut), 1e-9);

		// exit-based measures need connected exits
		assertEquals(-1, new FeasibleFitness(1).evaluate(cut), 1e-9);
		assertEquals(-1, new FeasibleFitness(2).evaluate(cut), 1e-9);
		// area control also needs a path from every exit to every monster, even with one exit
		Dungeon walled = new Dungeon(3, 1);
		walled.addExit(0, 0);
		walled.setImpassable(1, 0);
		walled.addMonster(2, 0);
		walled.finalizeSketch();
		assertEquals(-1, new FeasibleFitness(1).evaluate(walled), 1e-9);
	}

	@Test
	public void explorationCoversTheCorridorBetweenTwoExits() {
		Dungeon d = new Dungeon(4, 1);
		d.addExit(0, 0);
		d.addExit(3, 0);
		d.finalizeSketch();
		// On a bare corridor whose only tiles lie between the exits, both measures reach their
		// maximum, 1.
		assertEquals(1, new FeasibleFitness(2).evaluate(d), 1e-9);
		assertEquals(1, new FeasibleFitness(5).evaluate(d), 1e-9);
	}

	@Test
	public void rewardSafetyIsReadAsExitsThenMonsters() {
		// E E . . M R . M : reward 5 is 5 and 4 steps from the exits, 1 and 2 from the monsters
		Dungeon d = new Dungeon(8, 1);
		d.addExit(0, 0);
		d.addExit(1, 0);
		d.addMonster(4, 0);
		d.addReward(5, 0);
		d.addMonster(7, 0);
		d.finalizeSketch();

		// monster safeties: min((5-1)/6, (4-1)/5, (2-1)/3) = 1/3 and 0; the exits' are both 0
		assertEquals(1 - 1 / 3.0, new FeasibleFitness(3).evaluate(d), 1e-6);
		// the FPS health safety takes the best exit only
		assertEquals(0, new fps.genetic.fitness.FeasibleFitness(0).evaluate(d), 1e-6);
	}
}
