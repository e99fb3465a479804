package brivovio.screens.simple;

import java.io.File;

import processing.core.PImage;

import renderer.Render2D;

import strategymap.DetailConverter;
import strategymap.BrivoVio;
import strategymap.constraints.FitnessConstraints;
import strategymap.constraints.StrategyConstraints;
import strategymap.constraints.TileConstraints;
import strategymap.genetic.BrivoVioSuggestions;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.visualization.MapVisualizer;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIImage;
import ui.components.UILabel;
import ui.components.UIToggleButtonGroup;
import ui.components.UIToggleButtonImage;
import ui.screens.Screen;

import util.math2d.Point2D;
import util.statics.LogManager;

/**
 * View used to design a tile-based strategy map. The view consists of a row of buttons
 * to affect the map as a whole, a panel to choose painting tools and viewing modes, and a large drawing canvas.
 * 
 * Clicks on the drawing canvas paint tiles or constraints onto the sketch. Suggestions for the sketch
 * are shown as thumbnails below the canvas.
 */
public class Screen_Canvas extends Screen {
	Point2D mouseOverTile;
	Point2D startTile;				//Top left, for two-click functions
	
	DetailConverter converter;

	
	boolean editMode;
	
	//Number of tiles of the sketch
	final int mapSizeX = 8;
	final int mapSizeY = 8;
	
	//Size in pixels of tiles on the drawing canvas
	final int gridSizeX = 64;
	final int gridSizeY = 64;
	
	//Size of the suggestion thumbnails
	final int thumbSizeX = 80;
	final int thumbSizeY = 80;
	
	
	final int cellularSizeX = 10;
	final int cellularSizeY = 10;
	
	//Number of evaluation scores tracked
	final int evaluationSize = 6;
	double[] evaluationScores;
	
	BrivoVioSuggestions suggestions;
	final int suggestionsNumber = 6;
	
	//The sketch being modified by the player
	BrivoVio sketch;
	
	//Constraints on the sketch, painted by the player
	StrategyConstraints sketchConstraints;
	
	//Stores the generated map
	BrivoVio completeMap;
	
