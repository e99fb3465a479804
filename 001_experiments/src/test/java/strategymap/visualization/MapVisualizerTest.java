package strategymap.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ai.pathfinder.Connector;
import ai.pathfinder.Node;

import org.junit.Test;

import processing.core.PApplet;
import processing.core.PImage;

import renderer.Render2D;

import strategymap.BrivoVio;
import strategymap.DetailConverter;
import strategymap.constraints.StrategyConstraints;
import strategymap.constraints.TileConstraints.Type;

/**
 * The overlays of the sketch screens, drawn on a bare applet as the screens draw them, checked
 * tile by tile against the sketch's own analysis.
 */
public class MapVisualizerTest {

	/**
	 * This applet is never started; the thumbnails draw into off-screen images on it.
	 */
	PApplet p = new PApplet();

	/** Bases in opposite corners, a wall block on the left, dead ends in the top row. */
	static BrivoVio sketch() {
		BrivoVio m = new BrivoVio(8, 8);
		m.addBase(1, 1);
		m.addBase(6, 6);
		m.addResource(1, 6);
		m.addResource(6, 1);
		m.addResource(3, 3);
		// (3,0), (5,0) and (3,1) make (4,0) a dead end. The four tiles at x 0-1, y 3-4 form the
		// left wall block.
		int[][] walls = {{3, 0}, {5, 0}, {3, 1}, {4, 6}, {0, 3}, {1, 3}, {0, 4}, {1, 4}};
		for (int[] w : walls)
			m.setImpassable(w[0], w[1]);
		m.finalizeSketch();
		return m;
	}

	/**
	 * These read the red, green and blue bytes of a packed ARGB colour.
	 */
	static int red(int c) { return (c >> 16) & 0xff; }
	static int green(int c) { return (c >> 8) & 0xff; }
	static int blue(int c) { return c & 0xff; }

	/** The pixel one in from a tile's top left corner, which no base or resource marker covers. */
	static int corner(Render2D r, int x, int y) {
		return r.getImage().get(x * r.getGridSizeX() + 1, y * r.getGridSizeY() + 1);
	}

	static void assertTintedExactly(String what, Render2D plain, Render2D overlay, boolean[][] expected) {
		int count = 0;
		for (int x = 0; x < expected.length; x++)
			for (int y = 0; y < expected[x].length; y++) {
				// A tile counts as tinted when its corner pixel differs from the same pixel of the
				// plain thumbnail.
				assertEquals(what + " at " + x + "," + y, expected[x][y], corner(plain, x, y) != corner(overlay, x, y));
				if (expected[x][y]) count++;
			}
		// This keeps the check from passing when the model marks no tile at all.
		assertTrue(what + " marks some tiles", count > 0);
	}

