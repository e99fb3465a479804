package renderer;

import processing.core.PApplet;

import util.math2d.Point2D;

public class HexRender2D extends Render2D {
	
	//constants
	final double theta = 1.0471975511965976; //60 degrees in radians
	/**
	 * Not read in this class; getCenter recomputes the same sine inline.
	 */
	final double q = Math.sin(0.5235987755982988); //sin of 30 degrees
	
	public HexRender2D(PApplet p, int dimensionsX, int dimensionsY) {
		this(p, dimensionsX, dimensionsY, 1, 1);
		//TODO hexagonal dimensions
	}

	public HexRender2D(PApplet p, int dimensionsX, int dimensionsY, int imgSizeX,
			int imgSizeY) {
		//super takes care of most of our setup
		super(p, dimensionsX, dimensionsY, imgSizeX, imgSizeY);
	}

	//TODO background render
	public void renderBackground(int color) { }
	
	//hex grid
	public void renderGrid(int lineColor) {
		//line details
		pg.beginDraw();
		pg.stroke(lineColor);
		
		//hex details
		pg.noFill();
		int x, y;
		// Integer division before widening, so an odd gridSizeX loses half a pixel, e.g. 21 gives
		// 10.
		float diameter = gridSizeX / 2;
		
		for (x = 0; x < dimensionsX; x++) {
			for (y = 0; y < dimensionsY; y++) {
				Point2D c = getCenter(x,y);
				pg.beginShape();
				// Six vertices at multiples of 60° starting at 0 radians give a flat-topped
				// hexagon around c.
				for (int i = 0; i < 6; i++) {
					pg.vertex((float) (c.x + diameter * Math.cos(i * theta)),
							  (float) (c.y + diameter * Math.sin(i * theta)));
				}
				pg.endShape(p.CLOSE);
			}
		}
		
		pg.noStroke();
		pg.endDraw();
	}
	
	//pixel center of hex cell (x, y); odd columns are shifted by half a cell
	public Point2D getCenter(int x, int y) {
		// Columns sit 1.5 cells apart horizontally, since 1 + sin(30°) = 1.5; with gridSizeX 20
		// that is 30 px per column pair step.
		float xOffset = (float) (gridSizeX * (1 + Math.sin(0.5235987755982988)));
		float yOffset = (float) (gridSizeY * Math.cos(0.5235987755982988));
		// Even x gets (x/2)+0.5 and odd x gets (x/2)+1, so x=0,1,2,3 map to 0.5, 1, 1.5, 2 column
		// steps; odd columns also drop half a row.
		float p_x = (x % 2 == 0) ? ((x / 2) + 0.5f) : ((x / 2) + 1);
		float p_y = (x % 2 == 0) ? y + 0.5f : y + 1;
		return new Point2D(p_x * xOffset, p_y * yOffset);
	}
	
	public void renderTile(int x, int y, int color) {
		pg.beginDraw();
		pg.noStroke();
		pg.fill(color);
		pg.beginShape();
		Point2D c = getCenter(x,y);
		float diameter = gridSizeX / 2;
		for (int i = 0; i < 6; i++) {
			pg.vertex((float) (c.x + diameter * Math.cos(i * theta)),
					  (float) (c.y + diameter * Math.sin(i * theta)));
		}
		pg.endShape(p.CLOSE);
		pg.noFill();
		pg.endDraw();
	}
	
	public void renderTile(Point2D point, int color) {
		// Point coordinates are truncated toward zero, so 2.9 selects cell 2.
		renderTile((int) point.x, (int) point.y, color);
	}
}