	//The folder all logs are outputted to
	static String filePath;
	
	
	/**
	 * Standard constructor for UI elements
	 * @param p			Processing handler
	 */
	public Screen_Canvas(BaseApplet p) {
		// Order matters here: the sketch must exist before the converter is built from it, and
		// every component must be added before the final updateSketch, which looks up the canvas
		// and the stats panel.
		super(p);
		
		resetStartTile();
		resetSketch();

		// The converter keeps a reference to the current sketch. It is re-pointed with
		// reset(sketch) before each generation, because resetting or applying a suggestion
		// replaces the sketch object.
		converter = new DetailConverter(sketch, cellularSizeX, cellularSizeY);
		completeMap = null;
		editMode = true;
		
		// findLogLocation only picks a folder name and does not create it. The time log is
		// registered under that name.
		filePath = findLogLocation();
		LogManager.addLogfile("Time", filePath+"/time.log");
		
		suggestions = new BrivoVioSuggestions();
		
		//Drawing canvas
		UIImage img = new UIImage(p, showMap(), 0, 0);		
		// The position is the image centre. Offsetting by half the size puts the top-left corner
		// at (10, 50).
		img.setPosition(img.getWidth()/2+10, img.getHeight()/2+50);
		addComponent("Canvas", img);
		
		addComponent("Title",new UILabel(p, "Draw the map you would like to start from", p.width/2, 20, "Huge"));
		
		addComponent("Randomize_Button", new UIButton(p, "Randomize", img.getPositionY()+img.getHeight()/2+5, 190, 80, 18, "Large"));
		addComponent("Reset_Button", new UIButton(p, "Clear Map", img.getPositionY()+img.getHeight()/2+88, 190, 75, 18, "Large"));		
		addComponent("ClearConstraints_Button", new UIButton(p, "Clear Constraints", img.getPositionY()+img.getHeight()/2+190, 190, 115, 18, "Large"));		

		addComponent("Generate_Label", new UILabel(p, "This map is unplayable.", img.getPositionY()+img.getHeight()/2+190, img.getPositionY()+img.getHeight()/2-60, "Large"));
		hide("Generate_Label");
		addComponent("Generate_Button", new UIButton(p, "Show Detailed View", img.getPositionY()+img.getHeight()/2+35, img.getPositionY()+img.getHeight()/2-30, 135, "Large"));
		addComponent("ReturnToEdit_Button", new UIButton(p, "Return to Edit Mode", img.getPositionY()+img.getHeight()/2+175, img.getPositionY()+img.getHeight()/2-30, 135, "Large"));
		hide("ReturnToEdit_Button");

		UIToggleButtonGroup t = null;
		
		//Various map display options on ui canvas
		t = new UIToggleButtonGroup(p, img.getPositionX()+img.getWidth()/2+50, 225, 90, 20);
		t.setAllowUnselected(false);
		t.addButtonNextLine("Simple");
		t.addButton("Navmesh");
		t.addButton("Segments");
		t.addButtonNextLine("Unused Space");
		t.addButton("Choke Points");
		t.addButton("Safe Segments");
		t.addButtonNextLine("Resource Safety");
		t.addButton("Safety Matrix");
		t.addButton("Exploration");
		t.setSelectedIndex(0);
		addComponent("ViewingMode_Group", t);

		//Various thumbnails to show after generation
		t = new UIToggleButtonGroup(p, img.getPositionX()+img.getWidth()/2+60, 195, 90, 20);
		t.setAllowUnselected(false);
		t.addButtonNextLine("Simple");
		t.addButtonNextLine("HeightMap");
		t.setSelectedIndex(0);
		addComponent("ViewingModeRender_Group", t);
		hide(t);
		
		//Various painting options
		t = new UIToggleButtonGroup(p, img.getPositionX()+img.getWidth()/2+25, 75, 20, 20);
		t.setAllowUnselected(false);
		
		t.addButtonImage("resources/tilesets/simple/Paint_Group/passable.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/mineral.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/base.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/impassable.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/impassable_rect.png", false);
		
		t.addVerticalSpacing(50);
		
			//Constraints
		t.addButtonImageNextLine("resources/tilesets/simple/Paint_Group/passable.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_freeze.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_randomize.png", false);

		t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_chokepoint.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_deadend.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_openspace.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_unusedspace.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_nearbyResource.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_unsafeResource.png", false);
		
		t.setSelectedIndex(0);
		
		for (int i = 0; i < t.size(); i++) {
			((UIToggleButtonImage) t.getButton(i)).setUseFrame(true);
		}
		
		addComponent("Paint_Group", t);

		//Paint label to declare what's selected
		String[] caption = findPaintLabel(t.getSelectedIndex());
		addComponent("Paint_Label", new UILabel(p, caption[0], img.getPositionX()+img.getWidth()/2+75, 100, "Large"));
		addComponent("Paint_Label2", new UILabel(p, caption[1], img.getPositionX()+img.getWidth()/2+75, 120, "Large"));
		addComponent("StatsPanel", new StatsPanel(p, img.getPositionX()+img.getWidth()/2+25, 320));
		
		//Suggestions
		addComponent("AskSuggestion_Button", new UIButton(p, "Ask for Suggestion", img.getPositionX()-img.getWidth()/2+70, img.getPositionY()+img.getHeight()/2+20, 130, "Large"));
		addComponent("MoreSuggestion_Button", new UIButton(p, "More Suggestions", img.getPositionX()-img.getWidth()/2+70, img.getPositionY()+img.getHeight()/2+20, 130, "Large"));
		hide("MoreSuggestion_Button");
		addComponent("CancelSuggestion_Button", new UIButton(p, "Cancel Suggestions", img.getPositionX()-img.getWidth()/2+215, img.getPositionY()+img.getHeight()/2+20, "Large"));
		hide("CancelSuggestion_Button");
		addComponent("ApplySuggestion_Button", new UIButton(p, "Apply Suggestion", img.getPositionX()-img.getWidth()/2+360, img.getPositionY()+img.getHeight()/2+20, 130, "Large"));
		hide("ApplySuggestion_Button");
		
		addComponent("NoSuggestions_Label", new UILabel(p, "No Suggestions Found", 180, p.height-74, 120, "Huge"));
		hide("NoSuggestions_Label");
		
		t = new UIToggleButtonGroup(p, 74, p.height-74, 120, 120); 
		t.setAllowUnselected(true);
		addComponent("Suggestions_Group", t);
		
		// The first evaluation and render happen here, after the stats panel and canvas exist.
		updateSketch();
	}
	
	/**
	 * Resets stored top-left corner, used for some control options like two-click placement.
	 */
	protected void resetStartTile() {
		startTile = null;
	}
	
	protected void setStartTile(int gridX, int gridY) {
		startTile = new Point2D(gridX, gridY);
	}
	
