/*
 * Draws a voxel grid in an oblique projection onto an off-screen Java2D buffer. The four corner
 * getters at the bottom map grid cell (x,y,z) to screen pixels: each y row shifts left by gridTilt
 * cells and down by gridSizeY, and each z level rises by gridSizeZ. The constructor derives cell
 * sizes and offsets from the target image size, and resetGraphics then allocates the buffer that
 * every render method draws into between its own beginDraw and endDraw. Only resetGraphics clears
 * the buffer, so callers layer drawings by calling render methods in sequence and read the result
 * through getImage or getGraphics.
 */
package renderer;

import java.util.Vector;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PGraphicsJava2D;
import processing.core.PImage;

import util.math2d.Point2D;

public class Render3D {
	/*-- INSTANCE VARIABLES --*/
	PApplet p;
	/**
	 * Current drawing buffer. resetGraphics replaces it wholesale, so a reference fetched earlier
	 * keeps pointing at the old image.
	 */
	PGraphics pg;

	/**
	 * Grid extent in cells per axis, the pixel size of one cell step per axis, and the pixel shift
	 * that keeps the tilted, raised grid at non-negative coordinates; the constructor sets all of
	 * them.
	 */
	int dimensionsX,dimensionsY,dimensionsZ,
	    gridSizeX,gridSizeY,gridSizeZ,
	    offsetX,offsetY;
	/**
	 * gridTilt is the fraction of a cell width each y row shifts left. inverseTilt is sqrt(1 -
	 * gridTilt^2) and is used only in the height fit; a gridTilt above 1 makes it NaN.
	 */
	float gridTilt,inverseTilt;


	/*-- CONSTRUCTORS --*/
	public Render3D(PApplet p,int dimensionsX,int dimensionsY,int dimensionsZ,int imgSizeX,int imgSizeY,float gridTilt) {
		this.p = p;
		this.gridTilt = gridTilt;
		this.inverseTilt = (float)Math.sqrt(1 - Math.pow(gridTilt,2));

		int gridSize;

		// Size per cell that fits the image width: x cells plus the y depth shifted sideways by
		// gridTilt. The next line keeps the smaller of this and the height fit.
		gridSize = (int)Math.floor((double)imgSizeX/(dimensionsX+gridTilt*dimensionsY));
		// The height fit counts inverseTilt cells per y row plus one cell per z level. Example:
		// image 400x300, dimensions 10x10x5 and gridTilt 0.5 give a width fit of floor(400/15)=26
		// and a height fit of floor(300/13.66)=21, so gridSize is 21.
		gridSize = Math.min(gridSize,(int)Math.floor((double)imgSizeY/(inverseTilt*dimensionsY+dimensionsZ)));

		this.dimensionsX = dimensionsX;
		this.dimensionsY = dimensionsY;
		this.dimensionsZ = dimensionsZ;

		this.gridSizeX = gridSize;
		// Vertical step per y row, rounded up: with gridSize 21 and gridTilt 0.5 it is
		// ceil(10.5)=11, not inverseTilt times the size.
		this.gridSizeY = (int)Math.ceil(gridSize*gridTilt);
		this.gridSizeZ = gridSize;

		// offsetX pushes the origin right by the full leftward shift of the last y row
		// (ceil(10*0.5*21)=105 in the example). offsetY leaves room for dimensionsZ+1 levels
		// (6*21=126), so the top of level dimensionsZ at y=0 lands on pixel row 0.
		this.offsetX = (int)Math.ceil(dimensionsY*gridTilt*gridSizeX);
		this.offsetY = (dimensionsZ+1)*gridSizeZ;

		// tile setup
		resetGraphics();
	}

	/*-- GETTERS --*/
	public PImage getImage() {
		// Both getters return the same live buffer object, and later render calls keep drawing
		// into it.
		return pg;
	}

	public PGraphics getGraphics() {
		return pg;
	}


