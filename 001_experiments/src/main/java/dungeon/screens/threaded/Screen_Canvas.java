/*
 * Runs a tile-painting editor for a dungeon map, where mouse clicks change the current sketch and
 * each change is re-scored, re-drawn and logged. The flow runs from mouseClicked, which edits the
 * shared sketch, into updateSketch, which finalizes it, recomputes the fitness scores, restarts
 * suggestion generation and refreshes the stats panel and canvas image. Suggestions arrive later:
 * draw polls the generator every frame and rebuilds the thumbnail group once results are ready,
 * and applying one replaces the sketch. Every reset, edit, export and applied suggestion writes
 * CSV rows and PNG thumbnails into a fresh numbered folder under ./logs, so the UI components must
 * exist before the first update and the log files must be registered before the first write.
 */
package dungeon.screens.threaded;

import dungeon.Dungeon;
import dungeon.genetic.DungeonSuggestions;
import dungeon.genetic.fitness.FeasibleFitness;
import dungeon.screens.components.StatsPanel_Editor;
import dungeon.visualization.DungeonVisualizer;

import java.io.File;
import java.util.Vector;

import processing.core.PImage;

import renderer.Render2D;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIImage;
import ui.components.UILabel;
import ui.components.UIToggleButtonGroup;
import ui.components.UIToggleButtonImage;
import ui.screens.Screen;

import util.math2d.Point2D;
import util.statics.LogManager;

public class Screen_Canvas extends Screen {
	
	/**
	 * The map being edited; it is replaced on reset and on applying a suggestion, so other objects
	 * should not keep a reference to it.
	 */
	Dungeon sketch;
	
	/**
	 * Generator that produces alternative maps from the current sketch; showSuggestions starts a
	 * run and draw collects the results.
	 */
	DungeonSuggestions suggestions;
	
	final boolean enableSuggestions = true;
	
	public final int mapSizeX;
	public final int mapSizeY;
	
	/**
	 * Number of FeasibleFitness criteria scored for the sketch; index i of evaluationScores holds
	 * the result of FeasibleFitness(i).
	 */
	public final int evaluationSize = 6;
	double[] evaluationScores;
	
	/**
	 * Folder that receives this session's logs and thumbnails; it is static, so a later instance's
	 * initLoggers overwrites it for all of them.
	 */
	static String filePath;
	
	/**
	 * Grid tile under the mouse, set by mouseMoved; null while the mouse is off the canvas.
	 */
	Point2D mouseOverTile;
	/**
	 * First corner of a rectangle tool, kept between two clicks; null when no rectangle is in
	 * progress.
	 */
	Point2D startTile;
	
	/**
	 * Target canvas size in pixels; the tile size is derived from it by integer division, so the
	 * drawn map can be a few pixels smaller.
	 */
	final int imgSizeX = 512;
	final int imgSizeY = 512;
	
	final int suggestionSizeX = 96;
	final int suggestionSizeY = 96;
	
	//automatically set during initialization
	int gridSizeX;
	int gridSizeY;
	
	/**
	 * The steps run in a fixed order: the sketch must exist before initialize renders it, the UI
	 * must exist before updateSketch pushes scores into the stats panel, and the loggers must be
	 * registered before the first map-changed row is written.
	 */
	public Screen_Canvas(BaseApplet p, int mapSizeX, int mapSizeY, 
			int minExits, int maxExits, int minMonsters, int maxMonster, int minRewards, int maxRewards) {
		
		super(p);
		
		this.mapSizeX = mapSizeX;
		this.mapSizeY = mapSizeY;
		
		filePath = findLogLocation();
		
		suggestions = new DungeonSuggestions();
		suggestions.initParameters(mapSizeX, mapSizeY, minExits, maxExits, minMonsters, maxMonster, minRewards, maxRewards);
		
		resetSketch();
		initialize();
		updateSketch();
		
		initLoggers();
		
		this.logEvent_MapChanged();
		
	}
	
	/**
	 * Picks a renderer by a case-insensitive label and returns its image, sized mapSize times tile
	 * size per axis; with a 20-tile map and 25-pixel tiles the image is 500 pixels wide. Unknown
	 * labels log an error.
	 */
	public PImage showMap(String label, int gridSizeX, int gridSizeY) {
		
		Render2D renderer = null;
		
		if (label.equalsIgnoreCase("suggestions_simple")) {
			renderer = DungeonVisualizer.renderThumbnail(p, sketch, mapSizeX*gridSizeX, mapSizeY*gridSizeY);
		}
		else if (label.equalsIgnoreCase("editor_simple")) {
			renderer = DungeonVisualizer.renderThumbnail(p, sketch, mapSizeX*gridSizeX, mapSizeY*gridSizeY);
		}
		else if (label.equalsIgnoreCase("editor_navmesh")) {
			renderer = DungeonVisualizer.renderNavmeshThumbnail(p, sketch, mapSizeX*gridSizeX, mapSizeY*gridSizeY);
		}
		else if (label.equalsIgnoreCase("editor_allpaths") || label.equalsIgnoreCase("editor_chokepoints")) {
			// no visualization for these modes
		}
		else if (label.equalsIgnoreCase("editor_ownedrewards")) {
			renderer = DungeonVisualizer.renderNearbyRewardsThumbnail(p, sketch, mapSizeX*gridSizeX, mapSizeY*gridSizeY);
		}
		else if (label.equalsIgnoreCase("editor_areacontrol")) {
			renderer = DungeonVisualizer.renderSafetyMatrix(p, sketch, mapSizeX*gridSizeX, mapSizeY*gridSizeY);
		}
		else if (label.equalsIgnoreCase("editor_unusedspace")) {
			renderer = DungeonVisualizer.renderUnusedSpaceThumbnail(p, sketch, mapSizeX*gridSizeX, mapSizeY*gridSizeY);
		}
		else if (label.equalsIgnoreCase("editor_segments")) {
			renderer = DungeonVisualizer.renderSegmentsThumbnail(p, sketch, mapSizeX*gridSizeX, mapSizeY*gridSizeY);
		}
		else if (label.equalsIgnoreCase("editor_safesegments")) {
			// no visualization for this mode
		}
		else if (label.equalsIgnoreCase("editor_exploration")) {
			renderer = DungeonVisualizer.renderExplorationThumbnail(p, sketch, mapSizeX*gridSizeX, mapSizeY*gridSizeY);
		}
		else {
			LogManager.writeError("Error", this, "label for map visualization not found");
		}
		
		return renderer.getImage();
		
	}
	
