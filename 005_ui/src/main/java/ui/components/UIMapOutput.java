package ui.components;

import processing.core.PImage;

import ui.BaseApplet;

public class UIMapOutput extends UIComponent {

	int[] pixels;
	int startX, startY;
	int resolutionX, resolutionY;
	
	boolean showGrid = true;
	
	int gridSize;
	float aspect;
	
	public UIMapOutput(BaseApplet p, int positionX, int positionY, int width, int height) {
		super(p, positionX, positionY, width, height);
		
		computeResolution();
		
		pixels = new int[resolutionX * resolutionY];      
		
	}
	
	public UIMapOutput(BaseApplet p, int positionX, int positionY, int width, int height, int resolution) {
		super(p, positionX, positionY, width, height);

		computeResolution(resolution);
		
		pixels = new int[resolutionX * resolutionY];      
		
	}
	
	
	public void computeResolution() {
		computeResolution(Math.max(width, height));
	}
	
	public void computeResolution(int resolution) {
		// Aspect is width over height; e.g. 300x200 with resolution 150 gives 150x100 cells.
		aspect = (float)width / height;
		
		if(aspect > 1) {
			resolutionX = resolution;
			resolutionY = (int)(Math.floor(resolution / aspect));
		}
		else {
			resolutionX = (int)(Math.floor(resolution * aspect));
			resolutionY = resolution;
		}
		// GridSize is the whole number of screen pixels per cell; e.g. width 300 and resolutionX
		// 150 gives 2.
		gridSize = (int) (Math.floor((float)width / resolutionX));
		
		// Width and height are shrunk to an exact multiple of gridSize so cells tile without a
		// remainder.
		width = gridSize * resolutionX;
		height = gridSize * resolutionY;
		
		// The start corner is recomputed from the center because the size may have shrunk.
		startX = positionX - width / 2;
		startY = positionY - height / 2;
	}
	
	
	public int size() {
		return pixels.length;
	}
	
	public void setPixel(int x, int y, int color) {
		// Pixels are stored row by row, index y * resolutionX + x, with no bounds check.
		this.pixels[y * resolutionX + x] = color;
		
	}

	public void setPixel(int x, int y, int r, int g, int b) {
		setPixel(x, y, p.color(r, g, b));
	}
	
	
	public void setAllPixels(int r, int g, int b) {
		setAllPixels(p.color(r, g, b));
	}
	
	public void setAllPixels(int color) {
		
		for(int y = 0; y < resolutionY; y++) {
			for(int x = 0; x < resolutionX; x++) {
				setPixel(x, y, color);
			}
		}
		
	}
	
	
	public PImage getImage() {
		return getImage(gridSize);
	}
	/**
	 * Returns an image with this map output, where each pixel is scaled by gridSize 
	 * @param gridSize
	 * @return
	 */
	public PImage getImage(int gridSize) {
		// The result is resolution times the given gridSize in each direction, independent of the
		// on-screen size.
		PImage result = p.createImage(resolutionX * gridSize, resolutionY * gridSize, p.RGB);
		int pX = 0, pY = 0;
		for(int x = 0; x < resolutionX; x++) {
			for(int y = 0; y < resolutionY; y++) {
				int color = pixels[y * resolutionX + x];
				for(int dx = 0; dx < gridSize; dx++) {
					for(int dy = 0; dy < gridSize; dy++) {
						result.set(x * gridSize + dx, y * gridSize + dy, color);
					}
				}
			}
		}
		
		return result;
	}
	public void setImage(PImage img) {
		if(img.width == resolutionX && img.height == resolutionY) {
			for(int x = 0; x < resolutionX; x++) {
				for(int y = 0; y < resolutionY; y++) {
					pixels[y * resolutionX + x] = img.get(x, y);
				}	
			}
		}else {
			for(int x = 0; x < resolutionX; x++) {
				for(int y = 0; y < resolutionY; y++) {
					// Each cell is sampled at its center using the current gridSize, e.g. cell 3
					// with gridSize 4 reads pixel 14.
					pixels[y * resolutionX + x] = img.get((int)((x + 0.5f) * gridSize), (int)((y + 0.5f) * gridSize));
				}	
			}
		}
	}
	
	public void setMaxResolution(int value) {
		// The old contents are captured before the arrays are replaced so they can be resampled
		// into the new resolution.
		PImage currScreenshot = getImage();
		
		computeResolution(value);
		pixels = new int[resolutionX * resolutionY];
		
		// This runs after computeResolution, so the sampling uses the new gridSize against the old
		// image.
		setImage(currScreenshot);
		
		
		
	}
	
	public int getPixel(int x, int y) {
		return pixels[y * resolutionX + x];
	}
	
	public int getPixelR(int x, int y) {
		return (int)p.red(getPixel(x, y));
	}
	
	public int getPixelG(int x, int y) {
		return (int)p.green(getPixel(x, y));
	}
	
	public int getPixelB(int x, int y) {
		return (int)p.blue(getPixel(x, y));
	}
	

	/**
	 *	Returns an array (boolean[]) that corresponds to each pixel of the UIMapOutput. If the pixel is equal to the given color it will appear as true, if not 
	 *  it will appear as false.
	 * @param r		red value of desired color, between 0 and 255
	 * @param g		green value of desired color, between 0 and 255
	 * @param b		blue value of desired color, between 0 and 255
	 * @return
	 */
	public boolean[] getArrayOfColor(int r, int g, int b) {
		// An empty map yields null rather than an empty array.
		if(pixels.length == 0) {
			return null;
		}
		
		boolean[] result = new boolean[pixels.length];
		for(int i = 0; i < pixels.length; i++) {
			if(pixels[i] == p.color(r, g, b)) {
				result[i] = true;
			}else {
				result[i] = false;
			}
		}
		return result;
	}
	
