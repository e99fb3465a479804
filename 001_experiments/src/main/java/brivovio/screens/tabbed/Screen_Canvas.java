package brivovio.screens.tabbed;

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

import brivovio.screens.components.StatsPanel;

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

	// This is the discrete location of the mouse on the grid canvas
	Point2D mouseOverTile;
	// If we're trying to draw a rectangle, we set this when the first corner
	// is chosen
	Point2D startTile;
	// True if showing the editor view, otherwise shows one of the
	// preview views (heightmap for instance).
	boolean editMode;

	DetailConverter converter;

	// Map dimensions in sketch tiles, and on-screen sizes in pixels
	final int mapSizeX = 8;
	final int mapSizeY = 8;
	final int gridSizeX = 64;
	final int gridSizeY = 64;
	final int thumbSizeX = 80;
	final int thumbSizeY = 80;
	final int cellularSizeX = 10;
	final int cellularSizeY = 10;

	final int evaluationSize = 6;
	double[] evaluationScores;

	BrivoVioSuggestions suggestions;
	final int suggestionsNumber = 6;

	BrivoVio sketch;
	StrategyConstraints sketchConstraints;
	BrivoVio completeMap;

	static String filePath;

	public Screen_Canvas(BaseApplet p) {
		super(p);

		resetStartTile();
		resetSketch();
		converter = new DetailConverter(sketch, cellularSizeX, cellularSizeY);
		completeMap = null;
		// Start out in edit mode.
		editMode = true;

		// Initialize loggers
		filePath = findLogLocation();
		LogManager.addLogfile("Time", filePath + "/time.log");

		suggestions = new BrivoVioSuggestions();

		// Show the canvas
		UIImage img = new UIImage(p, showMap(), 0, 0);
		img.setPosition(img.getWidth() / 2 + 10, img.getHeight() / 2 + 50);
		addComponent("Canvas", img);

		// Titles and labels
		addComponent("Title", new UILabel(p, "Draw the map you would like to start from", p.width / 2, 20, "Huge"));

		// Main screen buttons
		addComponent("Randomize_Button", new UIButton(p, "Randomize", img.getPositionY() + img.getHeight() / 2 + 5, 190, 80, 18, "Large"));
		addComponent("Reset_Button", new UIButton(p, "Clear Map", img.getPositionY() + img.getHeight() / 2 + 88, 190, 75, 18, "Large"));
		addComponent("ClearConstraints_Button", new UIButton(p, "Clear Constraints", img.getPositionY() + img.getHeight() / 2 + 190, 190, 115, 18, "Large"));

		// Label for unplayable maps, hidden by default
		addComponent("Generate_Label", new UILabel(p, "This map is unplayable.", img.getPositionY() + img.getHeight() / 2 + 190, img.getPositionY() + img.getHeight() / 2 - 60, "Large"));
		hide("Generate_Label");
		addComponent("Generate_Button", new UIButton(p, "Show Detailed View", img.getPositionY() + img.getHeight() / 2 + 35, img.getPositionY() + img.getHeight() / 2 - 30, 135, "Large"));
		addComponent("ReturnToEdit_Button", new UIButton(p, "Return to Edit Mode", img.getPositionY() + img.getHeight() / 2 + 175, img.getPositionY() + img.getHeight() / 2 - 30, 135, "Large"));
		hide("ReturnToEdit_Button");

		// Toggle button groups
		UIToggleButtonGroup t = null;

		// Toggle buttons for the preview image (edit mode)
		t = new UIToggleButtonGroup(p, img.getPositionX() + img.getWidth() / 2 + 50, 225, 90, 20);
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

		// Toggle buttons for the preview image (rendered mode)
		t = new UIToggleButtonGroup(p, img.getPositionX() + img.getWidth() / 2 + 60, 195, 90, 20);
		t.setAllowUnselected(false);
		t.addButtonNextLine("Simple");
		t.addButtonNextLine("HeightMap");
		t.setSelectedIndex(0);
		addComponent("ViewingModeRender_Group", t);
		hide(t);

		// Toggle buttons for painting on the map
		t = new UIToggleButtonGroup(p, img.getPositionX() + img.getWidth() / 2 + 25, 75, 20, 20);
		t.setAllowUnselected(false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/ground.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/mineral.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/base1.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/impassable.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/impassable_rect.png", false);
		// Add the constraints groups
		t.addVerticalSpacing(50);
		t.addButtonImageNextLine("resources/tilesets/simple/Paint_Group/ground.png", false);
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

		String[] caption = findPaintLabel(t.getSelectedIndex());
		addComponent("Paint_Label", new UILabel(p, caption[0], img.getPositionX() + img.getWidth() / 2 + 75, 100, "Large"));
		addComponent("Paint_Label2", new UILabel(p, caption[1], img.getPositionX() + img.getWidth() / 2 + 75, 120, "Large"));

		addComponent("StatsPanel", new StatsPanel(p, img.getPositionX() + img.getWidth() / 2 + 25, 320));

		addComponent("AskSuggestion_Button",
				new UIButton(p, "Ask for Suggestion", img.getPositionX() - img.getWidth() / 2 + 70, img.getPositionY() + img.getHeight() / 2 + 20, 130, "Large"));
		addComponent("MoreSuggestion_Button",
				new UIButton(p, "More Suggestions", img.getPositionX() - img.getWidth() / 2 + 70, img.getPositionY() + img.getHeight() / 2 + 20, 130, "Large"));
		hide("MoreSuggestion_Button");
		addComponent("CancelSuggestion_Button", new UIButton(p, "Cancel Suggestions", img.getPositionX() - img.getWidth() / 2 + 215, img.getPositionY() + img.getHeight() / 2 + 20,
				"Large"));
		hide("CancelSuggestion_Button");
		addComponent("ApplySuggestion_Button",
				new UIButton(p, "Apply Suggestion", img.getPositionX() - img.getWidth() / 2 + 360, img.getPositionY() + img.getHeight() / 2 + 20, 130, "Large"));
		hide("ApplySuggestion_Button");

		addComponent("NoSuggestions_Label", new UILabel(p, "No Suggestions Found", 180, p.height - 74, 120, "Huge"));
		hide("NoSuggestions_Label");

		t = new UIToggleButtonGroup(p, 74, p.height - 74, 120, 120);
		addComponent("Suggestions_Group", t);

		updateSketch();
	}

	protected void resetStartTile() {
		startTile = null;
	}

	/**
	 * Sets the tile where a rectangular brush began
	 */
	protected void setStartTile(int gridX, int gridY) {
		startTile = new Point2D(gridX, gridY);
	}

	protected void resetSketch() {
		sketch = new BrivoVio(mapSizeX, mapSizeY);
		sketchConstraints = new StrategyConstraints(mapSizeX, mapSizeY);
		mouseOverTile = null;
	}

	@Override
	public void draw() {
		super.draw();

		// If you're in edit mode, draw the brush preview and the tile under
		// the mouse
		if (editMode) {
			//TODO: add something for the brush preview with the new constraints system

			UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
			if (startTile != null) {
				// Marks the pending rectangle corner while a rectangle brush or the
				// freeze/randomize constraint brush waits for its second click; it stays set until
				// that second click or a click on the paint tools, so the outline persists across frames.
				UIImage c = (UIImage) getComponent("Canvas");
				Point2D tlc = c.getTopLeftCorner();
				// First draw the startTile
				p.stroke(40);
				p.strokeWeight(2);

				// Draw a rectangle if it's a rectangular brush
				if (mouseOverTile != null) {
					// Normalizes the two corners so the outline is drawn correctly whatever
					// direction the user drags; the +1 makes both corner tiles inclusive, e.g.
					// corners (2,5) and (4,3) give a 3x3 tile box at (2,3).
					double sX = Math.min(startTile.x, mouseOverTile.x);
					double sY = Math.min(startTile.y, mouseOverTile.y);
					double eX = Math.max(startTile.x, mouseOverTile.x);
					double eY = Math.max(startTile.y, mouseOverTile.y);

					// Tile coordinates are scaled by gridSizeX/Y pixels per tile and offset by the
					// canvas top-left corner to get screen pixels.
					p.rect((float) (tlc.x + sX * gridSizeX),
							(float) (tlc.y + sY * gridSizeY),
							(float) ((eX - sX + 1) * gridSizeX),
							(float) ((eY - sY + 1) * gridSizeY));
				} else {
					// Draw only the start tile while the mouse is off the grid
					p.rect((float) (tlc.x + startTile.x * gridSizeX),
							(float) (tlc.y + startTile.y * gridSizeY),
							gridSizeX, gridSizeY);

				}

				// Restores the default stroke so later drawing in this frame is not outlined.
				p.strokeWeight(1);
				p.noStroke();
			}
			if (mouseOverTile != null) {
				UIImage c = (UIImage) getComponent("Canvas");
				Point2D tlc = c.getTopLeftCorner();

				// Highlight the tile under the mouse
				p.stroke(0, 255, 0);
				p.strokeWeight(2);
				p.rect((float) (tlc.x + mouseOverTile.x * gridSizeX),
						(float) (tlc.y + mouseOverTile.y * gridSizeY),
						gridSizeX, gridSizeY);

				p.strokeWeight(1);
				p.noStroke();
			}

		}

	}

	/**
	 * Switches all of the screen components over, and has them update or change
	 * their state to match an edit/render mode view
	 */
	protected void switchMode() {
		// Flips the mode first; the branches below describe the state being entered, not the one
		// being left.
		editMode = !editMode;
		if (editMode) {
			UIButton b = (UIButton) getComponent("ReturnToEdit_Button");

			// Reset button transition
			editMode = true;
			b.reset();
			((UIButton) getComponent("Generate_Button")).setCaption("Show Detailed View");

			// Hide preview stuff, and show all editor panels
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

		} else {
			UIButton b = (UIButton) getComponent("Generate_Button");
			// Keep the generated map for display
			completeMap = converter.getMap();
			b.setCaption("Regenerate");

			show("ViewingModeRender_Group");
			show("ReturnToEdit_Button");
			// Clears the suggestion thumbnails and shows the Ask button, so the explicit hide on
			// the next line is needed to keep it off in render mode.
			hideSuggestions();

			hide("AskSuggestion_Button");

			// Hide editor stuff
			hide("Reset_Button");
			hide("ClearConstraints_Button");
			hide("Randomize_Button");
			hide("ViewingMode_Group");
			hide("Paint_Group");
			hide("Paint_Label");
			hide("Paint_Label2");
			hide("StatsPanel");

			// Show render stuff (already shown in the case)
			show("ViewingModeRender_Group");
		}

		// Rebuilds the canvas image because showMap picks its renderer from editMode, which has
		// just changed.
		UIImage c = (UIImage) getComponent("Canvas");
		c.setImage(showMap(), false);
	}

	/**
	 * Updates the comparison scores if there are suggestions to be compared
	 * against. Takes in which suggestion index we're hovering over (-1 is
	 * nothing)
	 */
	protected void updateComparisons(int selectedIndex) {
		// Fetched before the early return; nothing is updated when no suggestions exist.
		StatsPanel sp = (StatsPanel) getComponent("StatsPanel");

		// Do nothing if there aren't any suggestions
		if (suggestions.getSuggestions() == null) {
			return;
		}

		// Initialize the evaluation fitness scores for comparisons
		if (evaluationScores == null) {
			updateEvaluations();
		}

		// Update the comparisons
		if (selectedIndex == -1) {
			sp.updateComparisons(null, null);
		} else {
			// The array is sized by evaluationSize but filled up to fitnessScores.length, so the
			// suggestion fitness array must not be longer than evaluationSize.
			double[] comparativeScores = new double[evaluationSize];

			// Calculate the base fitness scores
			double[] fitnessScores = suggestions.getFitnesses(selectedIndex);

			// Calculate the differences in the fitness scores
			for (int i = 0; i < fitnessScores.length; i++) {
				// A positive value means the hovered suggestion scores higher than the current
				// sketch on that fitness index.
				comparativeScores[i] = fitnessScores[i] - evaluationScores[i];
			}
			sp.updateComparisons(suggestions.getSuggestion(selectedIndex), comparativeScores);
		}
	}

	/**
	 * Updates the fitness evaluations for the base map.
	 */
	protected void updateEvaluations() {
		// One score per FeasibleFitness index 0 to evaluationSize-1, evaluated against the current
		// sketch.
		evaluationScores = new double[evaluationSize];
		for (int i = 0; i < evaluationScores.length; i++) {
			FeasibleFitness fn = new FeasibleFitness(i);
			evaluationScores[i] = fn.evaluate(sketch);
		}
		StatsPanel sp = (StatsPanel) getComponent("StatsPanel");
		sp.updateEvaluations(sketch, evaluationScores);

		FitnessConstraints b = null;
		sp.updateFitnessConstraints(b);
	}

	/**
	 * Updates the image for the canvas based on the viewing mode
	 */
	protected PImage showMap() {
		// In render mode the renderer stays null if the render group has an index other than 0 or
		// 1; in edit mode it stays null for any caption not matched below, and getImage is then
		// called on null.
		Render2D renderer = null;
		if (!editMode) {
			UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("ViewingModeRender_Group");
			// A null group is treated as Simple because showMap runs in the constructor before the
			// toggle groups are added.
			if (t == null || t.getSelectedIndex() == 0) // Simple Mode
			{
				// Render mode draws completeMap, which is set by the Generate button and by
				// switchMode.
				renderer = MapVisualizer.renderThumbnail(p, completeMap, 512, 512);
			} else if (t.getSelectedIndex() == 1) // Heightmap Mode
			{
				renderer = MapVisualizer.renderHeightmap(p, converter, 512, 512);
			}
		} else {

			UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("ViewingMode_Group");
			if (t == null || t.getSelectedCaption().equalsIgnoreCase("Simple")) {
				renderer = MapVisualizer.renderThumbnail(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("Navmesh")) {
				renderer = MapVisualizer.renderNavmeshThumbnail(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("All Paths")) {
				renderer = MapVisualizer.renderPathsThumbnail(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("Choke Points")) {
				renderer = MapVisualizer.renderChokePointThumbnail(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("Resource Safety")) {
				renderer = MapVisualizer.renderNearbyResourcesThumbnail(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("Safety Matrix")) {
				renderer = MapVisualizer.renderSafetyMatrix(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("Unused Space")) {
				renderer = MapVisualizer.renderUnusedSpaceThumbnail(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("Segments")) {
				renderer = MapVisualizer.renderSegmentsThumbnail(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("Safe Segments")) {
				renderer = MapVisualizer.renderSafeSegmentsThumbnail(p, sketch, 512, 512);
			} else if (t.getSelectedCaption().equalsIgnoreCase("Exploration")) {
				renderer = MapVisualizer.renderExplorationThumbnail(p, sketch, 512, 512);
			}
			// Constraint overlays are drawn only in edit mode, on top of whichever preview was
			// chosen.
			MapVisualizer.renderTileConstraints(renderer, sketchConstraints);
		}
		return renderer.getImage();
	}

	@Override
	public void mouseClicked() {
		super.mouseClicked();

		UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
		UIImage c = (UIImage) getComponent("Canvas");
		UIButton b = null;

		// Reset button
		b = (UIButton) getComponent("Reset_Button");
		// Each button is checked independently, so several handlers may run in one click if more
		// than one reports PRESSED.
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			resetSketch();
			updateSketch();
			c.setImage(showMap(), false);
			hideSuggestions();
		}

		b = (UIButton) getComponent("ClearConstraints_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			// Clears only the constraints; the painted sketch is kept.
			sketchConstraints = new StrategyConstraints(mapSizeX, mapSizeY);
			updateSketch();
			c.setImage(showMap(), false);
			hideSuggestions();
		}

		// Randomize button - call sketch updater after
		b = (UIButton) getComponent("Randomize_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			// Update the map
			sketch.randomizeChunks(10);
			sketch.randomize(4, 6);

			// Update the display
			updateSketch();
			c.setImage(showMap(), false);
			hideSuggestions();
		}

		// Generate map button - generates the detailed map from the sketch
		b = (UIButton) getComponent("Generate_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {

			// The converter is reset to the current sketch first so the detailed map reflects the
			// latest edits.
			converter.reset(sketch);
			converter.generateMap();
			completeMap = converter.getMap();

			// If you're in edit mode switch to view mode.
			if (editMode) {
				switchMode();
			}

			// Update the display
			c.setImage(showMap(), false);
		}

		// Ask for a suggestion button
		b = (UIButton) getComponent("AskSuggestion_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {

			suggestions.createSuggestions(sketch, sketchConstraints, suggestionsNumber);
			showSuggestions();
			updateComparisons(-1);
		}

		// Check if the suggestion button was pressed, and update the current
		// selection
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");
		// Hover-driven: only a click over the suggestion group changes which suggestion is
		// compared.
		if (sugGroup != null && sugGroup.isMouseOver()) {
			updateComparisons(sugGroup.getSelectedIndex());
		}

		// Check if apply selection button was pressed, and update the current
		// screen
		b = (UIButton) getComponent("ApplySuggestion_Button");
		// Requires a selected thumbnail; the group is set to -1 whenever suggestions are shown, so
		// Apply does nothing until one is picked.
		if (b != null && b.getState() == UIButton.State.PRESSED && sugGroup.getSelectedIndex() != -1) {
			BrivoVio s = suggestions.getSuggestion(sugGroup.getSelectedIndex());
			if (s != null) {
				// The applied suggestion replaces the sketch; the constraints are kept.
				sketch = s;
				updateSketch();
				updateComparisons(-1);
				hideSuggestions();
			}
		}

		// Check if cancel selection was pressed, and update the current screen
		b = (UIButton) getComponent("CancelSuggestion_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			hideSuggestions();
		}

		// Check if more suggestions button was pressed
		b = (UIButton) getComponent("MoreSuggestion_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			suggestions.createSuggestions(sketch, sketchConstraints, suggestionsNumber);
			showSuggestions();
			updateComparisons(-1);
		}

		// Same with the return to edit button
		b = (UIButton) getComponent("ReturnToEdit_Button");
		// The editMode check ensures this only applies in render mode, where the button is
		// visible.
		if (!editMode && b != null && b.getState() == UIButton.State.PRESSED) {
			b.reset();
			switchMode();

			// Update the display
			c.setImage(showMap(), false);
		}

		// A click on the paint tools drops any pending rectangle corner
		if (t != null && t.isMouseOver()) {
			resetStartTile();
		}

		// Check for canvas clicks to edit the map
		if (editMode && c.isMouseOver()) {
			// The branches below depend on the Paint_Group button order built in the constructor:
			// 0 to 4 are paint tools, 5 and above are constraints.
			int pressed = t.getSelectedIndex();

			if (t.getSelectedIndex() == 0) // Erase
			{
				// TODO: if there's already no passable in the map, remove
				// impassables around it (when applying rectangle fill too).

				// Changes the chunk to be all passable and clears
				// any bases/resources
				sketch.setPassable((int) mouseOverTile.x, (int) mouseOverTile.y);
				sketch.removeBase((int) mouseOverTile.x, (int) mouseOverTile.y);
				sketch.removeResource((int) mouseOverTile.x, (int) mouseOverTile.y);
			} else if (t.getSelectedIndex() == 1) // Resources
			{
				// Resources and bases only go on passable tiles that hold neither a base nor a
				// resource.
				if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y) && !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y)
						&& sketch.isPassable((int) mouseOverTile.x, (int) mouseOverTile.y)) {
					sketch.addResource((int) mouseOverTile.x, (int) mouseOverTile.y);
				}
			} else if (t.getSelectedIndex() == 2) // Player Bases
			{
				if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y) && !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y)
						&& sketch.isPassable((int) mouseOverTile.x, (int) mouseOverTile.y)) {
					sketch.addBase((int) mouseOverTile.x, (int) mouseOverTile.y);
				}
			} else if (t.getSelectedIndex() == 3) // Impassables
			{
				// Exclude bases and resources from the non-rectangular brush
				if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y)
						&& !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y)) {
					sketch.setImpassable((int) mouseOverTile.x, (int) mouseOverTile.y);
				}
			} else if (t.getSelectedIndex() == 4) // Impassable Rectangles
			{
				// If there's not already a starting point, this is it.
				// Otherwise, do the thing.
				if (startTile == null) {
					// The first click only records a corner; the fill happens on the second click.
					setStartTile((int) mouseOverTile.x, (int) mouseOverTile.y);
				} else {
					int sX = (int) Math.min(startTile.x, mouseOverTile.x);
					int sY = (int) Math.min(startTile.y, mouseOverTile.y);
					int eX = (int) Math.max(startTile.x, mouseOverTile.x);
					int eY = (int) Math.max(startTile.y, mouseOverTile.y);
					for (int x = sX; x <= eX; x++) {
						for (int y = sY; y <= eY; y++) {
							// Exclude bases and resources from being replaced
							if (!sketch.isBase(x, y) && !sketch.isResource(x, y)) {
								sketch.setImpassable(x, y);
							}
						}
					}
					// Clears the corner so the next click starts a new rectangle.
					resetStartTile();
				}
			} else if (t.getSelectedIndex() > 4) // Constraint
			{
				// Clears every constraint type on the tile, not just one kind.
				if (t.getSelectedIndex() == 5) // Clear constraint
				{
					sketchConstraints.getTileConstraints().removeAllConstraintsAt((int) mouseOverTile.x, (int) mouseOverTile.y);
				} else if (t.getSelectedIndex() == 6 || t.getSelectedIndex() == 7) // Unchanged tile or Randomize Constraint
				{
					// If there's not already a starting point, this is it.
					// Otherwise, do the thing.
					if (startTile == null) {
						setStartTile((int) mouseOverTile.x, (int) mouseOverTile.y);
					} else {
						int sX = (int) Math.min(startTile.x, mouseOverTile.x);
						int sY = (int) Math.min(startTile.y, mouseOverTile.y);
						int eX = (int) Math.max(startTile.x, mouseOverTile.x);
						int eY = (int) Math.max(startTile.y, mouseOverTile.y);
						for (int x = sX; x <= eX; x++) {
							for (int y = sY; y <= eY; y++) {
								// Index 6 adds UNCHANGED and index 7 adds RANDOMIZE across the
								// whole inclusive rectangle.
								if (t.getSelectedIndex() == 6) // Freeze tile constraint
								{
									sketchConstraints.getTileConstraints().addConstraint(x, y, TileConstraints.Type.UNCHANGED);
								} else if (t.getSelectedIndex() == 7) // Randomize constraint
								{
									sketchConstraints.getTileConstraints().addConstraint(x, y, TileConstraints.Type.RANDOMIZE);
								}
							}
						}
						resetStartTile();
					}
				} else if (t.getSelectedIndex() == 8) // Choke Point Constraint
				{
					sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.CHOKEPOINT);
				} else if (t.getSelectedIndex() == 9) // Deadend Constraint
				{
					sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.DEADEND);
				} else if (t.getSelectedIndex() == 10) // Open Area Constraint
				{
					sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.OPENAREA);
				} else if (t.getSelectedIndex() == 11) // Too Much Unused Space Constraint
				{
					sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.UNUSEDSPACE);
				} else if (t.getSelectedIndex() == 12) // Expected More Safe Space Constraint
				{
					sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.SAFESPACE);
				} else if (t.getSelectedIndex() == 13) // Expected More Unsafe Space Constraint
				{
					sketchConstraints.getTileConstraints().addConstraint((int) mouseOverTile.x, (int) mouseOverTile.y, TileConstraints.Type.UNSAFESPACE);
				}
			}

			// Only update the map if the user has finished drawing on it (if
			// applicable).
			if (startTile == null) {
				updateSketch();
			}
		}

		// Refresh the canvas
		c.setImage(showMap(), false);

		// After there's been a change, the generate button should show up
		//TODO: have this only show up if the fitness is non-zero
		show("Generate_Button");
		hide("Generate_Label");

	}

	protected void updateSketch() {
		// The sketch is finalized before conversion so the converter and the evaluations see its
		// final state.
		sketch.finalizeSketch();
		converter.reset(sketch);
		converter.generateMap();
		// Re-scores the base sketch so suggestion comparisons use the current sketch.
		updateEvaluations();
		UIImage c = (UIImage) getComponent("Canvas");
		c.setImage(showMap(), false);
	}

	public void mouseMoved() {

		// Check to see if the toggle buttons are being moused over. If they are, their
		// labels need to be updated.

		UILabel l = (UILabel) getComponent("Paint_Label");
		UILabel l2 = (UILabel) getComponent("Paint_Label2");
		UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
		boolean isOver = false;
		// Hovering a paint button temporarily shows its label; otherwise the label reverts to the
		// selected tool.
		for (int i = 0; i < t.size(); i++) {
			if (t.getButton(i).isMouseOver()) {
				isOver = true;
				String[] caption = findPaintLabel(i);
				l.setCaption(caption[0]);
				l2.setCaption(caption[1]);
			}
		}
		if (!isOver) {
			String[] caption = findPaintLabel(t.getSelectedIndex());
			l.setCaption(caption[0]);
			l2.setCaption(caption[1]);
		}

		// Null when the mouse is off the canvas; the edit handlers and the preview rely on that.
		mouseOverTile = gridMouseOverToDiscrete();
	}

	/**
	 * Converts a reference to a continuous grid location to a discrete one
	 */
	protected Point2D gridContinuousToDiscrete(Point2D coords) {
		UIImage c = (UIImage) getComponent("Canvas");
		if (c != null && coords != null) {
			// Scales a 0..1 position up to tile units and rounds, e.g. x=0.3 on an 8-wide map
			// gives round(2.4) = 2.
			int gridX = (int) Math.round(coords.x * mapSizeX);
			int gridY = (int) Math.round(coords.y * mapSizeY);
			return new Point2D(gridX, gridY);
		}

		return null;
	}

	/**
	 * Converts reference to a discrete grid location to a continuous grid
	 * location
	 */
	protected Point2D gridDiscreteToContinuous(Point2D coords) {
		UIImage c = (UIImage) getComponent("Canvas");
		if (c != null && coords != null) {
			// Divides by the map size and clamps to 0..1, e.g. tile 3 of 8 gives 0.375.
			double localX = Math.max(0, Math.min(1, coords.x / mapSizeX));
			double localY = Math.max(0, Math.min(1, coords.y / mapSizeY));
			return new Point2D(localX, localY);
		}

		return null;
	}

	/**
	 * Returns the discrete grid location where the mouse is, or null if it's
	 * not over the grid
	 */
	protected Point2D gridMouseOverToDiscrete() {
		UIImage c = (UIImage) getComponent("Canvas");
		if ((c != null) && c.isMouseOver()) {
			Point2D tlc = c.getTopLeftCorner();
			// Floor division by the on-screen tile size gives the tile index, e.g. 130 px past the
			// left edge / 64 gives tile 2.
			int gridX = (int) Math.floor((p.mouseX - tlc.x) / gridSizeX);
			int gridY = (int) Math.floor((p.mouseY - tlc.y) / gridSizeY);

			// Clamps the far edge so a pointer on the last pixel row or column cannot index past
			// mapSize-1.
			gridX = Math.min(mapSizeX - 1, gridX);
			gridY = Math.min(mapSizeY - 1, gridY);

			return new Point2D(gridX, gridY);
		}
		return null;
	}

	/**
	 * Returns the continuous grid location where the mouse is, or null if it's
	 * not over the grid
	 */
	protected Point2D gridMouseOverToContinuous() {
		Point2D d = gridMouseOverToDiscrete();

		if (d == null)
			return null;

		return gridDiscreteToContinuous(d);
	}

	protected String[] findPaintLabel(int index) {
		// Indices outside 0..13 return a single-element array, which makes callers that read
		// caption[1] fail.
		String[] result = { "error" };
		// Indices match the Paint_Group button order and the branches in mouseClicked.
		if (index == 0) // Clear Group
		{
			result = new String[] { "Erase", "" };
		} else if (index == 1) // Resource Group
		{
			result = new String[] { "Resource", "" };
		} else if (index == 2) // Player Base Group
		{
			result = new String[] { "Player base", "" };
		} else if (index == 3) // Impassable Group
		{
			result = new String[] { "Impassable region", "(Line)" };
		} else if (index == 4) // Impassable (rectangle) group
		{
			result = new String[] { "Impassable region", "(Rectangle)" };
		} else if (index == 5) // Clear constraints group
		{
			result = new String[] { "Constraint:", "Clear" };
		} else if (index == 6) // Unchanged Tile Constraint
		{
			result = new String[] { "Constraint:", "Unchanged tile" };
		} else if (index == 7) // Randomize Tile Constraint
		{
			result = new String[] { "Constraint:", "Randomize tile" };
		} else if (index == 8) // Chokepoint Group
		{
			result = new String[] { "Constraint:", "Chokepoint" };
		} else if (index == 9) // Deadend group
		{
			result = new String[] { "Constraint:", "Deadend" };
		} else if (index == 10) // Open Area group
		{
			result = new String[] { "Constraint:", "Open Space" };
		} else if (index == 11) // Unused Space group
		{
			result = new String[] { "Constraint:", "Unused Space" };
		} else if (index == 12) // Safe Space group
		{
			result = new String[] { "Constraint:", "Safe Space" };
		} else if (index == 13) // Unsafe Space group
		{
			result = new String[] { "Constraint:", "Unsafe Space" };
		}
		return result;
	}

	/**
	 * Returns the first free location for a log file, based off the idea that
	 * each run name is a folder from a numbered instance of running the program
	 */
	protected String findLogLocation() {
		String baseFile = "./logs/strategymap/draw/";
		int result = 0;
		File fp = null;
		// Probes 1, 2, 3... and returns the first numbered folder that does not exist yet; it only
		// picks the name and creates nothing.
		do {
			result++;
			fp = new File(baseFile + result);
		} while (fp.exists());
		return baseFile + result;
	}

	/**
	 * Shows the generated suggestions toggle buttons in the view
	 */
	public void showSuggestions() {
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");

		// Reset the toggle button suggestions
		sugGroup.clear();
		// Shows at most suggestionsNumber thumbnails, even when more suggestions are stored.
		for (int i = 0; i < Math.min(suggestionsNumber, suggestions.size()); i++) {
			sugGroup.addButtonImage(MapVisualizer.renderThumbnail(p, suggestions.getSuggestion(i), thumbSizeX, thumbSizeY).getGraphics(), true);
		}
		// Starts with nothing selected, so Apply has no effect until a thumbnail is chosen.
		sugGroup.setSelectedIndex(-1);

		// Shows the "apply selection", "more suggestions" and "cancel"
		// buttons, or a notice if there are no suggestions
		if (sugGroup.size() > 0) {
			hide("AskSuggestion_Button");
			show("ApplySuggestion_Button");
			show("MoreSuggestion_Button");
			show("CancelSuggestion_Button");
		} else {
			show("NoSuggestions_Label");
			hide("ApplySuggestion_Button");
			hide("MoreSuggestion_Button");
			hide("CancelSuggestion_Button");
		}
	}

	/**
	 * Hides the generated suggestions toggle buttons in the view
	 */
	public void hideSuggestions() {
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");

		// Reset the toggle button suggestions
		sugGroup.clear();

		// Hides the "apply selection" and "more suggestions" buttons
		show("AskSuggestion_Button");
		hide("NoSuggestions_Label");
		hide("ApplySuggestion_Button");
		hide("MoreSuggestion_Button");
		hide("CancelSuggestion_Button");
	}
}
