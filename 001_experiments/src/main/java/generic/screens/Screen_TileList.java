/*
 * Lists every TileType of a shared TileTypeCollection, one row per tile with an Edit button, a
 * color icon and the name with its passability, plus a Delete button from the third tile on.
 * Components are named by tile index, such as "Tile2_edit_Button", so mouseClicked finds a row's
 * buttons by looping over the same indexes. Adding, editing and saving all work on the same
 * collection object. After a delete the screen is replaced by a new list built from that
 * collection.
 */
package generic.screens;

import generic.descriptors.TileType;
import generic.descriptors.TileTypeCollection;

import renderer.Render2D;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIImage;
import ui.components.UILabel;
import ui.screens.Popup;
import ui.screens.Popup_Rename;
import ui.screens.Screen;

public class Screen_TileList extends Screen {

	/*Current TileTypeCollection*/
	TileTypeCollection currentTTC;
	
	public Screen_TileList(BaseApplet p, TileTypeCollection ttc)
	{
		super(p);
		
		currentTTC = ttc;
		/*Load TileList design*/
		addComponent("Title", new UILabel(p, "Welcome to Sentient Sketchbook", p.width/2, 30, "Huge"));

		addComponent("AddTileType_Button", new UIButton(p, "Add new Tile Type", p.width/2, p.height-150, "Huge"));
		addComponent("Save_Button", new UIButton(p, "Save Tile collection", p.width/2, p.height-110, "Huge"));
		addComponent("Back_Button", new UIButton(p, "Back", p.width/2, p.height-70, "Huge"));

		/*Render all tiles, for each tile:
		 * color icon
		 * Name
		 * Edit button
		 */
		populateTileList();
		
	}
	
	@Override
	public void mouseClicked()
	{
		super.mouseClicked();
		UIButton b = null;
		
		b = (UIButton)getComponent("AddTileType_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
		{
			p.swapScreen(new Screen_TileAdd(p, currentTTC));
		}

		b = (UIButton)getComponent("Back_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
		{
			p.swapPreviousScreen();
		}
		
		b = (UIButton)getComponent("Save_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
		{
			addPopup(new Popup_Rename(p, "FileAlert", "Choose the name for your tile collection:", "", "Save", "Cancel"));
		}

		
		for (int i=0; i<currentTTC.size(); i++)
		{
			/*Edit existing Tiles*/
			b = (UIButton)getComponent("Tile" + i + "_edit_Button");
			if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
			{
				/*Default tiles cannot be renamed.*/
				if (i<2)
				{
					// Name edits are blocked for indexes 0 and 1, the same rows that get no Delete
					// button.
					p.swapScreen(new Screen_TileAdd(p, currentTTC, currentTTC.get(i), true));
				}
				else
				{
					p.swapScreen(new Screen_TileAdd(p, currentTTC, currentTTC.get(i)));
				}
			}
			
			/*Delete existing tiles*/
			b = (UIButton)getComponent("Tile" + i + "_delete_Button");
			if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
			{
				currentTTC.remove(i);
				// A rebuilt screen is needed because the component names encode indexes, and these
				// shift after a removal.
				p.replaceScreen(new Screen_TileList(p, currentTTC));
			}
		}
	}
	
	@Override
	public void resolvePopup(Popup popup, int option)
	{
		if (popup instanceof Popup_Rename)
		{
			if ("FileAlert".equals(popup.getID()))
			{
				Popup_Rename popup_rn = (Popup_Rename)popup;
				String filename = popup_rn.getFieldContent();
				// Option 1 with a non-empty name writes ./resources/setups/tiles/<name>.xml and
				// closes the popup; option 1 with an empty name leaves it open; any other option
				// closes it without saving. Popups of other types or IDs are not passed to
				// super.resolvePopup.
				if (option == 1)
				{
					if (!filename.isEmpty())
					{
						currentTTC.saveToXML("./resources/setups/tiles/"+filename+".xml");
						super.resolvePopup(popup, option);
					}
				}
				else
				{
					super.resolvePopup(popup, option);
				}
			}
		}
	}
	
	protected void populateTileList()
	{
		Render2D iconRenderer = new Render2D(p, 1, 1, 20, 20);
		// Rows start at y=150 and step down 30 px, with Edit at x=100, Delete at 150, the icon at
		// 200 and the label from 250; for example, tile 2 sits at y=210.
		int currPositionY = 150;
		for (int i=0; i<currentTTC.size(); i++)
		{
			TileType tt = currentTTC.get(i);
			UILabel uil = new UILabel(p, tt.getLabel() + (tt.isPassable()?" (passable)":" (impassable)"), 0, currPositionY, "Large");
			// The label is repositioned by its bottom-left corner so that its text starts at x=250
			// and is centred vertically on the row.
			uil.setBottomLeftPosition(250, currPositionY+uil.getHeight()/2);
			addComponent("Tile" + i + "_label", uil);
			iconRenderer.renderTile(0, 0, tt.getColor());
			addComponent("Tile" + i + "_icon", new UIImage(p, iconRenderer.getImage(), 200, currPositionY));
			
			addComponent("Tile" + i + "_edit_Button", new UIButton(p, "Edit", 100, currPositionY, "Large"));
			if (i >= 2)
			{
				addComponent("Tile" + i + "_delete_Button", new UIButton(p, "Delete", 150, currPositionY, "Large"));
			}
			
			currPositionY += 30;
		}
		
	}
	

}
