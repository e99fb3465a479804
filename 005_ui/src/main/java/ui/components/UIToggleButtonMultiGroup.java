package ui.components;

import java.util.Vector;

import processing.core.PImage;

import ui.BaseApplet;

/**
 * A group of toggle buttons laid out in rows; each button toggles on its own, so any number can be
 * on. (positionX, positionY) is the centre of the first button. A button added to the same row
 * goes buttonWidth+offset right of the last one; a button on the next line goes back to positionX,
 * buttonHeight+offset (plus any vertical spacing asked for) below the row.
 */
public class UIToggleButtonMultiGroup extends UIComponent {
  Vector<UIToggleButton> buttons = new Vector<UIToggleButton>();
  int buttonWidth;
  int buttonHeight;
  /**
   * Gap in pixels between buttons, used for buttons added after it is set.
   */
  int offset = 5;
  /**
   * Extra pixels added to the y of the next row, then cleared.
   */
  int verticalSpacing = 0;
  /**
   * Centre of the last button added.
   */
  int lastX, lastY;

  public UIToggleButtonMultiGroup(BaseApplet p, int positionX, int positionY, int buttonWidth, int buttonHeight) {
    // The group's own size is that of one button; isOver goes by the buttons instead.
    super(p, positionX, positionY, buttonWidth, buttonHeight);
    this.buttonWidth = buttonWidth;
    this.buttonHeight = buttonHeight;
  }

  /**
   * Moves the layout cursor to the place of the next button. The first button of the group goes at
   * the group's position, even when it is added on a "next line".
   */
  void advance(boolean nextLine) {
    // An empty group ignores nextLine, and any pending vertical spacing is kept for the next row.
    if(buttons.isEmpty()) {
      lastX = positionX;
      lastY = positionY;
    } else if(nextLine) {
      lastX = positionX;
      // With a height of 20, an offset of 5 and a spacing of 30, the next row's centre is 55 px
      // lower: 100 becomes 155.
      lastY += buttonHeight + offset + verticalSpacing;
      verticalSpacing = 0;
    } else {
      // With a width of 40 and an offset of 5, the next centre moves from 100 to 145.
      lastX += buttonWidth + offset;
    }
  }

  public void addButton(String caption) {
    advance(false);
    buttons.add(new UIToggleButton(p, caption, lastX, lastY, buttonWidth, buttonHeight));
  }

  public void addButtonNextLine(String caption) {
    advance(true);
    buttons.add(new UIToggleButton(p, caption, lastX, lastY, buttonWidth, buttonHeight));
  }

  public void addButtonImage(PImage img, boolean useFrame) {
    advance(false);
    buttons.add(new UIToggleButtonImage(p, img, lastX, lastY, buttonWidth, buttonHeight, useFrame));
  }

  public void addButtonImageNextLine(PImage img, boolean useFrame) {
    advance(true);
    buttons.add(new UIToggleButtonImage(p, img, lastX, lastY, buttonWidth, buttonHeight, useFrame));
  }

  public void addButtonImage(String filename, boolean useFrame) {
    // The file is loaded again on every call, even for an image already used.
    addButtonImage(p.loadImage(filename), useFrame);
  }

  public void addButtonImageNextLine(String filename, boolean useFrame) {
    addButtonImageNextLine(p.loadImage(filename), useFrame);
  }

  public void addVerticalSpacing(int pixels) {
    verticalSpacing += pixels;
  }

  public void setOffset(int pixels) {
    offset = pixels;
  }

  public UIToggleButton getButton(int i) {
    // An index outside 0..size()-1 throws, as Vector.get does.
    return buttons.get(i);
  }

  public int size() {
    return buttons.size();
  }

  /**
   * Removes every button; the next one added goes at the group's position again.
   */
  public void clear() {
    // lastX and lastY are left as they are; advance takes the group position again because the
    // list is empty.
    buttons.clear();
    verticalSpacing = 0;
  }

  public void draw() {
    for(UIToggleButton b : buttons) {
      b.draw();
    }
  }

  public void update() {
    for(UIToggleButton b : buttons) {
      b.update();
    }
  }

  public void mousePressed() {
    // Every button works out its own state from the mouse, so each one toggles without regard to
    // the others.
    update();
  }

  public void mouseReleased() {
    update();
  }

  public void mouseMoved() {
    update();
  }

  /**
   * Over the group means over any of its buttons.
   */
  public boolean isOver(int x, int y) {
    for(UIToggleButton b : buttons) {
      if(b.isOver(x, y)) {
        return true;
      }
    }
    return false;
  }

  public void resolveHide() {
    for(UIToggleButton b : buttons) {
      b.resolveHide();
    }
  }

  public void resolveScreenChanged() {
    for(UIToggleButton b : buttons) {
      b.resolveScreenChanged();
    }
  }

  public void resolveScreenRestored() {
    for(UIToggleButton b : buttons) {
      b.resolveScreenRestored();
    }
  }
}
