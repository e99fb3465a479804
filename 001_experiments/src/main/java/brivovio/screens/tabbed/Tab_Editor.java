package brivovio.screens.tabbed;

import processing.core.PImage;

import strategymap.BrivoVio;

import brivovio.screens.components.StatsPanel_Editor;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIImage;
import ui.components.UILabel;
import ui.components.UIToggleButtonGroup;
import ui.components.UIToggleButtonImage;
import ui.screens.Screen;

import util.math2d.Point2D;

/**
 * The tab corresponding to the editor for the user to modify the sketch.
 * This tab is basically for "hand-drawing" using low fidelity tools.
 *
 */
public class Tab_Editor extends Screen
{
	/**
	 * The parent screen to this sketching screen.
	 */
	Screen_TabContainer parent;

	/**
	 * The last x-y location where the mouse was located
	 * (or null if never over the canvas).
	 */
	Point2D mouseOverTile;
	
	/**
	 * Start tile for rectangle selection.
	 */
	Point2D startTile;
	
	/**
	 * The size of the rendered map.
	 */
	final int imgSizeX = 512;
	
	/**
	 * The size of the rendered map.
	 */
	final int imgSizeY = 512;
	
	/**
	 * The size of each cell in the discretized strategy sketch map.
	 */
	int gridSizeX;
	
	/**
	 * The size of each cell in the discretized strategy sketch map.
	 */
	int gridSizeY;
	
	/**
	 * Create a new editor tab
	 * @param p
	 * 		The applet reference
	 * @param parent
	 * 		The parent tab container
	 */
	public Tab_Editor(BaseApplet p, Screen_TabContainer parent)
	{
		super(p);
    
		this.parent = parent;

		initialize();
	}

