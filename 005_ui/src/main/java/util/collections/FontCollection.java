package util.collections;

import java.util.HashMap;

import processing.core.PApplet;
import processing.core.PFont;

/**
 * Named fonts of the user interface: "Small", "Base", "Large" and "Huge".
 * The fonts are made from the system sans serif face, so no font files are needed.
 */
public class FontCollection {

  PApplet p;
  HashMap<String,PFont> fonts=new HashMap<String,PFont>();
  /**
   * Sizes are kept beside the fonts, so getFontHeight gives the size asked for at creation.
   */
  HashMap<String,Float> heights=new HashMap<String,Float>();

  public FontCollection(PApplet p) {
    this.p=p;
    addFont("Small",9);
    addFont("Base",11);
    addFont("Large",13);
    addFont("Huge",24);
  }

  void addFont(String name, float size) {
    // "SansSerif" is a Java logical font name, so it is always available. The true turns on
    // smoothing.
    fonts.put(name,p.createFont("SansSerif",size,true));
    heights.put(name,size);
  }

  public boolean isFont(String name) {
    return fonts.containsKey(name);
  }

  /**
   * An unknown name gives the "Base" font, so a caller never gets null (callers report unknown
   * names through isFont).
   */
  public PFont getFont(String name) {
    // Relies on "Base" being added in the constructor.
    if (!isFont(name))
      return fonts.get("Base");
    return fonts.get(name);
  }

  /**
   * The point size the font was made with; an unknown name gives the "Base" size.
   */
  public float getFontHeight(String name) {
    if (!isFont(name))
      return heights.get("Base");
    return heights.get(name);
  }
}
