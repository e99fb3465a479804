/*
 * A single-line text input built on UIButton, whose caption holds the typed text. update() reacts
 * only while the mouse is held: a press on the field sets OVER, which acts as the editing state,
 * and a press elsewhere sets UP. keyTyped() edits the caption only in OVER. It appends letters,
 * digits and spaces, and appends other characters only when allowSpecialChars is set. Return ends
 * editing by going back to UP.
 */
package ui.components;

import ui.BaseApplet;

public class UITextField extends UIButton {
  boolean allowSpecialChars = false;

  public UITextField(BaseApplet p, String caption, int positionX, int positionY, int width, int height) {
    this(p, caption, positionX, positionY, width);
    this.height = height;
  }
  
   public UITextField(BaseApplet p, String caption, int positionX, int positionY, int width) {
    this(p, caption, positionX, positionY);
    this.width = width;
  }
  
  public UITextField(BaseApplet p, String caption, int positionX, int positionY, int width, int height, String fontname) {
    this(p, caption, positionX, positionY, width, fontname);
    this.height = height;
    this.setFont(fontname);
  }
  
   public UITextField(BaseApplet p, String caption, int positionX, int positionY, int width, String fontname) {
    this(p, caption, positionX, positionY, fontname);
    this.width = width;
    this.setFont(fontname);
  }
  
   public UITextField(BaseApplet p, String caption, int positionX, int positionY, String fontname) {
    this(p, caption, positionX, positionY);
    this.setFont(fontname);
    // The width is computed after the font is set; constructors that take an explicit width
    // overwrite it afterwards.
    computeWidth();
  }
  
   public UITextField(BaseApplet p, String caption, int positionX, int positionY) {
    super(p, caption, positionX, positionY);
   }
  
  public void setAllowSpecialChars(boolean value) {
      allowSpecialChars = value;
  }

  public void update() {
    if(state == State.DISABLED) {
      return;
    }

    if(p.mousePressed) {
      if(isMouseOver()) {
        state = State.OVER;
      } else {
        state = State.UP;
      }
    }
  }
  
  public void keyTyped() {
    if(state == State.OVER) {
      if(p.key == p.BACKSPACE) {
        // Backspace on an empty caption does nothing, so substring is never given a negative end.
        if(!caption.isEmpty()) {
          caption = caption.substring(0, caption.length() -1); 
        }
      } else if(p.key == p.RETURN) {
        state = State.UP;
      } else if((p.key >= 'a' && p.key <= 'z') || (p.key >= 'A' && p.key <= 'Z') || (p.key >= '0' && p.key <= '9') || (p.key == ' ')) {
        caption = caption + p.key;   
      } else {
          if(allowSpecialChars) {
              caption = caption + p.key;
          }
      }
    }
  }
}