	protected void initialize()
	{
		resetStartTile();

		parent.initializeTabs(this);

		// The tab's area
		int x = 0;
		int offset = 40;

		// Calculate grid size based on image size and number of tiles (8 per side)
		gridSizeX = imgSizeX / 8;
		gridSizeY = imgSizeY / 8;

		UIImage img  = new UIImage(p, parent.showMap("editor_simple", gridSizeX, gridSizeY), x, 0);
		// The position is set after construction because it depends on the image size; the other
		// controls are laid out relative to this centre and width.
		img.setPosition(x + img.getWidth()/2 + 10, offset + 50 + img.getHeight()/2);
		addComponent("Canvas", img);

		addComponent("Title", new UILabel(p, "Strategy Game Map Sketching", p.width/2, offset + 20, "Huge"));
		addComponent("Randomize_Button", new UIButton(p, "Randomize", img.getPositionX() + img.getWidth()/2 + 45, offset + 150, 80, 18, "Large"));
		addComponent("Reset_Button", new UIButton(p, "Clear Map", img.getPositionX() + img.getWidth()/2 + 128, offset + 150, 75, 18, "Large"));

		UIToggleButtonGroup t = null;
		addComponent("ViewMode_Label", new UILabel(p, "Viewing Modes", img.getPositionX() + img.getWidth()/2 + 57, offset + 180 + 25, "Large"));
		t = new UIToggleButtonGroup(p, img.getPositionX() + img.getWidth()/2 + 50, offset + 225, 90, 20);
		t.setAllowUnselected(false);
		t.addButtonNextLine("Simple");
		t.addButton("Navmesh");
		t.addButtonNextLine("Resource Safety");
		t.addButton("Base Safety");
		t.addButtonNextLine("Unused Space");
		t.addButton("Segments");
		// The viewing mode group cannot be left empty, so showMap always has a caption to build
		// the map name from.
		t.setSelectedIndex(0);	
		addComponent("ViewingMode_Group", t);

		t = new UIToggleButtonGroup(p, 
				img.getPositionX() + img.getWidth()/2 + 25, offset + 75, 
				20, 20);
		t.setAllowUnselected(false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/passable.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/passable_rect.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/mineral.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/base.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/impassable.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/impassable_rect.png", false);
		t.setSelectedIndex(0);
		
		// Modify UI
		for(int i = 0; i < t.size(); i++)
		{
			((UIToggleButtonImage)t.getButton(i)).setUseFrame(true);
		}
		
		addComponent("Paint_Group", t);

		String [] caption = findPaintLabel(t.getSelectedIndex());
		addComponent("Paint_Label", new UILabel(p, 
				caption[0], 
				img.getPositionX() + img.getWidth()/2 + 75, offset + 100, "Large"));
		addComponent("Paint_Label2", new UILabel(p, 
				caption[1], 
				img.getPositionX() + img.getWidth()/2 + 75, offset + 120, "Large"));
		
		addComponent("StatsPanel", new StatsPanel_Editor(p, img.getPositionX() + img.getWidth()/2 + 25, offset + 320));

		// Render the map initially
		updateSketch();
	}
	
	protected void resetStartTile()
	{
		startTile = null;
	}
	
	protected void setStartTile(int gridX, int gridY)
	{
		startTile = new Point2D(gridX, gridY);
	}
	
	@Override
	public void update()
	{
		super.update();

		// Update the UI
		StatsPanel_Editor sp = (StatsPanel_Editor) getComponent("StatsPanel");
		sp.updateEvaluations(parent.sketch, parent.evaluationScores);

		UIImage c = (UIImage) getComponent("Canvas");
		showMap();
	}

	@Override
	public void mouseClicked()
	{
		super.mouseClicked();

		UIButton b = null;

		// Did we click the "Reset Map" button?
		b = (UIButton) getComponent("Reset_Button");
		if(b != null && b.getState() == UIButton.State.PRESSED)
		{
			parent.resetSketch();
			updateSketch();
			showMap();
		}

		// Did we click the "Randomize" button?
		b = (UIButton) getComponent("Randomize_Button");
		if(b != null && b.getState() == UIButton.State.PRESSED)
		{
			parent.randomizeSketch();
			updateSketch();
			showMap();
		}

		// Did we click with the paintbrush?
		UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
		UIImage c = (UIImage) getComponent("Canvas");
		if(c != null)
		{
			int index = t.getSelectedIndex();
			
			// Only the two rectangle tools (indices 1 and 5) keep a pending start tile; switching
			// to any other brush drops a half-made selection so draw() stops showing it.
			if(index != 1 && index != 5)
			{
				startTile = null;
			}
			
			// Paint on the map using the brush
			if(c.isMouseOver())
			{
				// The copy is taken before any brush edits so getTileDifference can tell whether
				// this click changed anything; clicks that change no tile skip the costly parent
				// update.
				BrivoVio prevSketch = new BrivoVio(parent.sketch);
				if(index == 0)		// Erase
				{
					// Erase clears all three layers of the tile, returning it to plain passable
					// ground.
					parent.sketch.setPassable((int)mouseOverTile.x, (int)mouseOverTile.y);
					parent.sketch.removeBase((int)mouseOverTile.x, (int)mouseOverTile.y);
					parent.sketch.removeResource((int)mouseOverTile.x, (int)mouseOverTile.y);
				}
				
				else if(index == 1)		// Erase
				{
					// Cycle between start and end tiles
					if(startTile == null)
					{
						setStartTile((int)mouseOverTile.x, (int)mouseOverTile.y);
					}
					else
					{
						// Fill in tiles
						int sX = (int)Math.min(startTile.x, mouseOverTile.x);
						int sY = (int)Math.min(startTile.y, mouseOverTile.y);
						int eX = (int)Math.max(startTile.x, mouseOverTile.x);
						int eY = (int)Math.max(startTile.y, mouseOverTile.y);
						for(int x = sX; x <= eX; x++)
						{
							for(int y = sY; y <= eY; y++)
							{
								parent.sketch.setPassable((int)x, (int)y);
								parent.sketch.removeBase((int)x, (int)y);
								parent.sketch.removeResource((int)x, (int)y);
							}
						}
						
						// Reset state
						resetStartTile();
					}
				}
				
				else if(index == 2)		// Resource
				{
					// A resource is only placed on an empty passable tile, so it never stacks on a
					// base, another resource or an impassable tile.
					if(!parent.sketch.isBase((int)mouseOverTile.x, (int)mouseOverTile.y) && 
							!parent.sketch.isResource((int)mouseOverTile.x, (int)mouseOverTile.y) && 
							parent.sketch.isPassable((int)mouseOverTile.x, (int)mouseOverTile.y))
					{
						parent.sketch.addResource((int)mouseOverTile.x, (int)mouseOverTile.y);
					}
				}
				
				else if(index == 3)		// Base
				{
					if(!parent.sketch.isBase((int)mouseOverTile.x, (int)mouseOverTile.y) && 
							!parent.sketch.isResource((int)mouseOverTile.x, (int)mouseOverTile.y) && 
							parent.sketch.isPassable((int)mouseOverTile.x, (int)mouseOverTile.y))
					{
						parent.sketch.addBase((int)mouseOverTile.x, (int)mouseOverTile.y);
					}
				}
				
				else if(index == 4)		// Impassable
				{
					// Impassable painting does not check passability, so repainting an impassable
					// tile is a no-op, but it never covers a base or resource.
					if(!parent.sketch.isBase((int)mouseOverTile.x, (int)mouseOverTile.y) && 
							!parent.sketch.isResource((int)mouseOverTile.x, (int)mouseOverTile.y))
					{
						parent.sketch.setImpassable((int)mouseOverTile.x, (int)mouseOverTile.y);
					}
				}
				
				else if(index == 5)		// Impassable
				{
					// Cycle between start and end tiles
					if(startTile == null)
					{
						setStartTile((int)mouseOverTile.x, (int)mouseOverTile.y);
					}
					else
					{
						// Fill in tiles
						int sX = (int)Math.min(startTile.x, mouseOverTile.x);
						int sY = (int)Math.min(startTile.y, mouseOverTile.y);
						int eX = (int)Math.max(startTile.x, mouseOverTile.x);
						int eY = (int)Math.max(startTile.y, mouseOverTile.y);
						for(int x = sX; x <= eX; x++)
						{
							for(int y = sY; y <= eY; y++)
							{
								if(!parent.sketch.isBase((int)x, (int)y) && 
										!parent.sketch.isResource((int)x, (int)y))
								{
									parent.sketch.setImpassable((int)x, (int)y);
								}
							}
						}
						
						// Reset state
						resetStartTile();
					}
				}
				
				// While a rectangle is half made (startTile set), the sketch is unchanged, so the
				// parent update is deferred until the second click fills the area.
				if(startTile == null)
				{
					// Update the UI
					if(parent.sketch.getTileDifference(prevSketch) > 0)
					{
						updateSketch();
					}
				}
			}
		}

		// Always update
		showMap();
	}

	/*
	 * Render an image of the map depending on the current viewing mode.
	 */

	protected void showMap()
	{
		UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("ViewingMode_Group");
		// The map name is "editor_" plus the caption with spaces removed, e.g. "Resource Safety"
		// gives "editor_ResourceSafety"; renaming a caption changes which map is requested.
		PImage mapImage = parent.showMap("editor_" + t.getSelectedCaption().replace(" ", ""), gridSizeX, gridSizeY);

		UIImage c = (UIImage) getComponent("Canvas");
		c.setImage(mapImage, true);
	}
	
	/**
	 * Also called from initialize, so all components used by update must already be added before
	 * this runs.
	 */
	protected void updateSketch()
	{
		// Tell the parent we're ready to update the sketch
		parent.updateSketch();

		// Update the UI
		update();
	}

	public void mouseMoved()
	{
		UILabel label1 = (UILabel) getComponent("Paint_Label");
		UILabel label2 = (UILabel) getComponent("Paint_Label2");
		UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");

		boolean isOver = false;
		for(int i = 0; i < t.size(); i++)
		{
			if(t.getButton(i).isMouseOver())
			{
				isOver = true;
				String [] caption = findPaintLabel(i);
				label1.setCaption(caption[0]);
				label2.setCaption(caption[1]);
			}
		}

		// When the mouse is over no brush button the labels fall back to the selected brush, so
		// the hover preview disappears on leaving.
		if(!isOver)
		{
			String [] caption = findPaintLabel(t.getSelectedIndex());
			label1.setCaption(caption[0]);
			label2.setCaption(caption[1]);
		}

		// Update the mouse pointer
		mouseOverTile = gridMouseOverToDiscrete();
	}

	@Override
	public void draw()
	{
		super.draw();
		 
		// Find the current tool
		UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
		t.getSelectedIndex();
		
		// Draw the rectangle selection started at the start tile
		if(startTile != null)
		{
			UIImage c = (UIImage) getComponent("Canvas");
			Point2D tlc = c.getTopLeftCorner();

			// Choose color to draw cursor
			p.stroke(40);
			p.strokeWeight(2);
			p.noFill();
				
			// Draw a rectangle (for rectangle start)
			if(mouseOverTile != null)
			{
				double sX = Math.min(startTile.x, mouseOverTile.x);
				double sY = Math.min(startTile.y, mouseOverTile.y);
				double eX = Math.max(startTile.x, mouseOverTile.x);
				double eY = Math.max(startTile.y, mouseOverTile.y);
				// Adding 1 to each span makes the outline include both corner tiles; with 64-pixel
				// cells, corners (1,1) and (2,3) give a 128 by 192 rectangle.
				p.rect((float)(tlc.x + sX*gridSizeX), (float)(tlc.y + sY*gridSizeY), (float)((eX-sX+1)*gridSizeX), (float)((eY-sY+1)*gridSizeY));
			}
			else
			{
				// Draw a rectangle
				p.rect((float)(tlc.x + startTile.x*gridSizeX), (float)(tlc.y + startTile.y*gridSizeY), (float)gridSizeX, (float)gridSizeY);
			}
			
			// Stroke settings are shared with the applet, so they are restored here to keep later
			// drawing unaffected.
			p.strokeWeight(1);
			p.noStroke();
		}
		
		// Draw cursor at current mouse over cursor position
		if(mouseOverTile != null)
		{
			UIImage c = (UIImage) getComponent("Canvas");
			Point2D tlc = c.getTopLeftCorner();

			// Choose color to draw cursor
			p.stroke(0, 255, 0);
			p.strokeWeight(2);
			p.noFill();

			// Draw a rectangle
			p.rect((float)(tlc.x + mouseOverTile.x*gridSizeX), (float)(tlc.y + mouseOverTile.y*gridSizeY), (float)gridSizeX, (float)gridSizeY);

			p.strokeWeight(1);
			p.noStroke();
		}
	}
	
	/**
	 * Return a translated point in grid coordinates at the given continuous coordinates.
	 * @param coords
	 * 		The original continuous [0-1] coordinates
	 * @return
	 * 		The grid coordinates.
	 */
	protected Point2D gridContinuousToDiscrete(Point2D coords)
	{
		UIImage c = (UIImage) getComponent("Canvas");
		if(c != null && coords != null)
		{
			// Scaling by 8 and rounding maps [0-1] onto grid indices; 1.0 gives 8, one past the
			// last tile, and 0.5 gives 4.
			int gridX = (int)Math.round(   coords.x * 8.0   );
			int gridY = (int)Math.round(   coords.y * 8.0   );
			return new Point2D(gridX, gridY);
		}
		return null;
	}
	
	
	/**
	 * Return a translated point in continuous [0-1] coordinates at the given grid coordinates.
	 * @param coords
	 * 		The original grid coordinates
	 * @return
	 * 		The new coordinates.
	 */
	protected Point2D gridDiscreteToContinuous(Point2D coords)
	{
		UIImage c = (UIImage) getComponent("Canvas");
		if(c != null && coords != null)
		{
			// The result is clamped to [0-1], so grid indices below 0 or above 8 are pinned to the
			// canvas edges.
			double localX = Math.max(0, Math.min(1, (coords.x / 8.0)  ) );
			double localY = Math.max(0, Math.min(1, (coords.y / 8.0) ) );
			return new Point2D(localX, localY);
		}
		return null;
	}
	
	protected Point2D gridMouseOverToDiscrete()
	{
		UIImage c = (UIImage) getComponent("Canvas");
		if(c != null && c.isMouseOver())
		{
			Point2D tlc = c.getTopLeftCorner();

			// Floor rather than truncation keeps pixels left of or above the corner from mapping
			// to tile 0.
			int gridX = (int)Math.floor((double)(p.mouseX - tlc.x)/gridSizeX);
			int gridY = (int)Math.floor((double)(p.mouseY - tlc.y)/gridSizeY);
			// Caps the index at 7 so a pointer on the far right or bottom edge still lands on the
			// last tile instead of past it.
			gridX = Math.min(8-1, gridX);
			gridY = Math.min(8-1, gridY);
			return new Point2D(gridX, gridY);
		}
		return null;
	}
	
	protected Point2D gridMouseOverToContinuous()
	{
		Point2D d = gridMouseOverToDiscrete();
		if(d == null)
		{
			return null;
		}
		return gridDiscreteToContinuous(d);
	}
	
	/**
	 * Returns two caption lines for the labels; indices above 5 have no brush button here, and any
	 * other index yields a single-element array, so callers reading caption[1] would fail on it.
	 */
	protected String [] findPaintLabel(int index)
	{
		String [] result = {"error"};

		if(index == 0)
		{
			result = new String [] {"Erase", ""};
		}

		else if(index == 1)
		{
			result = new String [] {"Erase", "(Rectangle)"};
		}
		
		else if(index == 2)
		{
			result = new String [] {"Resource", ""};
		}

		else if(index == 3)
		{
			result = new String [] {"Player base", ""};
		}
		
		else if(index == 4)
		{
			result = new String [] {"Impassable region", ""};
		}
		
		else if(index == 5)
		{
			result = new String [] {"Impassable region", "(Rectangle)"};
		}

		else if(index == 6)
		{
			result = new String [] {"Constraint:", "Clear"};
		}
		
		else if(index == 7)
		{
			result = new String [] {"Constraint:", "Unchanged tile"};
		}

		else if(index == 8)
		{
			result = new String [] {"Constraint:", "Randomize tile"};
		}

		else if(index == 9)
		{
			result = new String [] {"Constraint:", "Chokepoint"};
		}

		else if(index == 10)
		{
			result = new String [] {"Constraint:", "Deadend"};
		}

		else if(index == 11)
		{
			result = new String [] {"Constraint:", "Open Space"};
		}
		
		else if(index == 12)
		{
			result = new String [] {"Constraint:", "Unused Space"};
		}
		
		else if(index == 13)
		{
			result = new String [] {"Constraint:", "Safe Space"};
		}
		
		else if(index == 14)
		{
			result = new String [] {"Constraint:", "Unsafe Space"};
		}

		return result;
	}
}