	/**
	 * Resets the map back to all being passable
	 */
	protected void resetSketch() {
		// Both sketch and constraints are replaced by new 8x8 objects. Anything holding the old
		// sketch must be reset to the new one, as updateSketch does for the converter.
		sketch = new BrivoVio(mapSizeX, mapSizeY);
		resetStartTile();
		sketchConstraints = new StrategyConstraints(mapSizeX, mapSizeY);
		mouseOverTile = null;
		
		mouseOverTile = null;
	}
	
	/**
	 * Draws the screen, and in edit mode the two-click selection and the tile under the mouse.
	 */
	@Override
	public void draw() {
		super.draw();
		if (editMode) {
			UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
			t.getSelectedIndex();
			//Show current first tile when using two-click painting
			if (startTile != null) {
				UIImage c = (UIImage) getComponent("Canvas");
				Point2D tlc = c.getTopLeftCorner();
				p.stroke(40);
				p.strokeWeight(2);

				if (mouseOverTile != null) {
					// Min and max normalise the two corners, so the rectangle is correct whatever
					// direction the second tile lies in. Adding 1 makes it inclusive: start (2,3)
					// and mouse (0,5) give x 0..2 and y 3..5, which is a 192x192 pixel box.
					double sX = Math.min(startTile.x, mouseOverTile.x);
					double sY = Math.min(startTile.y, mouseOverTile.y);
					double eX = Math.max(startTile.x, mouseOverTile.x);
					double eY = Math.max(startTile.y, mouseOverTile.y);
					
					p.rect((float) (tlc.x+sX*gridSizeX), (float) (tlc.y+sY*gridSizeY), (float) ((eX-sX+1)*gridSizeX), (float) ((eY-sY+1)*gridSizeY));	
				}
				else {
					// Before the mouse enters the canvas, only the first chosen tile is outlined.
					p.rect((float) (tlc.x+startTile.x*gridSizeX), (float) (tlc.y+startTile.y*gridSizeY), gridSizeX, gridSizeY);	
				}
				
				p.strokeWeight(1);
				p.noStroke();
			}

			//Show mouse over tile
			if (mouseOverTile != null) {
				UIImage c = (UIImage) getComponent("Canvas");
				Point2D tlc = c.getTopLeftCorner();
				p.stroke(0, 255, 0);
				p.strokeWeight(2);
				p.rect((float) (tlc.x+mouseOverTile.x*gridSizeX), (float) (tlc.y+mouseOverTile.y*gridSizeY), gridSizeX, gridSizeY);	
				p.strokeWeight(1);
				p.noStroke();
			}
		}
	}
	
	//Switches from edit mode to generated mode, and vice versa
	protected void switchMode() {
		// The flag is flipped first, so each branch below sets up the mode being entered, not the
		// one being left.
		editMode = !editMode;
		
		if (editMode) {
			UIButton b = (UIButton) getComponent("ReturnToEdit_Button");
			
			editMode = true;

			b.reset();
			((UIButton) getComponent("Generate_Button")).setCaption("Show Detailed View");
			hide("ReturnToEdit_Button");
			
			show("Reset_Button");
			show("Randomize_Button");
			show("ViewingMode_Group");

			show("Paint_Group");
			
			show("Paint_Label");
			show("Paint_Label2");
			
			show("ClearConstraints_Button");

			show("AskSuggestion_Button");
			
			show("StatsPanel");
			
			hide("ViewingModeRender_Group");
		}
		else {
			UIButton b = (UIButton) getComponent("Generate_Button");

			//Render map
			completeMap = converter.getMap();

			//Switch mode
			b.setCaption("Regenerate");
			show("ViewingModeRender_Group");
			show("ReturnToEdit_Button");			
			

			// Suggestions apply only in edit mode, so they are cleared when entering generated
			// mode.
			hideSuggestions();
			hide("AskSuggestion_Button");
			
			hide("Reset_Button");
			hide("ClearConstraints_Button");
			hide("Randomize_Button");
			hide("ViewingMode_Group");

			hide("Paint_Group");
			
			hide("Paint_Label");
			hide("Paint_Label2");
			
			hide("StatsPanel");
			
			show("ViewingModeRender_Group");
		}

		UIImage c = (UIImage) getComponent("Canvas");
		// The canvas is re-rendered last, once the mode and its view group are set, because
		// showMap branches on both.
		c.setImage(showMap(), false);
	}

	
	/**
	 * Finds the difference in fitness scores between the current sketch and the selected suggestion,
	 * and sends it to the stats panel.
	 */
	protected void updateComparisons(int selectedIndex) {
		StatsPanel sp = (StatsPanel) getComponent("StatsPanel");
		// Nothing can be compared until suggestions have been created at least once.
		if (suggestions.getSuggestions() == null) { return; }	//Not calculated yet!
		// Current scores are computed lazily if no evaluation has run yet.
		if (evaluationScores == null) { updateEvaluations(); }
		
		if (selectedIndex == -1) {
			//No suggestion selected, nothing to compare
			sp.updateComparisons(null, null);
		}
		else {
			//Grab fitness evaluations, and compare with current sketch
			double[] comparativeScores = new double[evaluationSize];
			double[] fitnessScores = suggestions.getFitnesses(selectedIndex);
			// A positive entry means the suggestion scores higher on that measure. For example, a
			// suggestion score of 0.7 against a current score of 0.5 gives +0.2. The loop runs
			// over the suggestion's array and writes into an array of evaluationSize, so the
			// suggestion must not return more than 6 scores.
			for (int i = 0; i < fitnessScores.length; i++) {
				comparativeScores[i] = fitnessScores[i] - evaluationScores[i];
			}
			
			//Send difference to stats panel
			sp.updateComparisons(suggestions.getSuggestion(selectedIndex), comparativeScores);
		}
	}
	
