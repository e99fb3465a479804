package ui.components;

import processing.core.PImage;

import ui.BaseApplet;

/**
 * Defines a UI component responsible of an image
 */
public class UIImage extends UIComponent {
	PImage img;
	boolean edge = false;
	
	/**
	 * See UIComponent
	 * @param p
	 * @param filename	path to image
	 * @param positionX
	 * @param positionY
	 */
	public UIImage(BaseApplet p, String filename, int positionX, int positionY) {
		this(p, p.loadImage(filename), positionX, positionY);
	}
	
	/**
	 * See UIComponent
	 * @param p
	 * @param filename	path to image
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 */
	public UIImage(BaseApplet p, String filename, int positionX, int positionY, int width, int height) {
		this(p, p.loadImage(filename), positionX, positionY, width, height);
	}
	
	/**
	 * See UIComponent, width and height are, by default, set to image width and height
	 * @param p
	 * @param img
	 * @param positionX
	 * @param positionY
	 */
	public UIImage(BaseApplet p, PImage img, int positionX, int positionY) {
		super(p);
		this.positionX = positionX;
		this.positionY = positionY;
		setImage(img, false);
	}
	
	/**
	 * See UIComponent
	 * @param p
	 * @param img
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 */
	public UIImage(BaseApplet p, PImage img, int positionX, int positionY, int width, int height) {
		super(p);
		this.positionX = positionX;
		this.positionY = positionY;
		this.width = width;
		this.height = height;
		setImage(img, true);
		
	}
	
	/**
	 * Returns the inner image
	 * 
	 * Useful to apply filters on the image, see Processing get and set functions.
	 * @return
	 */
	public PImage getImage() {
		return img;
	}
	
	/**
	 * Activate/Deactivates the edge around the image
	 * @param value
	 */
	public void setEdge(boolean value) {
		edge = value;
	}
	
	/**
	 * Loads an image into UIImage
	 * @param img			the image to be loaded
	 * @param resize		whether the image should be resized to fit the UIImage's dimensions
	 */
	public void setImage(PImage img, boolean resize) {
		// The image is copied pixel by pixel, so later filters on getImage never touch the
		// caller's PImage.
		this.img = p.createImage(img.width, img.height, img.format);
		for(int x = 0; x < img.width; x++) {
			for(int y= 0; y < img.height; y++) {
				this.img.set(x, y, img.get(x, y));
			}
		}
		// When not resizing, the component takes the image's size; when resizing, width and height
		// must already be set, as in the sized constructor.
		if(resize) {
			this.img.resize(width, height);
		}else {
			this.width = img.width;
			this.height = img.height;
		}
	}

	/**
	 * Loads a new image into setImage
	 * @param filename	path to image
	 * @param resize		whether the image should be resized to fit the UIImage's dimensions
	 */
	public void setImage(String filename, boolean resize) {
		setImage(p.loadImage(filename), resize);
	}
	
	@Override
	public void draw() {
		
		p.imageMode(p.CENTER);
		p.image(img, positionX, positionY);
		if(this.edge) {
			p.stroke(0);
			p.strokeWeight(1);
			p.strokeCap(p.ROUND);
			p.noFill();
			// The edge is drawn one pixel outside the image on all sides.
			p.rect(positionX - width/2 - 1, positionY - height/2 - 1 , width+2, height+2);
			p.noStroke();
		}
		
		
	}
}
