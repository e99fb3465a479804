/*
 * Shows a short caption in a filled box for 2500 ms after each setCaption call, then hides itself.
 * The timer holds the millis() value of the last setCaption, or -1 when nothing should show.
 * draw() resets the timer to -1 once the timeout has passed, so the label stays hidden until the
 * next caption arrives.
 */
package ui.components;

import ui.BaseApplet;

public class UIQuickInfoLabel extends UIComponent {
  String caption;  
  final int timeout = 2500;
  int timer;
  float textHeight;

  public UIQuickInfoLabel(BaseApplet p, int positionX, int positionY, int width, int height) {
    super(p, positionX, positionY, width, height);
    this.textHeight = p.fontManager.getFontHeight("Small");
    this.caption = "";
    timer = -1;
  }
  
  public UIQuickInfoLabel(BaseApplet p, int positionX, int positionY, int width) {
    super(p);
    this.positionX = positionX;
    this.positionY = positionY;
    this.width = width;
    this.textHeight = p.fontManager.getFontHeight("Small");
    // The height fits the Small font plus 6 px of padding; a font height of 12.4 gives 13 + 6 =
    // 19.
    this.height = ((int)Math.ceil(textHeight) + 6);
    this.caption = "";
    timer = -1;
  }

  public void setCaption(String caption) {
    this.caption = caption;
    timer = p.millis();
  }
  
  public void draw() {
    if(timer == -1) {
      return;
    } else {
      if(p.millis() - timer > timeout) {
        timer = -1;
        return;
      }
    }
    
    this.p.noStroke();
    this.p.strokeCap(p.ROUND);

    this.p.fill(this.p.colorManager.getColor("QuickInfoLabel"));
    this.p.rect(positionX - width/2, positionY - height/2, width, height);
    
    this.p.fill(this.p.colorManager.getColor("Font_QuickInfoLabel"));
    this.p.textFont(this.p.fontManager.getFont("Small"));
    this.p.textAlign(this.p.LEFT);
    // The text starts 5 px in from the left edge, and its baseline sits a quarter of the text
    // height below the centre so the text looks roughly vertically centred.
    this.p.text(caption, positionX - width/2 + 5, positionY + textHeight/4.0f);

    this.p.noFill();
    this.p.noStroke();
  }
}
