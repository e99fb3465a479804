/*
 * A UIButton that keeps an on/off flag, flips it on each completed click and colours its body as
 * pressed while the flag is on. update() runs a small state machine. While the mouse is held the
 * state is DOWN. A later update with the mouse released over the button turns DOWN into PRESSED
 * and flips the flag; otherwise the state becomes OVER or UP. setToggle sets the flag directly
 * without touching the state, which UIToggleButtonGroup uses to switch off the buttons that are
 * not selected.
 */
package ui.components;

import ui.BaseApplet;

public class UIToggleButton extends UIButton {
  boolean toggledOn = false;

  public UIToggleButton(BaseApplet p, String caption, int positionX, int positionY, int width, int height) {
    super(p, caption, positionX, positionY, width, height);
  }
  
   public UIToggleButton(BaseApplet p, String caption, int positionX, int positionY, int width) {
    super(p, caption, positionX, positionY, width);
  }
  
   public UIToggleButton(BaseApplet p, String caption, int positionX, int positionY, int width, int height, String fontname) {
    super(p, caption, positionX, positionY, width, height, fontname);
  }
  
   public UIToggleButton(BaseApplet p, String caption, int positionX, int positionY, int width, String fontname) {
    super(p, caption, positionX, positionY, width, fontname);
  }
  
   public UIToggleButton(BaseApplet p, String caption, int positionX, int positionY, String fontname) {
    super(p, caption, positionX, positionY, fontname);
  }
  
   public UIToggleButton(BaseApplet p, String caption, int positionX, int positionY) {
    super(p, caption, positionX, positionY);
  }
  
  public void setToggle(boolean value) {
    this.toggledOn = value;
  }
  
  public boolean isToggledOn() {
    return toggledOn;
  }
  
  public void draw() {
    this.p.stroke(0);
    this.p.strokeWeight(1);
    this.p.strokeCap(p.ROUND);

    // For the body colour, an on button uses the pressed colour in both OVER and UP so it stays
    // visibly on. DOWN falls through to the last branch and follows the flag the same way.
    if(state == State.DISABLED) {
      this.p.fill(this.p.colorManager.getColor("ButtonDisabled"));
    } else if(state == State.OVER) {
      if(toggledOn == true) {
        this.p.fill(this.p.colorManager.getColor("ButtonPressed"));  
      } else {
        this.p.fill(this.p.colorManager.getColor("ButtonOver"));  
      }
    } else if(state == State.PRESSED) {
      this.p.fill(this.p.colorManager.getColor("ButtonPressed"));        
    } else {
      if(toggledOn == true) {
        this.p.fill(this.p.colorManager.getColor("ButtonPressed"));  
      } else {
        this.p.fill(this.p.colorManager.getColor("ButtonUp"));  
      }
    }
    this.p.rect(positionX - width/2, positionY - height/2, width, height);
    
    // The text colour depends only on the state, not on the flag.
    if(state == State.DISABLED) {
      this.p.fill(this.p.colorManager.getColor("Font_ButtonDisabled"));
    } else if(state == State.OVER) {
      this.p.fill(this.p.colorManager.getColor("Font_ButtonOver"));
    } else if(state == State.PRESSED) {
      this.p.fill(this.p.colorManager.getColor("Font_ButtonPressed"));        
    } else {
      this.p.fill(this.p.colorManager.getColor("Font_ButtonUp"));
    }
    this.p.textFont(this.p.fontManager.getFont(fontname));
    this.p.textAlign(this.p.CENTER);
    
    // The baseline sits a quarter of the text height below the centre so the caption looks roughly
    // centred.
    this.p.text(caption, positionX, positionY + textHeight/4.0f);
    this.p.noFill();
    this.p.noStroke();
  }

  public void update() {
    if(state == State.DISABLED) {
      return;
    }

    // A held mouse sets DOWN even when the pointer is outside the button. If the mouse is then
    // released over the button, the next update counts it as a click.
    if(p.mousePressed) {
      state = State.DOWN;
    } else if(isMouseOver()) {
      if(state == State.DOWN) {
        // PRESSED lasts one update: the next update with the mouse up moves it to OVER or UP.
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
