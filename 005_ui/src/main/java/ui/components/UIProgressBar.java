/*
 * Draws a horizontal bar centred on its position: a filled rectangle sized to the progress
 * fraction of the full width, an outline on top, and optionally the percentage as centred text.
 * The colour defaults to the colour manager's ProgressBar entry and can be replaced with setColor.
 */
package ui.components;

import ui.BaseApplet;

public class UIProgressBar extends UIComponent {
  int color;
  double progress;
  boolean useText;
  
  public UIProgressBar(BaseApplet p, int positionX, int positionY, int width, int length) {
    super(p, positionX, positionY, width, length);
    setDefaultColor();
    progress = 0;
  }

  public void setProgress(double value){
    progress = value;
  }
  
  public void setUseText(boolean value){
    useText = value;
  }
  
  public void setColor(int value){
    color = value;
  }
  
  public void setDefaultColor() {
    color = p.colorManager.getColor("ProgressBar");
  }
  
  public void draw() {
    this.p.noStroke();
    this.p.fill(color);
    // The fill starts at the left edge; with width 200 and progress 0.25 it is (int)50.0 = 50 px
    // wide.
    this.p.rect(positionX - width/2, positionY - height/2, (int)(width * progress), height);
    this.p.noFill();
    this.p.noStroke();
    
    this.p.stroke(0);
    this.p.strokeWeight(1);
    this.p.strokeCap(p.ROUND);
    this.p.rect(positionX - width/2, positionY - height/2, width, height);
    this.p.noFill();
    this.p.noStroke();
    
    if(useText == true) {
        
      this.p.fill(this.p.colorManager.getColor("Font_ProgressBar"));
      this.p.textFont(this.p.fontManager.getFont("Base"));
      int tY = positionY + (int)(this.p.fontManager.getFontHeight("Base")/2.0f);
      this.p.textAlign(this.p.CENTER);
      // The percentage is truncated, so a progress of 0.999 shows 99%.
      this.p.text((int)(progress*100.0) + "%", positionX, tY);
    }
  }
}