	/*-- OTHER METHODS --*/
	public void resetGraphics() {
		// Creates a fresh, empty off-screen Java2D buffer bound to the sketch and discards
		// everything drawn before; setPrimary(false) marks it as not the sketch's main surface.
		pg = new PGraphicsJava2D();
		pg.setParent(p);
		pg.setPrimary(false);
		// The size covers the offsets plus the full x and y extents, with one extra pixel so
		// outlines on the far edge still fall inside; the example gives 316 by 237.
		pg.setSize(1+offsetX+dimensionsX*gridSizeX,1+offsetY+dimensionsY*gridSizeY);
		// A begin/end pass sets noStroke as the starting style, so later fills have no outline
		// unless a method sets a stroke.
		pg.beginDraw();
		pg.noStroke();
		pg.endDraw();
	}

	// renders full cubes
	public void renderCubes(boolean[][][] pixels) {
		// go za loops
		pg.beginDraw();

		// White outlines for every face drawn below. noStroke afterwards restores the default set
		// by resetGraphics.
		pg.stroke(255);

		// Painter's order: z levels go bottom up and each column's y rows go back to front, so
		// higher and nearer cubes cover the ones behind them. The z count is read from
		// pixels[0][0] alone, so the array must be rectangular, and an empty outer or middle array
		// throws.
		for(int z = 0; z < pixels[0][0].length; z++) {
			for(int x = 0; x < pixels.length; x++) {
				for(int y = 0; y < pixels[x].length; y++) {
					if(pixels[x][y][z]) {
						// Cubes in this overload are always light grey (220), whatever the caller
						// wants.
						renderCube(x,y,z,gridSizeX,gridSizeY,gridSizeZ,offsetX,offsetY,pg.color(220));
					}
				}
			}
		}
		pg.noStroke();

		pg.endDraw();
	}

	/**
	 * Draws a single layer of cubes at level 0.
	 */
	public void renderCubes(boolean[][] pixels,int color) { renderCubes(pixels,0,color); }

	public void renderCubes(boolean[][] pixels,int z,int color) {
		// go za loops
		pg.beginDraw();

		pg.stroke(255);

		for(int x = 0; x < pixels.length; x++) {
			for(int y = 0; y < pixels[x].length; y++) {
				if(pixels[x][y]) {
					renderCube(x,y,z,gridSizeX,gridSizeY,gridSizeZ,offsetX,offsetY,color);
				}
			}
		}
		pg.noStroke();

		pg.endDraw();
	}

	public void renderCubes(boolean[][][] pixels,int color) {
		// go za loops
		pg.beginDraw();

		pg.stroke(255);

		// Same order and array-shape rule as the grey overload above, but with a caller-chosen
		// color.
		for(int z = 0; z < pixels[0][0].length; z++) {
			for(int x = 0; x < pixels.length; x++) {
				for(int y = 0; y < pixels[x].length; y++) {
					if(pixels[x][y][z]) {
						renderCube(x,y,z,gridSizeX,gridSizeY,gridSizeZ,offsetX,offsetY,color);
					}
				}
			}
		}
		pg.noStroke();

		pg.endDraw();
	}

	/**
	 * The off color is the on color rebuilt from its red, green and blue channels through
	 * pg.color, which gives an opaque color with the same RGB.
	 */
	public void renderCubes(float[][] pixels,int color) { renderCubes(pixels,color,pg.color(pg.red(color),pg.green(color),pg.blue(color))); }

	public void renderCubes(float[][] pixels,int colorOn,int colorOff) {
		// go za loops
		pg.beginDraw();

		pg.stroke(255);

		for(int x = 0; x < pixels.length; x++) {
			for(int y = 0; y < pixels[x].length; y++) {
				// Only cells above zero are drawn. The value picks the shade between colorOff at 0
				// and colorOn at 1, so 0.25 is a quarter of the way toward colorOn. All cubes sit
				// on level 0.
				if(pixels[x][y] > 0) {
					renderCube(x,y,0,gridSizeX,gridSizeY,gridSizeZ,offsetX,offsetY,pg.lerpColor(colorOff,colorOn,pixels[x][y]));
				}
			}
		}
		pg.noStroke();

		pg.endDraw();
	}

