package ui.components;

import processing.core.PImage;

import ui.BaseApplet;

/**
 * This class creates a clickable button using an
 * image instead of drawing the button.
 *
 */
public class UIButtonImage extends UIButton
{
	PImage img;
	PImage overImg;
	int mouseOverTint;

	public UIButtonImage(BaseApplet p, String filename, int positionX, int positionY, int width, int height) {
		this(p, p.loadImage(filename), positionX, positionY, width, height);
	}


	public UIButtonImage(BaseApplet p, String filename, int positionX, int positionY) {
		this(p, p.loadImage(filename), positionX, positionY);
	}

	/**
	 * Scales the image in place to the given size; the caller's PImage is changed.
	 */
	public UIButtonImage(BaseApplet p, PImage img, int positionX, int positionY, int width, int height) {
		super(p, "", positionX, positionY, width, height);
		this.img = img;
		img.resize(width, height);
		init();
	}

	/**
	 * With no size given, the button takes the image's own pixel size instead of the caption size
	 * measured by the superclass.
	 */
	public UIButtonImage(BaseApplet p, PImage img, int positionX, int positionY) {
		super(p, "", positionX, positionY);
		this.img = img;
		this.overImg = null;
		this.width = img.width;
		this.height = img.height;		
		init();
	}

	/**
	 * @param p
	 * @param filename of default image.
	 * @param overFilename is the image which will be used when the mouse floats over the button.
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 */
	public UIButtonImage(BaseApplet p, String filename, String overFilename, int positionX, int positionY, int width, int height) {
		// Both images are resized to width x height, so overImg must be non-null in this form.
		this(p, p.loadImage(filename), p.loadImage(overFilename), positionX, positionY, width, height);
	}

	public UIButtonImage(BaseApplet p, String filename, String overFilename, int positionX, int positionY) {
		this(p, p.loadImage(filename), p.loadImage(overFilename), positionX, positionY);
	}

	/**
	 * @param p
	 * @param img of default image.
	 * @param overImg is the image which will be used when the mouse floats over the button.
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 */
	public UIButtonImage(BaseApplet p, PImage img, PImage overImg, int positionX, int positionY, int width, int height) {
		super(p, "", positionX, positionY, width, height);
		this.img = img;
		this.img.resize(width, height);
		this.overImg = overImg;
		this.overImg.resize(width, height);
		init();
	}

	/**
	 * @param p
	 * @param img of default image.
	 * @param overImg is the image which will be used when the mouse floats over the button.
	 * @param positionX
	 * @param positionY
	 */
	public UIButtonImage(BaseApplet p, PImage img, PImage overImg, int positionX, int positionY) {
		super(p, "", positionX, positionY);
		this.img = img;
		this.overImg = overImg;
		this.width = img.width;
		this.height = img.height;		
		init();
	}

	/**
	 * Automatically called by constructor.
	 */
	protected void init() {
		// Loads the default hover tint; it is used only when no separate over image exists.
		mouseOverTint = p.colorManager.getColor("ImageButtonOverTint");
	}
	
	/**
	 * Set the tint color for the image. 
	 * <br> This only applies to buttons that do not have a seperate over image.
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setMouseOverTint(int red, int green, int blue) {
		setMouseOverTint(p.color(red, green, blue));
	}
	
	/**
	 * Set the tint color for the image. 
	 * <br> This only applies to buttons that do not have a seperate over image.
	 * 
	 * @param color
	 */
	public void setMouseOverTint(int color) {
		mouseOverTint = color;
	}

	/* (non-Javadoc)
	 * @see ui.components.UIButton#draw()
	 */
	public void draw()
	{
		//Tint the image when disabled or when the mouse floats over it.
		if (state == State.DISABLED) {
			// A tint stays active until noTint() at the end of draw, so it affects only this
			// image.
			p.tint(p.colorManager.getColor("ImageButtonDisabledTint"));
		} else if (state == State.OVER) {
			//if over image exists, this color becomes irrelevant
			if (overImg == null) {
				p.tint(mouseOverTint);
			}
		}

		// CENTER image mode matches the centre-based positionX/positionY used by the other
		// components.
		p.imageMode(p.CENTER);	
		if (state == State.OVER && overImg != null) {
			p.image(overImg, positionX, positionY);
		} else {
			p.image(img, positionX, positionY);
		}
		p.noTint();
	}
}
