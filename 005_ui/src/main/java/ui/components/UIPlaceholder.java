/*
 * Marks a rectangular slot that can hold a reference to one UIComponent, and draws it as a dotted
 * outline centred on its position. The second constructor copies the geometry of the component it
 * starts out holding. The occupancy methods only swap or compare that reference and never move or
 * draw the held component.
 */
package ui.components;

import ui.BaseApplet;

public class UIPlaceholder extends UIComponent {
  UIComponent contained;

  public UIPlaceholder(BaseApplet p, int positionX, int positionY, int width, int height) {
    super(p, positionX, positionY, width, height);
    this.positionX = positionX;
	this.positionY = positionY;
	this.width = width;
	this.height = height;
    contained = null;
  }

  public UIPlaceholder(BaseApplet p, UIComponent contained) {
    super(p, contained.positionX, contained.positionY, contained.width, contained.height);
    this.contained = contained; 
  }

  public void clearOccupiedBy() {
      contained = null;
  }
  
  public void setOccupiedBy(UIComponent contained) {
    this.contained = contained;
  }
  
  public UIComponent getOccupiedBy() {
    return contained;
  }
  
  public boolean isUnoccupied() {
    return contained == null;
  }
  
  public boolean isOccupiedBy(UIComponent contained) {
    // An empty slot returns false before equals is reached, so equals is never called on null.
    if(this.contained == null) {
      return false;
    }

    return this.contained.equals(contained);
  }
  
  public void draw() {
    p.noStroke();
    p.fill(p.colorManager.getColor("PlaceholderLine"));
    // Dots are 2x2 squares every 10 px, centred on each edge; for example, width 40 gives i = -20,
    // -10, 0, 10.
    for(int i=-width/2; i<width/2; i+=10 ) {
      p.rect(positionX+i-1, positionY-height/2-1, 2, 2);
      p.rect(positionX-i-1, positionY+height/2-1, 2, 2);      
    }
    for(int i=-height/2; i<height/2; i+=10 ) {
      p.rect(positionX-width/2-1, positionY-i-1, 2, 2);
      p.rect(positionX+width/2-1, positionY+i-1, 2, 2);      
    }
  }
}
