/*
 * Draws a horizontal or vertical line slider with a round knob, centred on its position, and maps
 * the knob position to a value between minValue and maxValue. Mouse handling runs as press, drag,
 * release. mousePressed activates the slider only when the press lands on the knob, and
 * mouseDragged then moves the knob, clamped to the line. mouseReleased returns the slider to
 * INACTIVE, first jumping the knob to the release point if that point lies inside the range. Only
 * the GRADIENT types follow the mouse; the STATE types ignore drag and release positions. A
 * DISABLED slider ignores the mouse until enable() is called.
 */
package ui.components;

import ui.BaseApplet;

public class UISlider extends UIComponent {
  int selectionX;
  int selectionY;
  float minValue;
  float maxValue;
  float value;
  State state;
  Type type;  
  /**
   * Knob diameter in pixels, also used as the side of the square hit box in isMouseOverSelection.
   */
  final int selectionSize = 10;
  
  public static enum State {
    DISABLED, INACTIVE, ACTIVE;
  }
  
  public static enum Type {
    HORIZONTAL_GRADIENT, HORIZONTAL_STATE, VERTICAL_GRADIENT, VERTICAL_STATE;
  }

  public UISlider(BaseApplet p, int positionX, int positionY, int size, Type type) {
    super(p);
    this.type = type;
    this.positionX = positionX;
    this.positionY = positionY;
    if(type == Type.HORIZONTAL_GRADIENT || type == Type.HORIZONTAL_STATE) {      
      // The knob starts at the low end of the line: the left edge for horizontal types, the top
      // edge for vertical ones.
      selectionX = positionX - size/2;
      selectionY = positionY;
      width = size;
      // The 10 px cross-axis size gives the isMouseOverRange hit box some thickness around the
      // line.
      height = 10;
    } else {
      selectionX = positionX;
      selectionY = positionY - size/2;
      width = 10;
      height = size;
    }

    value = 0;
    state = State.INACTIVE;
    minValue = 0;
    maxValue = 1;
  }
  
  public boolean isMouseOverRange() {
    if(p.mouseX >= positionX - width/2 && p.mouseX <= positionX + width/2 && p.mouseY >= positionY - height/2 && p.mouseY <= positionY + height/2) {
      return true;
    } else {
      return false;
    }
  }
  
  public boolean isMouseOverSelection() {
    if(p.mouseX >= selectionX - selectionSize/2 && p.mouseX <= selectionX + selectionSize/2 && p.mouseY >= selectionY - selectionSize/2 && p.mouseY <= selectionY + selectionSize/2) {
      return true;
    } else {
      return false;
    }
  }
  
  public float getValueFromSliderPos() {
    float result;
    if(type == Type.HORIZONTAL_GRADIENT || type == Type.HORIZONTAL_STATE) {
      // The knob's offset from the centre, as a fraction of the length, is shifted by 0.5 into
      // 0..1 and then scaled into min..max. With width 100 and the knob 25 px left of centre this
      // gives -0.25 + 0.5 = 0.25, and with a range of 0..10 the result is 2.5.
      result = ((float)(selectionX - positionX)/width) + 0.5f;
    } else {
      result = ((float)(selectionY - positionY)/height) + 0.5f;
    }
    result = minValue + (result * (maxValue-minValue));
    return result;
  }
  
  public void setMaxValue(float value) {
    this.maxValue = value;
  }
  
  public void setMinValue(float value) {
    this.minValue = value;
  }

  public void setValue(float value) {
    float nrmValue = 0;
    // An empty or inverted range leaves the fraction at 0, which puts the knob at the low end and
    // avoids dividing by zero.
    if((maxValue-minValue) > 0) {
      nrmValue = (value-minValue)/(maxValue-minValue);
    }
    if(type == Type.HORIZONTAL_GRADIENT || type == Type.HORIZONTAL_STATE) {
      // Inverse of getValueFromSliderPos, truncated to whole pixels. With a range of 0..10, value
      // 7.5, width 100 and centre 200, this gives 100*0.25 + 200 = 225.
      selectionX = (int)(width*(nrmValue-0.5f)+positionX);
    } else {
      selectionY = (int)(height*(nrmValue-0.5f)+positionY);
    }
  }
  
  public void draw() {
    this.p.stroke(0);
    this.p.strokeWeight(2);
    this.p.strokeCap(p.ROUND);
    
    this.p.fill(this.p.colorManager.getColor("SliderRange"));
    if(type == Type.HORIZONTAL_GRADIENT || type == Type.HORIZONTAL_STATE) {
      this.p.line(positionX - width/2, positionY, positionX + width/2, positionY);
    } else {
      this.p.line(positionX, positionY - height/2, positionX, positionY + height/2);
    }
    this.p.strokeWeight(1);
    
    if(state == State.ACTIVE) {
      this.p.fill(this.p.colorManager.getColor("SliderKnobActive"));
    } else {
      this.p.fill(this.p.colorManager.getColor("SliderKnobInactive"));
    }
    this.p.ellipse(selectionX, selectionY, selectionSize, selectionSize);

    this.p.fill(this.p.colorManager.getColor("Font_Slider"));
    this.p.textFont(this.p.fontManager.getFont("Base"));
    this.p.textAlign(this.p.CENTER);    
    
    this.p.noFill();
    this.p.noStroke();
  }
  
  public float getValue() {
    if(state == State.INACTIVE) {
      return value;
    } else {
      return 0;
    }
  }
  
  public State getState() {
    return state;
  }
  
  public void enable() {
    this.state = State.ACTIVE;
  }
  
  public void disable() {
    this.state = State.DISABLED;
  }

  public void mousePressed() {
    if(state == State.DISABLED) {
      return;
    }
    // Any press that misses the knob leaves the slider INACTIVE, so the drag that follows does not
    // move it.
    if(isMouseOverSelection()) {
      state = State.ACTIVE;
    } else {
      state = State.INACTIVE;
    }
  }

  public void mouseReleased() {    
    if(state == State.DISABLED) {
      return;
    }
    // Releasing anywhere on the range moves a gradient knob to the mouse, so a plain click also
    // sets the position.
    if(isMouseOverRange()) {    
      if(type == Type.HORIZONTAL_GRADIENT) {
        selectionX = p.mouseX;
      } else if(type == Type.VERTICAL_GRADIENT) {
        selectionY = p.mouseY;
      }
    }    
    state = State.INACTIVE;
  }

  public void mouseDragged() {
    if(state == State.ACTIVE) {
      if(type == Type.HORIZONTAL_GRADIENT) {
        if(p.mouseX > positionX + width/2) {
          selectionX = positionX + width/2;
        } else if(p.mouseX < positionX - width/2) {
          selectionX = positionX - width/2;
        } else {
          selectionX = p.mouseX;
        }
      } else if(type == Type.VERTICAL_GRADIENT) {
        if(p.mouseY > positionY + height/2) {
          selectionY = positionY + height/2;
        } else if(p.mouseY < positionY - height/2) {
          selectionY = positionY - height/2;
        } else {
          selectionY = p.mouseY;
        }
      }
    } else if(state != State.DISABLED) {
      state = State.INACTIVE;
    }
  }
}
