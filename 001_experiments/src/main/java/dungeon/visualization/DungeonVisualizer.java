package dungeon.visualization;

import ai.pathfinder.Connector;
import ai.pathfinder.Node;
import ai.pathfinder.Pathfinder;

import common.PathLibrary;

import dungeon.Dungeon;

import java.awt.Color;

import processing.core.PApplet;

import renderer.Render2D;

import util.math2d.Point2D;

/*
* Renders dungeon sketches and their path information as images
*/
public class DungeonVisualizer {
	
	// a tile is held by a base when its safety for that base is above this value, as in the
	// dungeon FeasibleFitness
	static final float minSafety = 0.35f;
	
	/**
	 * Walls black, floor white, exits brown, monsters red and rewards yellow, each as a whole
	 * tile, so one pixel per tile still shows everything.
	 */
	public static Render2D renderThumbnail(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = new Render2D(p, map.getMapSizeX(), map.getMapSizeY(), imgSizeX, imgSizeY);
		renderer.renderTiles(map.getImpassableArray(), p.color(0), p.color(255));
		renderEntityTiles(p, renderer, map);
		return renderer;
	}
	
	static void renderEntityTiles(PApplet p, Render2D renderer, Dungeon map) {
		renderer.renderTiles(map.getExitArray(), p.color(120, 40, 0));
		renderer.renderTiles(map.getMonsterArray(), p.color(200, 0, 0));
		renderer.renderTiles(map.getRewardArray(), p.color(255, 255, 0));
	}
	
	/**
	 * Gray floor and dark walls on a grid, with markers: exits as brown squares, monsters as red
	 * discs and rewards as yellow triangles.
	 */
	public static Render2D renderDungeon(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = new Render2D(p, map.getMapSizeX(), map.getMapSizeY(), imgSizeX, imgSizeY);
		renderer.renderTiles(map.getImpassableArray(), p.color(60), p.color(220));
		renderer.renderGrid(p.color(140));
		renderMarkers(p, renderer, map);
		return renderer;
	}
	
	//exits, monsters and rewards as markers that never shrink below one pixel
	public static void renderMarkers(PApplet p, Render2D renderer, Dungeon map) {
		// Markers are 70% of the smaller tile side, so 42x32-pixel tiles give 22. With tiles under
		// two pixels the cast gives 0, which the floor of 1 prevents.
		int markerSize = Math.max(1, (int)(0.7 * Math.min(renderer.getGridSizeX(), renderer.getGridSizeY())));
		for (int i = 0; i < map.getExitLength(); i++)
			renderer.renderMidrect(map.getExit(i), p.color(120, 40, 0), markerSize, markerSize, true);
		for (int i = 0; i < map.getMonsterLength(); i++)
			renderer.renderMidpoint(map.getMonster(i), p.color(200, 0, 0), markerSize, true);
		for (int i = 0; i < map.getRewardLength(); i++)
			renderer.renderMidtriangle(map.getReward(i), p.color(255, 255, 0), markerSize, markerSize, true);
	}
	
	//the thumbnail with the links of the A* graph between walkable tiles
	public static Render2D renderNavmeshThumbnail(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		
		Pathfinder astar = map.getPaths().getAStar();
		if (astar == null)
			return renderer;
		
		// The node and link collections are untyped, hence the casts.
		for (Object temp : astar.nodes) {
			Node n = (Node)temp;
			// Links from unwalkable nodes are skipped, so only paths that can actually be walked
			// are drawn.
			if (!n.walkable)
				continue;
			for (Object link : n.links)
				renderer.renderLine(PathLibrary.transformNode(n), PathLibrary.transformNode(((Connector)link).n), p.color(0, 160, 255), 1);
		}
		return renderer;
	}
	