	public void renderCubes(float[][][] pixels,int color) { renderCubes(pixels,color,pg.color(pg.red(color),pg.green(color),pg.blue(color))); }

	public void renderCubes(float[][][] pixels,int colorOn,int colorOff) {
		// go za loops
		pg.beginDraw();

		pg.stroke(255);

		for(int z = 0; z < pixels[0][0].length; z++) {
			for(int x = 0; x < pixels.length; x++) {
				for(int y = 0; y < pixels[x].length; y++) {
					// Values above zero pick a shade from colorOff toward colorOn, here per cube
					// at its own level.
					if(pixels[x][y][z] > 0) {
						renderCube(x,y,z,gridSizeX,gridSizeY,gridSizeZ,offsetX,offsetY,pg.lerpColor(colorOff,colorOn,pixels[x][y][z]));
					}
				}
			}
		}
		pg.noStroke();

		pg.endDraw();
	}

	/**
	 * Draws one cube using the instance's cell sizes and offsets.
	 */
	public void renderCube(int x,int y,int z,int color) {
		renderCube(x,y,z,gridSizeX,gridSizeY,gridSizeZ,offsetX,offsetY,color);
	}

	protected void renderCube(int x,int y,int z,int gridSizeX,int gridSizeY,int gridSizeZ,int offsetX,int offsetY,int color) {
		// Corners of the cube's bottom face at level z and its top face at level z+1, in the same
		// projection.
		Point2D topLeft = getTopLeftEdge(x,y,z);
		Point2D bottomLeft = getBottomLeftEdge(x,y,z);
		Point2D bottomRight = getBottomRightEdge(x,y,z);
		Point2D topRight = getTopRightEdge(x,y,z);
		Point2D topLeft2 = getTopLeftEdge(x,y,z+1);
		Point2D bottomLeft2 = getBottomLeftEdge(x,y,z+1);
		Point2D bottomRight2 = getBottomRightEdge(x,y,z+1);
		Point2D topRight2 = getTopRightEdge(x,y,z+1);

		int colorTop = color;
		// Face shading: the side face is darkened 75% toward black, the front face 50%, and the
		// top keeps the given color.
		int colorSide = pg.lerpColor(colorTop,pg.color(0),0.75f);
		int colorFront = pg.lerpColor(colorTop,pg.color(0),0.5f);

		pg.beginDraw();

		// side
		pg.fill(colorSide);
		// Right face at x+1, spanning both levels. It is drawn first so the front and top can
		// overlap its edges.
		pg.beginShape();
		pg.vertex((int)bottomRight2.x,(int)bottomRight2.y);
		pg.vertex((int)topRight2.x,(int)topRight2.y);
		pg.vertex((int)topRight.x,(int)topRight.y);
		pg.vertex((int)bottomRight.x,(int)bottomRight.y);
		pg.endShape(pg.CLOSE);
		pg.noFill();

		// front
		pg.fill(colorFront);
		// Front face along the y+1 edge, the row nearer the viewer.
		pg.beginShape();
		pg.vertex((int)bottomLeft2.x,(int)bottomLeft2.y);
		pg.vertex((int)bottomRight2.x,(int)bottomRight2.y);
		pg.vertex((int)bottomRight.x,(int)bottomRight.y);
		pg.vertex((int)bottomLeft.x,(int)bottomLeft.y);
		pg.endShape(pg.CLOSE);
		pg.noFill();

		// top
		pg.fill(colorTop);
		// Top face on level z+1, drawn last so it sits over both other faces.
		pg.beginShape();
		pg.vertex((int)topLeft2.x,(int)topLeft2.y);
		pg.vertex((int)bottomLeft2.x,(int)bottomLeft2.y);
		pg.vertex((int)bottomRight2.x,(int)bottomRight2.y);
		pg.vertex((int)topRight2.x,(int)topRight2.y);
		pg.endShape(pg.CLOSE);
		pg.noFill();


		pg.endDraw();
	}

