package strategymap.visualization;

import ai.pathfinder.Connector;
import ai.pathfinder.Node;
import ai.pathfinder.Pathfinder;

import common.PathLibrary;

import java.util.Vector;

import processing.core.PApplet;
import processing.core.PGraphics;

import renderer.Render2D;

import strategymap.BrivoVio;
import strategymap.DetailConverter;
import strategymap.constraints.StrategyConstraints;
import strategymap.constraints.TileConstraints;
import strategymap.constraints.TileConstraints.Type;

import util.image.processing.Thresholding;
import util.math2d.Matrix2D;
import util.math2d.Point2D;

/*
* Renders strategy sketches and their detailed maps as images
*/
public class MapVisualizer {
	
	// default thumbnail size: pixels per tile
	static final int thumbnailTileSize = 10;
	
	/**
	 * Thumbnail at 10 pixels per tile.
	 */
	public static Render2D renderThumbnail(PApplet p, BrivoVio map) {
		return renderThumbnail(p, map, map.getMapSizeX() * thumbnailTileSize, map.getMapSizeY() * thumbnailTileSize);
	}
	
	/**
	 * Passable tiles light, impassable tiles dark, bases as red discs and resources as blue
	 * squares; markers never shrink below one pixel, so one pixel per tile still shows them.
	 */
	public static Render2D renderThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		Render2D renderer = new Render2D(p, map.getMapSizeX(), map.getMapSizeY(), imgSizeX, imgSizeY);
		renderer.renderTiles(map.getImpassableArray(), p.color(60), p.color(220));
		
		// The marker is 70% of the smaller tile side: 10 pixels give 7, and 1 pixel gives 0,
		// raised to 1.
		int markerSize = Math.max(1, (int)(0.7 * Math.min(renderer.getGridSizeX(), renderer.getGridSizeY())));
		for (int i = 0; i < map.getBaseLength(); i++)
			renderer.renderMidpoint(map.getBase(i), p.color(220, 0, 0), markerSize);
		for (int i = 0; i < map.getResourceLength(); i++)
			renderer.renderMidrect(map.getResource(i), p.color(0, 0, 220), markerSize, markerSize);
		
