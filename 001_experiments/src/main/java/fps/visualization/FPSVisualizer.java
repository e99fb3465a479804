package fps.visualization;

import ai.pathfinder.Connector;
import ai.pathfinder.Node;
import ai.pathfinder.Pathfinder;

import common.PathLibrary;

import dungeon.Dungeon;
import dungeon.visualization.DungeonDetailVisualizer;
import dungeon.visualization.DungeonVisualizer;

import processing.core.PApplet;

import renderer.Render2D;

import util.math2d.Point2D;

/*
* Renders FPS levels, which are dungeons whose exits are spawn points, monsters weapons and
* rewards health packs
*/
public class FPSVisualizer {
	
	/**
	 * Sprite file names are appended directly, so the trailing slash is required.
	 */
	static final String tileset = "./resources/tilesets/fps/";
	
	//the dungeon thumbnail: walls black, floor white, spawn points brown, weapons red, health yellow
	public static Render2D renderThumbnail(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		return DungeonVisualizer.renderThumbnail(p, map, imgSizeX, imgSizeY);
	}
	
	/**
	 * White corridors on black along the horizontal and vertical links of the A* graph, half a
	 * tile wide, with the spawn points, weapons and health packs as markers.
	 */
	public static Render2D renderCorridors(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		Render2D renderer = new Render2D(p, map.getMapSizeX(), map.getMapSizeY(), imgSizeX, imgSizeY);
		renderer.renderBackground(p.color(0));
		// Corridors are half a tile wide and at least 1 pixel, so 24-pixel tiles give 12. The
		// width comes from the x tile size only.
		int width = Math.max(1, renderer.getGridSizeX() / 2);
		
		boolean[][] passable = map.getPassableArray();
		// Each passable tile gets a centred square as wide as the corridors, which fills the
		// joints where the lines meet.
		for (int x = 0; x < passable.length; x++)
			for (int y = 0; y < passable[x].length; y++)
				if (passable[x][y])
					renderer.renderMidrect(x, y, p.color(255), width, width);
		
		Pathfinder astar = map.getPaths().getAStar();
		if (astar != null) {
			for (Object temp : astar.nodes) {
				Node n = (Node)temp;
				if (!n.walkable)
					continue;
				for (Object link : n.links) {
					Point2D start = PathLibrary.transformNode(n);
					Point2D end = PathLibrary.transformNode(((Connector)link).n);
					// Only links that share a row or column become corridors, so diagonal links
					// leave no trace.
					if (start.x == end.x || start.y == end.y)
						renderer.renderLine(start, end, p.color(255), width);
				}
			}
		}
		
		// Markers are drawn last so the corridors do not cover them.
		DungeonVisualizer.renderMarkers(p, renderer, map);
		return renderer;
	}
	
	//one sprite per tile from ./resources/tilesets/fps/
	public static Render2D renderSprite(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		return DungeonDetailVisualizer.renderSprites(p, map, imgSizeX, imgSizeY, tileset + "passable.png", tileset + "impassable.png",
				tileset + "spawnpoint.png", tileset + "weapon.png", tileset + "healing.png");
	}
}
