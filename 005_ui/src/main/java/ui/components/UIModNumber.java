/*
 * Shows an integer in a bordered label with a plus and a minus button beside it, stepping the
 * value by a fixed increment between a minimum and a maximum. The constructor builds the label and
 * buttons in init() before the first update(), because update() reads both buttons. Each mouse
 * event reruns update(). It polls the plus button only while the value is below the maximum and
 * the minus button only while it is above the minimum. It refreshes the caption and redraws only
 * when the integer value has changed.
 */
package ui.components;

import ui.BaseApplet;

public class UIModNumber extends UIComponent {
  UIButton plusButton;
  UIButton minusButton;
  UILabel display;
  float value;
  int minValue;
  int maxValue;
  int increment;

  public UIModNumber(BaseApplet p, int positionX, int positionY, int initialValue, int minValue, int maxValue, int increment) {
    super(p, positionX, positionY, 0, 0);
    this.value = initialValue;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.increment = increment;
    init();
    update();
  }

  public int getValue() {
    return (int)value;
  }

  public void init() {
    display = new UILabel(p, "" + getValue(), positionX + 15, positionY + 13, 30, 26, "Large");
    display.setBorder(true);

    plusButton = new UIButton(p, "+", positionX + 40, positionY + 7, 12, 13);
    minusButton = new UIButton(p, "-", positionX + 40, positionY + 20, 12, 13);
  }

  public void draw() {
    p.strokeCap(p.ROUND);
    display.draw();

    // A button is hidden at its bound, and update() also skips polling it there, so a hidden
    // button cannot change the value.
    if(value < maxValue) {
      plusButton.draw();
    }
    
    if(value > minValue) {
      minusButton.draw();
    }
  }

  public void update() {
    UIButton.State state = null;
    int initialValue = getValue();

    if(value < maxValue) {
      plusButton.update();
      state = plusButton.getState();
      if(state == UIButton.State.PRESSED) {
        value += increment;
      }
    }

    if(value > minValue) {
      minusButton.update();
      state = minusButton.getState();
      if(state == UIButton.State.PRESSED) {
        value -= increment;
      }
    }

    if(initialValue != getValue()) {
      display.setCaption("" + getValue());
      draw();
    }
  }

  public void mousePressed() {
    update();
  }

  public void mouseReleased() {
    update();
  }

  public void mouseClicked() {
    update();
  }
}