	/**
	 * Gathers fitnesses from selected fitness functions and calculates a value for the current map.
	 */
	protected void updateEvaluations() {
		//Add evaluations
		evaluationScores = new double[evaluationSize];
		for (int i = 0; i < evaluationScores.length; i++) {
			// Each index 0 to 5 picks one fitness measure. The order must match how the stats
			// panel and the suggestion fitnesses index their scores, because updateComparisons
			// subtracts them position by position.
			FeasibleFitness fn = new FeasibleFitness(i);
			evaluationScores[i] = fn.evaluate(sketch);
		}
		
		StatsPanel sp = (StatsPanel) getComponent("StatsPanel");
		sp.updateEvaluations(sketch, evaluationScores);
		FitnessConstraints b = null;
		sp.updateFitnessConstraints(b);
	}

	//Returns the correct images to render on the main canvas frame, depending on editMode state.
	protected PImage showMap() {
		Render2D renderer = null;
		if (!editMode) {
			UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("ViewingModeRender_Group");
			// In generated mode, index 0 renders the converted map and index 1 renders the
			// converter's heightmap. Both use 512x512, the canvas size.
			if (t == null || t.getSelectedIndex() == 0) {
				//Render simple map
				renderer = MapVisualizer.renderThumbnail(p, completeMap, 512, 512);
			}
			else if (t.getSelectedIndex() == 1) {
				//Render height map
				renderer = MapVisualizer.renderHeightmap(p, converter, 512, 512);
			}
		}
		else {
			UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("ViewingMode_Group");			
			// Captions are compared case-insensitively. If nothing matches, renderer stays null.
			if (t == null || t.getSelectedCaption().equalsIgnoreCase("Simple")) {
				//Render simple map
				renderer = MapVisualizer.renderThumbnail(p, sketch, 512, 512);

			}
			else if (t.getSelectedCaption().equalsIgnoreCase("Navmesh")) {
				//Render the map with a navmesh graph over it.
				renderer = MapVisualizer.renderNavmeshThumbnail(p, sketch, 512, 512);
			}
			else if (t.getSelectedCaption().equalsIgnoreCase("All Paths")) {
				renderer = MapVisualizer.renderPathsThumbnail(p, sketch, 512, 512);
			}
			else if (t.getSelectedCaption().equalsIgnoreCase("Choke Points")) {
				renderer = MapVisualizer.renderChokePointThumbnail(p, sketch, 512, 512);
			}
			else if (t.getSelectedCaption().equalsIgnoreCase("Resource Safety")) {
				renderer = MapVisualizer.renderNearbyResourcesThumbnail(p, sketch, 512, 512);
			}
			else if (t.getSelectedCaption().equalsIgnoreCase("Safety Matrix")) {
				renderer = MapVisualizer.renderSafetyMatrix(p, sketch, 512, 512);
			}
			else if (t.getSelectedCaption().equalsIgnoreCase("Unused Space")) {
				renderer = MapVisualizer.renderUnusedSpaceThumbnail(p, sketch, 512, 512);
			}
			else if (t.getSelectedCaption().equalsIgnoreCase("Segments")) {
				renderer = MapVisualizer.renderSegmentsThumbnail(p, sketch, 512, 512);
			}
			else if (t.getSelectedCaption().equalsIgnoreCase("Safe Segments")) {
				renderer = MapVisualizer.renderSafeSegmentsThumbnail(p, sketch, 512, 512);
			}
			else if (t.getSelectedCaption().equalsIgnoreCase("Exploration")) {
				renderer = MapVisualizer.renderExplorationThumbnail(p, sketch, 512, 512);
			}
			
			// In edit mode, painted constraints are drawn over whichever view was chosen.
			MapVisualizer.renderTileConstraints(renderer, sketchConstraints);
		}
		
		return renderer.getImage();
	}
	
