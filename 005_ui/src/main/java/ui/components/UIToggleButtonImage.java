package ui.components;

import processing.core.PImage;

import ui.BaseApplet;

/**
 * Toggle button showing an image, centred in the button at the image's own size. A button that is
 * on is outlined in the pressed colour; with useFrame an off button is outlined too.
 */
public class UIToggleButtonImage extends UIToggleButton {
  /**
   * Drawn at its own size with no scaling, whatever the button's width and height are.
   */
  PImage img;
  boolean useFrame;

  public UIToggleButtonImage(BaseApplet p, PImage img, int positionX, int positionY, int width, int height, boolean useFrame) {
    super(p, "", positionX, positionY, width, height);
    this.img = img;
    this.useFrame = useFrame;
  }

  public void setUseFrame(boolean value) {
    useFrame = value;
  }

  public void draw() {
    if(state == State.DISABLED) {
      this.p.tint(this.p.colorManager.getColor("ImageButtonDisabledTint"));
    } else if(state == State.OVER) {
      this.p.tint(this.p.colorManager.getColor("ImageButtonOverTint"));
    }
    // The button's position is its centre, so the image is centred on it as well.
    this.p.imageMode(this.p.CENTER);
    this.p.image(img, positionX, positionY);
    // Clears the tint so later drawing is not tinted; only DISABLED and OVER tint the image.
    this.p.noTint();

    if(toggledOn) {
      this.p.stroke(this.p.colorManager.getColor("ButtonPressed"));
      this.p.strokeWeight(2);
    } else if(useFrame) {
      this.p.stroke(this.p.colorManager.getColor("Frame"));
      this.p.strokeWeight(1);
    }
    if(toggledOn || useFrame) {
      this.p.noFill();
      // Corner taken back from the centre by half the size: a centre of 100 and a width of 40 give
      // x 80.
      this.p.rect(positionX - width/2, positionY - height/2, width, height);
      // Leaves stroke weight 1 and no stroke for whatever is drawn next.
      this.p.strokeWeight(1);
      this.p.noStroke();
    }
  }
}
