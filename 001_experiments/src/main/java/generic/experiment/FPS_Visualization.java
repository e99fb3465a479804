/*
 * Turns a TileMap into an image using five sprites that are loaded from ./resources/tilesets/fps
 * whenever an instance is constructed. visualizeSpecific draws a white background, then the
 * passable tiles, then the weapons, healing and spawnpoint layers, in that order.
 */
package generic.experiment;

import generic.TileMap;

import processing.core.PApplet;
import processing.core.PImage;

import renderer.SpriteRender2D;

import util.image.ImageVisualization;

public class FPS_Visualization extends ImageVisualization<TileMap>{

	PImage impassable;
	PImage passable;
	PImage weapon;
	PImage healing;
	PImage spawnpoint;
	
	public FPS_Visualization()
	{
		this.loadTileset();
	}
	
	public FPS_Visualization(PApplet p)
	{
		this.loadTileset();
	}
	
	public void loadTileset()
	{
		impassable = p.loadImage("./resources/tilesets/fps/impassable.png");
		passable = p.loadImage("./resources/tilesets/fps/passable.png");
		weapon = p.loadImage("./resources/tilesets/fps/weapon.png");
		healing = p.loadImage("./resources/tilesets/fps/healing.png");
		spawnpoint = p.loadImage("./resources/tilesets/fps/spawnpoint.png");
		
	}
	
	@Override
	public PImage visualizeSpecific(TileMap object) {
		// The impassable sprite's pixel size sets the cell size for every layer, so an 8x8 map of
		// 32-pixel sprites gives a 256x256 image.
		SpriteRender2D sr = new SpriteRender2D(p, object.getMapSizeX(), object.getMapSizeY(), object.getMapSizeX()*impassable.width, object.getMapSizeY()*impassable.height);
		sr.renderBackground(p.color(255));
		sr.renderTiles(object.getPassableArray(), passable);
		
		sr.renderTiles(object.getTileArray("weapons"), weapon);
		sr.renderTiles(object.getTileArray("healing"), healing);
		sr.renderTiles(object.getTileArray("spawnpoints"), spawnpoint);
		return sr.getImage();
	}

}
