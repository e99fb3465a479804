/*
 * A check box built on the button's mouse-state logic, adding an on/off flag that persists across
 * presses. Each constructor lets UIButton size the component from the caption and font, widens it
 * by its height to make room for the box, and then computes the box rectangle from the final size.
 * Update flips the flag when a press ends over the component, and draw picks the box fill from
 * both the button state and the flag.
 */
package ui.components;

import ui.BaseApplet;

/**
 * Creates a check box button.
 *
 */
public class UICheckBox extends UIButton
{	
	boolean toggledOn = false;

	/**
	 * Left x, top y, width and height of the square box, computed once by the constructors; later
	 * calls to setPosition or setWidth do not recompute it.
	 */
	int[] checkBoxDimensions;

	public UICheckBox(BaseApplet p, String caption, int positionX, int positionY, int width, int height) {
		super(p, caption, positionX, positionY, width, height);
		// Widening by the height leaves room for the box; a caption width of 50 with height 20
		// gives a width of 70.
		this.width += height;
		calculateCheckBoxDimensions();
	}

	public UICheckBox(BaseApplet p, String caption, int positionX, int positionY, int width) {
		super(p, caption, positionX, positionY, width);
		this.width += height;
		calculateCheckBoxDimensions();
	}


	public UICheckBox(BaseApplet p, String caption, int positionX, int positionY, int width, int height, String fontname) {
		super(p, caption, positionX, positionY, width, height, fontname);
		this.width += height;
		calculateCheckBoxDimensions();
	}

	public UICheckBox(BaseApplet p, String caption, int positionX, int positionY, int width, String fontname) {
		super(p, caption, positionX, positionY, width, fontname);
		this.width += height;
		calculateCheckBoxDimensions();
	}

	public UICheckBox(BaseApplet p, String caption, int positionX, int positionY, String fontname) {
		super(p, caption, positionX, positionY, fontname);
		this.width += height;
		calculateCheckBoxDimensions();
	}	

	public UICheckBox(BaseApplet p, String caption, int positionX, int positionY)
	{
		super(p, caption, positionX, positionY);	
		this.width += height;
		calculateCheckBoxDimensions();
	}
	
	/**
	 * With positionX 100, positionY 50, width 70 and height 20, the box's top left is (65, 44) and
	 * it is 10 by 10, so it sits on the left edge, 20% of the height down from the top.
	 */
	protected void calculateCheckBoxDimensions() {
		checkBoxDimensions = new int[4];
		checkBoxDimensions[0] = positionX - (width/2);
		checkBoxDimensions[1] = positionY - (height/2) + (int)(height * 0.2);
		checkBoxDimensions[2] = (int)(height*0.5);
		checkBoxDimensions[3] = (int)(height*0.5);
	}


	/**
	 * Toggle between checked and unchecked.
	 */
	public void toggle() {
		this.toggledOn = !toggledOn;
	}

	/**
	 * Set the state of the checkbox.
	 * @param value true if you want it checked.
	 */
	public void setToggle(boolean value) {
		this.toggledOn = value;
	}
	
	/**
	 * @return true if the checkbox has been checked.
	 */
	public boolean isToggledOn() {
		return toggledOn;
	}
	
	/* (non-Javadoc)
	 * @see ui.components.UIButton#draw()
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
			if (toggledOn) {
				p.fill(p.colorManager.getColor("ButtonPressed"));
			} else {
				p.fill(p.colorManager.getColor("ButtonOver"));
			}
		} else if (state == State.PRESSED) {
			p.fill(p.colorManager.getColor("ButtonPressed"));
		} else if (toggledOn) {
			p.fill(p.colorManager.getColor("ButtonPressed"));
		} else {
			p.fill(p.colorManager.getColor("ButtonUp"));
		}
		p.rect(checkBoxDimensions[0], checkBoxDimensions[1], checkBoxDimensions[2], checkBoxDimensions[3]);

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
		p.text(caption, positionX, positionY + (textHeight/4));
		p.noFill();
		p.noStroke();        
	}

	/* (non-Javadoc)
	 * @see ui.components.UIComponent#isOver(int, int)
	 */
	public boolean isOver(int x, int y) {
		if ((x >= positionX- width/2) && (x <= positionX + width/2) && (y >= positionY - height/2) && (y <= positionY + height/2)) {
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see ui.components.UIButton#update()
	 */
	public void update() {

		if (state == State.DISABLED) {
			return;
		}

		if (p.mousePressed) {
			state = State.DOWN;
		} else if (isMouseOver()) {
			// While the mouse is held the state is DOWN, and the first update after release over
			// the box flips the flag once; the next update sees PRESSED and moves to OVER, so a
			// press does not flip twice. A release outside the box goes to UP without flipping.
			if (state == State.DOWN) {
			  state = State.PRESSED;
				toggledOn = !toggledOn;
			} else {
				state = State.OVER;
			}
		} else {
			state = State.UP;
		}
	}
	
}
