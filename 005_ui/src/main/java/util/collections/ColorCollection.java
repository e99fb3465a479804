/*
 * Builds a fixed table of named interface colours once, when the collection is made, using the
 * applet's color(). getColor looks names up in that table, and an unknown name is logged and gives
 * black.
 */
package util.collections;

import java.util.HashMap;

import processing.core.PApplet;

import util.statics.LogManager;

/**
 * Named colours of the user interface, as ARGB ints made with the applet's color().
 */
public class ColorCollection {

  /**
   * Kept so getColor can make its black fallback with the same applet.
   */
  PApplet p;
  HashMap<String,Integer> colors=new HashMap<String,Integer>();

  public ColorCollection(PApplet p) {
    this.p=p;
    // screens
    colors.put("Background",p.color(255));
    // Alpha 100 of 255 makes this shade see-through, so the screen under a popup stays faintly
    // visible.
    colors.put("PopupShade",p.color(0,0,0,100));
    colors.put("Frame",p.color(0));
    // buttons
    colors.put("ButtonUp",p.color(225));
    colors.put("ButtonOver",p.color(245));
    colors.put("ButtonPressed",p.color(120,160,220));
    colors.put("ButtonDisabled",p.color(190));
    colors.put("Font_ButtonUp",p.color(0));
    colors.put("Font_ButtonOver",p.color(0));
    colors.put("Font_ButtonPressed",p.color(0));
    colors.put("Font_ButtonDisabled",p.color(120));
    colors.put("ImageButtonOverTint",p.color(200,220,255));
    // color(255,100) is white with alpha 100, a see-through tint that fades a disabled image
    // button.
    colors.put("ImageButtonDisabledTint",p.color(255,100));
    // labels
    colors.put("Font_Default",p.color(0));
    colors.put("QuickInfoLabel",p.color(255,255,210));
    colors.put("Font_QuickInfoLabel",p.color(0));
    // bars, sliders, dividers
    colors.put("ProgressBar",p.color(100,150,220));
    colors.put("ProgressBarComparison",p.color(0));
    colors.put("Font_ProgressBar",p.color(0));
    colors.put("SliderRange",p.color(160));
    colors.put("SliderKnobActive",p.color(120,160,220));
    colors.put("SliderKnobInactive",p.color(200));
    colors.put("Font_Slider",p.color(0));
    colors.put("SpacerForeground",p.color(150));
    colors.put("SpacerBackground",p.color(240));
    colors.put("PlaceholderLine",p.color(150));
    // canvases
    colors.put("CanvasGrid",p.color(128));
    colors.put("DraggableImage",p.color(100));
    colors.put("DraggableImageSelected",p.color(220,60,60));
  }

  /**
   * An unknown name is logged and gives black.
   */
  public int getColor(String name) {
    Integer c=colors.get(name);
    if (c==null) {
      LogManager.writeError("Error", this, "color " + name + " does not exist.");
      // Black is returned instead of throwing, so a misspelt name draws black rather than breaking
      // the caller.
      return p.color(0);
    }
    return c;
  }
}