	/**
	 *	Returns an array (boolean[]) that corresponds to each pixel of the UIMapOutput. If the pixel has a r value smaller than the given r, and the same for
	 *  green and blue, the pixel value will appear as true, otherwise it will appear as false.
	 * @param r		red value of desired color, between 0 and 255
	 * @param g		green value of desired color, between 0 and 255
	 * @param b		blue value of desired color, between 0 and 255
	 * @return
	 */
	public boolean[] getArrayBelowColor(int r, int g, int b) {
		if(pixels.length == 0) {
			return null;
		}
		
		boolean[] result = new boolean[pixels.length];
		for(int i = 0; i < pixels.length; i++) {
			if(p.red(pixels[i]) < r && p.green(pixels[i]) < g && p.blue(pixels[i]) < b) {
				result[i] = true;
			}else {
				result[i] = false;
			}
		}
		return result;
	}
	
	
	/**
	 *	Returns an array (boolean[]) that corresponds to each pixel of the UIMapOutput. If the pixel has a r value bigger than the given r, and the same for
	 *  green and blue, the pixel value will appear as true, otherwise it will appear as false.
	 * @param r		red value of desired color, between 0 and 255
	 * @param g		green value of desired color, between 0 and 255
	 * @param b		blue value of desired color, between 0 and 255
	 * @return
	 */
	public boolean[] getArrayAboveColor(int r, int g, int b) {
		if(pixels.length == 0) {
			return null;
		}
		
		boolean[] result = new boolean[pixels.length];
		for(int i = 0; i < pixels.length; i++) {
			if(p.red(pixels[i]) > r && p.green(pixels[i]) > g && p.blue(pixels[i]) > b) {
				result[i] = true;
			}else {
				result[i] = false;
			}
		}
		return result;
	}
	
	
	/**
	 *	Returns an array (boolean[]) that corresponds to each pixel of the UIMapOutput. If the pixel color is between minred and maxred, ming and maxg, minb and
	 *  maxb, if fulfills those conditions, the pixel value will appear as true, otherwise it will appear as false.
	 * @param minr
	 * @param ming
	 * @param minb
	 * @param maxr
	 * @param maxg
	 * @param maxb
	 * @return
	 */
	public boolean[] getArrayBetweenColors(int minr, int ming, int minb, int maxr, int maxg, int maxb) {
		if(pixels.length == 0) {
			return null;
		}
		
		boolean[] result = new boolean[pixels.length];
		for(int i = 0; i < pixels.length; i++) {
			if(p.red(pixels[i]) >= minr && p.green(pixels[i]) >= ming && p.blue(pixels[i]) >= minb && p.red(pixels[i]) <= maxr && p.green(pixels[i]) <= maxg && p.blue(pixels[i]) <= maxb) {
				result[i] = true;
			}else {
				result[i] = false;
			}
		}
		return result;
	}
	
	public void requestRedraw() {
		p.redraw();
	}
	
	
	public int getResolutionX() {
		return resolutionX;
	}
	public int getResolutionY() {
		return resolutionY;
	}
	
	public int getMaxResolution() {
		// For a square map aspect is 1, so resolutionY is reported.
		if(aspect > 1) {
			return resolutionX;
		}else {
			return resolutionY;
		}
	}
	
	@Override
	public void draw() {
		
		p.stroke(0);
		p.strokeWeight(1);
		p.strokeCap(p.ROUND);
		p.fill(255);
		p.rect(startX, startY, width, height);
		p.noFill();
		p.noStroke();
		
		// With one screen pixel per cell, pixels are set directly instead of drawing rectangles.
		if(gridSize <= 1) {
			for(int y = 0; y < height; y++) {
				for(int x = 0; x < width; x++) {
					p.set(startX + x, startY + y, pixels[resolutionX * y + x]);
				}
			}
		}else {
			p.rectMode(p.CORNER);
			for(int y = 0; y < resolutionY; y++) {
				for(int x = 0; x < resolutionX; x++) {
						p.fill(pixels[resolutionX * y + x]);
						p.rect(startX + x * gridSize, startY + y * gridSize, gridSize, gridSize);
				}
			}
			
		}
		
		// Grid lines are only drawn when cells are at least 3 pixels wide, so they do not cover
		// small cells.
		if(gridSize > 2 && this.showGrid) {
			p.stroke(p.colorManager.getColor("CanvasGrid"));
			for(int y = 1; y < resolutionY; y++) {
				p.line(startX, startY + y * gridSize, startX + width, startY + y * gridSize);
			}
			for(int x = 1; x < resolutionX; x++) {
				p.line(startX + x * gridSize, startY, startX + x * gridSize, startY + height);
			}
			p.noStroke();
		}
		
	}
	
	
	public PImage toImage() {
		// The image uses the on-screen width and height, which equal resolution times gridSize
		// after computeResolution.
		PImage result = new PImage(width, height);
		for(int y = 0; y < resolutionY; y++) {
			for(int x = 0; x < resolutionX; x++) {
				for(int i = 0; i < gridSize; i++) {
					for(int j = 0; j < gridSize; j++) {
						result.set(x * gridSize + i, y * gridSize + j, pixels[resolutionX * y + x]);
					}
				}
			}
		}
		
		
		return result;
	}	
	
}
