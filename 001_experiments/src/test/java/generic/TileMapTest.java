/*
 * Checks TileMap's random layer placement and its pairwise path check. The map is not square, and
 * the arrays are indexed [x][y]. count is shared by both tests.
 */
package generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import util.math2d.Point2D;

public class TileMapTest {

	/**
	 * Counts the true cells of a 2D boolean array, whatever its shape.
	 */
	static int count(boolean[][] a) {
		int n = 0;
		for (boolean[] column : a)
			for (boolean b : column)
				if (b) n++;
		return n;
	}

	@Test
	public void layersSitOnDistinctPassableTiles() {
		// a map that is not square, so [x][y] and [y][x] cannot be mixed up
		for (int run = 0; run < 20; run++) {
			TileMap tm = new TileMap(8, 5);
			tm.randomizeImpassable(15);
			tm.randomize(2, "spawnpoints");
			tm.randomize(3, "weapons");
			tm.randomize(4, "healing");

			boolean[][] passable = tm.getPassableArray();
			assertEquals(8, passable.length);
			// 8x5 gives 40 tiles; minus the 15 made impassable, 25 should stay passable.
			assertEquals(40 - 15, count(passable));
			// Counts, per tile, how many layers use it.
			int[][] taken = new int[8][5];
			String[] layers = {"spawnpoints", "weapons", "healing"};
			int[] sizes = {2, 3, 4};
			for (int l = 0; l < layers.length; l++) {
				boolean[][] tiles = tm.getTileArray(layers[l]);
				assertEquals(sizes[l], count(tiles));
				for (int x = 0; x < 8; x++)
					for (int y = 0; y < 5; y++)
						if (tiles[x][y]) {
							assertTrue(passable[x][y]);
							taken[x][y]++;
						}
			}
			// A count above 1 would mean two layers share a tile.
			for (int[] column : taken)
				for (int t : column)
					assertTrue(t <= 1);
			// 2 spawn points + 3 weapons + 4 healing = 9 special tiles.
			assertEquals(9, tm.getAllSpecialTiles().size());
		}
		// A layer that was never filled yields an all-false array.
		assertEquals(0, count(new TileMap(3, 2).getTileArray("monsters")));
	}

	@Test
	public void pathCheckCountsThePairsAWallCutsOff() {
		// a wall down column 2 splits the left two tiles from the right one
		TileMap tm = new TileMap(5, 3);
		for (int y = 0; y < 3; y++)
			tm.passable[2][y] = false;
		// Places the layers directly through the fields instead of randomize, so the positions are
		// fixed.
		tm.layers.put("spawnpoints", new Vector<Point2D>(Arrays.asList(new Point2D(0, 0), new Point2D(0, 2))));
		tm.layers.put("weapons", new Vector<Point2D>(Arrays.asList(new Point2D(4, 1))));

		tm.initPaths();
		tm.getPaths().calculateAllPaths(tm.getAllSpecialTiles(), "all");
		// Of the 3 pairs among the three points, the two left spawn points reach each other, but
		// each is cut off from the weapon: 2 pairs.
		assertEquals(2, ((Integer) tm.getPaths().getVariable("disconnectedall")).intValue());

		// a gap in the wall joins them, once the paths are built again
		tm.passable[2][1] = true;
		// initPaths is called again after the change to passable, as the comment above requires,
		// before the paths are recalculated.
		tm.initPaths();
		tm.getPaths().calculateAllPaths(tm.getAllSpecialTiles(), "all");
		assertEquals(0, ((Integer) tm.getPaths().getVariable("disconnectedall")).intValue());
	}
}
