/*
 * Draws a grid of cells into an offscreen Java2D PGraphics buffer sized cell count times cell
 * pixel size, which callers fetch through getImage or getGraphics. Every render method wraps its
 * drawing in beginDraw/endDraw and clears fill or stroke afterwards. Cell coordinates become
 * pixels by multiplying with gridSizeX/gridSizeY; centered shapes, paths, lines and sprites add
 * 0.5 first so they land on the middle of the cell. Changing the cell size through setGridSize
 * calls resetGraphics, which swaps in a fresh buffer and drops everything drawn so far.
 */
package renderer;

import java.util.Vector;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PGraphicsJava2D;
import processing.core.PImage;

import util.math2d.Point2D;

public class Render2D {
	/**
	 * Parent applet; the buffer is attached to it, and its CLOSE constant ends polygon shapes.
	 */
	PApplet p;
	PGraphics pg;
	/**
	 * Number of cells along each axis, not pixels.
	 */
	int dimensionsX, dimensionsY;
	int gridSizeX, gridSizeY; //pixel size of one cell (separate x y for non-square cell shapes)

	public Render2D(PApplet p, int dimensionsX, int dimensionsY) {
		// Image size equals the cell count here, so each cell is one pixel: a 10x8 grid gives
		// min(10/10, 8/8) = 1.
		this(p, dimensionsX, dimensionsY, dimensionsX, dimensionsY);
	}

	public Render2D(PApplet p, int dimensionsX, int dimensionsY, int imgSizeX, int imgSizeY) {
		this.p = p;
		this.dimensionsX = dimensionsX;
		this.dimensionsY = dimensionsY;
		
		// Cells start square: the smaller of the two integer ratios is used so the grid fits both
		// axes, and max keeps it at least 1. Example: 800x600 image, 40x20 cells gives min(20, 30)
		// = 20, so the buffer becomes 800x400. Both dimensions must be non-zero, since the integer
		// divisions run before floor.
		gridSizeX = gridSizeY = (int) Math.max(1, Math.floor(Math.min(imgSizeX / dimensionsX, imgSizeY / dimensionsY)));
		
		//we use a PGraphics to draw on and then output as a PImage
		resetGraphics();
	}
	
	public void setGridSize(int gridSize) {
		gridSizeX = gridSize;
		gridSizeY = gridSize;
		// Resizing requires a new buffer, so anything already drawn is lost.
		resetGraphics();
	}
	
	public void setGridSize(int gridSizeX, int gridSizeY) {
		this.gridSizeX = gridSizeX;
		this.gridSizeY = gridSizeY;
		resetGraphics();
	}
	
	public int getGridSizeX() {
		return gridSizeX;
	}
	
	public int getGridSizeY() {
		return gridSizeY;
	}
	
	public int getDimensionsX() {
		return dimensionsX;
	}
	
	public int getDimensionsY() {
		return dimensionsY;
	}
	
	public PImage getImage() {
		// Returns the live buffer itself, so later render calls show up in the returned image.
		return pg;
	}
	
	public PGraphics getGraphics() {
		return pg;
	}
	
	public void resetGraphics() {
		// A non-primary buffer sized from the current cell counts and cell size; the short draw
		// pass sets no stroke and no fill as the starting state.
		pg = new PGraphicsJava2D();
		pg.setParent(p);
		pg.setPrimary(false);
		pg.setSize(dimensionsX * gridSizeX, dimensionsY * gridSizeY);
		pg.beginDraw();
		pg.noStroke();
		pg.noFill();
		pg.endDraw();
	}
	
	public void renderBackground(int color) {
		//set background
		pg.beginDraw();
		// Sets each pixel one by one over the whole buffer, so cost grows with the pixel count.
		for (int x = 0; x < (dimensionsX * gridSizeX); x++) {
			for (int y = 0; y < (dimensionsY * gridSizeY); y++) {
				pg.set(x, y, color);
			}
		}
		pg.endDraw();
	}
	