	@Test
	public void overlaysTintExactlyTheTilesTheModelMarks() {
		BrivoVio m = sketch();
		// 80 pixels over 8 tiles gives 10-pixel tiles, so tile (1, 1) spans pixels 10-19.
		Render2D plain = MapVisualizer.renderThumbnail(p, m, 80, 80);

		boolean[][] choke = m.getPaths().getChokePoints();
		boolean[][] deadEnds = m.getPaths().getDeadEnds();
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				choke[x][y] |= deadEnds[x][y];
		assertTrue(deadEnds[4][0]);
		assertTintedExactly("choke point or dead end", plain, MapVisualizer.renderChokePointThumbnail(p, m, 80, 80), choke);
		assertTintedExactly("unused space", plain, MapVisualizer.renderUnusedSpaceThumbnail(p, m, 80, 80), m.getPaths().getUnusedSpaces());

		// safe segments: tiles where a base's safety is above 0.35, in that base's colour
		float[][] safety0 = m.getPaths().getSafetyMatrix(0), safety1 = m.getPaths().getSafetyMatrix(1);
		boolean[][] safe = new boolean[8][8];
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				safe[x][y] = safety0[x][y] > 0.35f || safety1[x][y] > 0.35f;
		Render2D segments = MapVisualizer.renderSafeSegmentsThumbnail(p, m, 80, 80);
		assertTintedExactly("safe segment", plain, segments, safe);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) {
				int c = corner(segments, x, y);
				if (safety0[x][y] > 0.35f) assertTrue("base 0 is red at " + x + "," + y, red(c) > green(c));
				if (safety1[x][y] > 0.35f) assertTrue("base 1 is green at " + x + "," + y, green(c) > red(c));
			}
		// the bases stay drawn on top of their own segment
		assertEquals(p.color(220, 0, 0), segments.getImage().get(15, 15));
	}

	@Test
	public void navmeshDrawsEveryLinkBetweenSideNeighboursAndNoOther() {
		BrivoVio m = sketch();
		Render2D plain = MapVisualizer.renderThumbnail(p, m, 80, 80);
		Render2D navmesh = MapVisualizer.renderNavmeshThumbnail(p, m, 80, 80);
		int links = 0;
		// x stops at 6 because each tile is paired with its right-hand neighbour.
		for (int x = 0; x < 7; x++)
			for (int y = 0; y < 8; y++) {
				Node a = m.getPaths().findNode(x, y), b = m.getPaths().findNode(x + 1, y);
				boolean linked = false;
				for (Connector c : a.links)
					linked |= a.walkable && c.n == b;
				// on the shared border at mid height only the line between these two passes
				int px = (x + 1) * 10, py = y * 10 + 5;
				assertEquals("link " + x + "," + y, linked, plain.getImage().get(px, py) != navmesh.getImage().get(px, py));
				if (linked) links++;
			}
		// More than 20 links, so the check above is not met by absent links alone.
		assertTrue(links > 20);
	}

	@Test
	public void tileConstraintsGoOnTheirTilesInTheirSlots() {
		BrivoVio m = new BrivoVio(8, 8);
		StrategyConstraints c = new StrategyConstraints(8, 8);
		c.getTileConstraints().addConstraint(2, 2, Type.CHOKEPOINT);
		// Two constraints on one tile go into two different slots of that tile.
		c.getTileConstraints().addConstraint(2, 2, Type.SAFESPACE);
		c.getTileConstraints().addConstraint(5, 5, Type.UNUSEDSPACE);
		c.getTileConstraints().addConstraint(1, 6, Type.UNCHANGED);

		// 256 / 8 gives 32-pixel tiles. The plain image comes from a separate render, so drawing
		// on r leaves it as it was.
		PImage plain = MapVisualizer.renderThumbnail(p, m, 256, 256).getImage();
		Render2D r = MapVisualizer.renderThumbnail(p, m, 256, 256);
		// The constraints are drawn onto the given render, and the same object is returned.
		assertSame(r, MapVisualizer.renderTileConstraints(r, c));
		PImage img = r.getImage();

		// 32 px tiles: navigation slot at the top left, safety at the top right, unused space at
		// the bottom left
		assertEquals(p.color(240, 140, 0), img.get(2 * 32 + 8, 2 * 32 + 8));
		assertEquals(p.color(255), img.get(2 * 32 + 24, 2 * 32 + 8));
		// The bottom left slot of (2, 2) matches the plain image: neither constraint on that tile
		// is unused space.
		assertEquals(plain.get(2 * 32 + 8, 2 * 32 + 24), img.get(2 * 32 + 8, 2 * 32 + 24));
		assertEquals(p.color(240, 220, 0), img.get(5 * 32 + 8, 5 * 32 + 24));
		// At (5, 5) only the bottom left slot is drawn.
		assertEquals(plain.get(5 * 32 + 8, 5 * 32 + 8), img.get(5 * 32 + 8, 5 * 32 + 8));
		// UNCHANGED tints the whole tile, read here at its centre: (48, 208).
		int tint = img.get(1 * 32 + 16, 6 * 32 + 16);
		assertTrue(blue(tint) > red(tint));
		// Every fourth pixel outside the three constrained tiles must match the plain image.
		for (int x = 0; x < 256; x += 4)
			for (int y = 0; y < 256; y += 4)
				if (!(x / 32 == 2 && y / 32 == 2) && !(x / 32 == 5 && y / 32 == 5) && !(x / 32 == 1 && y / 32 == 6))
					assertEquals("untouched at " + x + "," + y, plain.get(x, y), img.get(x, y));
	}

	@Test
	public void detailedViewsFollowTheirMaps() {
		BrivoVio m = sketch();
		// dungeon: 8 cells of 5 px per tile; every passable tile's centre is room or corridor floor
		Render2D dungeon = MapVisualizer.renderDungeon(p, m, 320, 320);
		assertEquals(320, dungeon.getImage().width);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				if (!m.isBase(x, y) && !m.isResource(x, y))
					assertEquals("dungeon at " + x + "," + y, m.isPassable(x, y) ? p.color(235, 225, 200) : p.color(40),
							dungeon.getImage().get(x * 40 + 20, y * 40 + 20));

		// waterworks: water exactly on the detailed map's impassable cells, the base on its tile
		BrivoVio single = new BrivoVio(m);
		// Only the base at (6, 6) remains; its marker sits at detailed cell (65, 65).
		single.removeBase(1, 1);
		single.finalizeSketch();
		// The loop below reads an 80 x 80 pattern for the 8 x 8 sketch, 10 cells a tile.
		DetailConverter dc = new DetailConverter(single, 10, 10);
		dc.generateMap();
		Render2D water = MapVisualizer.renderWaterworks(p, single, dc, 320, 320);
		boolean[][] patterns = dc.getMapPatterns();
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 80; y++) {
				// Skips the 9 x 9 cells around the base marker and the resource tiles, whose
				// markers hide the water.
				if (Math.abs(x - 65) < 5 && Math.abs(y - 65) < 5 || single.isResource(x / 10, y / 10))
					continue;
				// 320 / 80 gives 4 pixels a cell, and +2 reads each cell's centre.
				int c = water.getImage().get(x * 4 + 2, y * 4 + 2);
				assertEquals("water at " + x + "," + y, patterns[x][y], blue(c) > green(c));
			}
		assertEquals(p.color(220, 0, 0), water.getImage().get(65 * 4 + 2, 65 * 4 + 2));
		// Detailed cell (15, 15) lies in tile (1, 1), whose base was removed, so no base colour is
		// drawn there.
		assertNotEquals(p.color(220, 0, 0), water.getImage().get(15 * 4 + 2, 15 * 4 + 2));
	}
}