	/**
	 * Standard mouse click button function
	 */
	@Override
	public void mouseClicked() {
		super.mouseClicked();		
		
			UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
		
			//Call tile canvas to also see if it was clicked
			UIImage c = (UIImage) getComponent("Canvas");
			
			//Changing the paint tool abandons any pending two-click action
			if (t != null && t.isMouseOver()) {
				resetStartTile();
			}
			
			//Reset Button
			UIButton b = null;
			// Every button is polled on each click. Only the one whose state reports PRESSED acts.
			b = (UIButton) getComponent("Reset_Button");
			if (b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					resetSketch();
					updateSketch();
					c.setImage(showMap(), false);
					// Suggestions were computed for the previous sketch, so they are dropped
					// whenever the sketch or constraints change.
					hideSuggestions();	//Old suggestions have no validation
				}
			}
		
			//Reset Constraints Button
			b = (UIButton) getComponent("ClearConstraints_Button");
			if (b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					//Clear constraints
					sketchConstraints = new StrategyConstraints(mapSizeX, mapSizeY);
					updateSketch();
					
					c.setImage(showMap(), false);
					hideSuggestions();	//Old suggestions have no validation
					
				}
			}
			
						
			//Randomizer
			b = (UIButton) getComponent("Randomize_Button");
			if (b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					//Fill sketch
					sketch.randomizeChunks(10);
					sketch.randomize(4, 6);
					updateSketch();
					c.setImage(showMap(), false);
					hideSuggestions();	//Old suggestions have no validation
				}
			}
			
			//Generate Button
			b = (UIButton) getComponent("Generate_Button");
			if (b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					//Generate!
					converter.reset(sketch);
					converter.generateMap();
					
					completeMap = converter.getMap();

					// Pressed in generated mode, the button regenerates in place without leaving
					// that mode.
					if (editMode) {
						//On generate, switch mode if in edit mode
						switchMode();
					}
					c.setImage(showMap(), false);
				}
			}
			
			//Suggestion Button (asks for a set of feasible map suggestions built from search-based system)
			b = (UIButton) getComponent("AskSuggestion_Button");
			if (b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					//Generate Suggestion List
					suggestions.clearSuggestions();
					// Base and resource lengths are raised to at least 2, so an empty sketch still
					// gives the search some bases and resources to place.
					suggestions.initParameters(sketch.getMapSizeX(), sketch.getMapSizeY(), Math.max(2,sketch.getBaseLength()), Math.max(2,sketch.getBaseLength()), Math.max(2,sketch.getResourceLength()), Math.max(2,sketch.getResourceLength()));
					
					suggestions.createSuggestions(sketch, sketchConstraints, 6);
					
					//Show suggestions
					showSuggestions();
					// Index -1 clears the comparison, since no suggestion is selected after a new
					// batch.
					updateComparisons(-1);
				}
			}
			
			//Suggestion Choose Alternative
			UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");
			if (sugGroup != null) {
				// Any click over the thumbnail group is taken as a selection change, and
				// comparisons follow the group's current index, which may be -1.
				if (sugGroup.isMouseOver()) {
					//A suggestion group button has been pressed.
					updateComparisons(sugGroup.getSelectedIndex());
				}
			}
			
			//Suggestion Apply Button
			b = (UIButton) getComponent("ApplySuggestion_Button");
			if (b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					if (sugGroup.getSelectedIndex() != -1) {
						//Apply the suggestion to the current sketch
						BrivoVio s = suggestions.getSuggestion(sugGroup.getSelectedIndex());
						if (s != null) {
							// The sketch object is replaced by the suggestion itself. updateSketch
							// then re-points the converter and re-evaluates.
							sketch = s;
							updateSketch();
							updateComparisons(-1);
							hideSuggestions();
						}
					}
				}
			}
			//Suggestion Cancel Button
			b = (UIButton) getComponent("CancelSuggestion_Button");
			if (b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					//Cancel Suggestion
					hideSuggestions();
				}
			}
			
			//More Suggestions Button
			b = (UIButton) getComponent("MoreSuggestion_Button");
			if (b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					//Generate Suggestion List
					suggestions.clearSuggestions();					
					// Unlike the first request, the search parameters set when suggestions were
					// first asked for are kept.
					suggestions.createSuggestions(sketch, sketchConstraints, 6);
					
					//Show suggestions
					showSuggestions();
					updateComparisons(-1);
				}
			}
			
			//Return to Edit Button	
			b = (UIButton) getComponent("ReturnToEdit_Button");
			if (!editMode && b != null) {
				if (b.getState() == UIButton.State.PRESSED) {
					// The button is reset before switching modes so it does not stay pressed while
					// hidden.
					b.reset();
					
					//Return to edit mode
					switchMode();
					c.setImage(showMap(), false);
				}
			}

			//If in edit mode, check for tile canvas selection
			if (editMode && c.isMouseOver()) {
				t.getSelectedIndex();
					
					if (t.getSelectedIndex() == 0) {
						//Set tile passable
						sketch.setPassable((int) mouseOverTile.x, (int) mouseOverTile.y);
						// Erasing also clears any base or resource, leaving a plain passable tile.
						sketch.removeBase((int) mouseOverTile.x, (int) mouseOverTile.y);
						sketch.removeResource((int) mouseOverTile.x, (int) mouseOverTile.y);
					}
					else if (t.getSelectedIndex() == 1) {
						//Set resource position, only on a free passable tile
						if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y) && !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y) && sketch.isPassable((int) mouseOverTile.x, (int) mouseOverTile.y)) {
							sketch.addResource((int) mouseOverTile.x, (int) mouseOverTile.y);	
						}
					}
					else if (t.getSelectedIndex() == 2) {
						//Set base position, only on a free passable tile
						if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y) && !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y) && sketch.isPassable((int) mouseOverTile.x, (int) mouseOverTile.y)) {
							sketch.addBase((int) mouseOverTile.x, (int) mouseOverTile.y);
						}
					}
					else if (t.getSelectedIndex() == 3) {
						//Set tile impassable
						if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y) && !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y)) {
							sketch.setImpassable((int) mouseOverTile.x, (int) mouseOverTile.y);
						}
					}
					else if (t.getSelectedIndex() == 4) {
						//Set tiles impassable
						//Start by defining starting coord
						if (startTile == null) {setStartTile((int) mouseOverTile.x, (int) mouseOverTile.y);}
						else {
							//Define the shape that will be applied to the map
							int sX = (int) Math.min(startTile.x,mouseOverTile.x);
							int sY = (int) Math.min(startTile.y,mouseOverTile.y);
							int eX = (int) Math.max(startTile.x,mouseOverTile.x);
							int eY = (int) Math.max(startTile.y,mouseOverTile.y);
							
							for (int x = sX; x <= eX; x++) {
								for (int y = sY; y <= eY; y++) {
									if (!sketch.isBase(x,y) && !sketch.isResource(x,y)) {
										sketch.setImpassable(x,y);
									}
								}
							}
							// Clearing the start tile ends the two-click action, so the next click
							// begins a new rectangle.
							resetStartTile();
						}
					}
					else if (t.getSelectedIndex() > 4) {
						//Constraint painting
						if (t.getSelectedIndex() == 5) {
							//Reset constraints
							sketchConstraints.getTileConstraints().removeAllConstraintsAt((int) mouseOverTile.x, (int) mouseOverTile.y);
						}
						else if (t.getSelectedIndex() == 6 || t.getSelectedIndex() == 7) {
							//Rectangle constraint
							//Start by defining starting coord
							if (startTile == null) {setStartTile((int) mouseOverTile.x, (int) mouseOverTile.y);}
							else {
								//Define the shape that will be applied to the map
								int sX = (int) Math.min(startTile.x,mouseOverTile.x);
								int sY = (int) Math.min(startTile.y,mouseOverTile.y);
								int eX = (int) Math.max(startTile.x,mouseOverTile.x);
								int eY = (int) Math.max(startTile.y,mouseOverTile.y);
								
								for (int x = sX; x <= eX; x++) {
									for (int y = sY; y <= eY; y++) {
										// Index 6 freezes tiles as UNCHANGED, and index 7 marks
										// them RANDOMIZE.
										if (t.getSelectedIndex() == 6) {	//Freeze
											sketchConstraints.getTileConstraints().addConstraint(x, y, TileConstraints.Type.UNCHANGED);
										}
										else if (t.getSelectedIndex() == 7) {	//Randomize
											sketchConstraints.getTileConstraints().addConstraint(x, y, TileConstraints.Type.RANDOMIZE);
										}
									}
								}
								resetStartTile();
							}
						}
						else if (t.getSelectedIndex() == 8) {
							//Chokepoint
							sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.CHOKEPOINT);
						}
						else if (t.getSelectedIndex() == 9) {
							//Dead end
							sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.DEADEND);	
						}
						else if (t.getSelectedIndex() == 10) {
							//Open space
							sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.OPENAREA);	
						}
						else if (t.getSelectedIndex() == 11) {
							//Unused space
							sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.UNUSEDSPACE);	
						}
						else if (t.getSelectedIndex() == 12) {
							//Safe space
							sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.SAFESPACE);	
						}
						else if (t.getSelectedIndex() == 13) {
							//Unsafe space
							sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.UNSAFESPACE);	
						}
					}

					// Regeneration is skipped while a two-click action waits for its second click,
					// since nothing has been painted yet.
					if (startTile == null) {
						updateSketch();
					}
			}
			
			c.setImage(showMap(), false);		

			// After any click, the generate button is shown and the "unplayable" label is hidden
			// again.
			show("Generate_Button");
			hide("Generate_Label");
	}

	/**
	 * Tells canvas to update itself to reflect changes made to the internal strategy sketch.
	 * Regenerates the detailed map, and updates fitness evaluations to show new stats.
	 */
	protected void updateSketch() {
		// The sketch is finalised before the converter reads it, so the detailed map and the
		// evaluations both reflect the finished sketch.
		sketch.finalizeSketch();
		converter.reset(sketch);

		converter.generateMap();
		updateEvaluations();
		UIImage c = (UIImage) getComponent("Canvas");
		c.setImage(showMap(), false);
	}
	
	/**
	 * Standard mouse move function
	 */
	public void mouseMoved() {
		//For Caption Loading Reasons
		UILabel l = (UILabel) getComponent("Paint_Label");
		UILabel l2 = (UILabel) getComponent("Paint_Label2");
		UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");

		//When hovered, show new caption
		boolean isOver = false;
		// If several buttons report mouse-over, the last one's caption wins.
		for (int i = 0; i < t.size(); i++) {
			if (t.getButton(i).isMouseOver()) {
				isOver = true;
				//Show this label!
				String[] caption = findPaintLabel(i);
				l.setCaption(caption[0]);
				l2.setCaption(caption[1]);
			}
		}
		if (!isOver) {
			//If not over, show caption of currently selected item
			String[] caption = findPaintLabel(t.getSelectedIndex());		
			l.setCaption(caption[0]);
			l2.setCaption(caption[1]);
		}
		
		// The tile is updated on every move. It becomes null off the canvas, which the draw code
		// checks.
		mouseOverTile = gridMouseOverToDiscrete();
	}
	
	/**
	 * Returns the discrete tile coordinates of a continuous float value.
	 */
	protected Point2D gridContinuousToDiscrete(Point2D coords) {
		UIImage c = (UIImage) getComponent("Canvas");
			
		if (c != null && coords != null) {		
			// The coordinates are fractions of the map, rounded to the nearest tile: 0.3 x 8 = 2.4
			// becomes tile 2.
			int gridX =  (int) Math.round(coords.x*mapSizeX);
			int gridY =  (int) Math.round(coords.y*mapSizeY);
			
			return new Point2D(gridX, gridY);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns the continuous coordinates of a discrete tile coordinates.
	 * Ideal for getting corner points of a tile for rendering backgrounds.
	 */
	protected Point2D gridDiscreteToContinuous(Point2D coords) {
		UIImage c = (UIImage) getComponent("Canvas");
			
		if (c != null && coords != null) {	
			//No half offset, because this views taken to be top left
			double localX = Math.max(0, Math.min(1, coords.x/(double)mapSizeX));
			double localY =  Math.max(0, Math.min(1, coords.y/(double)mapSizeY));
			
			return new Point2D(localX, localY);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns the top left grid of tile coordinates based on mouse movement.
	 * If coords are outside the image, this returns null instead.
	 */
	protected Point2D gridMouseOverToDiscrete() {
		UIImage c = (UIImage) getComponent("Canvas");
		
		if (c != null && c.isMouseOver() ) {	
			Point2D tlc = c.getTopLeftCorner();
						
			// Flooring the pixel offset gives the tile: an offset of 130 px / 64 gives tile 2.
			// Values are clamped to 7 at most, so the last edge pixel stays on the map.
			int gridX = (int) Math.floor((p.mouseX-tlc.x)/gridSizeX);
			int gridY = (int) Math.floor((p.mouseY-tlc.y)/gridSizeY);
			gridX = Math.min(mapSizeX-1, gridX);
			gridY = Math.min(mapSizeY-1, gridY);

			return new Point2D(gridX, gridY);
		}
		else {
			return null;
		}
	}
	

	/**
	 * Returns the normalized local coordinates of the tile under the mouse.
	 * If coords are outside the image, this returns null instead.
	 */
	protected Point2D gridMouseOverToContinuous() {
		Point2D d = gridMouseOverToDiscrete();
		if (d == null) { return null; }
		else {
			return gridDiscreteToContinuous(d);
		}
	}
	

	/**
	 * Returns text associated with the paint action. 
	 */
	protected String[] findPaintLabel(int index) {
		// Indices outside 0 to 13 return a one-element array, so reading caption[1] for them would
		// fail.
		String[] result = {"error"};
		
		if (index == 0) { result = new String[]{"Erase", ""}; }		
		else if (index == 1) { result = new String[]{"Resource", ""}; }
		else if (index == 2) { result = new String[]{"Player base", ""}; }						
		else if (index == 3) { result = new String[]{"Impassable region", "(Line)"}; }	
		else if (index == 4) { result = new String[]{"Impassable region", "(Rectangle)"}; }	

		else if (index == 5) { result = new String[]{"Constraint:", "Clear"}; }
		else if (index == 6) { result = new String[]{"Constraint:", "Unchanged tile"}; }	
		else if (index == 7) { result = new String[]{"Constraint:", "Randomize tile"}; }	
		else if (index == 8) { result = new String[]{"Constraint:", "Chokepoint"}; }	
		else if (index == 9) { result = new String[]{"Constraint:", "Deadend"}; }
		else if (index == 10) { result = new String[]{"Constraint:", "Open Space"}; }
		else if (index == 11) { result = new String[]{"Constraint:", "Unused Space"}; }	
		else if (index == 12) { result = new String[]{"Constraint:", "Safe Space"}; }	
		else if (index == 13) { result = new String[]{"Constraint:", "Unsafe Space"}; }
		
		return result;
	}
	
	/**
	 * 	Finds the first unused numbered folder to use for the new log.
	 */
	protected String findLogLocation() {
		String baseFile = "./logs/strategymap/draw/";
		int result = 0;
		File fp = null;
		// Numbering starts at 1 and takes the first folder that does not exist yet, so each run
		// logs to a fresh folder.
		do {
			result++;
			fp = new File("./logs/strategymap/draw/"+ result);
		} while(fp.exists());
		
		return "./logs/strategymap/draw/"+ result;
	}
	
	
	/**
	 * 	Enables suggestion buttons and their UI representation.
	 */
	public void showSuggestions() {
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");
		
		//Clear previous buttons
		sugGroup.clear();
		
		//Add images of the different suggestions being shown
		for (int i = 0; i < Math.min(suggestionsNumber, suggestions.size()); i++) {
			// At most suggestionsNumber thumbnails are shown, even if the search returned more.
			sugGroup.addButtonImage(MapVisualizer.renderThumbnail(p, suggestions.getSuggestion(i), thumbSizeX, thumbSizeY).getGraphics(), true);
		}
		// Nothing is preselected, so apply does nothing until the user picks a thumbnail.
		sugGroup.setSelectedIndex(-1);

		// An empty result keeps only the "No Suggestions Found" label and hides every action
		// button.
		if (sugGroup.size() > 0) {
			hide("AskSuggestion_Button");
			show("ApplySuggestion_Button");
			
			show("MoreSuggestion_Button");
			show("CancelSuggestion_Button");
		}
		else {
			show("NoSuggestions_Label");
			
			hide("ApplySuggestion_Button");
			
			hide("MoreSuggestion_Button");
			hide("CancelSuggestion_Button");
		}
		
	}
	

	/**
	 * 	Hides suggestion buttons and their UI representation.
	 */
	public void hideSuggestions() {
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");
		
		//Clear previous buttons
		sugGroup.clear();
		
		// Hiding the suggestions returns to the initial ask state and drops the stats panel
		// comparisons.
		show("AskSuggestion_Button");
		hide("NoSuggestions_Label");
		

			hide("ApplySuggestion_Button");
			
			hide("MoreSuggestion_Button");
			hide("CancelSuggestion_Button");
			
			StatsPanel sp = (StatsPanel) getComponent("StatsPanel");
			sp.removeComparisons();

	}
	

}