	// renders flat tiles at z == 0
	public void renderTiles(boolean[][] pixels,int color) {
		// Each set cell becomes one flat quad on level 0, drawn without outline under the default
		// style.
		pg.beginDraw();

		int z = 0;

		for(int x = 0; x < pixels.length; x++) {
			for(int y = 0; y < pixels[x].length; y++) {
				if(pixels[x][y]) {
					Point2D topLeft = getTopLeftEdge(x,y,z);
					Point2D bottomLeft = getBottomLeftEdge(x,y,z);
					Point2D bottomRight = getBottomRightEdge(x,y,z);
					Point2D topRight = getTopRightEdge(x,y,z);

					pg.fill(color);
					pg.beginShape();
					pg.vertex((int)topLeft.x,(int)topLeft.y);
					pg.vertex((int)bottomLeft.x,(int)bottomLeft.y);
					pg.vertex((int)bottomRight.x,(int)bottomRight.y);
					pg.vertex((int)topRight.x,(int)topRight.y);
					pg.endShape(pg.CLOSE);
					pg.noFill();
				}
			}
		}

		pg.endDraw();
	}

	/**
	 * The off color has the same RGB with alpha 0, so low values fade toward transparent: a value
	 * of 0.5 gives about half the on color's opacity.
	 */
	public void renderTiles(float[][] pixels,int color) { renderTiles(pixels,color,pg.color(pg.red(color),pg.green(color),pg.blue(color),0f)); }

	public void renderTiles(float[][] pixels,int colorOn,int colorOff) {
		pg.beginDraw();

		int z = 0;

		for(int x = 0; x < pixels.length; x++) {
			for(int y = 0; y < pixels[x].length; y++) {
				if(pixels[x][y] > 0) {
					Point2D topLeft = getTopLeftEdge(x,y,z);
					Point2D bottomLeft = getBottomLeftEdge(x,y,z);
					Point2D bottomRight = getBottomRightEdge(x,y,z);
					Point2D topRight = getTopRightEdge(x,y,z);

					int c = pg.lerpColor(colorOff,colorOn,pixels[x][y]);
					pg.fill(c);
					pg.beginShape();
					pg.vertex((int)topLeft.x,(int)topLeft.y);
					pg.vertex((int)bottomLeft.x,(int)bottomLeft.y);
					pg.vertex((int)bottomRight.x,(int)bottomRight.y);
					pg.vertex((int)topRight.x,(int)topRight.y);
					pg.endShape(pg.CLOSE);
					pg.noFill();
				}
			}
		}

		pg.endDraw();
	}

	public void renderPoints(boolean[][] pixels,int z,int color) {
		pg.beginDraw();

		for(int x = 0; x < pixels.length; x++) {
			for(int y = 0; y < pixels[x].length; y++) {
				if(pixels[x][y]) {
					// Marks the centre of cell (x,y) on plane z with a 3-pixel dot.
					Point2D point = getMidPoint(x,y,z);

					pg.fill(color);
					pg.ellipse((int)point.x,(int)point.y,3,3);
					pg.noFill();
				}
			}
		}

		pg.endDraw();
	}

	public void renderPoints(boolean[][][] pixels,int color) {
		pg.beginDraw();

		// Loops x, y, then z, an order unlike the z-first loops of the 3D renderCubes overloads.
		for(int x = 0; x < pixels.length; x++) {
			for(int y = 0; y < pixels[x].length; y++) {
				for(int z = 0; z < pixels[x][y].length; z++) {
					if(pixels[x][y][z]) {
						Point2D point = getMidPoint(x,y,z);

						pg.fill(color);
						pg.ellipse((int)point.x,(int)point.y,3,3);
						pg.noFill();
					}
				}
			}
		}

		pg.endDraw();
	}

