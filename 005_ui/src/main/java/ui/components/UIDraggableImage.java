package ui.components;

import processing.core.PImage;

import ui.BaseApplet;

/**
 * Defines a UI component responsible of a draggable image, that is an image that is draggable
 */
public class UIDraggableImage extends UIDraggable{
	PImage img;
	
	/**
	 * See UIComponent
	 * @param p
	 * @param filename	path to image
	 * @param positionX
	 * @param positionY
	 */
	public UIDraggableImage(BaseApplet p, String filename, int positionX, int positionY) {
		this(p, p.loadImage(filename), positionX, positionY);
	}
	
	/**
	 * See UIComponent
	 * @param p
	 * @param filename
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 */
	public UIDraggableImage(BaseApplet p, String filename, int positionX, int positionY, int width, int height) {
		this(p, p.loadImage(filename), positionX, positionY, width, height);
	}
	
	/**
	 * See UIComponent, width and height are, by default, set to image width and height
	 * @param p
	 * @param img
	 * @param positionX
	 * @param positionY
	 */
	public UIDraggableImage(BaseApplet p, PImage img, int positionX, int positionY) {
		this(p, img, positionX, positionY, img.width, img.height);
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
	public UIDraggableImage(BaseApplet p, PImage img, int positionX, int positionY, int width, int height) {
		super(p, positionX, positionY, width, height);
		this.img = img;
		// The image is scaled to the component size when drawn; the shared PImage itself is
		// left untouched.
		
	}
	
	
	@Override
	public void draw() {
		// Position is the center, so image mode must be CENTER to match the hit area used by
		// isMouseOver.
		p.imageMode(p.CENTER);
		p.image(img, positionX, positionY, width, height);
		
		if(state == State.DRAGGED) {
			p.stroke(p.colorManager.getColor("DraggableImageSelected"));
		}else {
			p.stroke(p.colorManager.getColor("DraggableImage"));
		}
		
		p.strokeWeight(2);
		p.strokeJoin(p.MITER);
		p.strokeCap(p.PROJECT);
		p.noFill();
		// The outline sits one pixel outside the image on every side so the 2-pixel stroke does
		// not cover image pixels.
		p.rect(positionX - width/2 - 1, positionY - height/2 - 1 , width + 2 , height + 2);
		
		p.noStroke();
		
	}
}