	public void resetConstraints() {
		
		
		
	}
	
	public void resetSketch() {
		
		// A new empty map of the configured size; callers follow with updateSketch so scores and
		// suggestions match it.
		sketch = new Dungeon(this.mapSizeX, this.mapSizeY);
		
	}
	
	/**
	 * Central refresh after any change to the sketch: finalize, re-score, restart suggestion
	 * generation, then push scores and image to the UI via update.
	 */
	public void updateSketch() {
		
		sketch.finalizeSketch();
		
		updateEvaluations();
		
		showSuggestions();
		
		update();
		
	}
	
	public void randomizeSketch() {
		
		// One chunk per four tiles, so a 16 by 16 map gets 64 chunks.
		sketch.randomizeChunks(mapSizeX*mapSizeY/4);
		sketch.randomize(2,6,4);
		
	}
	
	public void updateEvaluations() {
		
		// A fresh array each time, so a reference handed out earlier keeps the old scores.
		evaluationScores = new double[evaluationSize];
		
		for (int i = 0; i < evaluationScores.length; i++) {
			FeasibleFitness fn = new FeasibleFitness(i);
			evaluationScores[i] = fn.evaluate(sketch);
		}
		
	}
	
	/**
	 * Builds a three-tab selector on the given screen, with the first tab selected and no way to
	 * deselect all tabs.
	 */
	public void initializeTabs(Screen tab_screen) {
		
		UIToggleButtonGroup t = null;
		t = new UIToggleButtonGroup(p, p.width/6, 15, p.width/3, 30);
		t.setAllowUnselected(false);
		t.setOffset(0);
		t.addButton("Editor Tab");
		t.addButton("Suggestions Tab");
		t.addButton("Export Tab");
		for (int i = 0; i < t.size(); i++) {
			t.getButton(i).setFont("Large", false);
			t.getButton(i).setHeight(30);
		}
		t.setSelectedIndex(0);
		tab_screen.addComponent("tabs_group", t);
		
	}
	