	public void renderPoints(Vector<Point2D> polygon,int z,int color) {

		pg.beginDraw();

		for(int i = 0; i < polygon.size(); i++) {
			// Uses the float coordinates directly, so fractional points land between cells. For
			// whole-number inputs the +0.5 terms and z-0.5 give the same point as getCubeMidPoint.
			float screenX = offsetX+((float)polygon.get(i).x+0.5f-gridTilt*((float)polygon.get(i).y+0.5f))*gridSizeX;
			float screenY = offsetY-gridSizeZ+((float)polygon.get(i).y+0.5f)*gridSizeY-(z-0.5f)*gridSizeZ;

			pg.fill(color);
			pg.ellipse(screenX,screenY,3,3);
			pg.noFill();
		}

		pg.endDraw();
	}

	public void renderLines(Vector<Point2D> polygon,int z,int color) {
		pg.beginDraw();

		// Runs size-1 times, so fewer than two points draw nothing. Each segment's end gets a
		// white dot, but the next segment's start dot covers it, so only the last point stays
		// white.
		for(int i = 0; i < (polygon.size()-1); i++) {
			// Coordinates are truncated to ints before projecting, unlike in the Vector overload
			// of renderPoints.
			Point2D start = getMidPoint((int)polygon.get(i).x,(int)polygon.get(i).y,z);
			Point2D end = getMidPoint((int)polygon.get(i+1).x,(int)polygon.get(i+1).y,z);

			pg.stroke(color);
			pg.strokeWeight(2);
			pg.line((int)start.x,(int)start.y,(int)end.x,(int)end.y);
			pg.noStroke();

			pg.fill(color);
			pg.ellipse((int)start.x,(int)start.y,10,10);
			pg.noFill();

			pg.fill(p.color(255));
			pg.ellipse((int)end.x,(int)end.y,10,10);
			pg.noFill();
		}

		pg.endDraw();
	}

	public void renderBackground(int color) {
		pg.beginDraw();

		int z = 0;

		// Fills every cell of the full dimensionsX by dimensionsY grid on level 0, independent of
		// any data.
		for(int x = 0; x < dimensionsX; x++) {
			for(int y = 0; y < dimensionsY; y++) {
				Point2D topLeft = getTopLeftEdge(x,y,z);
				Point2D bottomLeft = getBottomLeftEdge(x,y,z);
				Point2D bottomRight = getBottomRightEdge(x,y,z);
				Point2D topRight = getTopRightEdge(x,y,z);

				pg.fill(color);
				pg.beginShape();
				pg.vertex((int)topLeft.x,(int)topLeft.y);
				pg.vertex((int)bottomLeft.x,(int)bottomLeft.y);
				pg.vertex((int)bottomRight.x,(int)bottomRight.y);
				pg.vertex((int)topRight.x,(int)topRight.y);
				pg.endShape(pg.CLOSE);
				pg.noFill();
			}
		}

		pg.endDraw();
	}

	public void renderGrid() {
		pg.beginDraw();

		pg.stroke(80);

		int z = 0;

		// Both loops go one past each dimension so the far borders get drawn. Each pass draws a
		// cell's left and top edge, and the guards keep the extra column and row from drawing
		// lines outside the grid.
		for(int x = 0; x <= dimensionsX; x++) {
			for(int y = 0; y <= dimensionsY; y++) {
				Point2D topLeft = getTopLeftEdge(x,y,z);
				Point2D bottomLeft = getBottomLeftEdge(x,y,z);
				Point2D topRight = getTopRightEdge(x,y,z);

				if(y < dimensionsY) { pg.line((int)topLeft.x,(int)topLeft.y,(int)bottomLeft.x,(int)bottomLeft.y); }
				if(x < dimensionsX) { pg.line((int)topLeft.x,(int)topLeft.y,(int)topRight.x,(int)topRight.y); }
			}
		}

		pg.noStroke();
		pg.endDraw();
	}

