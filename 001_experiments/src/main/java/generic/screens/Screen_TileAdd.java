/*
 * Form screen that adds a new TileType to a shared TileTypeCollection or edits an existing one in
 * place. The constructor picks the working color, then builds a name field, a 24-swatch color
 * group, a ten-button detail-drawing group drawn in that color, and an impassable/passable pair,
 * filling them from the given tile if there is one. Each click re-reads the groups. Applying
 * checks the name and color, writes the tile and opens a fresh Screen_TileList, while a changed
 * swatch only redraws the drawing buttons. The color field is the state shared by the constructor,
 * the clicks and the redraw.
 */
package generic.screens;

import generic.descriptors.TileType;
import generic.descriptors.TileTypeCollection;

import renderer.Render2D;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UILabel;
import ui.components.UITextField;
import ui.components.UIToggleButtonGroup;
import ui.screens.Popup;
import ui.screens.Popup_Alert;
import ui.screens.Popup_YesNo;
import ui.screens.Screen;

public class Screen_TileAdd extends Screen{
	
	/**
	 * The collection the new tile is added to; it is handed on to the list screen after applying.
	 */
	TileTypeCollection currentTTC;
	
	/**
	 * The tile being edited, or null when adding; it decides between creating and changing on
	 * apply, and sets the button caption.
	 */
	TileType currentTT;
	/**
	 * Scratch 20x20 renderers reused for every swatch and drawing; each is reset once its image
	 * has been taken.
	 */
	Render2D iconRenderer;
	Render2D drawingRenderer;
	String spriteFile;
	
	/**
	 * Kept in step with the selected swatch; updateTileInformation draws the drawing buttons in
	 * it.
	 */
	int color;					/*Color of the tile*/
	
	/**
	 * When true the name field is disabled; Screen_TileList passes true for its first two tiles.
	 */
	boolean blockNameEdits = false;

	String popupNoName = "You need to have a name and a color for the tile.";				/*If there is no name*/

	/**
	 * 24 RGB triples, indexed by the color group's button index; resolveColor maps an index to a
	 * packed color and getColorIndex maps back.
	 */
	int[][] allowedColors= new int[][]{	{0,0,0}, /*Black*/
										{127,0,0}, {0,127,0}, {0,0,127}, /*Dark Primary: RGB*/
										{127,127,0}, {0,127,127}, {127,0,127}, /*Dark Secondary: YCB*/
										{127,64,0}, {127,127,127}, /*Orange, Grey*/
										{255,0,0}, {0,255,0}, {0,0,255}, /*Bright Primary: RGB*/
										{255,255,0}, {0,255,255}, {255,0,255}, /*Bright Secondary: YCB*/
										{255,127,0}, {255,255,255}, /*Orange, White*/
										{255,127,127}, {127,255,127}, {127,127,255}, /*Light Primary: RGB (max)*/
										{255,255,127}, {127,255,255}, {255,127,255}, /*Light Secondary: YCB (max)*/
										{255,196,64}};	/*Sun yellow*/
	

	public Screen_TileAdd(BaseApplet p, TileTypeCollection ttc)
	{
		this(p, ttc, null);
	}
	
	
	public Screen_TileAdd(BaseApplet p, TileTypeCollection ttc, TileType tileType)
	{
		this(p, ttc, tileType, false);
	}
	
	
	
	public Screen_TileAdd(BaseApplet p, TileTypeCollection ttc, TileType tileType, boolean blockNameEdits)
	{
		super(p);
		currentTTC = ttc;
		currentTT = tileType;
		this.blockNameEdits = blockNameEdits;
		
		// color must be set before populateTileInformation, because building the drawing group
		// calls updateTileInformation, which draws in it; resolveColor(int) needs no components,
		// so it can be used this early.
		if (currentTT == null)
		{
			color = resolveColor(0);
		}
		else
		{
			color = resolveColor(getColorIndex(tileType));
		}
		
		
		addComponent("Title", new UILabel(p, "Add a new Tile Type", p.width/2, 30, "Huge"));
		if (tileType == null)
		{
			addComponent("ApplyTileType_Button", new UIButton(p, "Add new Tile Type", p.width/2, p.height-100, "Large"));
		}
		else
		{
			addComponent("ApplyTileType_Button", new UIButton(p, "Save Tile Type", p.width/2, p.height-100, "Large"));	
		}
		addComponent("Back_Button", new UIButton(p, "Back", p.width/2, p.height-50, "Large"));

		// The renderers must exist before populateTileInformation runs, since it draws the
		// swatches and drawings with them.
		iconRenderer = new Render2D(p, 1, 1, 20, 20);
		drawingRenderer = new Render2D(p, 1, 1, 20, 20);
		
		
		populateTileInformation(tileType);
	}
	