	/**
	 * Creates every component this screen looks up by name later; the names used here must match
	 * the getComponent and hide/show calls elsewhere.
	 */
	protected void initialize() {
		
		resetStartTile();
		
		// Tile size in pixels; for a 20-tile-wide map, 512/20 gives 25.
		gridSizeX = imgSizeX/mapSizeX;
		gridSizeY = imgSizeY/mapSizeY;
		
		UIImage img = new UIImage(p, showMap("editor_simple",gridSizeX,gridSizeY), 0, 0);
		// Positions are component centers, so this puts the canvas's top-left corner at (10, 90);
		// the buttons below derive their places from that center minus half the width.
		img.setPosition(img.getWidth()/2+10,img.getHeight()/2+90);
		addComponent("Canvas",img);
		
		int offset = 40;
		addComponent("Title", new UILabel(p, "Dungeon Sketching", p.width/2, offset+20, "Huge"));
		
		addComponent("Back_Button",new UIButton(p, "Back", img.getPositionX()-img.getWidth()/2+50, img.getPositionY()+img.getHeight()/2+40, 80, 18, "Large"));
		addComponent("Export_Button", new UIButton(p, "Export", img.getPositionX()-img.getWidth()/2+135, img.getPositionY()+img.getHeight()/2+40, 75, 18, "Large"));
		addComponent("Reset_Button",new UIButton(p, "Clear Map", img.getPositionX()+img.getWidth()/2+45, offset+150, 75, 18, "Large"));
		
		UIToggleButtonGroup t = null;
		
		addComponent("ViewMode_Label", new UILabel(p, "Viewing Modes", img.getPositionX()+img.getWidth()/2+57, offset+205, "Large"));
		// The captions become view labels in showMap(), spaces removed, so "Owned Rewards" turns
		// into "editor_OwnedRewards" and matches "editor_ownedrewards"; renaming a caption breaks
		// the view.
		t = new UIToggleButtonGroup(p, img.getPositionX()+img.getWidth()/2+50, offset+225, 90, 20);
		t.setAllowUnselected(false);
		t.addButtonNextLine("Simple");
		t.addButton("Navmesh");
		t.addButtonNextLine("Owned Rewards");
		t.addButton("Area Control");
		t.addButtonNextLine("Unused Space");
		t.addButton("Segments");
		t.addButtonNextLine("Exploration");
		t.setSelectedIndex(0);
		addComponent("ViewingMode_Group",t);
		
		// Paint tools in index order 0 to 6, the order that mouseClicked and findPaintLabel rely
		// on; indices 1 and 6 are the two rectangle tools.
		t = new UIToggleButtonGroup(p, img.getPositionX()+img.getWidth()/2+25, offset+75, 20, 20);
		t.setAllowUnselected(false);
		t.addButtonImage("resources/tilesets/dungeon/Paint_Group/passable.png", false);
		t.addButtonImage("resources/tilesets/dungeon/Paint_Group/passable_rect.png", false);
		t.addButtonImage("resources/tilesets/dungeon/Paint_Group/monster.png", false);
		t.addButtonImage("resources/tilesets/dungeon/Paint_Group/reward.png", false);
		t.addButtonImage("resources/tilesets/dungeon/Paint_Group/exit.png", false);
		t.addButtonImage("resources/tilesets/dungeon/Paint_Group/impassable.png", false);
		t.addButtonImage("resources/tilesets/dungeon/Paint_Group/impassable_rect.png", false);
		t.setSelectedIndex(0);
		for (int i = 0; i < t.size(); i++) {
			((UIToggleButtonImage)t.getButton(i)).setUseFrame(true);
		}
		addComponent("Paint_Group",t);
		String[] caption = findPaintLabel(t.getSelectedIndex());
		addComponent("Paint_Label", new UILabel(p, caption[0], img.getPositionX()+img.getWidth()/2+75, offset+100, "Large"));
		addComponent("Paint_Label2", new UILabel(p, caption[1], img.getPositionX()+img.getWidth()/2+75, offset+120, "Large"));
		
		addComponent("StatsPanel", new StatsPanel_Editor(p, img.getPositionX()+img.getWidth()/2+25, offset+320));
		
		// Thumbnails of suggestions; unselecting is allowed, and -1 means none is picked, which
		// keeps the Apply button hidden.
		t = new UIToggleButtonGroup(p, p.width-suggestionSizeX-suggestionSizeX/2-10, 103, suggestionSizeX, suggestionSizeY);
		t.setAllowUnselected(true);
		t.setSelectedIndex(-1);
		addComponent("Suggestions_Group",t);
		
		// The wait label and the Apply button share one spot; draw and mouseClicked show only one
		// of them at a time.
		addComponent("WaitSuggestion_Label", new UILabel(p, "Processing...", p.width-suggestionSizeX-suggestionSizeX/2-10, 30, suggestionSizeX, 20, "Large"));
		addComponent("ApplySuggestion_Button",new UIButton(p, "Apply", p.width-suggestionSizeX-suggestionSizeX/2-10, 30, suggestionSizeX, 20, "Large"));
		addComponent("MoreSuggestion_Button",new UIButton(p, "Retry", p.width-suggestionSizeX/2-5, 30, suggestionSizeX, 20, "Large"));
		// Runs last because it clears Suggestions_Group and hides the buttons, all of which must
		// already be added.
		hideSuggestions();
		
	}
	
	protected void resetStartTile() {
		startTile = null;
	}
	
	protected void setStartTile(int gridX, int gridY) {
		startTile = new Point2D(gridX,gridY);
	}
	
	@Override
	public void update() {
		
		// Scores come from the last updateEvaluations call, so callers re-score before calling
		// this when the sketch has changed.
		super.update();
		
		StatsPanel_Editor sp = (StatsPanel_Editor)getComponent("StatsPanel");
		sp.updateEvaluations(sketch, this.evaluationScores);
		
		showMap();
		
	}
	
	@Override
	public void mouseClicked() {
		
		// The base class updates component states first, so the PRESSED checks below see this
		// click.
		super.mouseClicked();
		
		UIButton b = null;
		
		b = (UIButton)getComponent("Back_Button");
		if (b != null) {
			if (b.getState() == UIButton.State.PRESSED) {
				logEvent_Interface("Back_Button Pressed");
				p.swapPreviousScreen();
			}
		}
		
		b = (UIButton)getComponent("Export_Button");
		if (b != null) {
			if (b.getState() == UIButton.State.PRESSED) {
				logEvent_Interface("Export_Button Pressed");
				logEvent_MapExported();
				// The export screen receives the current sketch object itself.
				p.swapScreen(new Screen_DetailedView(p,sketch));
			}
		}
		
		b = (UIButton)getComponent("Reset_Button");
		if (b != null) {
			if (b.getState() == UIButton.State.PRESSED) {
				logEvent_Interface("Reset_Button Pressed");
				logEvent_MapReset();
				// Reset logs the old map first, then builds an empty one and refreshes scores,
				// suggestions and view.
				resetSketch();
				updateSketch();
				showMap();
				logEvent_MapChanged();
			}
		}
		
		b = (UIButton)getComponent("Randomize_Button");
		if (b != null) {
			if (b.getState() == UIButton.State.PRESSED) {
				logEvent_Interface("Randomize_Button Pressed");
				randomizeSketch();
				updateSketch();
				showMap();
				logEvent_MapChanged();
			}
		}
		
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup)getComponent("Suggestions_Group");
		if (sugGroup != null) {
			// Clicking inside the thumbnail group refreshes the stats comparison for the newly
			// selected suggestion, or clears it if the click deselected it.
			if (sugGroup.isMouseOver()) {
				updateComparisons(sugGroup.getSelectedIndex());
			}
		}
		
