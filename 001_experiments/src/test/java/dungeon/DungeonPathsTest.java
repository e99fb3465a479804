package dungeon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The path counts and safety values the dungeon fitnesses rest on.
 */
public class DungeonPathsTest {

	//a 5x3 floor with a wall column at x=2, exit and monster on each side, a reward on the right
	static Dungeon splitMap() {
		Dungeon d = new Dungeon(5, 3);
		for (int y = 0; y < 3; y++)
			d.setImpassable(2, y);
		d.addExit(0, 0);
		d.addExit(4, 0);
		d.addMonster(0, 2);
		d.addMonster(4, 2);
		d.addReward(3, 2);
		d.finalizeSketch();
		return d;
	}

	@Test
	public void pathsCountOnlyPairsAWallDoesNotSeparate() {
		Dungeon d = splitMap();
		// The wall keeps the two exits apart. Each exit reaches only the monster on its own side
		// (2 pairs), and only the right monster reaches the reward (1 pair).
		assertEquals(0, d.getPaths().getExitPathLength());
		assertEquals(0, d.getPaths().getExitPaths().size());
		assertEquals(2, d.getPaths().getExit_monsterPathLength());
		assertEquals(1, d.getPaths().getMonster_rewardPathLength());

		// one opening joins both sides; the copy is edited, the original keeps its paths
		Dungeon open = new Dungeon(d);
		open.setPassable(2, 1);
		// Paths are recomputed only on finalizeSketch, so every edit must be followed by it.
		open.finalizeSketch();
		assertEquals(1, open.getPaths().getExitPathLength());
		assertEquals(4, open.getPaths().getExit_monsterPathLength());
		assertEquals(2, open.getPaths().getMonster_rewardPathLength());
		assertEquals(0, d.getPaths().getExitPathLength());
		// The copy differs from the original in the one opened tile.
		assertEquals(1, d.getTileDifference(open));
	}

	@Test
	public void safetyIsIndexedExitsThenMonsters() {
		// E . R . E # M : the monster is walled off from both exits
		Dungeon d = new Dungeon(7, 1);
		d.addExit(0, 0);
		d.addExit(4, 0);
		d.setImpassable(5, 0);
		d.addMonster(6, 0);
		d.addReward(2, 0);
		// a tile holds one entity only
		d.addMonster(2, 0);
		assertEquals(1, d.getMonsterLength());
		d.finalizeSketch();

		// tile 1 is 1 step from exit 0 and 3 from exit 1: (3-1)/(3+1)
		float[] exit0 = column(d.getPaths().getSafetyMatrix(0));
		// Tiles nearer exit 1 read 0, as does the wall at 5; the monster at 6 cannot reach exit 0
		// and reads -1.
		assertArrayEquals(new float[] {1, 0.5f, 0, 0, 0, 0, -1}, exit0, 1e-6f);
		// Index 2 is the first monster, because the two exits come first.
		float[] monster = column(d.getPaths().getSafetyMatrix(2));
		assertArrayEquals(new float[] {-1, -1, -1, -1, -1, 0, 1}, monster, 1e-6f);

		// the reward halfway between the exits; the monster cannot reach it
		assertArrayEquals(new float[] {0, 0, -1}, d.getPaths().getRewardSafety(0), 1e-6f);
	}

	static float[] column(float[][] m) {
		float[] result = new float[m.length];
		for (int x = 0; x < m.length; x++)
			result[x] = m[x][0];
		return result;
	}
}
