/*
 * Start screen that sets the window to 1050x665 and offers two buttons: one opens a
 * Screen_Generator, the other creates a TileTypeCollection and opens Screen_TileList on it.
 */
package generic.screens;

import generic.descriptors.TileTypeCollection;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UILabel;
import ui.screens.Screen;

public class Screen_Intro extends Screen 
{
	final int[] size = new int[]{1050, 665};

	public Screen_Intro(BaseApplet p)
	{
		super(p);
		// The size is set before any component is placed, because their positions are computed
		// from p.width and p.height.
		p.size(size[0], size[1]);
		addComponent("Title", new UILabel(p, "Welcome to Sentient Sketchbook", p.width/2, 30, "Huge"));
		addComponent("Generate_Button", new UIButton(p, "Generate Random Level", p.width/2, p.height/2-160, "Huge"));
		addComponent("EditTileList_Button", new UIButton(p, "Edit Tiles", p.width/2, p.height/2-60, "Huge"));
	}
	
	@Override
	public void mouseClicked()
	{
		super.mouseClicked();
		UIButton b = null;
		
		/*Generate random maps*/
		b = (UIButton)getComponent("Generate_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
		{
			p.swapScreen(new Screen_Generator(p));
		}
		
		/*Edit Tile list*/
		b = (UIButton)getComponent("EditTileList_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
		{
			// A new collection is made on each press; the list, add and edit screens then share
			// this one object.
			TileTypeCollection ttc = new TileTypeCollection(p);
			p.swapScreen(new Screen_TileList(p, ttc));
		}
	}

	
}