		return renderer;
	}
	
	//heightmap of the detailed map in grays
	public static Render2D renderHeightmap(PApplet p, DetailConverter converter, int imgSizeX, int imgSizeY) {
		return Map3DVisualizer.renderHeightmap(p, converter, imgSizeX, imgSizeY);
	}
	
	//heightmap of the detailed map colored from green to red
	public static Render2D renderGradient(PApplet p, DetailConverter converter, int imgSizeX, int imgSizeY) {
		return Map3DVisualizer.renderTerrainAlpha(p, converter, imgSizeX, imgSizeY);
	}
	
	// ***********************************************************
	// Analysis overlays of the sketch screens' viewing modes, and the detailed views
	// ***********************************************************
	
	// safety a tile must exceed to count as safe, as in the safe-area fitnesses
	static final float minSafety = 0.35f;
	
	// one colour per base index (cycled): red, green, orange, purple, cyan, brown
	static final int[][] baseColors = {{220, 0, 0}, {0, 170, 0}, {240, 140, 0}, {150, 0, 200}, {0, 170, 200}, {130, 80, 30}};
	
	// translucency of the overlays, so the sketch stays readable beneath them
	static final int overlayAlpha = 140;
	
	// draws the bases and resources again, as renderThumbnail does, so an overlay does not tint them
	static Render2D renderMarkers(PApplet p, BrivoVio map, Render2D renderer) {
		int markerSize = Math.max(1, (int)(0.7 * Math.min(renderer.getGridSizeX(), renderer.getGridSizeY())));
		for (int i = 0; i < map.getBaseLength(); i++)
			renderer.renderMidpoint(map.getBase(i), p.color(220, 0, 0), markerSize);
		for (int i = 0; i < map.getResourceLength(); i++)
			renderer.renderMidrect(map.getResource(i), p.color(0, 0, 220), markerSize, markerSize);
		return renderer;
	}
	
	static int baseColor(PApplet p, int baseIndex, int alpha) {
		// The index wraps around, so base 7 takes the second colour, green.
		int[] c = baseColors[baseIndex % baseColors.length];
		return p.color(c[0], c[1], c[2], alpha);
	}
	
	/**
	 * Thumbnail with the navigation graph: every link between walkable tiles as a line between the
	 * tile centres, and a dot on every walkable tile. A sketch that was never finalized has no
	 * graph and shows the thumbnail alone.
	 */
	public static Render2D renderNavmeshThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		Pathfinder astar = map.getPaths().getAStar();
		// getAStar is null until the sketch has been finalized.
		if (astar == null)
			return renderer;
		
		// Lines are one sixteenth of a tile wide, never under 1: 32-pixel tiles give 2.
		float lineWidth = Math.max(1, renderer.getGridSizeX() / 16);
		int dotSize = Math.max(1, renderer.getGridSizeX() / 6);
		for (int i = 0; i < astar.nodes.size(); i++) {
			Node n = (Node) astar.nodes.get(i);
			if (!n.walkable)
				continue;
			for (int j = 0; j < n.links.size(); j++) {
				Connector conn = (Connector) n.links.get(j);
				// Only links leaving walkable nodes are drawn.
				renderer.renderLine(PathLibrary.transformNode(n), PathLibrary.transformNode(conn.n), p.color(0, 150, 0), lineWidth);
			}
			renderer.renderMidpoint((int) n.x, (int) n.y, p.color(0, 110, 0), dotSize);
		}
		return renderer;
	}
	
	/**
	 * Thumbnail with the paths between bases (red) and from resources to bases (blue).
	 */
	public static Render2D renderPathsThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		float lineWidth = Math.max(1, renderer.getGridSizeX() / 10);
		
		// The path lists are null before finalizeSketch, so each list is checked before drawing.
		if (map.getPaths().getResourcePaths() != null)
			for (int i = 0; i < map.getPaths().getResourcePaths().size(); i++)
				renderer.renderPath(PathLibrary.transformPath(map.getPaths().getResourcePaths().get(i)), p.color(0, 0, 220, 180), lineWidth);
		// Base paths are drawn after resource paths, so they lie on top where the two cross.
		if (map.getPaths().getBasePaths() != null)
			for (int i = 0; i < map.getPaths().getBasePaths().size(); i++)
				renderer.renderPath(PathLibrary.transformPath(map.getPaths().getBasePaths().get(i)), p.color(220, 0, 0, 180), lineWidth);
		return renderer;
	}
	
	/**
	 * Thumbnail with the choke points (tiles with two links) in orange and the dead ends (one
	 * link) in purple.
	 */
	public static Render2D renderChokePointThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		renderer.renderTiles(map.getPaths().getChokePoints(), p.color(240, 140, 0, overlayAlpha));
		// Dead ends are drawn after choke points, so a tile with both shows purple on top.
		// renderMarkers then redraws the bases and resources above both overlays.
		renderer.renderTiles(map.getPaths().getDeadEnds(), p.color(150, 0, 200, overlayAlpha));
		return renderMarkers(p, map, renderer);
	}
	
	/**
	 * Resource safety: each resource that lies safely closer to one base (safety above minSafety)
	 * is tied to that base by a line in the base's colour and framed in it; the resources no base
	 * holds safely get a black frame.
	 */
	public static Render2D renderNearbyResourcesThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		float lineWidth = Math.max(1, renderer.getGridSizeX() / 16);
		
		for (int i = 0; i < map.getBaseLength(); i++) {
			Vector<Point2D> nearby = map.getPaths().getNearbyResources(i, minSafety);
			for (int j = 0; j < nearby.size(); j++) {
				renderer.renderLine(map.getBase(i), nearby.get(j), baseColor(p, i, 255), lineWidth);
				renderer.renderTile(nearby.get(j), baseColor(p, i, overlayAlpha));
			}
		}
		Vector<Point2D> unsafe = map.getPaths().getUnsafeResources(minSafety);
		for (int j = 0; j < unsafe.size(); j++)
			renderer.renderTile(unsafe.get(j), p.color(0, overlayAlpha));
		return renderMarkers(p, map, renderer);
	}
	
	/**
	 * Safety matrix: for every base, each tile tinted in the base's colour as strongly as the base
	 * is safer there than every other base (its safety ratio, 0 to 1).
	 */
	public static Render2D renderSafetyMatrix(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		for (int i = 0; i < map.getBaseLength(); i++)
			renderer.renderTiles(map.getPaths().getSafetyMatrix(i), baseColor(p, i, 200));
		return renderMarkers(p, map, renderer);
	}
	
	/**
	 * Thumbnail with the unused space (passable tiles on no path and without base or resource)
	 * in yellow.
	 */
	public static Render2D renderUnusedSpaceThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		renderer.renderTiles(map.getPaths().getUnusedSpaces(), p.color(240, 220, 0, overlayAlpha));
		return renderMarkers(p, map, renderer);
	}
	
	/**
	 * Segments: each tile that one base reaches first (safety above 0) in that base's colour;
	 * tiles no base reaches first stay plain.
	 */
	public static Render2D renderSegmentsThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		return renderSegments(p, map, imgSizeX, imgSizeY, 0);
	}
	
	/**
	 * Safe segments: the part of each base's segment whose safety is above minSafety, the safe
	 * area the fitnesses count.
	 */
	public static Render2D renderSafeSegmentsThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		return renderSegments(p, map, imgSizeX, imgSizeY, minSafety);
	}
	
	static Render2D renderSegments(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY, float threshold) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		for (int i = 0; i < map.getBaseLength(); i++)
			renderer.renderTiles(Thresholding.getArrayAboveValue(map.getPaths().getSafetyMatrix(i), threshold), baseColor(p, i, overlayAlpha));
		return renderMarkers(p, map, renderer);
	}
	
	/**
	 * Exploration: for every base, the tiles a flood fill from it covers before reaching the other
	 * bases, tinted in the base's colour by the share of those searches that reached them.
	 */
	public static Render2D renderExplorationThumbnail(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		for (int i = 0; i < map.getBaseLength(); i++)
			renderer.renderTiles(map.getPaths().getExplorationMatrix(i), baseColor(p, i, 110));
		return renderMarkers(p, map, renderer);
	}
	
	/**
	 * Draws the painted tile constraints onto the given renderer and returns it. UNCHANGED tiles
	 * are tinted blue and RANDOMIZE tiles magenta; the others are small squares in fixed corners
	 * of the tile, so the kinds that may share a tile never cover each other: navigation at the
	 * top left (choke point orange, dead end purple, open area green), safety at the top right
	 * (safe white, unsafe black) and unused space at the bottom left (yellow).
	 */
	public static Render2D renderTileConstraints(Render2D renderer, StrategyConstraints constraints) {
		PGraphics pg = renderer.getGraphics();
		TileConstraints tc = constraints.getTileConstraints();
		int gx = renderer.getGridSizeX();
		int gy = renderer.getGridSizeY();
		// Corner squares are a quarter of the tile side and at least 1 pixel: 20-pixel tiles give
		// 5.
		int mx = Math.max(1, gx / 4);
		int my = Math.max(1, gy / 4);
		
		// Marks are drawn in this order, so the whole-tile tints lie under the corner squares.
		Object[][] marks = {
			{Type.UNCHANGED, pg.color(0, 90, 255, 110), null},
			{Type.RANDOMIZE, pg.color(255, 0, 200, 110), null},
			{Type.CHOKEPOINT, pg.color(240, 140, 0), new int[]{0, 0}},
			{Type.DEADEND, pg.color(150, 0, 200), new int[]{0, 0}},
			{Type.OPENAREA, pg.color(0, 170, 0), new int[]{0, 0}},
			{Type.SAFESPACE, pg.color(255), new int[]{1, 0}},
			{Type.UNSAFESPACE, pg.color(0), new int[]{1, 0}},
			{Type.UNUSEDSPACE, pg.color(240, 220, 0), new int[]{0, 1}},
		};
		
		pg.beginDraw();
		pg.noStroke();
		for (Object[] mark : marks) {
			boolean[][] tiles = tc.getTilesWithConstraint((Type) mark[0]);
			pg.fill((Integer) mark[1]);
			// A null corner means the mark fills the whole tile.
			int[] corner = (int[]) mark[2];
			for (int x = 0; x < tiles.length; x++)
				for (int y = 0; y < tiles[x].length; y++)
					if (tiles[x][y]) {
						if (corner == null)
							pg.rect(x * gx, y * gy, gx, gy);
						else	// one eighth of the tile in from its corner
							pg.rect(x * gx + gx / 8 + corner[0] * (gx - 2 * (gx / 8) - mx), y * gy + gy / 8 + corner[1] * (gy - 2 * (gy / 8) - my), mx, my);
					}
		}
		// noFill comes after the last mark, so later drawing on this graphics is not filled with
		// the last mark's colour.
		pg.noFill();
		pg.endDraw();
		return renderer;
	}
	
	/**
	 * Waterworks style: the detailed map of the waterworks sketch (whose impassable tiles, choke
	 * points included, turn to water) as water over grass, deeper water darker, with the original
	 * sketch's base paths as brown roads and bridges, its resources and its bases, scaled like the
	 * heightmap.
	 */
	public static Render2D renderWaterworks(PApplet p, BrivoVio sketch, DetailConverter converter, int imgSizeX, int imgSizeY) {
		// getMapPatterns and getMap are null until generateMap has run on the converter.
		boolean[][] water = converter.getMapPatterns();
		Render2D renderer = new Render2D(p, water.length, water[0].length, imgSizeX, imgSizeY);
		renderer.renderTiles(water, p.color(40, 110, 220), p.color(120, 190, 90));
		// There are three deeper passes, each a shade darker: (30,90,200), then (20,70,170), then
		// (10,50,140).
		for (int i = 0; i < 3; i++) {
			// smoothing may fill holes in the water, so only cells already under water go deeper
			water = Matrix2D.intersection(water, DetailConverter.runCellularFilter(water));
			renderer.renderTiles(water, p.color(30 - 10 * i, 90 - 20 * i, 200 - 30 * i));
		}
		
		// These are detailed cells per sketch tile, using integer division: a 128-cell map from a
		// 16-tile sketch gives 8.
		int gridModX = converter.getMap().getMapSizeX() / sketch.getMapSizeX();
		int gridModY = converter.getMap().getMapSizeY() / sketch.getMapSizeY();
		
		if (sketch.getPaths().getBasePaths() != null) {
			for (int i = 0; i < sketch.getPaths().getBasePathLength(); i++) {
				Vector<Point2D> path = PathLibrary.transformPath(sketch.getPaths().getBasePaths().get(i));
				for (int j = 0; j < path.size(); j++) {
					// A path point on tile 3 with 8 cells per tile moves to cell 28, the tile
					// centre.
					path.get(j).x = (0.5d + path.get(j).x) * gridModX;
					path.get(j).y = (0.5d + path.get(j).y) * gridModY;
				}
				// Roads are three detailed cells wide.
				renderer.renderPath(path, p.color(140, 90, 40), 3 * renderer.getGridSizeX());
			}
		}
		
		for (int i = 0; i < sketch.getResourceLength(); i++) {
			Point2D tile = sketch.getResource(i);
			renderer.renderMidrect((int) ((0.5d + tile.x) * gridModX), (int) ((0.5d + tile.y) * gridModY), p.color(0, 0, 220), 3 * renderer.getGridSizeX(), 3 * renderer.getGridSizeY(), true);
		}
		for (int i = 0; i < sketch.getBaseLength(); i++) {
			Point2D tile = sketch.getBase(i);
			renderer.renderMidpoint((int) ((0.5d + tile.x) * gridModX), (int) ((0.5d + tile.y) * gridModY), p.color(220, 0, 0), 5 * renderer.getGridSizeX(), true);
		}
		return renderer;
	}
	
	/**
	 * Dungeon style, drawn the way FPS_FI2pop.renderWalls draws a dungeon: rock everywhere, every
	 * 2x2 block of passable tiles a room, every passable tile without a passable neighbour a small
	 * room, and each horizontal or vertical link of the navigation graph half a corridor from the
	 * tile centre toward the neighbour; then resources (blue) and bases (red).
	 */
	public static Render2D renderDungeon(PApplet p, BrivoVio map, int imgSizeX, int imgSizeY) {
		// Each sketch tile becomes 8x8 cells, so a 2x2 room spans 16 cells before its margin.
		final int cells = 8;	// cells per sketch tile
		int rock = p.color(40);
		int floor = p.color(235, 225, 200);
		
		Render2D renderer = new Render2D(p, map.getMapSizeX() * cells, map.getMapSizeY() * cells, imgSizeX, imgSizeY);
		renderer.renderBackground(rock);
		int g = renderer.getGridSizeX();
		PGraphics pg = renderer.getGraphics();
		
		boolean[][] passable = Matrix2D.invert(map.getImpassableArray());
		pg.beginDraw();
		pg.noStroke();
		pg.fill(floor);
		for (int x = 0; x < passable.length; x++) {
			for (int y = 0; y < passable[x].length; y++) {
				if (!passable[x][y])
					continue;
				// a one-cell margin keeps neighbouring rooms apart unless their blocks overlap
				if (x < passable.length - 1 && y < passable[x].length - 1 && passable[x + 1][y] && passable[x][y + 1] && passable[x + 1][y + 1])
					pg.rect((x * cells + 1) * g, (y * cells + 1) * g, (2 * cells - 2) * g, (2 * cells - 2) * g);
				boolean alone = !passable[Math.max(0, x - 1)][y] && !passable[Math.min(passable.length - 1, x + 1)][y]
						&& !passable[x][Math.max(0, y - 1)] && !passable[x][Math.min(passable[x].length - 1, y + 1)];
				// A lone tile gets a room of 8-2 = 6 cells, with the same one-cell margin.
				if (alone)
					pg.rect((x * cells + 1) * g, (y * cells + 1) * g, (cells - 2) * g, (cells - 2) * g);
			}
		}
		pg.endDraw();
		
		Pathfinder astar = map.getPaths().getAStar();
		if (astar != null) {
			for (int i = 0; i < astar.nodes.size(); i++) {
				Node n = (Node) astar.nodes.get(i);
				if (!n.walkable)
					continue;
				for (int j = 0; j < n.links.size(); j++) {
					Node m = ((Connector) n.links.get(j)).n;
					// Diagonal links are skipped, so corridors run only horizontally or
					// vertically.
					if (m.x != n.x && m.y != n.y)
						continue;
					// The start is the tile centre in cells: tile 2 gives (2.5)*8-0.5 = 19.5.
					Point2D start = new Point2D((n.x + 0.5) * cells - 0.5, (n.y + 0.5) * cells - 0.5);
					Point2D end = new Point2D(((n.x + m.x) / 2 + 0.5) * cells - 0.5, ((n.y + m.y) / 2 + 0.5) * cells - 0.5);
					// Corridors are 2 cells wide.
					renderer.renderLine(start, end, floor, 2 * g);
				}
			}
		}
		
		for (int i = 0; i < map.getResourceLength(); i++)
			renderer.renderMidrect((int) ((map.getResource(i).x + 0.5) * cells), (int) ((map.getResource(i).y + 0.5) * cells), p.color(0, 0, 220), 3 * g, 3 * g);
		for (int i = 0; i < map.getBaseLength(); i++)
			renderer.renderMidpoint((int) ((map.getBase(i).x + 0.5) * cells), (int) ((map.getBase(i).y + 0.5) * cells), p.color(220, 0, 0), 4 * g);
		return renderer;
	}
}
