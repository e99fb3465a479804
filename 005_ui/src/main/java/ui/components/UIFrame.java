/*
 * Draws a rectangular outline centered on its position; the caption is stored only so computeWidth
 * can size the frame from it, and draw does not render it.
 */
package ui.components;

import ui.BaseApplet;

public class UIFrame extends UIComponent {
	
	String fontname = "Base";
	String caption;
	float textHeight;
	
	
	
	public UIFrame(BaseApplet p, int positionX, int positionY, int width, int height) {
		super(p);
		
		this.positionX = positionX;
		this.positionY = positionY;
		
		this.width = width;
		this.height = height;
		
		this.textHeight = 1;
		
		this.caption = "";
		
	}
	
	public UIFrame(BaseApplet p, String caption, int positionX, int positionY, int width, int height) {
		super(p);
		
		this.positionX = positionX;
		this.positionY = positionY;
		
		this.textHeight = p.fontManager.getFontHeight(fontname);
		
		this.width = width;
		this.height = height;
		
		this.caption = caption;
		
	}
	/**
	 * The font is set first because textWidth measures in the current font; a caption 40 pixels
	 * wide gives width 50.
	 */
	protected void computeWidth() {	
		p.textFont(p.fontManager.getFont(fontname), textHeight);
		width = (int)p.textWidth(caption) + 10;
	}
	public void setCaption(String value) {
		caption = value;
	}
	
	
	@Override
	public void draw() {
		p.stroke(p.colorManager.getColor("Frame"));
		p.rect(positionX - width/2 , positionY - height / 2 , width, height);
		p.noFill();
		p.noStroke();
	}
	
}
