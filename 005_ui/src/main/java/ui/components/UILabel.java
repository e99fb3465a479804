/*
 * Draws one line of text with a chosen font, color and alignment, sizing its box from the font
 * height and the caption width. Every constructor chains down to the four-argument one, which sets
 * defaults from the "Base" font; the others then override width, height or font. setFont
 * recomputes textHeight and height, while width is only recomputed by computeWidth or by setFont
 * with autoWidth set.
 */
package ui.components;

import ui.BaseApplet;

public class UILabel extends UIComponent {
	String fontname = "Base";
	
	String caption;
	boolean useBorder;
	float textHeight;
	int textColor;
	int textCenter;
	
	
	public UILabel(BaseApplet p, String caption, int positionX, int positionY, int width, int height) {
		this(p, caption, positionX, positionY, width);
		this.height = height;
	}
	
	
	public UILabel(BaseApplet p, String caption, int positionX, int positionY, int width) {
		
		this(p, caption, positionX, positionY);
		this.width = width;
	}
	
	public UILabel(BaseApplet p, String caption, int positionX, int positionY, int width, int height, String fontname) {
		
		this(p, caption, positionX, positionY, width, fontname);
		setFont(fontname);
		
		this.height = height;
	}
	
	
	public UILabel(BaseApplet p, String caption, int positionX, int positionY, int width, String fontname) {
		
		this(p, caption, positionX, positionY, fontname);
		this.width = width;
		setFont(fontname);
	}
	
	
	/**
	 * computeWidth runs after setFont so the width is measured in the chosen font rather than the
	 * default one.
	 */
	public UILabel(BaseApplet p, String caption, int positionX, int positionY, String fontname) {
		
		this(p, caption, positionX, positionY);
		setFont(fontname);
		computeWidth();
		
	}
	
	/**
	 * Height is the font height rounded up plus 6, so a height of 13.2 gives 20; width is the
	 * caption width plus 10, measured in whatever font the applet currently has selected.
	 */
	public UILabel(BaseApplet p, String caption, int positionX, int positionY) {
		super(p);
		
		this.positionX = positionX;
		this.positionY = positionY;
		
		this.textHeight = p.fontManager.getFontHeight(fontname);
		this.textColor = p.colorManager.getColor("Font_Default");
		
		this.width = (int)p.textWidth(caption) + 10;
		this.height = (int)(Math.ceil(textHeight)) + 6;
		
		this.caption = caption;
		textCenter = 0;
		useBorder = false;

		
		
	}
	
	protected void computeWidth() {	
		p.textFont(p.fontManager.getFont(fontname), textHeight);
		width = (int)p.textWidth(caption) + 10;
	}
	public void setCaption(String value) {
		caption = value;
	}
	public void setTextColor(int value) {
		textColor = value;
	}
	public void setTextCenter(int value) {
		textCenter = value;
	}
	public void setBorder(boolean value) {
		useBorder = value;
		
	}
	public void setFont(String fontname) {
		if(!p.fontManager.isFont(fontname)) {
			System.out.println("UIButton: Font " + fontname +  " does not exist.");
		}
		this.fontname = fontname;
		textHeight = p.fontManager.getFontHeight(fontname);
		this.height = (int)(Math.ceil(textHeight)) + 6;
	}
	
	public void setFont(String fontname, boolean autoWidth) {
		if(!p.fontManager.isFont(fontname)) {
			System.out.println("UIButton: Font " + fontname +  " does not exist.");
		}
		this.fontname = fontname;
		textHeight = p.fontManager.getFontHeight(fontname);
		this.height = (int)(Math.ceil(textHeight)) + 6;
		
		if(autoWidth) {
			this.width = (int)p.textWidth(caption) + 10;
		}
	}
	
	@Override
	public void draw() {
		
		p.fill(textColor);
		if(useBorder) { 
			 //Stroke for text
			p.stroke(0);
		}
		
		p.textFont(this.p.fontManager.getFont(fontname));
		
		// A negative textCenter right-aligns, a positive one left-aligns, and zero centers the
		// text on positionX.
		if(textCenter < 0) {
			p.textAlign(p.RIGHT);
		}else if(textCenter > 0) {
			p.textAlign(p.LEFT);
		}else {
			p.textAlign(p.CENTER);
		}
		// The baseline is drawn a quarter of textHeight below positionY, so 4 pixels lower for a
		// 16-pixel font.
		p.text(caption, positionX, positionY + textHeight / 4);
		p.noFill();
		p.noStroke();
	}
}
