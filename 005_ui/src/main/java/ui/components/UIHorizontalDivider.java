/*
 * Draws a two-pixel horizontal separator centered on positionX: a foreground line on the top row
 * and a background line one pixel below it.
 */
package ui.components;

import ui.BaseApplet;

public class UIHorizontalDivider extends UIComponent {

	public UIHorizontalDivider(BaseApplet p, int positionX, int positionY, int width) {
		super(p);
		
		this.positionX = positionX;
		this.positionY = positionY;
		
		this.width = width;
		this.height = 2;
	}
	
	
	
	@Override
	public void draw() {
		
		p.fill(p.colorManager.getColor("SpacerForeground"));
		p.rect(positionX - width / 2, positionY, width, 1);
		p.fill(p.colorManager.getColor("SpacerBackground"));
		p.rect(positionX - width / 2, positionY + 1, width, 1);
		p.noFill();
		p.noStroke();
	}
}
