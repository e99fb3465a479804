package strategymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ai.pathfinder.Node;

import java.util.ArrayList;
import java.util.Vector;

import org.junit.Test;

import util.math2d.Point2D;

/**
 * Path finding as a strategy map uses it: the order of a path, a goal behind a wall, diagonals
 * past an impassable corner, and the tables built on the paths.
 */
public class StrategyPathsTest {

	/** A wall across column 4 between a base and a resource on each side. */
	public static BrivoVio walledMap() {
		BrivoVio map = new BrivoVio(8, 8);
		for (int y = 0; y < 8; y++)
			map.setImpassable(4, y);
		map.addBase(0, 0);
		map.addBase(7, 7);
		map.addResource(1, 1);
		map.addResource(6, 6);
		// Runs after the last edit, so getPaths in the tests sees the wall, bases and resources.
		map.finalizeSketch();
		return map;
	}

	/**
	 * Node coordinates are compared as floats with zero tolerance, so they must hold whole tile
	 * values.
	 */
	static void assertAt(Object node, int x, int y) {
		assertEquals(x, ((Node)node).x, 0);
		assertEquals(y, ((Node)node).y, 0);
	}

	/**
	 * getPath(x1, y1, x2, y2) runs from the second point to the first, one passable tile a step,
	 * through the only gap of a wall.
	 */
	@Test
	public void pathRunsFromTheSecondPointToTheFirstThroughTheGap() {
		BrivoVio map = new BrivoVio(8, 8);
		// y stops at 6, so (4, 7) is the only gap in the wall.
		for (int y = 0; y < 7; y++)
			map.setImpassable(4, y);
		map.finalizeSketch();

		// The goal comes first and the start second, so the list begins at (7, 0) and ends at (0,
		// 0).
		ArrayList path = map.getPaths().getPath(0, 0, 7, 0);
		assertNotNull(path);
		assertAt(path.get(0), 7, 0);
		assertAt(path.get(path.size() - 1), 0, 0);
		boolean throughGap = false;
		for (int i = 0; i < path.size(); i++) {
			Node n = (Node)path.get(i);
			assertTrue(map.isPassable((int)n.x, (int)n.y));
			throughGap |= n.x == 4 && n.y == 7;
			if (i > 0) {
				Node m = (Node)path.get(i - 1);
				// The larger of the two offsets is 1, so each step goes to one of the eight
				// neighbours.
				assertEquals(1, Math.max(Math.abs(n.x - m.x), Math.abs(n.y - m.y)), 0);
			}
		}
		assertTrue(throughGap);
	}

	/**
	 * A closed wall leaves no path: getPath gives null, the base pair is dropped, each resource
	 * reaches only the base on its side, and that base's safety there is 1 while the other's is -1.
	 */
	@Test
	public void goalBehindAClosedWallIsUnreachable() {
		BrivoVio map = walledMap();
		// The wall covers the whole column, so no path joins the two bases.
		assertNull(map.getPaths().getPath(0, 0, 7, 7));
		assertEquals(0, map.getPaths().getBasePathLength());
		assertEquals(2, map.getPaths().getResourcePathLength());
		// The arguments are the resource tile and a base index: base 0 shares the resource's side
		// and scores 1; base 1 is cut off and scores -1.
		assertEquals(1, map.getPaths().getSafety(1, 1, 0), 0);
		assertEquals(-1, map.getPaths().getSafety(1, 1, 1), 0);
	}

	/**
	 * A diagonal step never cuts the corner of an impassable tile: with one corner blocked the path
	 * goes round it, with both blocked there is none.
	 */
	@Test
	public void diagonalStepsDoNotCutImpassableCorners() {
		BrivoVio map = new BrivoVio(4, 4);
		map.finalizeSketch();
		// Two nodes on an open map: the start and the goal, one diagonal step apart.
		assertEquals(2, map.getPaths().getPath(0, 0, 1, 1).size());

		map.setImpassable(1, 0);
		// The sketch is finalized again after each wall edit, so the path below sees the new wall.
		map.finalizeSketch();
		ArrayList path = map.getPaths().getPath(0, 0, 1, 1);
		// Three nodes: with (1, 0) blocked, the path goes round through (0, 1).
		assertEquals(3, path.size());
		assertAt(path.get(1), 0, 1);

		map.setImpassable(0, 1);
		map.finalizeSketch();
		assertNull(map.getPaths().getPath(0, 0, 1, 1));
	}

	/**
	 * getNearbyResources(base) keeps the resources that this base holds safely: two beside the
	 * first base, one beside the second, none left unsafe.
	 */
	@Test
	public void nearbyResourcesAreReadPerBase() {
		BrivoVio map = new BrivoVio(8, 8);
		map.addBase(0, 0);
		map.addBase(7, 7);
		map.addResource(1, 0);
		map.addResource(0, 1);
		map.addResource(6, 7);
		map.finalizeSketch();

		// Base index 0 is the first base added, at (0, 0); the 0.5 matches the one given to
		// getUnsafeResources below.
		Vector<Point2D> first = map.getPaths().getNearbyResources(0, 0.5f);
		assertEquals(2, first.size());
		assertTrue(first.contains(map.getResource(0)) && first.contains(map.getResource(1)));
		Vector<Point2D> second = map.getPaths().getNearbyResources(1, 0.5f);
		assertEquals(1, second.size());
		assertTrue(second.contains(map.getResource(2)));
		assertEquals(0, map.getPaths().getUnsafeResources(0.5f).size());
	}

	/**
	 * The exploration matrix is built on demand by paths that were never initialised: from the
	 * first base the flood reaches its own tile, not the far side of the map.
	 */
	@Test
	public void explorationMatrixBuildsItsOwnPathGraph() {
		BrivoVio map = new BrivoVio(8, 8);
		map.addBase(0, 0);
		map.addBase(1, 1);

		// This StrategyPaths never sees finalizeSketch, so getExplorationMatrix has to build its
		// own path graph.
		float[][] explored = new StrategyPaths(map).getExplorationMatrix(0);
		assertEquals(1, explored[0][0], 0);
		assertEquals(0, explored[7][7], 0);
	}
}
