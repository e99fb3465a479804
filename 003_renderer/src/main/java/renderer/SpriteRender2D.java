/*
 * Draws sprite images onto the grid cells of the buffer inherited from Render2D. Cell (x,y) is
 * placed flat at pixel (x*gridSizeX, y*gridSizeY) and scaled to one cell. Overloads that take a
 * file name load the image through the sketch on every call, then delegate to the PImage version.
 */
package renderer;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;

import util.math2d.Point2D;

public class SpriteRender2D extends Render2D {
	/*-- CONSTRUCTORS --*/
	public SpriteRender2D(PApplet p,int dimensionsX,int dimensionsY,int imgSizeX,int imgSizeY) {
		super(p,dimensionsX,dimensionsY,imgSizeX,imgSizeY);
	}


	/*-- OTHER METHODS --*/
	// sprite
	public void renderTile(Point2D point,String spriteFile) { renderTile((int)point.x,(int)point.y,p.loadImage(spriteFile)); }

	public void renderTile(Point2D point,PImage sprite) { renderTile((int)point.x,(int)point.y,sprite); }


	public void renderTile(int x,int y,String spriteFile) { renderTile(x,y,p.loadImage(spriteFile)); }

	/**
	 * imageMode CORNER makes x and y the sprite's top-left corner rather than its centre.
	 */
	public void renderTile(int x,int y,PImage sprite) {
		pg.beginDraw();

		pg.imageMode(p.CORNER);
		pg.image(sprite,x*gridSizeX,y*gridSizeY,gridSizeX,gridSizeY);

		pg.endDraw();
	}

	public void renderTiles(boolean[][] pixels,String spriteFile) { renderTiles(pixels,p.loadImage(spriteFile)); }

	public void renderTiles(boolean[][] pixels,PImage sprite) {
		pg.beginDraw();

		for(int x = 0; x < pixels.length; x++) {
			for(int y = 0; y < pixels[x].length; y++) {
				if(pixels[x][y]) {
					pg.imageMode(p.CORNER);
					pg.image(sprite,x*gridSizeX,y*gridSizeY,gridSizeX,gridSizeY);
				}
			}
		}

		pg.endDraw();
	}

	public void renderTiles(boolean[][] pixels,String onSpriteFile,String offSpriteFile) { renderTiles(pixels,p.loadImage(onSpriteFile),p.loadImage(offSpriteFile)); }

	/**
	 * Every cell gets a sprite, onSprite where the flag is set and offSprite elsewhere, so the
	 * whole array area is covered.
	 */
	public void renderTiles(boolean[][] pixels,PImage onSprite,PImage offSprite) {
		pg.beginDraw();

		for(int x = 0; x < pixels.length; x++) {
			for(int y = 0; y < pixels[x].length; y++) {
				if(pixels[x][y]) {
					pg.imageMode(p.CORNER);
					pg.image(onSprite,x*gridSizeX,y*gridSizeY,gridSizeX,gridSizeY);
				}
				else {
					pg.imageMode(p.CORNER);
					pg.image(offSprite,x*gridSizeX,y*gridSizeY,gridSizeX,gridSizeY);
				}
			}
		}

		pg.endDraw();
	}
}