	//draw agreed on color
	public void renderTiles(boolean[][] pixels, int color) {
		pg.beginDraw();
		// Only true cells are painted; false cells keep whatever is already in the buffer. Rows
		// may differ in length since each row's own length is used.
		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[x].length; y++) {
				if (pixels[x][y]) {
					pg.fill(color);
					pg.rect(x * gridSizeX, y * gridSizeY, gridSizeX, gridSizeY);
					pg.noFill();
				}
			}
		}
		pg.endDraw();
	}
	
	//draw basic boolean array
	public void renderTiles(boolean[][] pixels, int colorOn, int colorOff) {
		pg.beginDraw();
		// Every cell is painted, so this overwrites the whole covered area.
		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[x].length; y++) {
				if (pixels[x][y]) {
					pg.fill(colorOn);
				}
				else {
					pg.fill(colorOff);
				}
					
				pg.rect(x * gridSizeX, y * gridSizeY, gridSizeX, gridSizeY);
				pg.noFill();
			}
		}
		pg.endDraw();
	}
	
	//draw agreed on color
	public void renderTiles(float[][] pixels, int color) {
		// The off color is the same RGB with alpha 0, so fractional values fade by opacity rather
		// than toward another hue.
		renderTiles(pixels, color, pg.color(pg.red(color), pg.green(color), pg.blue(color), 0));
	}
	
	public void renderTiles(float[][] pixels, int color, boolean fillZero) {
		renderTiles(pixels, color, pg.color(pg.red(color), pg.green(color), pg.blue(color), 0), fillZero);
	}
	
	//draw basic float array
	public void renderTiles(float[][] pixels, int colorOn, int colorOff) {
		// By default cells at or below 0 are left untouched.
		renderTiles(pixels, colorOn, colorOff, false);
	}
	
	public void renderTiles(float[][] pixels, int colorOn, int colorOff, boolean fillZero) {
		pg.beginDraw();
		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[x].length; y++) {
				float temp = pixels[x][y];
				int c;
				
				// Values at or below 0 draw colorOff only when fillZero is set, values at or above
				// 1 draw colorOn, and anything between is blended. Example: 0.25 between a
				// transparent and an opaque version of one color gives about a quarter of full
				// alpha.
				if (temp <= 0) {
					if (fillZero) {
						pg.fill(colorOff);
						pg.rect(x * gridSizeX, y * gridSizeY,
								gridSizeX, gridSizeY);
						pg.noFill();
					}
				} else if (temp >= 1) {
					pg.fill(colorOn);
					pg.rect(x * gridSizeX, y * gridSizeY,
							gridSizeX, gridSizeY);
					pg.noFill();
				} else {
					//lerpColor to preserve opacity
					c = pg.lerpColor(colorOff, colorOn, temp);
					pg.fill(c);
					pg.rect(x * gridSizeX, y * gridSizeY,
							gridSizeX, gridSizeY);
					pg.noFill();
				}
			}
		}
		pg.endDraw();
	}
	
	public void renderCustomGrid(int customDimensionsX, int customDimensionsY) {
		// Gray 120 is the default line color.
		renderCustomGrid(120, customDimensionsX, customDimensionsY);
	}
	
	public void renderCustomGrid(int lineColor, int customDimensionsX, int customDimensionsY) {
		pg.beginDraw();
		pg.stroke(lineColor);
		
		// Integer division, so leftover pixels past the last line stay uncovered. Example: a 100
		// pixel wide buffer with 3 columns gives 33 pixel columns.
		int customGridSizeX = (dimensionsX * gridSizeX) / customDimensionsX;
		int customGridSizeY = (dimensionsY * gridSizeY) / customDimensionsY;
		
		int x, y;
		// The loop runs to customDimensionsX + 1, so for 3 columns of 33 pixels lines go at x = 0,
		// 33, 66, 99 and 132.
		for (x = 0; x <= customDimensionsX + 1; x++) {
			pg.line(x * customGridSizeX, 0, x * customGridSizeX,
					customDimensionsY * customGridSizeY);
		}
		
		for (y = 0; y <= customDimensionsY + 1; y++) {
			pg.line(0, y * customGridSizeY, customDimensionsX * customGridSizeX,
					y * customGridSizeY);
		}
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderGrid() {
		renderGrid(120);
	}
	
	//gray (120) by default
	//square grid
	public void renderGrid(int lineColor) {
		pg.beginDraw();
		pg.stroke(lineColor);
		int x, y;
		// Same layout as the custom grid but using the buffer's own cell size; lines end at
		// dimensionsX * gridSizeX and dimensionsY * gridSizeY.
		for (x = 0; x <= dimensionsX + 1; x++) {
			pg.line(x * gridSizeX, 0, x * gridSizeX,
					dimensionsY * gridSizeY);
		}
		
		for (y = 0; y <= dimensionsY + 1; y++) {
			pg.line(0, y * gridSizeY, dimensionsX * gridSizeX,
					y * gridSizeY);
		}
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderPath(Vector<Point2D> path, int color, float lineWidth) {
		renderPath(path, color, lineWidth, 0);
	}
	
	public void renderPath(Vector<Point2D> path, int color, float lineWidth, int offset) {
		// Fewer than two points form no segment, so nothing is drawn and the buffer is not opened.
		if (path.size() < 2) {
			return;
		}
		
		pg.beginDraw();
		pg.stroke(color);
		pg.strokeWeight(lineWidth);
		
		Point2D curr, prev;
		int i;
		// Each segment joins two consecutive points, each moved to its cell center and truncated
		// to whole pixels.
		for (i = 1; i < path.size(); i++) {
			curr = path.get(i);
			prev = path.get(i - 1);
			
			pg.line((int) ((curr.x + 0.5) * gridSizeX),
					(int) ((curr.y + 0.5) * gridSizeY),
					(int) ((prev.x + 0.5) * gridSizeX),
					(int) ((prev.y + 0.5) * gridSizeY));
		}
		
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderMidpoint(Point2D point, int color, int diameter) {
		renderMidpoint((int) point.x, (int) point.y, color, diameter, false);
	}
	
	public void renderMidpoint(int x, int y, int color, int diameter) {
		renderMidpoint(x, y, color, diameter, false);
	}
	
	public void renderMidpoint(Point2D point, int color, int diameter, boolean outline) {
		renderMidpoint((int) point.x, (int) point.y, color, diameter, outline);
	}
	
	public void renderMidpoint(int x, int y, int color, int diameter, boolean outline) {
		pg.beginDraw();
		// The outline is black and 1 pixel wide; without it the shape has no border.
		if (outline) {
			pg.stroke(0);
			pg.strokeWeight(1);
		} else {
			pg.noStroke();
		}
		
		pg.fill(color);
		// Diameter is in pixels, independent of cell size.
		pg.ellipse((x + 0.5f) * gridSizeX, (y + 0.5f) * gridSizeY, diameter, diameter);
		pg.noFill();
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderMidrect(Point2D point, int color, int width, int height) {
		renderMidrect((int) point.x, (int) point.y, color, width, height, false);
	}
	
	public void renderMidrect(int x, int y, int color, int width, int height) {
		renderMidrect(x, y, color, width, height, false);
	}
	
	public void renderMidrect(Point2D point, int color, int width, int height, boolean outline) {
		renderMidrect((int) point.x, (int) point.y, color, width, height, outline);
	}
	
	public void renderMidrect(int x, int y, int color, int width, int height, boolean outline) {
		pg.beginDraw();
		if (outline) {
			pg.stroke(0);
			pg.strokeWeight(1);
		} else {
			pg.noStroke();
		}
		
		pg.fill(color);
		// width / 2 and height / 2 are integer divisions, so an odd width of 5 shifts the
		// rectangle left by 2 pixels.
		pg.rect((x + 0.5f) * gridSizeX - width / 2, (y + 0.5f) * gridSizeY - height / 2, width, height);
		pg.noFill();
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderMidtriangle(Point2D point, int color, int width, int height) {
		renderMidtriangle((int) point.x, (int) point.y, color, width, height, false);
	}
	
	public void renderMidtriangle(int x, int y, int color, int width, int height) {
		renderMidtriangle(x, y, color, width, height, false);
	}
	
	public void renderMidtriangle(Point2D point, int color, int width, int height, boolean outline) {
		renderMidtriangle((int) point.x, (int) point.y, color, width, height, outline);
	}
	
	public void renderMidtriangle(int x, int y, int color, int width, int height, boolean outline) {
		pg.beginDraw();
		if (outline) {
			pg.stroke(0);
			pg.strokeWeight(1);
		} else {
			pg.noStroke();
		}
		
		pg.fill(color);
		// Screen y grows downward, so the apex at the smaller y points up with the base below.
		pg.triangle((x + 0.5f) * gridSizeX - width / 2, (y + 0.5f) * gridSizeY + height / 2,
					(x + 0.5f) * gridSizeX, (y + 0.5f) * gridSizeY - height / 2,
					(x + 0.5f) * gridSizeX +  width / 2, (y + 0.5f) * gridSizeY + height / 2);
		pg.noFill();
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderMidNgon(int x, int y, int color, int width, int points, boolean outline) {
		// Vertices are spaced evenly on a circle of radius width / 2. Angle 0 gives the point
		// straight above the center, and subtracting sine then cosine walks the points
		// counterclockwise on screen. Example: points 4, width 10 gives offsets (0,-5), (-5,0),
		// (0,5), (5,0).
		double angleInc = 2 * Math.PI / points;
		double currAngle = 0;
		float radius = width / 2.0f;
		
		pg.beginDraw();
		if (outline) {
			pg.stroke(0);
			pg.strokeWeight(1);
		} else {
			pg.noStroke();
		}
		
		pg.fill(color);
		pg.beginShape();
		int i;
		for (i = 0; i < points; i++) {
			// The offsets are truncated to whole pixels before being added to the center.
			pg.vertex(((x + 0.5f) * gridSizeX) - (int) (radius * Math.sin(currAngle)),
					  ((y + 0.5f) * gridSizeY) - (int) (radius * Math.cos(currAngle)));
			currAngle += angleInc;
		}
		pg.endShape(p.CLOSE);
		pg.noFill();
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderTile(Point2D point, int color) {
		renderTile((int) point.x, (int) point.y, color);
	}
	
	public void renderTile(int x, int y, int color) {
		// Fills the whole cell from its top-left corner, unlike the centered shapes.
		pg.beginDraw();
		pg.fill(color);
		pg.rect(x * gridSizeX, y * gridSizeY, gridSizeX, gridSizeY);
		pg.noFill();
		pg.endDraw();
	}
	
	public void renderLine(Point2D start, Point2D end, int color, float lineWidth) {
		pg.beginDraw();
		pg.stroke(color);
		pg.strokeWeight(lineWidth);
		
		// Both ends are placed at cell centers, the same mapping renderPath uses.
		pg.line((int) ((start.x + 0.5) * gridSizeX), (int) ((start.y + 0.5) * gridSizeY),
				(int) ((end.x + 0.5) * gridSizeX), (int) ((end.y + 0.5) * gridSizeY));
		
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderLine(int startX, int startY, int endX, int endY, int color, float lineWidth) {
		pg.beginDraw();
		pg.stroke(color);
		pg.strokeWeight(lineWidth);
		
		pg.line((int) ((startX + 0.5f) * gridSizeX), (int) ((startY + 0.5f) * gridSizeY),
				(int) ((endX + 0.5f) * gridSizeX), (int) ((endY + 0.5f) * gridSizeY));
		
		pg.noStroke();
		pg.endDraw();
	}
	
	public void renderSprite(PImage sprite, Point2D point, int sizeX, int sizeY) {
		renderSprite(sprite, (int) point.x, (int) point.y, sizeX, sizeY, false);
	}
	
	public void renderSprite(PImage sprite, int centerX, int centerY, int sizeX, int sizeY) {
		renderSprite(sprite, centerX, centerY, sizeX, sizeY, false);
	}
	
	//sprites are top left corner based
	public void renderSprite(PImage sprite, Point2D point, int sizeX, int sizeY, boolean smoothing) {
		renderSprite(sprite, (int) point.x, (int) point.y, sizeX, sizeY, smoothing);
	}
	
	public void renderSprite(PImage sprite, int centerX, int centerY, int sizeX, int sizeY, boolean smoothing) {
		pg.beginDraw();
		// noSmooth keeps scaled sprites crisp; smooth is turned back on after the image so later
		// drawing is smoothed again.
		if (smoothing == false) {
			pg.noSmooth();
		}
		
		// The cell center is scaled to pixels and half the pixel size is subtracted, so the
		// sprite is centered on the cell.
		pg.image(sprite, (int) ((centerX + 0.5f) * gridSizeX - sizeX / 2f),
				 		(int) ((centerY + 0.5f) * gridSizeY - sizeY / 2f),
				 		sizeX, sizeY);
		
		pg.smooth();	
		pg.endDraw();
	}
	
	public void renderSprite(PImage sprite, Point2D point, int sizeX, int sizeY, double rotation) {
		renderSprite(sprite, (int) point.x, (int) point.y, sizeX, sizeY, rotation, false);
	}
	
	public void renderSprite(PImage sprite, int centerX, int centerY, int sizeX, int sizeY, double rotation) {
		renderSprite(sprite, centerX, centerY, sizeX, sizeY, rotation, false);
	}
	
	//rotated around center
	public void renderSprite(PImage sprite, Point2D point, int sizeX, int sizeY, double rotation, boolean smoothing) {
		renderSprite(sprite, (int) point.x, (int) point.y, sizeX, sizeY, rotation, smoothing);
	}
	
	public void renderSprite(PImage sprite, int centerX, int centerY, int sizeX, int sizeY, double rotation, boolean smoothing) {
		pg.beginDraw();
		// pushMatrix/popMatrix keep the translation and rotation from affecting later drawing.
		pg.pushMatrix();
		if (smoothing == false) {
			pg.noSmooth();
		}
		pg.translate((centerX + 0.5f) * gridSizeX, (centerY + 0.5f) * gridSizeY);
		// Rotation is in radians around the cell center; positive values turn clockwise on screen
		// because y grows downward.
		pg.rotate((float) rotation);
		// The offset is half the drawn size in pixels, so the sprite is centered on the
		// rotation point.
		pg.image(sprite, -sizeX / 2f, -sizeY / 2f, sizeX, sizeY);
		pg.smooth();
		pg.popMatrix();
		pg.endDraw();
	}
	
	public void renderPattern(boolean[][] pattern, Point2D point, int color) {
		renderPattern(pattern, (int) point.x, (int) point.y, color);
	}
	
	public void renderPattern(boolean[][] pattern, int centerX, int centerY, int color) {
		pg.beginDraw();
		// Centers the pattern on the given cell: a 3-wide pattern at centerX 10 starts at 9 and
		// covers 9 to 11. The pattern needs at least one row, since its height is read from the
		// first row.
		int startX = centerX - pattern.length / 2;
		int startY = centerY - pattern[0].length / 2;
		for (int x = 0; x < pattern.length; x++) {
			for (int y = 0; y < pattern[x].length; y++) {
				if (pattern[x][y]) {
					pg.fill(color);
					pg.rect((x + startX) * gridSizeX, (y + startY) * gridSizeY,
							gridSizeX, gridSizeY);
					pg.noFill();
				}
			}
		}	
		pg.endDraw();
	}
	
	//TODO graceful error handling...
	public void renderMaskedTiles(float[][] pixels, boolean[][] mask, int color) {
		renderMaskedTiles(pixels, mask, color, pg.color(pg.red(color), pg.green(color), pg.blue(color), 0));
	}
	
	public void renderMaskedTiles(float[][] pixels, boolean[][] mask, int color, boolean fillZero) {
		renderMaskedTiles(pixels, mask, color, pg.color(pg.red(color), pg.green(color), pg.blue(color), 0), fillZero);
	}
	
	//draw basic float array
	//only pixels with a true mask get their value drawn; with fillZero the rest get colorOff
	public void renderMaskedTiles(float[][] pixels, boolean[][] mask, int colorOn, int colorOff) {
		renderMaskedTiles(pixels, mask, colorOn, colorOff, false);
	}
	
	//draw basic array
	public void renderMaskedTiles(float[][] pixels, boolean[][] mask, int colorOn, int colorOff, boolean fillZero) {
		//check same size
		if (pixels.length != mask.length || pixels[0].length != mask[0].length) {
			// Only the outer length and first row length are compared; on a mismatch nothing is
			// drawn.
			return;
		}
		
		pg.beginDraw();
		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[x].length; y++) {
				float temp = pixels[x][y];
				int c;
				
				// Masked-out cells are treated like zero values, so they get colorOff only with
				// fillZero.
				if (!mask[x][y] || temp <= 0) {
					if (fillZero) {
						pg.fill(colorOff);
						pg.rect(x * gridSizeX, y * gridSizeY,
								gridSizeX, gridSizeY);
						pg.noFill();
					}
				} else if (temp >= 1) {
					pg.fill(colorOn);
					pg.rect(x * gridSizeX, y * gridSizeY,
							gridSizeX, gridSizeY);
					pg.noFill();
				} else {
					//lerpColor to preserve opacity
					c = pg.lerpColor(colorOff, colorOn, temp);
					pg.fill(c);
					pg.rect(x * gridSizeX, y * gridSizeY,
							gridSizeX, gridSizeY);
					pg.noFill();
				}
			}
		}
		pg.endDraw();
	}
}