	public void renderHeightmap(float[][] heightmap,int color) {
		pg.beginDraw();

		pg.stroke(80);
		pg.strokeWeight(1);

		// An n by m heightmap yields (n-1) by (m-1) quads, each joining the centres of four
		// neighbouring cells. Values are scaled by dimensionsZ and truncated, so 0.45 with 5
		// levels becomes level 2. The inner bound comes from row x while row x+1 is read too, so
		// rows are assumed equally long.
		for(int x = 0; x < heightmap.length-1; x++) {
			for(int y = 0; y < heightmap[x].length-1; y++) {
				Point2D topLeft = getMidPoint(x,y,(int)(heightmap[x][y]*dimensionsZ));
				Point2D bottomLeft = getMidPoint(x,y+1,(int)(heightmap[x][y+1]*dimensionsZ));
				Point2D bottomRight = getMidPoint(x+1,y+1,(int)(heightmap[x+1][y+1]*dimensionsZ));
				Point2D topRight = getMidPoint(x+1,y,(int)(heightmap[x+1][y]*dimensionsZ));

				pg.fill(color);
				pg.beginShape();
				pg.vertex((int)topLeft.x,(int)topLeft.y);
				pg.vertex((int)bottomLeft.x,(int)bottomLeft.y);
				pg.vertex((int)bottomRight.x,(int)bottomRight.y);
				pg.vertex((int)topRight.x,(int)topRight.y);
				pg.endShape(pg.CLOSE);
				pg.noFill();
			}
		}

		pg.noStroke();
		pg.endDraw();
	}

	/**
	 * Centre of cell (x,y) on plane z: the +0.5 terms move half a cell along x and y from the
	 * top-left corner.
	 */
	public Point2D getMidPoint(int x,int y,int z) {
		float screenX = offsetX+(x+0.5f-gridTilt*(y+0.5f))*gridSizeX;
		float screenY = offsetY-gridSizeZ+(y+0.5f)*gridSizeY-(z)*gridSizeZ;

		return new Point2D(screenX,screenY);
	}

	/**
	 * Same centre as getMidPoint but half a z step lower on screen, midway between planes z-1 and
	 * z.
	 */
	public Point2D getCubeMidPoint(int x,int y,int z) {
		float screenX = offsetX+(x+0.5f-gridTilt*(y+0.5f))*gridSizeX;
		float screenY = offsetY-gridSizeZ+(y+0.5f)*gridSizeY-(z-0.5f)*gridSizeZ;

		return new Point2D(screenX,screenY);
	}

	/**
	 * Top-left corner of cell (x,y) on plane z; the other three corner getters add 1 to x, y or
	 * both. In the example, (0,0,0) maps to (105,105), and getBottomLeftEdge(0,0,0) maps to
	 * (94.5,116).
	 */
	public Point2D getTopLeftEdge(int x,int y,int z) {
		float screenX = offsetX+(x-gridTilt*y)*gridSizeX;
		float screenY = offsetY-gridSizeZ+(y)*gridSizeY-z*gridSizeZ;

		return new Point2D(screenX,screenY);
	}

	public Point2D getBottomLeftEdge(int x,int y,int z) {
		float screenX = offsetX+(x-gridTilt*(y+1))*gridSizeX;
		float screenY = offsetY-gridSizeZ+(y+1)*gridSizeY-z*gridSizeZ;

		return new Point2D(screenX,screenY);
	}

	public Point2D getBottomRightEdge(int x,int y,int z) {
		float screenX = offsetX+(x+1-gridTilt*(y+1))*gridSizeX;
		float screenY = offsetY-gridSizeZ+(y+1)*gridSizeY-z*gridSizeZ;

		return new Point2D(screenX,screenY);
	}

	public Point2D getTopRightEdge(int x,int y,int z) {
		float screenX = offsetX+(x+1-gridTilt*y)*gridSizeX;
		float screenY = offsetY-gridSizeZ+(y)*gridSizeY-z*gridSizeZ;

		return new Point2D(screenX,screenY);
	}

}
