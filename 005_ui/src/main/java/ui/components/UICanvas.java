package ui.components;

import ui.BaseApplet;

import util.math2d.Point2D;

/**
 * A grid of pixels which the user can paint on with the mouse.
 */
public class UICanvas extends UIMapOutput
{
	/**
	 * The brush is on by default and paints in colour 0.
	 */
	boolean paintMode = true;
	int paintColor = 0;
	
	Point2D startPoint = null;
	boolean drawRectangle = false;
  
	public UICanvas(BaseApplet p, int positionX, int positionY, int width, int height)
	{
    super(p, positionX, positionY, width, height);
	}  
  
	/**
	 * @param p
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 * @param resolution is measured by the number of pixels which form the map's width and height
	 */
	public UICanvas(BaseApplet p, int positionX, int positionY, int width, int height, int resolution)
	{
    super(p, positionX, positionY, width, height, resolution);
	}  

	
	public void setPaintMode(boolean value) {
		paintMode = value;
	}
	
	/**
	 * @param color to paint pixels.
	 */
	public void setPaintColor(int color) {
		this.paintColor = color;
	}
	
	/**
	 * @param red to paint pixels.
	 * @param green to paint pixels.
	 * @param blue to paint pixels.
	 */
	public void setPaintColor(int red, int green, int blue) {
		this.paintColor = p.color(red, green, blue);
	}
	
	/**
	 * If true, allows user to draw rectangles on the canvas.
	 * By default, this mode is set to false.
	 * @param value
	 */
	public void setDrawRectangle(boolean value) {
		// Changing the mode drops any half-finished rectangle, so a stale first corner is not
		// reused.
		if (drawRectangle != value) {
			drawRectangle = value;
			startPoint = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see ui.components.UIMapOutput#draw()
	 */
	public void draw()
	{    
    super.draw();
    
    if (paintMode && isMouseOver()) {

    	// Converts the mouse position to grid cell indices. Floor keeps positions left of or above
    	// startX/startY negative instead of rounding them to 0.
    	int gridIndexX = (int)Math.floor((double)(p.mouseX - startX)/(double)gridSize);
	    int gridIndexY = (int)Math.floor((double)(p.mouseY - startY)/(double)gridSize);
	    
	    if ((drawRectangle) && (startPoint != null)) {           
	    	p.noFill();
	    	p.stroke(p.color(255));
	    	// Preview rectangle from the stored corner to the hovered cell, inclusive on both
	    	// ends. For example, corners (2,3) and (0,5) cover 3x3 cells.
	    	int minX = Math.min(gridIndexX, (int)startPoint.x);
	    	int minY = Math.min(gridIndexY, (int)startPoint.y);
	    	int width = 1 + Math.max(gridIndexX, (int)startPoint.x) - minX;
	    	int height = 1 + Math.max(gridIndexY, (int)startPoint.y) - minY;
	    	p.rect(minX * gridSize + startX, minY * gridSize + startY, width * gridSize, height * gridSize);
	    	p.noStroke();        
	    } else {
	    	p.noFill();
	    	p.stroke(p.color(255));
	    	p.rect(gridIndexX * gridSize + startX, gridIndexY * gridSize + startY, gridSize, gridSize);
	    	p.noStroke();
	    }
    }
	}  

	/**
	 * In rectangle mode, the first press stores a corner and the next press fills the inclusive
	 * box, then clears it. Presses outside the grid are ignored.
	 */
	public void update()
	{
		//If the mouse is pressed down on the UIMapOutput, set the clicked pixel to the paintColor.
		if (paintMode && p.mousePressed) {
			if (isMouseOver()) {
				
				int gridIndexX = (int)Math.floor((double)(p.mouseX - startX)/(double)gridSize);
		    int gridIndexY = (int)Math.floor((double)(p.mouseY - startY)/(double)gridSize);
				// Guards setPixel against indices outside resolutionX by resolutionY.
				if ((gridIndexX >= 0) && (gridIndexX < resolutionX) && (gridIndexY >= 0) && (gridIndexY < resolutionY)) {

					if (drawRectangle) {
					  if (startPoint == null) {
					    startPoint = new Point2D(gridIndexX, gridIndexY);
					  } else {
					    int minX = Math.min(gridIndexX, (int)startPoint.x);
					    int minY = Math.min(gridIndexY, (int)startPoint.y);
					    int maxX = Math.max(gridIndexX, (int)startPoint.x);
					    int maxY = Math.max(gridIndexY, (int)startPoint.y);
					    
					    int x,y;
					    for (x=minX; x<=maxX; x++) {
					      for (y=minY; y<=maxY; y++) {				        
					        setPixel(x, y, paintColor);
					      }
					    }
					    startPoint = null;
					  }
					} else {
					  setPixel(gridIndexX, gridIndexY, paintColor);				  
					}
				}
				// A redraw is requested even when the cell was out of range.
				requestRedraw();
			}
		}	
	}
	
	public void mousePressed() {
		update();
	}
	
	public void mouseMoved() {
		update();
	}
	
}
