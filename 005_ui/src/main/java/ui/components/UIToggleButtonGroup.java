/*
 * Keeps at most one toggle button of a UIToggleButtonMultiGroup switched on and remembers its
 * index in selectedIndex. Each add method selects the button it just added. update() lets every
 * button process the mouse, then picks the button that has just turned on. If none did, it keeps a
 * button that is still on when an empty selection is allowed, or restores the previous selection
 * otherwise. setSelectedIndex then switches every other button off.
 */
package ui.components;

import processing.core.PImage;

import ui.BaseApplet;

import util.statics.LogManager;

public class UIToggleButtonGroup extends UIToggleButtonMultiGroup {
  boolean allowUnselected;
  int selectedIndex;
  
  public UIToggleButtonGroup(BaseApplet p, int positionX, int positionY, int buttonWidth, int buttonHeight) {
    this(p, positionX, positionY, buttonWidth, buttonHeight, false);
  }
  
  public UIToggleButtonGroup(BaseApplet p, int positionX, int positionY, int buttonWidth, int buttonHeight, boolean allowUnselected) {
    super(p, positionX, positionY, buttonWidth, buttonHeight);
    this.allowUnselected = allowUnselected;
  }
  
  public void addButton(String buttonCaption) {
    super.addButton(buttonCaption);
    // The new button is last in the list, so buttons.size()-1 is its index.
    setSelectedIndex(buttons.size()-1);
  }
  
  public void addButtonNextLine(String buttonCaption) {
    super.addButtonNextLine(buttonCaption);
    setSelectedIndex(buttons.size()-1);
  }
  
  public void addButtonImage(PImage img, boolean useFrame) {
    super.addButtonImage(img, useFrame);
    setSelectedIndex(buttons.size()-1);
  }
  
  public void addButtonImageNextLine(PImage img, boolean useFrame) {
    super.addButtonImageNextLine(img, useFrame);
    setSelectedIndex(buttons.size()-1);
  }
  
  public int getSelectedIndex() {
    return selectedIndex;
  }
  
  public String getSelectedCaption() {
    return buttons.get(selectedIndex).caption;
  }
  
  public void setAllowUnselected(boolean allowUnselected) {
    this.allowUnselected = allowUnselected;
  }
  
  public void setSelectedIndex(int value) {
    // -1 means nothing is selected; when that is not allowed the call is logged and the current
    // selection is kept.
    if(value == -1 && !allowUnselected) {
      LogManager.writeError("Error", this, "allowing unselected is not allowed");
      return;
    }
    selectedIndex = value;
    for(int i=0; i<buttons.size(); i++) {
        if(i == selectedIndex) {
          buttons.get(i).setToggle(true);
        } else {
          buttons.get(i).setToggle(false);
        }
    }
  }
  
  public void update() {
    int index = -1;
    int backupIndex = -1;
    int prevIndex = selectedIndex;
    for(int i=0; i<buttons.size(); i++) {
      UIToggleButton b = buttons.get(i);
      boolean prevState = b.isToggledOn();
      b.update();
      // A button that was off and is now on was just clicked; a button that stays on is kept as
      // the backup. For example, with button 1 selected and button 3 clicked, index is 3 and
      // backupIndex is 1.
      if(!prevState && b.isToggledOn()) {
        index = i;
      } else if(b.isToggledOn()) {
        backupIndex = i;
      }
    }
    // Clicking the selected button turns it off. If an empty selection is allowed, no button is
    // still on, backupIndex stays -1 and the group becomes unselected; otherwise prevIndex
    // switches that button back on.
    if(allowUnselected) {
      if(index != -1) {
        setSelectedIndex(index);
      } else {
        setSelectedIndex(backupIndex);
      }
    } else if(!allowUnselected) {
      if(index != -1) {
        setSelectedIndex(index);
      } else {
        setSelectedIndex(prevIndex);
      }
    }
  }  
}
