package ui.components;

import ui.BaseApplet;

import util.statics.LogManager;

/**
 * Creates a clickable button.
 */
public class UIButton extends UIComponent
{	
	/**
	 * Button states.
	 */
	public static enum State {DISABLED, UP, DOWN, PRESSED, OVER};

	String fontname = "Base";
	String caption;
	float textHeight;

	State state;

	/**
	 * Constructors chain down to the four-argument one, which sizes the button to the caption. The
	 * longer forms then override width, height or font.
	 */
	public UIButton(BaseApplet p, String caption, int positionX, int positionY, int width, int height) {
		this(p, caption, positionX, positionY, width);
		this.height = height;
	}

	public UIButton(BaseApplet p, String caption, int positionX, int positionY, int width) {
		this(p, caption, positionX, positionY);
		this.width = width;
	}

	/**
	 * The height is assigned after setFont, which recomputes height from the font.
	 */
	public UIButton(BaseApplet p, String caption, int positionX, int positionY, int width, int height, String fontname) {
		this(p, caption, positionX, positionY, width, fontname);
		setFont(fontname);
		this.height = height;
	}

	/**
	 * setFont resets height from the font but keeps the width set just above.
	 */
	public UIButton(BaseApplet p, String caption, int positionX, int positionY, int width, String fontname) {
		this(p, caption, positionX, positionY, fontname);
		this.width = width;
		setFont(fontname);
	}

	/**
	 * Width is recomputed for this font, since the base constructor measured the caption with the
	 * default font.
	 */
	public UIButton(BaseApplet p, String caption, int positionX, int positionY, String fontname) {
		this(p, caption, positionX, positionY);
		setFont(fontname);
		computeWidth();
	}	

	public UIButton(BaseApplet p, String caption, int positionX, int positionY)
	{
		super(p);	
		this.positionX = positionX;
		this.positionY = positionY;
		// Text is measured in the default font, so width = caption width + 10 and height =
		// ceil(textHeight) + 6. For example, 60 px of text at height 14.2 gives a 70x21 box.
		this.textHeight = p.fontManager.getFontHeight(fontname);
		p.textFont(p.fontManager.getFont(fontname), textHeight);
		this.width = (int) p.textWidth(caption) + 10;
		this.height = (int) Math.ceil(textHeight) + 6;
		this.caption = caption;
		state = State.UP;
	}

	protected void computeWidth() {
		p.textFont(p.fontManager.getFont(fontname), textHeight);
		this.width = (int) p.textWidth(caption) + 10;
	}
	
	
	/**
	 * @return the button's caption.
	 */
	public String getCaption() {
		return caption;
	}
	
	/**
	 * Set the button's caption.
	 * @param value caption
	 */
	public void setCaption(String value) {
		caption = value;
	}

	/**
	 * Set the button's font.
	 * @param fontname 
	 */
	public void setFont(String fontname) {
		setFont(fontname, false);
	}

	/**
	 * @param fontname
	 * @param autoWidth true if you want the button to automatically resize it's width to fit the font.
	 */
	public void setFont(String fontname, boolean autoWidth) {
		// An unknown font name is only logged; the name is still stored and used.
		if (!p.fontManager.isFont(fontname)) {
			LogManager.writeError("Error", this, "font " + fontname + " does not exist.");
		}

		this.fontname = fontname;
		this.textHeight = p.fontManager.getFontHeight(fontname);
		// Height always follows the font, overriding any height set earlier. The same +6 padding
		// is used as in the constructor.
		height = (int) Math.ceil(textHeight) + 6;
		
		if (autoWidth) {
			// Measures with the applet's current text font rather than the new fontname, because
			// textFont is not set here.
			width = (int) p.textWidth(caption) + 10;
		}

	}

	/* (non-Javadoc)
	 * @see ui.components.UIComponent#resolveHide()
	 */
	@Override
	public void resolveHide() {
	  state = State.UP;
	}
	
	
	/* (non-Javadoc)
	 * @see ui.components.UIComponent#resolveScreenChanged()
	 */
	@Override
	public void resolveScreenChanged() {
		state = State.UP;
	}
	
	/* (non-Javadoc)
	 * @see ui.components.UIComponent#resolveScreenRestored()
	 */
	@Override
	public void resolveScreenRestored() {
		state = State.UP;
	}

	/* (non-Javadoc)
	 * @see ui.components.UIComponent#draw()
	 */
	public void draw()
	{

		//Set the border color
		p.stroke(0);
		p.strokeWeight(1);        
		p.strokeCap(p.ROUND);

		//Set fill color
		if (state == State.DISABLED) {
			p.fill(p.colorManager.getColor("ButtonDisabled"));
		} else if (state == State.OVER) {
			p.fill(p.colorManager.getColor("ButtonOver"));
		} else if (state == State.PRESSED) {
			p.fill(p.colorManager.getColor("ButtonPressed"));
		} else {
			p.fill(p.colorManager.getColor("ButtonUp"));
		}
		// positionX/positionY mark the centre, so the rectangle is offset by half its size.
		p.rect(positionX - (width/2), positionY - (height/2), width, height);

		//Set the text color
		if (state == State.DISABLED) {
			p.fill(p.colorManager.getColor("Font_ButtonDisabled"));
		} else if (state == State.OVER) {
			p.fill(p.colorManager.getColor("Font_ButtonOver"));
		} else if (state == State.PRESSED) {
			p.fill(p.colorManager.getColor("Font_ButtonPressed"));
		} else {
			p.fill(p.colorManager.getColor("Font_ButtonUp"));
		}        
		p.textFont(p.fontManager.getFont(fontname));
		p.textAlign(p.CENTER);
		// Shifting the text down by a quarter of the text height roughly centres the caption
		// vertically under CENTER alignment.
		p.text(caption, positionX, positionY + (textHeight/4));
		p.noFill();
		p.noStroke();        
	}

	/**
	 * @return the state the button is currently in. 
	 * @see #State
	 */
	public State getState() {
		return state;
	}

	/**
	 * Resets the button state.
	 */
	public void reset() {
		state = State.UP;
	}

	/**
	 * Allow the button to be clicked.
	 */
	public void enable() {
		state = State.UP;
		update();
	}
	
	/**
	 * Disable the button, so it can't be clicked.
	 */
	public void disable() {
		state = State.DISABLED;
	}

	public void mousePressed() {
		update();
	}

	public void mouseReleased() {
		update();
	}

	public void mouseMoved() {
		update();
	}
	
	/**
	 * A state machine driven by mouse events. DOWN becomes PRESSED only when the release happens
	 * over the button. PRESSED then changes to OVER on the next update over the button, so it
	 * lasts a single step. DISABLED ignores all input until enable() is called.
	 */
	public void update() {

		if (state == State.DISABLED) {
			return;
		}

		if (p.mousePressed) {
			state = State.DOWN;
		} else if (isMouseOver()) {
			if (state == State.DOWN) {
				state = State.PRESSED;
			} else {
				state = State.OVER;
			}
		} else {
			state = State.UP;
		}
	}
	
}
