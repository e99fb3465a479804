/*
 * Keeps a list of UIMapOutput layers and draws a chosen subset of them over a white,
 * black-outlined backing rectangle. Pixel reads and writes name a layer by index and are forwarded
 * to it after a range check; an out-of-range index prints a message and either does nothing or
 * returns -1. showLayer appends a layer index and a color to two parallel lists that draw walks in
 * insertion order, so layers shown later paint over earlier ones, and resetDrawIndexes empties
 * both. The constructor stops the applet's continuous loop, so frames are drawn only when
 * requestRedraw is called.
 */
package ui.components;

import java.util.Vector;

import ui.BaseApplet;

public class UILayeredMapOutput extends UIComponent{
	
	Vector<UIMapOutput> layers;
	int startX, startY;
	int resolutionX, resolutionY;
	
	Vector<Integer> drawnIndexes;
	Vector<Integer> drawnColors;


	
	public UILayeredMapOutput(BaseApplet p, int positionX, int positionY, int width, int height) {
		super(p);
		
		this.positionX = positionX;
		this.positionY = positionY;
		this.width = width;
		this.height = height;
		
		resolutionX = width;
		resolutionY = height;
		
		// startX and startY are the top-left corner derived from the center, so a center x of 200
		// with width 100 gives startX 150.
		startX = positionX - width / 2;
		startY = positionY - height / 2;

		layers = new Vector<UIMapOutput>();
		
		drawnIndexes = new Vector<Integer>();
		drawnColors = new Vector<Integer>();
		
		p.noLoop();
		
	}
	
	
	
	public void addLayer() {
	}
	
	public void resetDrawIndexes() {
		drawnIndexes.clear();
		drawnColors.clear();
	}
	
	
	public void requestRedraw() {
		p.redraw();
	}
	
	
	public void setPixel(int x, int y, int index, int value) {
		if(index < 0 || layers.size() <= index) {
			System.out.println("Index out of range");
			return;
			
		}
		layers.get(index).setPixel(x, y, value);
	}
	
	
	
	public void setPixel(int x, int y, int index, int r, int g, int b) {
		if(index < 0 || layers.size() <= index) {
			System.out.println("Index out of range");
			return;
			
		}
		layers.get(index).setPixel(x, y, r, g, b);
		
	}
	
	
	public int getPixel(int x, int y, int index) {
		
		if(index < 0 || layers.size() <= index) {
			System.out.println("Index out of range");
			return -1;
			
		}
		return layers.get(index).getPixel(x, y);
	}
	
	
	
	public int getPixelR(int x, int y, int index) {
		if(index < 0 || layers.size() <= index) {
			System.out.println("Index out of range");
			return -1;
			
		}
		return layers.get(index).getPixelR(x, y);
	}
	
	
	
	public int getPixelG(int x, int y, int index) {
		if(index < 0 || layers.size() <= index) {
			System.out.println("Index out of range");
			return -1;
			
		}
		return layers.get(index).getPixelG(x, y);
	}
	
	
	
	public int getPixelB(int x, int y, int index) {
		if(index < 0 || layers.size() <= index) {
			System.out.println("Index out of range");
			return -1;
			
		}
		return layers.get(index).getPixelB(x, y);
	}
	

	protected UIMapOutput getMonoMapOutput(int index) {
		if(index < 0 || layers.size() <= index) {
			System.out.println("UIMapOutput: index out of range");
			return null;
			
		}
		return layers.get(index);
	}
	
	
	public int getResolutionX() {
		return resolutionX;
	}
	public int getResolutionY() {
		return resolutionY;
	}
	
	
	
	public void showLayer(int index) {
		showLayer(index, p.color(255));
	}
	
	
	
	public void showLayer(int index, int drawnColorR, int drawnColorG, int drawnColorB) {
		showLayer(index, p.color(drawnColorR, drawnColorG, drawnColorB));
	}
	
	
	
	public void showLayer(int index, int drawnColor) {
		// The two lists must stay the same length because draw pairs their entries by position; a
		// duplicate index is ignored, so it keeps the color it was first shown with.
		if(drawnIndexes.size() != drawnColors.size()) {
			System.out.println("UILayeredMapOutput: mismatch in size between drawnIndexes and drawnColors.");
			return;
		}
		if(drawnIndexes.contains(index)) {
			return;
		}
		
		drawnIndexes.add(index);
		drawnColors.add(drawnColor);
	}
	
	@Override
	public void draw() {
		
		
		
		p.stroke(0);
		p.strokeWeight(1);
		p.strokeCap(p.ROUND);
		p.fill(255);
		p.rect(startX - 1, startY + 1, width+2, height+2);
		p.noFill();
		p.noStroke();
		
		
		
		for(int i = 0; i < drawnIndexes.size(); i ++) {
			int layerIndex = drawnIndexes.get(i);
			// Indexes are checked again here because showLayer stores any index without checking
			// it against the layer count.
			if(layerIndex < 0 || layers.size() <= layerIndex) {
				continue;
			}
			int drawColor = drawnColors.get(i);
			layers.get(layerIndex).draw();
		}
		
	}




}
