package ui.components;

import ui.BaseApplet;

/**
 * Similar to the progress bar, but includes a tick marker which allows you to compare the present
 * progression with another value.
 *
 */
public class UIComparativeProgressBar extends UIProgressBar
{
	/**
	 * alternative color
	 */
	int altColor;
	/**
	 * alternative progress
	 */
	double altProgress;

	public UIComparativeProgressBar(BaseApplet p, int positionX, int positionY, int width, int length) {
		super(p, positionX, positionY, width, length);
		setDefaultColor();
		this.progress = 0.0;
		// A negative altProgress means no comparison marker is drawn.
		this.altProgress = -1;
	}
	
	/**
	 * Set the alternative progress.
	 * @param value
	 */
	public void setAltProgress(double value) {
		this.altProgress = value;
	}
	
	/**
	 * Set the alternative color.
	 * @param value
	 */
	public void setAltColor(int value) {
		this.altColor = value;
	}
	
	/* (non-Javadoc)
	 * @see ui.components.UIProgressBar#setDefaultColor()
	 */
	public void setDefaultColor() {
		this.color = p.colorManager.getColor("ProgressBar");
		this.altColor = p.colorManager.getColor("ProgressBarComparison");
	}
	
	/**
	 * Draw the standard progress bar.
	 */
	public void draw()
	{
		//Draw background        
		p.noStroke();        
		p.fill(color);        
		// progress is a fraction from 0 to 1; the filled width is truncated to whole pixels.
		p.rect(positionX - (width/2), positionY - (height/2), (int)(width * progress), height);
		p.noFill();
		p.noStroke();
		
		
		if (altProgress >= 0) {
			p.noStroke();        
			p.fill(altColor);
			// A 2 px marker centred on the alt position. For example, width 200 and altProgress
			// 0.5 puts it at offset 99.
			p.rect(positionX - (width/2) + (int)(width * altProgress - 1), positionY - (height/2), 2, height);
			p.noFill();
			p.noStroke();
		}

		//Draw box.
		p.stroke(0);
		p.strokeWeight(1);
		p.strokeCap(p.ROUND);
		// The outline is drawn last so it sits over both fills.
		p.rect(positionX - (width/2), positionY - (height/2), width, height);
		p.noFill();
		p.noStroke();

		if (useText) {
			//Draw Text
			p.fill(p.colorManager.getColor("Font_ProgressBar"));
			p.textFont(p.fontManager.getFont("Base"));
			int tY = positionY + (int)(p.fontManager.getFontHeight("Base")/2.0f);
			p.textAlign(p.CENTER);
			// Shows progress as a truncated percent; 0.999 reads as 99%.
			p.text(((int)(progress * 100)) + "%", positionX, tY);
		}

	}
}