		// Apply is offered only while a suggestion is selected and the generator is idle.
		if (sugGroup != null && (sugGroup.getSelectedIndex() == -1 || suggestions.isTraining())) {
			hide("ApplySuggestion_Button");
		}
		else if (sugGroup != null && sugGroup.getSelectedIndex() != -1 && !suggestions.isTraining()) {
			show("ApplySuggestion_Button");
		}
		
		b = (UIButton)getComponent("ApplySuggestion_Button");
		if (b != null) {
			if (b.getState() == UIButton.State.PRESSED && sugGroup.getSelectedIndex() != -1 && !suggestions.isTraining()) {
				// The chosen suggestion becomes the sketch; the before, ignored and after logs all
				// share one counter value because only the after step increments it.
				Dungeon s = suggestions.getSuggestion(sugGroup.getSelectedIndex());
				if (s != null) {
					logEvent_Interface("Apply Suggestion "+suggestions.getSuggestionLabel(sugGroup.getSelectedIndex()));
					logEvent_SuggestionAppliedBefore();
					logEvent_SuggestionAppliedIgnored(sugGroup.getSelectedIndex());
					sketch = s;
					updateSketch();
					updateComparisons(-1);
					showSuggestions();
					logEvent_SuggestionAppliedAfter();
					logEvent_MapChanged();
				}
			}
		}
		
		b = (UIButton)getComponent("MoreSuggestion_Button");
		if (b != null) {
			if (b.getState() == UIButton.State.PRESSED) {
				logEvent_Interface("More Suggestions");
				// Retry restarts generation from the unchanged sketch and clears the comparison.
				showSuggestions();
				updateComparisons(-1);
			}
		}
		
		UIToggleButtonGroup t = (UIToggleButtonGroup)getComponent("Paint_Group");
		UIImage c = (UIImage)getComponent("Canvas");
		