	/**
	 * The thumbnail with a line from each reward to the base (exit or monster) that holds it,
	 * i.e. the one whose safety for the reward is highest and above minSafety, in the colour of
	 * that base; rewards no base holds get a black outline.
	 */
	public static Render2D renderNearbyRewardsThumbnail(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		int bases = map.getExitLength() + map.getMonsterLength();
		
		for (int r = 0; r < map.getRewardLength(); r++) {
			// Indexed like getBase: the exits first, then the monsters.
			float[] safety = map.getPaths().getRewardSafety(r);
			int owner = -1;
			for (int i = 0; i < bases; i++)
				if (safety[i] > minSafety && (owner < 0 || safety[i] > safety[owner]))
					owner = i;
			
			if (owner < 0) {
				renderer.renderMidrect(map.getReward(r), p.color(140, 0), renderer.getGridSizeX(), renderer.getGridSizeY(), true);
			} else {
				// The line is a fifth of a tile wide and at least 1 pixel, so 40-pixel tiles give
				// 8.
				renderer.renderLine(map.getReward(r), getBase(map, owner), baseColor(map, owner), Math.max(1, renderer.getGridSizeX() / 5));
			}
		}
		return renderer;
	}
	
	//bases are the exits followed by the monsters
	static Point2D getBase(Dungeon map, int index) {
		return index < map.getExitLength() ? map.getExit(index) : map.getMonster(index - map.getExitLength());
	}
	
	//one hue per base, spread over the colour wheel
	static int baseColor(Dungeon map, int index) {
		int bases = map.getExitLength() + map.getMonsterLength();
		// Hues are evenly spaced: 2 exits and 3 monsters give 0, 0.2, 0.4, 0.6 and 0.8. The max
		// guards against a zero divisor when there are no bases.
		return 0xFF000000 | Color.HSBtoRGB((float)index / Math.max(1, bases), 0.8f, 0.9f);
	}
	
	//the same colour with another opacity (the applet's red/green/blue need a started sketch)
	static int withAlpha(int color, int alpha) {
		// Keeps the low 24 colour bits and replaces the top byte. alpha must be 0 to 255, or its
		// extra bits are shifted out of the int.
		return (alpha << 24) | (color & 0xFFFFFF);
	}
	
	/**
	 * Each passable tile is tinted in the colour of the base (exit or monster) with the highest
	 * safety there, if that safety is above minSafety.
	 */
	public static Render2D renderSafetyMatrix(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		int bases = map.getExitLength() + map.getMonsterLength();
		
		// Each base's matrix is fetched once, not once per tile.
		float[][][] safety = new float[bases][][];
		for (int i = 0; i < bases; i++)
			safety[i] = map.getPaths().getSafetyMatrix(i);
		
		for (int x = 0; x < map.getMapSizeX(); x++) {
			for (int y = 0; y < map.getMapSizeY(); y++) {
				int owner = -1;
				for (int i = 0; i < bases; i++)
					if (safety[i][x][y] > minSafety && (owner < 0 || safety[i][x][y] > safety[owner][x][y]))
						owner = i;
				if (owner >= 0) {
					// An opacity of 140 out of 255 lets the floor colour show through the tint.
					renderer.renderTile(x, y, withAlpha(baseColor(map, owner), 140));
				}
			}
		}
		
		// Entities are drawn after the tint so it does not cover them.
		renderEntityTiles(p, renderer, map);
		return renderer;
	}
	
	//the thumbnail with the passable tiles that no path crosses in blue
	public static Render2D renderUnusedSpaceThumbnail(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		renderer.renderTiles(map.getPaths().getUnusedSpaces(), p.color(0, 120, 255, 140));
		return renderer;
	}
	
	//the thumbnail with the navigation segments: choke points orange, dead ends purple, open areas green
	public static Render2D renderSegmentsThumbnail(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		renderer.renderTiles(map.getPaths().getChokePoints(), p.color(255, 140, 0, 160));
		renderer.renderTiles(map.getPaths().getDeadEnds(), p.color(160, 0, 200, 160));
		renderer.renderTiles(map.getPaths().getOpenAreas(), p.color(0, 200, 0, 100));
		renderEntityTiles(p, renderer, map);
		return renderer;
	}
	
	//the thumbnail with the area explored from each exit toward the others, one hue per exit
	public static Render2D renderExplorationThumbnail(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = renderThumbnail(p, map, imgSizeX, imgSizeY);
		
		// A single exit explores toward nothing.
		if (map.getExitLength() < 2)
			return renderer;
		
		for (int i = 0; i < map.getExitLength(); i++) {
			// The opacity is split between the exits, so with 2 exits each gets 127 and their
			// overlaps come close to fully opaque.
			renderer.renderTiles(map.getPaths().getExplorationMatrix(i), withAlpha(baseColor(map, i), 255 / map.getExitLength()));
		}
		
		renderEntityTiles(p, renderer, map);
		return renderer;
	}
}