	@Override
	public void mouseClicked()
	{
		super.mouseClicked();
		
		UIToggleButtonGroup icon_tbg = (UIToggleButtonGroup)getComponent("Tile_color");
		UIToggleButtonGroup drawing_tbg = (UIToggleButtonGroup)getComponent("Tile_detailDrawing");
		UIToggleButtonGroup passable_tbg = (UIToggleButtonGroup)getComponent("Tile_passable");
		UITextField label_tf = (UITextField)getComponent("Tile_textfield");
		
		UIButton b = null;
		b = (UIButton)getComponent("ApplyTileType_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
		{
			// Applying needs a non-empty name and a selected swatch (-1 means none); otherwise an
			// alert is shown and the rest of the click, including Back and the color refresh, is
			// skipped.
			if ((label_tf.getCaption().isEmpty())||(icon_tbg.getSelectedIndex()<0))
			{
				addPopup(new Popup_Alert(p, "NoNameAlert", popupNoName));
				return;
			}
			
			
			String name = label_tf.getCaption();
			color = resolveColor(icon_tbg.getSelectedIndex());
			int dd_index = drawing_tbg.getSelectedIndex();
			// Index 0 is the Impassable button, so index 1, or any other value including -1, gives
			// passable.
			boolean isPassable = (passable_tbg.getSelectedIndex()==0)?false:true;
			
			/*Create a new tile*/
			if (currentTT == null)
			{
				// dd_index is stored as read, so it is -1 when no drawing was picked.
				currentTTC.add(new TileType(name, color, dd_index, isPassable));
			}
			/*Alter the current tile type*/
			else
			{
				currentTT.setLabel(name);
				currentTT.setColor(color);
				currentTT.setDetailDrawing(dd_index);
				currentTT.setPassable(isPassable);
			}
			
			// A new list screen is built so that the added or changed tile shows up in it.
			p.swapScreen(new Screen_TileList(p, currentTTC));
		}
		b = (UIButton)getComponent("Back_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED)) 
		{
			p.swapPreviousScreen();	
		}
		
		// The drawing buttons are rebuilt only when the resolved color actually differs, so
		// clicking the swatch that is already selected changes nothing.
		int prevColor = color;
		int icon_index = icon_tbg.getSelectedIndex();
		if (icon_index != -1)
		{
			color = resolveColor(icon_index);	
		}
		if (prevColor != color)
		{
			updateTileInformation();
		}
	}

	/*Resolving Popup*/
	@Override
	public void resolvePopup(Popup popup, int option)
	{
		super.resolvePopup(popup, option);
		
		if (popup instanceof Popup_YesNo)
		{
			if (popup.getCaption().equalsIgnoreCase("NoNameAlert"))
			{
				if (option == 1)
				{
					
				}
			}
		}
	}

	/**
	 * Rebuilds the ten detail-drawing buttons in the current color, five per row: drawing 5 starts
	 * the second row. The selected drawing is kept.
	 */
	protected void updateTileInformation()
	{
		UIToggleButtonGroup drawing_tbg = (UIToggleButtonGroup)getComponent("Tile_detailDrawing");
		int sel = drawing_tbg.getSelectedIndex();
		drawing_tbg.clear();
		int count = 0;
		for (int i=0; i<10; i++)
		{
			// Each drawing is rendered on a fresh white background, and the renderer is reset
			// after its image has been added.
			drawingRenderer.renderBackground(p.color(255));
			TileType.renderDetailDrawing(drawingRenderer, 0, 0, i, color);
			if ((count>0)&&((count%5)==0))
			{
				drawing_tbg.addButtonImageNextLine((drawingRenderer.getImage()), true);
			}
			else
			{
				drawing_tbg.addButtonImage((drawingRenderer.getImage()), true);				
			}

			count++;
			drawingRenderer.resetGraphics();
		}
		drawing_tbg.setSelectedIndex(sel);
	}
	
	
	/*Resolve color from icon color index*/
	protected int resolveColor()
	{
		UIToggleButtonGroup icon_tbg = (UIToggleButtonGroup)getComponent("Tile_color");
		return resolveColor(icon_tbg.getSelectedIndex());
	}
	
	/*Resolve color from icon color index*/
	protected int resolveColor(int icon_index)
	{
		// The index goes straight into allowedColors, so it must be 0 to 23; for example, 9 gives
		// (255,0,0).
		return p.color(allowedColors[icon_index][0], allowedColors[icon_index][1], allowedColors[icon_index][2]);
	}
	
	
	/**
	 * Populate the tile information in the corresponding components of this screen.
	 * @param type
	 */
	protected void populateTileInformation(TileType type)
	{
		// The components are built first and their defaults overwritten afterwards.
		populateTileInformation();
		UIToggleButtonGroup icon_tbg = (UIToggleButtonGroup)getComponent("Tile_color");
		UIToggleButtonGroup drawing_tbg = (UIToggleButtonGroup)getComponent("Tile_detailDrawing");
		UIToggleButtonGroup passable_tbg = (UIToggleButtonGroup)getComponent("Tile_passable");
		UITextField label_tf = (UITextField)getComponent("Tile_textfield");
		
		
		if (type != null)
		{	
			label_tf.setCaption(type.getLabel());
	
			int icon_index = getColorIndex(type);
			
			icon_tbg.setSelectedIndex(icon_index);
			color = resolveColor(icon_index);
			// The drawing selection is set before updateTileInformation, because the rebuild keeps
			// whatever index is selected.
			drawing_tbg.setSelectedIndex(type.getDetailDrawing());
			updateTileInformation();
			passable_tbg.setSelectedIndex(type.isPassable()?1:0);
			
		}
		else
		{
			label_tf.setCaption("");			//Empty name
			// populateTileInformation() selected swatch 0; clearing it here means a new tile needs
			// an explicit color choice before it can be applied.
			icon_tbg.setSelectedIndex(-1);		//No color selected
			drawing_tbg.setSelectedIndex(-1);	//No detail drawing selected
			passable_tbg.setSelectedIndex(0);	//unchecked passable
		}
	}
	
	/* UI Elements necessary in this screen */
	protected void populateTileInformation()
	{
		addComponent("Tile_textfield_label", new UILabel(p, "Tile Name", 120, 100, 200, "Large"));
		UITextField label_tf = new UITextField(p, "", 120, 130, 200, "Large");
		if (blockNameEdits)
		{
			label_tf.disable();
		}
		addComponent("Tile_textfield", label_tf);
		
		addComponent("Tile_color_label", new UILabel(p, "Tile Color", 380, 100, 200, "Large"));
		UIToggleButtonGroup icon_tbg = new UIToggleButtonGroup(p, 320, 130, 20, 20, true);
		
		int count = 0;
		for (int i=0; i<allowedColors.length; i++)
		{
			iconRenderer.renderTile(0, 0, p.color(allowedColors[i][0], allowedColors[i][1], allowedColors[i][2]));
			// Eight swatches per row: indexes 8 and 16 start new lines, which gives three rows for
			// the 24 colors.
			if ((count>0)&&((count%8)==0))
			{
				icon_tbg.addButtonImageNextLine((iconRenderer.getImage()), true);
			}
			else
			{
				icon_tbg.addButtonImage((iconRenderer.getImage()), true);				
			}

			count++;
			iconRenderer.resetGraphics();
		}
		
		// Swatch 0 (black) matches the color the constructor picks for a new tile.
		icon_tbg.setSelectedIndex(0);
		addComponent("Tile_color", icon_tbg);
		
		addComponent("Tile_detailDrawing_label", new UILabel(p, "Tile Drawing (detail)", 590, 100, 200, "Large"));
		addComponent("Tile_detailDrawing", new UIToggleButtonGroup(p, 540, 130, 20, 20, true));
		// The group has to be registered before this call, because updateTileInformation fetches
		// it by name.
		updateTileInformation();
		
		addComponent("Tile_passable_label", new UILabel(p, "Tile Properties", 720, 100, 200, "Large"));
		UIToggleButtonGroup passable_tbg = new UIToggleButtonGroup(p, 720, 130, 100, 20, false);
		// The button order fixes what the index means, 0 for Impassable and 1 for Passable, as
		// read in mouseClicked and set in populateTileInformation(TileType).
		passable_tbg.addButton("Impassable");
		passable_tbg.addButtonNextLine("Passable");
		addComponent("Tile_passable", passable_tbg);
	}
	
	
	/**
	 * Returns the closest entry (smallest summed channel difference) among those whose channels
	 * are all within 70 of the stored color, or 0 if none is. E.g. (255,196,64) matches entries
	 * 12, 15, 17, 20 and 23; 23 wins.
	 */
	protected int getColorIndex(TileType type)
	{
		int	r = (int)p.red(type.getColor()),
			g = (int)p.green(type.getColor()),
			b = (int)p.blue(type.getColor());
		
		// Stays 0 (black) when no entry is within range on all three channels; for example,
		// (200,0,100) is 73 away in red from entries 1 and 6 and 100 away in blue from entry 9, so
		// it falls back to 0.
		int index = 0;
		int bestDist = Integer.MAX_VALUE;
		
		for (int i=0; i<allowedColors.length; i++)
		{
			// The distance is the sum of the absolute channel differences; the strict < keeps the
			// earlier index on a tie.
			int dist = Math.abs(allowedColors[i][0] - r) + Math.abs(allowedColors[i][1] - g) + Math.abs(allowedColors[i][2] - b);
			if ((Math.abs(allowedColors[i][0] - r)<70)&&
				(Math.abs(allowedColors[i][1] - g)<70)&&
				(Math.abs(allowedColors[i][2] - b)<70)&&
				(dist < bestDist))
			{
				index = i;
				bestDist = dist;
			}
		}
		
		return index;
	}
	
}
