package strategymap.visualization;

import processing.core.PApplet;

import renderer.Render2D;

import strategymap.BrivoVio;
import strategymap.DetailConverter;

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
}