		if (c != null) {
			int index = t.getSelectedIndex();
			// Switching to a non-rectangle tool drops any half-finished rectangle.
			if (index != 1 && index != 6) { //if is not rectangle
				startTile = null;
			}
			if (c.isMouseOver()) {
				// Copy of the map before this click, compared afterwards to decide whether
				// anything changed.
				Dungeon prevSketch = new Dungeon(sketch);
				if (index == 0) {
					// Erase makes the tile passable and strips any exit, monster or reward on it.
					sketch.setPassable((int)mouseOverTile.x, (int)mouseOverTile.y);
					sketch.removeExit((int)mouseOverTile.x, (int)mouseOverTile.y);
					sketch.removeMonster((int)mouseOverTile.x, (int)mouseOverTile.y);
					sketch.removeReward((int)mouseOverTile.x, (int)mouseOverTile.y);
					logEvent_Interface("Canvas_Passable");
				}
				else if (index == 1) {
					// The first click stores a corner; the second fills the rectangle and clears
					// the corner.
					if (startTile == null) {
						setStartTile((int)mouseOverTile.x,(int)mouseOverTile.y);
					}
					else { //build rectangle
						// Min and max make the fill work whichever way the corners lie; corners
						// (5,2) and (3,4) fill x 3 to 5 and y 2 to 4, nine tiles, bounds included.
						int sX = (int) Math.min(startTile.x, mouseOverTile.x);
						int sY = (int) Math.min(startTile.y, mouseOverTile.y);
						int eX = (int) Math.max(startTile.x, mouseOverTile.x);
						int eY = (int) Math.max(startTile.y, mouseOverTile.y);
						for (int x = sX; x <= eX; x++) {
							for (int y = sY; y <= eY; y++) {
								sketch.setPassable(x, y);
								sketch.removeExit(x, y);
								sketch.removeMonster(x, y);
								sketch.removeReward(x, y);
							}
						}
						resetStartTile();
						logEvent_Interface("Canvas_Passable_Rect");
					}
				}
				else if (index == 2) {
					// Monsters, rewards and exits go only onto a passable tile that holds none of
					// the three, so a tile never carries two of them.
					if (!sketch.isExit((int)mouseOverTile.x, (int)mouseOverTile.y) && !sketch.isMonster((int)mouseOverTile.x, (int)mouseOverTile.y)
							&& !sketch.isReward((int)mouseOverTile.x, (int)mouseOverTile.y) && sketch.isPassable((int)mouseOverTile.x, (int)mouseOverTile.y)) {
						sketch.addMonster((int)mouseOverTile.x, (int)mouseOverTile.y);
						logEvent_Interface("Canvas_Resource");
					}
				}
				else if (index == 3) {
					if (!sketch.isExit((int)mouseOverTile.x, (int)mouseOverTile.y) && !sketch.isMonster((int)mouseOverTile.x, (int)mouseOverTile.y)
							&& !sketch.isReward((int)mouseOverTile.x, (int)mouseOverTile.y) && sketch.isPassable((int)mouseOverTile.x, (int)mouseOverTile.y)) {
						sketch.addReward((int)mouseOverTile.x, (int)mouseOverTile.y);
						logEvent_Interface("Canvas_Resource");
					}
				}
				else if (index == 4) {
					if (!sketch.isExit((int)mouseOverTile.x, (int)mouseOverTile.y) && !sketch.isMonster((int)mouseOverTile.x, (int)mouseOverTile.y)
							&& !sketch.isReward((int)mouseOverTile.x, (int)mouseOverTile.y) && sketch.isPassable((int)mouseOverTile.x, (int)mouseOverTile.y)) {
						sketch.addExit((int)mouseOverTile.x, (int)mouseOverTile.y);
						logEvent_Interface("Canvas_Base");
					}
				}
				else if (index == 5) {
					// A single wall is placed only on an empty passable tile.
					if (!sketch.isExit((int)mouseOverTile.x, (int)mouseOverTile.y) && !sketch.isMonster((int)mouseOverTile.x, (int)mouseOverTile.y)
							&& !sketch.isReward((int)mouseOverTile.x, (int)mouseOverTile.y) && sketch.isPassable((int)mouseOverTile.x, (int)mouseOverTile.y)) {
						sketch.setImpassable((int)mouseOverTile.x, (int)mouseOverTile.y);
						logEvent_Interface("Canvas_Impassable");
					}
				}
				else if (index == 6) {
					if (startTile == null) {
						setStartTile((int)mouseOverTile.x,(int)mouseOverTile.y);
					}
					else { //build rectangle
						int sX = (int) Math.min(startTile.x, mouseOverTile.x);
						int sY = (int) Math.min(startTile.y, mouseOverTile.y);
						int eX = (int) Math.max(startTile.x, mouseOverTile.x);
						int eY = (int) Math.max(startTile.y, mouseOverTile.y);
						for (int x = sX; x <= eX; x++) {
							for (int y = sY; y <= eY; y++) {
								// The wall rectangle leaves tiles holding an exit, monster or
								// reward untouched.
								if (!(sketch.isExit(x, y)) && !(sketch.isMonster(x, y)) && !(sketch.isReward(x, y))) {
									sketch.setImpassable(x, y);
								}
							}
						}
						resetStartTile();
						logEvent_Interface("Canvas_Impassable_Rect");
					}
				}
				// The costly refresh runs only when tiles changed and no rectangle is half-drawn,
				// so the first click of a rectangle never triggers it.
				if (startTile == null && sketch.getTileDifference(prevSketch) > 0) {
					updateSketch();
					logEvent_MapChanged();
				}
			}
		}
		showMap();
		
	}
	
	/**
	 * Renders the canvas in the view chosen in ViewingMode_Group.
	 */
	protected void showMap() {
		
		UIToggleButtonGroup t = (UIToggleButtonGroup)getComponent("ViewingMode_Group");
		
		// Caption "Area Control" becomes "editor_AreaControl", matched case-insensitively.
		PImage mapImage = showMap("editor_"+t.getSelectedCaption().replace(" ", ""), gridSizeX, gridSizeY);
		
		UIImage c = (UIImage)getComponent("Canvas");
		c.setImage(mapImage,true);
		
	}
	
	public void mouseMoved() {
		
		String caption[];
		
		// Hovering a paint button previews its label; otherwise the labels show the selected tool.
		UILabel label1 = (UILabel)getComponent("Paint_Label");
		UILabel label2 = (UILabel)getComponent("Paint_Label2");
		
		UIToggleButtonGroup t = (UIToggleButtonGroup)getComponent("Paint_Group");
		boolean isOver = false;
		for (int i = 0; i < t.size(); i++) {
			if (t.getButton(i).isMouseOver()) {
				isOver = true;
				caption = findPaintLabel(i);
				label1.setCaption(caption[0]);
				label2.setCaption(caption[1]);
			}
		}
		if (!isOver) {
			caption = findPaintLabel(t.getSelectedIndex());
			label1.setCaption(caption[0]);
			label2.setCaption(caption[1]);
		}
		
		// Recomputed on every move, so it is null once the mouse leaves the canvas.
		mouseOverTile = gridMouseOverToDiscrete();
		
	}
	
	@Override
	public void draw() {
		
		super.draw();
		
		//should ALWAYS have a canvas image, break if its missing
		
		UIImage c;
		Point2D tlc;
		
		// Outline of a pending rectangle, from the stored corner to the hovered tile, or just the
		// corner tile while the mouse is off the canvas.
		if (startTile != null) {
			
			c = (UIImage)getComponent("Canvas");
			tlc = c.getTopLeftCorner();
			
			p.stroke(0);
			p.strokeWeight(2);
			p.noFill();
			
			if (mouseOverTile != null) {
				
				double sX = Math.min(startTile.x,mouseOverTile.x);
				double sY = Math.min(startTile.y,mouseOverTile.y);
				double eX = Math.max(startTile.x,mouseOverTile.x);
				double eY = Math.max(startTile.y,mouseOverTile.y);
				// Width counts both end tiles: with 25-pixel tiles, from x 2 to x 4 gives
				// (4-2+1)*25 = 75 pixels.
				p.rect((float)(tlc.x+sX*gridSizeX),(float)(tlc.y+sY*gridSizeY),
						(float)((eX-sX+1)*gridSizeX),(float)((eY-sY+1)*gridSizeY));
				
			}
			else {
				p.rect((float)(tlc.x+startTile.x*gridSizeX),(float)(tlc.y+startTile.y*gridSizeY),gridSizeX,gridSizeY);
			}
			
			p.strokeWeight(1);
			p.noStroke();
			
		}
		
		if (mouseOverTile != null) {
			
			c = (UIImage)getComponent("Canvas");
			tlc = c.getTopLeftCorner();
			
			// Green outline on the hovered tile.
			p.stroke(0,255,0);
			p.strokeWeight(2);
			p.noFill();
			
			p.rect((float)(tlc.x+mouseOverTile.x*gridSizeX),(float)(tlc.y+mouseOverTile.y*gridSizeY),gridSizeX,gridSizeY);
			
			p.strokeWeight(1);
			p.noStroke();
			
		}
		
		// When the generator reports new results, the thumbnails are rebuilt, selection is cleared
		// and the stats comparison reset.
		if (suggestions != null && suggestions.updateTraining()) {
			hide("WaitSuggestion_Label");
			UIToggleButtonGroup sugGroup = (UIToggleButtonGroup)getComponent("Suggestions_Group");
			sugGroup.clear();
			// At most 12 thumbnails, two per row, since even indices start a new line; five
			// suggestions give rows of 2, 2 and 1.
			int thumbNumber = Math.min(12, suggestions.size());
			for (int i = 0; i < thumbNumber; i++) {
				if (i%2 == 0) {
					sugGroup.addButtonImageNextLine(DungeonVisualizer.renderThumbnail(p, suggestions.getSuggestion(i), suggestionSizeX, suggestionSizeY).getGraphics(), true);
				}
				else {
					sugGroup.addButtonImage(DungeonVisualizer.renderThumbnail(p, suggestions.getSuggestion(i), suggestionSizeX, suggestionSizeY).getGraphics(), true);
				}
			}
			sugGroup.setSelectedIndex(-1);
			if (sugGroup.size() > 0) {
				show("ApplySuggestion_Button");
				show("MoreSuggestion_Button");
			}
			else {
				hide("ApplySuggestion_Button");
				hide("MoreSuggestion_Button");
			}
			updateComparisons(-1);
		}
		// The wait label stays up while generation is still running.
		if (suggestions != null && suggestions.isTraining() && !suggestions.updateTraining()) {
			show("WaitSuggestion_Label");
		}
		
	}
    
    /**
     * Maps a fraction of the map into a tile by rounding; 0.5 on a 20-tile axis gives tile 10.
     * Returns null when there is no canvas or no input.
     */
    protected Point2D gridContinuousToDiscrete(Point2D coords) {
    	
    	UIImage c = ((UIImage)getComponent("Canvas"));
    	
    	if (c != null && coords != null) {
    		int gridX = (int)Math.round(coords.x*mapSizeX);
    		int gridY = (int)Math.round(coords.y*mapSizeY);
    		return new Point2D(gridX, gridY);
    	}
    	
    	return null;
    	
    }
    
    /**
     * Reverse mapping, clamped to 0 to 1; tile 5 of 20 gives 0.25.
     */
    protected Point2D gridDiscreteToContinuous(Point2D coords) {
    	
    	UIImage c = ((UIImage)getComponent("Canvas"));
    	
    	if (c != null && coords != null) {
    		double localX = Math.max(0, Math.min(1, coords.x/mapSizeX));
    		double localY = Math.max(0, Math.min(1, coords.y/mapSizeY));
    		return new Point2D(localX, localY);
    	}
    	
    	return null;
    	
    }
    
    /**
     * Floors the mouse offset from the canvas corner by the tile size: with the corner at x 10,
     * mouse at 87 and 25-pixel tiles, floor(77/25) gives tile 3. The clamp keeps edge pixels
     * inside the last tile.
     */
    protected Point2D gridMouseOverToDiscrete() {
    	
    	UIImage c = ((UIImage)getComponent("Canvas"));
    	
    	if (c != null && c.isMouseOver()) {
    		Point2D tlc = c.getTopLeftCorner();
    		int gridX = (int)Math.floor((p.mouseX-tlc.x)/gridSizeX);
    		int gridY = (int)Math.floor((p.mouseY-tlc.y)/gridSizeY);
    		gridX = Math.min(mapSizeX-1,gridX);
    		gridY = Math.min(mapSizeY-1,gridY);
    		return new Point2D(gridX, gridY);
    	}
    	
    	return null;
    	
    }
    
    protected Point2D gridMouseOverToContinuous() {
    	
    	Point2D d = gridMouseOverToDiscrete();
    	if (d == null) {
    		return null;
    	}
    	else {
    		return gridDiscreteToContinuous(d);
    	}
    	
    }
    
    /**
     * Returns the two caption lines for a paint tool; indices 0 to 6 match Paint_Group's buttons,
     * 7 to 15 give constraint captions, and other indices get a one-element array.
     */
    protected String[] findPaintLabel(int index) {
    	
    	String result[] = {"error"};
    	
    	if (index == 0) {
    		result = new String[]{"Erase", ""};
    	}
    	else if (index == 1) {
    		result = new String[]{"Erase", "(Rectangle)"};
    	}
    	else if (index == 2) {
    		result = new String[]{"Monster", ""};
    	}
    	else if (index == 3) {
    		result = new String[]{"Reward", ""};
    	}
    	else if (index == 4) {
    		result = new String[]{"Exit", ""};
    	}
    	else if (index == 5) {
    		result = new String[]{"Impassable region", ""};
    	}
    	else if (index == 6) {
    		result = new String[]{"Impassable region", "(Rectangle)"};
    	}
    	else if (index == 7) {
    		result = new String[]{"Constraint:", "Clear"};
    	}
    	else if (index == 8) {
    		result = new String[]{"Constraint:", "Unchanged tile"};
    	}
    	else if (index == 9) {
    		result = new String[]{"Constraint:", "Randomize tile"};
    	}
    	else if (index == 10) {
    		result = new String[]{"Constraint:", "Chokepoint"};
    	}
    	else if (index == 11) {
    		result = new String[]{"Constraint:", "Deadend"};
    	}
    	else if (index == 12) {
    		result = new String[]{"Constraint:", "Open Space"};
    	}
    	else if (index == 13) {
    		result = new String[]{"Constraint:", "Unused Space"};
    	}
    	else if (index == 14) {
    		result = new String[]{"Constraint:", "Safe Space"};
    	}
    	else if (index == 15) {
    		result = new String[]{"Constraint:", "Unsafe Space"};
    	}
    	
    	return result;
    	
    }
    
    /**
     * Number of ignored-suggestion label sets in that log's header; it matches the 12-thumbnail
     * cap in draw.
     */
    final int suggestionsNumber = 12;
    
    /**
     * Hides Apply, then either clears the stats comparison (-1) or shows the selected suggestion
     * with each score given as its fitness minus the current sketch's score, e.g. 0.8 - 0.5 = 0.3.
     */
    protected void updateComparisons(int selectedIndex) {
    	
    	StatsPanel_Editor sp = (StatsPanel_Editor)getComponent("StatsPanel");
    	
    	hide("ApplySuggestion_Button");
    	
    	if (suggestions.getSuggestions() == null) {
    		return;
    	}
		
		// Scores are computed on demand if no update has run yet.
		if (evaluationScores == null) {
			updateEvaluations();
		}
    	
		if (selectedIndex == -1) {
			sp.updateComparisons(null, null);
		}
		else {
			double[] comparativeScores = new double[evaluationSize];
			double[] fitnessScores = suggestions.getFitnesses(selectedIndex);
			for (int i = 0; i < fitnessScores.length; i++) {
				comparativeScores[i] = fitnessScores[i]-evaluationScores[i];
			}
	    	sp.updateComparisons(suggestions.getSuggestion(selectedIndex), comparativeScores);
		}
    	
    }
    
    /**
     * Feeds the sketch's current counts of exits, monsters and rewards to the generator and starts
     * a new run from the sketch; draw picks up the results later.
     */
    public void showSuggestions() {
    	
    	suggestions.customizeParameters(sketch.getExitLength(), sketch.getMonsterLength(), sketch.getRewardLength());
		suggestions.initNoveltyTraining(sketch);
		
    }
    
    public void hideSuggestions() {
    	
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup)(getComponent("Suggestions_Group"));
		sugGroup.clear();
		hide("ApplySuggestion_Button");
		hide("MoreSuggestion_Button");
		
    }
    
	int logCounter_clear = 0;
	int logCounter_suggestion = 0;
	int logCounter_export = 0;
	int logCounter_edit = 0;
	
	/**
	 * Logs the map about to be cleared as a row and a thumbnail, both numbered with the clear
	 * counter, which then advances.
	 */
	protected void logEvent_MapReset() {
		
		LogManager.write("clear_dataBefore", logCounter_clear+";"+writeLog(sketch));
		
		saveSketchThumb(filePath+"/clear_dataBefore"+logCounter_clear+".png");
		
		logCounter_clear++;
		
	}
	
	/**
	 * Does not advance the suggestion counter; logEvent_SuggestionAppliedAfter does, so the rows
	 * of one apply share a number.
	 */
	protected void logEvent_SuggestionAppliedBefore() {
		
		LogManager.write("suggestion_dataBefore", logCounter_suggestion+";"+writeLog(sketch));
    	
    	saveSketchThumb(filePath+"/suggestion_dataBefore"+logCounter_suggestion+".png");
		
	}
	
	/**
	 * Writes a thumbnail for each suggestion not chosen, named with the counter and its index, and
	 * one CSV row joining all of their data.
	 */
	protected void logEvent_SuggestionAppliedIgnored(int selectedIndex) {
		
		Vector<Dungeon> ignoredSketches = new Vector<Dungeon>();
		
    	for (int i = 0; i < suggestions.size(); i++) {
    		if (i != selectedIndex) {
    			Dungeon temp = suggestions.getSuggestion(i);
    			saveSketchThumb(temp,filePath+"/suggestion_dataIgnored"+logCounter_suggestion+"_"+i+".png");
    			ignoredSketches.add(temp);
    		}
    	}
    	
    	LogManager.write("suggestion_dataIgnored",logCounter_suggestion+";"+writeLog(ignoredSketches));
		
	}
	
	protected void logEvent_SuggestionAppliedAfter() {
		
		LogManager.write("suggestion_dataAfter", logCounter_suggestion+";"+writeLog(sketch));
		
		saveSketchThumb(filePath+"/suggestion_dataAfter"+logCounter_suggestion+".png");
		
		logCounter_suggestion++;
		
	}
	
	protected void logEvent_MapExported() {
		
		// The row is numbered with the export counter, like its image below.
		LogManager.write("export_dataBefore", logCounter_export+";"+writeLog(sketch));
		
		saveSketchThumb(filePath+"/export_dataBefore"+logCounter_export+".png");
		
		logCounter_export++;
		
	}
	
	/**
	 * Called after each change to the map, including at start-up, so the first row holds the
	 * initial empty map.
	 */
	protected void logEvent_MapChanged() {
		
		LogManager.write("edit_dataAfter", logCounter_edit+";"+writeLog(sketch));
		
		saveSketchThumb(filePath+"/edit_dataAfter"+logCounter_edit+".png");
		
		logCounter_edit++;
		
	}
	
	@SuppressWarnings("static-access")
	protected void logEvent_Interface(String text) {
		
		LogManager.write("interactionData", text);
		
	}
	
	/**
	 * Renders one pixel per tile, so the PNG is mapSizeX by mapSizeY pixels.
	 */
	protected void saveSketchThumb(String filename) {
		
		Render2D renderer = DungeonVisualizer.renderThumbnail(p, sketch, mapSizeX, mapSizeY);
    	renderer.getImage().save(filename);
		
	}
	
	/**
	 * Same as the overload above, for a map other than the current sketch.
	 */
	protected void saveSketchThumb(Dungeon sketch, String filename) {
		
		Render2D renderer = DungeonVisualizer.renderThumbnail(p, sketch, mapSizeX, mapSizeY);
    	renderer.getImage().save(filename);
		
	}
	
	/**
	 * Returns the first ./logs/N that does not exist yet, counting from 1; with logs/1 and logs/2
	 * present it returns ./logs/3.
	 */
	protected String findLogLocation() {
		
		String baseFile = "./logs/";
		int result = 0;
		File fp = null;
		do {
			result++;
			fp = new File(baseFile+result);
		} while(fp.exists());
		
		return baseFile+result;
		
	}
	
	@SuppressWarnings("static-access")
	protected void initLoggers() {
		
		// The folder is chosen again here, right before the files are registered.
		filePath = findLogLocation();
		LogManager.reset();
		LogManager.addLogfile("clear_dataBefore", filePath+"/clear_dataBefore.csv");
		LogManager.addLogfile("suggestion_dataBefore", filePath+"/suggestion_dataBefore.csv");
		LogManager.addLogfile("suggestion_dataIgnored", filePath+"/suggestion_dataIgnored.csv");
		LogManager.addLogfile("suggestion_dataAfter", filePath+"/suggestion_dataAfter.csv");
		LogManager.addLogfile("export_dataBefore", filePath+"/export_dataBefore.csv");
		LogManager.addLogfile("edit_dataAfter", filePath+"/edit_dataAfter.csv");
		LogManager.addLogfile("interactionData", filePath+"/interactionData.txt");
		
		// Headers start with ';' so the labels line up after the counter column of data rows.
		LogManager.write("clear_dataBefore", ";"+writeDataLabels());
		LogManager.write("suggestion_dataBefore", ";"+writeDataLabels());
		LogManager.write("suggestion_dataAfter", ";"+writeDataLabels());
		// The ignored-suggestions row joins several dungeons, so its header repeats the full label
		// set once per suggestion slot.
		LogManager.write("suggestion_dataIgnored", ";"+writeDataLabels(suggestionsNumber));
		LogManager.write("export_dataBefore", ";"+writeDataLabels());
		LogManager.write("edit_dataAfter", ";"+writeDataLabels());
		
	}
	
	/**
	 * Gives one column per fitness criterion, then the ten metric columns; the order must match
	 * writeLog.
	 */
	protected String writeDataLabels() {
		
		String result = "";
		
		for (int i = 0; i < FeasibleFitness.labels.length; i++) {
			result = result + "" + FeasibleFitness.labels[i] + ";";
		}
		
		// One label per value of the dungeon's metrics data array, in its order.
		result = result + "Exits;";
		result = result + "Monsters;";
		result = result + "Rewards;";
		result = result + "Used Space;";
		
		result = result + "Max Base Distance;";
		result = result + "Avg Base Distance;";
		result = result + "Min Base Distance;";
		
		result = result + "Choke Points;";
		result = result + "Dead Ends;";
		result = result + "Open Areas;";
		
		return result;
		
	}
	
	protected String writeDataLabels(int copies) {
		
		String result="";
		for (int i = 0; i < copies; i++) {
			result = result + writeDataLabels();
		}
		return result;
		
	}
	
	/**
	 * Builds one row in the same order as writeDataLabels: each fitness score, then the metrics
	 * array.
	 */
	protected String writeLog(Dungeon map) {
		
		String result = "";
		
		for (int i = 0; i < FeasibleFitness.labels.length; i++) {
			FeasibleFitness smf = new FeasibleFitness(i); 
			result = result + "" + smf.evaluate(map) + ";";
		}
		
		// The metrics are refreshed first, so the values describe the map as it is now.
		map.getMetrics().update();
		int[] otherData = map.getMetrics().getDataArray(); 
		for (int i = 0; i < otherData.length; i++) {
			result = result + "" + otherData[i] + ";";
		}
		
		return result;
		
	}
	
	/**
	 * Joins the rows of all given maps into one line with no separator between maps beyond each
	 * row's trailing ';'.
	 */
	protected String writeLog(Vector<Dungeon> maps) {
		
		String result = "";
		
		for (int i = 0; i < maps.size(); i++) {
			result = result + "" + writeLog(maps.get(i));
		}
		
		return result;
		
	}
	
}
