package brivovio.screens.threaded;

import java.io.File;
import java.util.Vector;

import processing.core.PImage;

import renderer.Render2D;

import strategymap.BrivoVio;
import strategymap.constraints.StrategyConstraints;
import strategymap.genetic.BrivoVioSuggestions;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.visualization.MapVisualizer;

import brivovio.screens.components.StatsPanel_Editor;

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
 * A sketch based interface for map design. This is the basic prototype for a
 * sketch interface for map design. It allows users to construct a map that is
 * displayed on-screen, as well as palette controls for paint brushing different
 * tiles.
 * 
 */
@SuppressWarnings("serial")
public class Screen_Canvas extends Screen {

	/** The sketch being evaluated */
	BrivoVio sketch;
	/** The constraints for this sketch */
	StrategyConstraints sketchConstraints;
	/** The genetic set of suggestions for this map */
	BrivoVioSuggestions suggestions;

	/** Number of tiles horizontally */
	public final int mapSizeX;
	/** Number of tiles vertically */
	public final int mapSizeY;
	/** The number of evaluations made on this map */
	public final int evaluationSize = 6;
	/** The evaluations performed on the sketch */
	double[] evaluationScores;

	/** The filepath for the exported metrics & images */
	static String filePath;

	/** Currently hovered tile */
	Point2D mouseOverTile;
	/** Starting tile */
	Point2D startTile;

	/** Display size (in pixels) - horizontal */
	final int imgSizeX = 512;
	/** Display size (in pixels) - vertical */
	final int imgSizeY = 512;

	/** Thumbnail size (in pixels) - horizontal */
	final int suggestionSizeX = 96;
	/** Thumbnail size (in pixels) - vertical */
	final int suggestionSizeY = 96;

	/** Each grid's representative size (pixels) - horizontal */
	int gridSizeX;
	/** Each grid's representative size (pixels) - vertical */
	int gridSizeY;

	/**
	 * Default constructor
	 * 
	 * @param p
	 *            The applet's parent
	 * @param mapSizeX
	 *            The horizontal size of the map
	 * @param mapSizeY
	 *            The vertical size of the map
	 * @param minBases
	 *            The minimum number of bases to consider
	 * @param maxBases
	 *            The maximum number of bases to consider
	 * @param minResources
	 *            The minimum number of resources to consider
	 * @param maxResources
	 *            The maximum number of resources to consider
	 */
	public Screen_Canvas(BaseApplet p, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources) {
		super(p);

		this.mapSizeX = mapSizeX;
		this.mapSizeY = mapSizeY;

		filePath = findLogLocation();

		suggestions = new BrivoVioSuggestions();
		suggestions.initParameters(mapSizeX, mapSizeY, minBases, maxBases, minResources, maxResources);

		resetSketch();
		initialize();

		updateSketch();
		initLoggers();
		logEvent_MapChanged();
	}

	/**
	 * Displays the current map using the selected graphics.
	 * 
	 * @param label
	 *            The visualization label
	 * @param gridSizeX
	 *            The horizontal data size
	 * @param gridSizeY
	 *            The vertical data size
	 * @return The resulting image
	 */
	public PImage showMap(String label, int gridSizeX, int gridSizeY) {
		Render2D renderer = null;
		if (label.equalsIgnoreCase("suggestions_simple")) {
			renderer = MapVisualizer.renderThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
			renderer = MapVisualizer.renderTileConstraints(renderer, sketchConstraints);

		} else if (label.equalsIgnoreCase("editor_simple")) {
			renderer = MapVisualizer.renderThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_navmesh")) {
			renderer = MapVisualizer.renderNavmeshThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_allpaths")) {
			renderer = MapVisualizer.renderPathsThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_chokepoints")) {
			renderer = MapVisualizer.renderChokePointThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_resourcesafety")) {
			renderer = MapVisualizer.renderNearbyResourcesThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_safearea")) {
			renderer = MapVisualizer.renderSafetyMatrix(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_unusedspace")) {
			renderer = MapVisualizer.renderUnusedSpaceThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_segments")) {
			renderer = MapVisualizer.renderSegmentsThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_safesegments")) {
			renderer = MapVisualizer.renderSafeSegmentsThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else if (label.equalsIgnoreCase("editor_exploration")) {
			renderer = MapVisualizer.renderExplorationThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);

		} else {
			// With an unknown label the renderer stays null, so the getImage call below throws
			// after the error is logged.
			LogManager.writeError("Error", this, "label for map visualization not found");
		}

		return renderer.getImage();
	}

	/**
	 * Resets the sketch constraints.
	 */
	public void resetConstraints() {
		sketchConstraints = new StrategyConstraints(this.mapSizeX, this.mapSizeY);
	}

	/**
	 * Resets the map sketch.
	 */
	public void resetSketch() {
		sketch = new BrivoVio(this.mapSizeX, this.mapSizeY);
		sketchConstraints = new StrategyConstraints(this.mapSizeX, this.mapSizeY);
	}

	/**
	 * Updates the sketch evaluations and display.
	 */
	public void updateSketch() {
		sketch.finalizeSketch();
		updateEvaluations();
		showSuggestions();
		this.update();
	}

	/**
	 * Randomizes the map the sketch.
	 */
	public void randomizeSketch() {
		// The chunk count is a quarter of the tile count. For example, a 16x16 map gets 64.
		sketch.randomizeChunks((mapSizeX * mapSizeY) / 4);
		sketch.randomize(4, 6);
	}

	/**
	 * Performs data evaluations of the current sketch.
	 */
	public void updateEvaluations() {
		evaluationScores = new double[evaluationSize];
		for (int i = 0; i < evaluationScores.length; i++) {
			FeasibleFitness fn = new FeasibleFitness(i);
			evaluationScores[i] = fn.evaluate(sketch);
		}
	}

	/**
	 * Initializes the screen's tabs selector.
	 * 
	 * @param tab_screen
	 *            The screen to add the buttons to.
	 */
	public void initializeTabs(Screen tab_screen) {
		UIToggleButtonGroup t = null;
		t = new UIToggleButtonGroup(p, p.width / 6, 15, p.width / 3, 30);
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

	/* ****************************************************** *
	 * Initializing Methods
	 * ****************************************************** */

	/**
	 * Initializes the Screen's GUI features.
	 */
	@Override
	protected void initialize() {
		resetStartTile();

		// Initializes the canvas
		gridSizeX = imgSizeX / mapSizeX;
		gridSizeY = imgSizeY / mapSizeY;

		UIImage img = new UIImage(p, showMap("editor_simple", gridSizeX, gridSizeY), 0, 0);
		// UIImage is placed by its centre, so adding half the size puts the top-left corner at
		// (10, 90).
		img.setPosition(img.getWidth() / 2 + 10, img.getHeight() / 2 + 90);
		this.addComponent("Canvas", img);

		int offset = 40;

		this.addComponent("Title", new UILabel(p, "Strategy Game Map Sketching", p.width / 2, offset + 20, "Huge"));

		// Back Button
		this.addComponent("Back_Button", new UIButton(p, "Back", (img.getPositionX() - img.getWidth() / 2) + 50, img.getPositionY() + img.getHeight() / 2
				+ 40, 80, 18, "Large"));

		// Export Button
		this.addComponent("Export_Button", new UIButton(p, "Export", (img.getPositionX() - img.getWidth() / 2) + 135, img.getPositionY() + img.getHeight() / 2
				+ 40, 75, 18, "Large"));

		// Canvas Options
		// Reset Button
		this.addComponent("Reset_Button", new UIButton(p, "Clear Map", (img.getPositionX() + img.getWidth() / 2) + 45, offset + 150, 75, 18, "Large"));

		// Viewing Mode
		UIToggleButtonGroup t = null;
		this.addComponent("ViewMode_Label", new UILabel(p, "Viewing Modes", (img.getPositionX() + img.getWidth() / 2) + 57, offset + 205, "Large"));

		t = new UIToggleButtonGroup(p, (img.getPositionX() + img.getWidth() / 2) + 50, offset + 225, 90, 20);
		t.setAllowUnselected(false);
		t.addButtonNextLine("Simple");

		t.addButton("Navmesh");

		t.addButtonNextLine("Resource Safety");
		t.addButton("Safe Area");

		t.addButtonNextLine("Unused Space");
		t.addButton("Segments");

		t.setSelectedIndex(0);
		this.addComponent("ViewingMode_Group", t);

		// Paint tools
		t = new UIToggleButtonGroup(p, (img.getPositionX() + img.getWidth() / 2) + 25, offset + 75, 20, 20);
		t.setAllowUnselected(false);

		t.addButtonImage("resources/tilesets/simple/Paint_Group/passable.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/passable_rect.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/mineral.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/base.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/impassable.png", false);
		t.addButtonImage("resources/tilesets/simple/Paint_Group/impassable_rect.png", false);
		t.setSelectedIndex(0);

		for (int i = 0; i < t.size(); i++) {
			((UIToggleButtonImage) t.getButton(i)).setUseFrame(true);
		}

		this.addComponent("Paint_Group", t);

		String[] caption = findPaintLabel(t.getSelectedIndex());
		this.addComponent("Paint_Label", new UILabel(p, caption[0], (img.getPositionX() + img.getWidth() / 2) + 75, offset + 100, "Large"));
		this.addComponent("Paint_Label2", new UILabel(p, caption[1], (img.getPositionX() + img.getWidth() / 2) + 75, offset + 120, "Large"));

		// Stats Panel
		this.addComponent("StatsPanel", new StatsPanel_Editor(p, (img.getPositionX() + img.getWidth() / 2) + 25, offset + 320));

		/* ******************************************** *
		 * Suggestions Panel
		 * ******************************************** */

		// Image Icons
		t = new UIToggleButtonGroup(p, p.width - 144 - 10, 42 + 56 + 5, suggestionSizeX, suggestionSizeY);

		t.setAllowUnselected(true);
		t.setSelectedIndex(-1);
		this.addComponent("Suggestions_Group", t);

		// "Yes" - Action (Accept suggestion)
		this.addComponent("WaitSuggestion_Label", new UILabel(p, "Processing...", p.width - 144 - 10, 30, 96, 20, "Large"));
		this.addComponent("ApplySuggestion_Button", new UIButton(p, "Apply", p.width - 144 - 10, 30, 96, 20, "Large"));

		// "More" - Action (More suggestions)
		this.addComponent("MoreSuggestion_Button", new UIButton(p, "Retry", p.width - suggestionSizeX / 2 - 5, 30, 96, 20, "Large"));

		hideSuggestions();
	}

	/**
	 * Resets the starting tile.
	 */
	protected void resetStartTile() {
		startTile = null;
	}

	/**
	 * Sets the starting tile.
	 * 
	 * @param gridX
	 *            The horizontal coordinate
	 * @param gridY
	 *            The vertical coordinate
	 */
	protected void setStartTile(int gridX, int gridY) {
		startTile = new Point2D(gridX, gridY);
	}

	/**
	 * Updates the Screen's components.
	 */
	@Override
	public void update() {
		super.update();

		StatsPanel_Editor sp = (StatsPanel_Editor) this.getComponent("StatsPanel");
		sp.updateEvaluations(sketch, evaluationScores);

		this.showMap();
	}

	/**
	 * Called whenever the mouse clicks anywhere on the screen.
	 */
	@Override
	public void mouseClicked() {
		super.mouseClicked();

		UIButton b = null;

		b = (UIButton) this.getComponent("Back_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			logEvent_Interface("Back_Button Pressed");

			p.swapPreviousScreen();
		}

		b = (UIButton) this.getComponent("Export_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			logEvent_Interface("Export_Button Pressed");
			logEvent_MapExported();

			p.swapScreen(new Screen_DetailedView(p, sketch));
		}

		// Reset
		b = (UIButton) this.getComponent("Reset_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			logEvent_Interface("Reset_Button Pressed");
			logEvent_MapReset();

			resetSketch();
			updateSketch();
			showMap();
			logEvent_MapChanged();
		}

		// Randomize
		b = (UIButton) this.getComponent("Randomize_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			logEvent_Interface("Randomize_Button Pressed");

			randomizeSketch();
			updateSketch();
			showMap();
			logEvent_MapChanged();
		}

		// Suggestions button
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) this.getComponent("Suggestions_Group");
		if (sugGroup != null && sugGroup.isMouseOver()) {
			updateComparisons(sugGroup.getSelectedIndex());
		}

		// Apply is offered only with a selection and only while training is idle, because training
		// replaces the suggestion list and a pending index could then point at a different map.
		if (sugGroup != null && (sugGroup.getSelectedIndex() == -1 || suggestions.isTraining())) {
			hide("ApplySuggestion_Button");

		} else if (sugGroup != null && sugGroup.getSelectedIndex() != -1 && !suggestions.isTraining()) {
			show("ApplySuggestion_Button");
		}

		// Apply Suggestion button
		b = (UIButton) this.getComponent("ApplySuggestion_Button");
		// The selected index is checked again here because a click can hit the Apply button after
		// the group above has lost its selection.
		if (b != null && b.getState() == UIButton.State.PRESSED && sugGroup.getSelectedIndex() != -1 && !suggestions.isTraining()) {

			BrivoVio s = suggestions.getSuggestion(sugGroup.getSelectedIndex());
			if (s != null) {
				logEvent_Interface("Apply Suggestion " + suggestions.getSuggestionLabel(sugGroup.getSelectedIndex()));
				logEvent_SuggestionAppliedBefore();
				// The ignored thumbnails and the before and after records all share
				// logCounter_suggestion. Only logEvent_SuggestionAppliedAfter increments it, so
				// that call must stay last in this group.
				logEvent_SuggestionAppliedIgnored(sugGroup.getSelectedIndex());

				// The suggestion object itself becomes the sketch, with no copy taken. The before
				// and ignored logs must run before this assignment, since they read the old sketch
				// and the full suggestion list.
				sketch = s;
				updateSketch();
				updateComparisons(-1);
				showSuggestions();

				logEvent_SuggestionAppliedAfter();
				logEvent_MapChanged();
			}
		}

		// More Suggestion button
		b = (UIButton) this.getComponent("MoreSuggestion_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			logEvent_Interface("More Suggestions");
			showSuggestions();
			updateComparisons(-1);
		}

		/* ************************************************ *
		 * Editing Sketch
		 * ************************************************ */

		UIToggleButtonGroup t = (UIToggleButtonGroup) this.getComponent("Paint_Group");
		UIImage c = (UIImage) this.getComponent("Canvas");

		if (c != null) {
			int index = t.getSelectedIndex();
			// The stored start tile only lives while a rectangle tool (index 1 or 5) is selected;
			// switching to any other tool drops a half-made rectangle, so a later rectangle click
			// never pairs with a stale corner.
			if (!(index == 1 || index == 5)) {
				startTile = null;
			}

			if (c.isMouseOver()) {
				// The copy is taken before any tool runs, so getTileDifference below measures
				// exactly this click's edit.
				BrivoVio prevSketch = new BrivoVio(sketch);

				// Erase
				if (index == 0) {
					// The erase tool clears terrain, base and resource together, so no base or
					// resource is ever left on a cell the other tools treat as cleared.
					sketch.setPassable((int) mouseOverTile.x, (int) mouseOverTile.y);
					sketch.removeBase((int) mouseOverTile.x, (int) mouseOverTile.y);
					sketch.removeResource((int) mouseOverTile.x, (int) mouseOverTile.y);

					logEvent_Interface("Canvas_Passable");

				} else if (index == 1) {
					if (startTile == null) {
						setStartTile((int) mouseOverTile.x, (int) mouseOverTile.y);

					} else {
						// Taking min and max makes the rectangle independent of which corner was
						// clicked first. Both ends are inclusive, so two clicks on the same tile
						// still paint that one tile.
						int sX = (int) Math.min(startTile.x, mouseOverTile.x);
						int sY = (int) Math.min(startTile.y, mouseOverTile.y);
						int eX = (int) Math.max(startTile.x, mouseOverTile.x);
						int eY = (int) Math.max(startTile.y, mouseOverTile.y);

						for (int x = sX; x <= eX; x++) {
							for (int y = sY; y <= eY; y++) {
								sketch.setPassable(x, y);
								sketch.removeBase(x, y);
								sketch.removeResource(x, y);
							}
						}
						resetStartTile();

						logEvent_Interface("Canvas_Passable_Rect");
					}

				} else if (index == 2) {
					// Resources and bases go only on passable tiles holding neither, so a tile
					// never holds both a base and a resource.
					if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y) && !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y)
							&& sketch.isPassable((int) mouseOverTile.x, (int) mouseOverTile.y)) {
						sketch.addResource((int) mouseOverTile.x, (int) mouseOverTile.y);

						logEvent_Interface("Canvas_Resource");
					}

				} else if (index == 3) {
					if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y) && !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y)
							&& sketch.isPassable((int) mouseOverTile.x, (int) mouseOverTile.y)) {
						sketch.addBase((int) mouseOverTile.x, (int) mouseOverTile.y);

						logEvent_Interface("Canvas_Base");
					}

				} else if (index == 4) {
					// Impassable painting skips tiles with a base or a resource, so those never
					// end up on a wall.
					if (!sketch.isBase((int) mouseOverTile.x, (int) mouseOverTile.y) && !sketch.isResource((int) mouseOverTile.x, (int) mouseOverTile.y)) {
						sketch.setImpassable((int) mouseOverTile.x, (int) mouseOverTile.y);

						logEvent_Interface("Canvas_Impassable");
					}

				} else if (index == 5) {
					if (startTile == null) {
						setStartTile((int) mouseOverTile.x, (int) mouseOverTile.y);

					} else {
						int sX = (int) Math.min(startTile.x, mouseOverTile.x);
						int sY = (int) Math.min(startTile.y, mouseOverTile.y);
						int eX = (int) Math.max(startTile.x, mouseOverTile.x);
						int eY = (int) Math.max(startTile.y, mouseOverTile.y);

						for (int x = sX; x <= eX; x++) {
							for (int y = sY; y <= eY; y++) {
								if (!sketch.isBase(x, y) && !sketch.isResource(x, y)) {
									sketch.setImpassable(x, y);
								}
							}
						}
						resetStartTile();

						logEvent_Interface("Canvas_Impassable_Rect");
					}
				}

				// A first rectangle click only records a corner and changes no tiles, so while
				// startTile is set nothing is re-evaluated or logged. Comparing against the copy
				// taken before the edit keeps clicks that change nothing (painting a resource on a
				// wall, erasing an empty tile) from re-running the evaluations, restarting
				// suggestion training and writing a log entry.
				if (startTile == null && sketch.getTileDifference(prevSketch) > 0) {
					updateSketch();
					logEvent_MapChanged();
				}
			}
		}
		showMap();
	}

	/**
	 * Shows the current map being edited.
	 */
	protected void showMap() {
		UIToggleButtonGroup t = (UIToggleButtonGroup) this.getComponent("ViewingMode_Group");

		// The view name is built from the caption without spaces. For example, "Resource Safety"
		// becomes "editor_ResourceSafety", and equalsIgnoreCase in showMap(String,int,int) matches
		// it to "editor_resourcesafety". Renaming a caption therefore needs a matching label
		// there.
		PImage mapImage = showMap("editor_" + t.getSelectedCaption().replace(" ", ""), gridSizeX, gridSizeY);

		UIImage c = (UIImage) this.getComponent("Canvas");
		c.setImage(mapImage, true);
	}

	/**
	 * Called whenever the mouse moves; updates the currently hovered tile.
	 */
	@Override
	public void mouseMoved() {
		UILabel label1 = (UILabel) this.getComponent("Paint_Label");
		UILabel label2 = (UILabel) this.getComponent("Paint_Label2");
		UIToggleButtonGroup t = (UIToggleButtonGroup) this.getComponent("Paint_Group");

		boolean isOver = false;
		for (int i = 0; i < t.size(); i++) {
			if (t.getButton(i).isMouseOver()) {
				isOver = true;
				String[] caption = findPaintLabel(i);
				label1.setCaption(caption[0]);
				label2.setCaption(caption[1]);
			}
		}
		if (!isOver) {
			String[] caption = findPaintLabel(t.getSelectedIndex());
			label1.setCaption(caption[0]);
			label2.setCaption(caption[1]);
		}

		mouseOverTile = gridMouseOverToDiscrete();
	}

	/**
	 * Draws the canvas and other graphics.
	 */
	@Override
	public void draw() {
		super.draw();

		if (startTile != null) {
			UIImage c = (UIImage) this.getComponent("Canvas");
			Point2D tlc = c.getTopLeftCorner();

			// Outline the rectangle being selected
			p.stroke(40);
			p.strokeWeight(2);
			p.noFill();

			if (mouseOverTile != null) {
				double sX = Math.min(startTile.x, mouseOverTile.x);
				double sY = Math.min(startTile.y, mouseOverTile.y);
				double eX = Math.max(startTile.x, mouseOverTile.x);
				double eY = Math.max(startTile.y, mouseOverTile.y);

				// Adding 1 to the span covers both end tiles. For example, corners at columns 2
				// and 4 with a grid size of 8 give a width of (4-2+1)*8 = 24 pixels.
				p.rect((float) (tlc.x + sX * gridSizeX), (float) (tlc.y + sY * gridSizeY), (float) ((eX - sX + 1) * gridSizeX), (float) ((eY - sY + 1) * gridSizeY));

			} else {
				p.rect((float) (tlc.x + startTile.x * gridSizeX), (float) (tlc.y + startTile.y * gridSizeY), gridSizeX, gridSizeY);
			}

			p.strokeWeight(1);
			p.noStroke();
		}

		if (mouseOverTile != null) {
			UIImage c = (UIImage) this.getComponent("Canvas");
			Point2D tlc = c.getTopLeftCorner();

			// Outline the hovered tile
			p.stroke(0, 255, 0);
			p.strokeWeight(2);
			p.noFill();

			p.rect((float) (tlc.x + mouseOverTile.x * gridSizeX), (float) (tlc.y + mouseOverTile.y * gridSizeY), gridSizeX, gridSizeY);

			p.strokeWeight(1);
			p.noStroke();
		}

		// updateTraining returns true once, on the frame where a training run finishes. The
		// thumbnails are rebuilt only then, and at most 12 are shown.
		if (suggestions != null && suggestions.updateTraining()) { // Training completed (replace the suggestions)

			hide("WaitSuggestion_Label");

			UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) this.getComponent("Suggestions_Group");
			sugGroup.clear();

			final int thumbNumber = Math.min(12, suggestions.size());
			for (int i = 0; i < thumbNumber; i++) {
				// Even indices start a new row, so the thumbnails sit two per row, up to 6 rows
				// for 12.
				if (i % 2 == 0) {
					sugGroup.addButtonImageNextLine(MapVisualizer.renderThumbnail(p, suggestions.getSuggestion(i), suggestionSizeX, suggestionSizeY).getGraphics(),
							true);

				} else {
					sugGroup.addButtonImage(MapVisualizer.renderThumbnail(p, suggestions.getSuggestion(i), suggestionSizeX, suggestionSizeY).getGraphics(), true);
				}
			}

			sugGroup.setSelectedIndex(-1);
			if (sugGroup.size() > 0) {
				show("ApplySuggestion_Button");
				show("MoreSuggestion_Button");

			} else {
				hide("ApplySuggestion_Button");
				hide("MoreSuggestion_Button");
			}
			updateComparisons(-1);
		}

		// The label shows while training runs. updateTraining is not called a second time here:
		// a run finishing on that call would have its results taken without the thumbnails
		// being rebuilt.
		if (suggestions != null && suggestions.isTraining()) {
			show("WaitSuggestion_Label");
		}
	}

	/**
	 * Convenience method. Converts a continuous map coordinate (0 .. 1) into the discrete grid coordinate.
	 * 
	 * @param coords
	 *            The continuous map coordinate
	 * @return The discrete grid coordinates
	 */
	protected Point2D gridContinuousToDiscrete(Point2D coords) {
		UIImage c = (UIImage) this.getComponent("Canvas");

		if (c != null && coords != null) {
			// Rounding here, while the mouse path floors, means x=0.49 on a 10-tile map gives tile
			// 5, not 4. A value of 1.0 gives mapSizeX, one past the last tile.
			int gridX = (int) Math.round(coords.x * mapSizeX);
			int gridY = (int) Math.round(coords.y * mapSizeY);

			return new Point2D(gridX, gridY);
		}
		return null;
	}

	/**
	 * Convenience method. Converts a discrete grid coordinate into the continuous map coordinate (0 .. 1).
	 * 
	 * @param coords
	 *            The discrete grid coordinates
	 * @return The continuous map coordinate
	 */
	protected Point2D gridDiscreteToContinuous(Point2D coords) {
		UIImage c = (UIImage) this.getComponent("Canvas");

		if (c != null && coords != null) {
			// Division is in double because Point2D holds doubles. Clamping keeps the result in
			// 0..1.
			double localX = Math.max(0, Math.min(1.0, coords.x / mapSizeX));
			double localY = Math.max(0, Math.min(1.0, coords.y / mapSizeY));

			return new Point2D(localX, localY);
		}
		return null;
	}

	/**
	 * Convenience method. Converts the mouse over location into the discrete grid coordinates.
	 * 
	 * @return The discrete coordinate that the mouse is over
	 */
	protected Point2D gridMouseOverToDiscrete() {
		UIImage c = (UIImage) this.getComponent("Canvas");

		if (c != null && c.isMouseOver()) {
			Point2D tlc = c.getTopLeftCorner();

			// Floor, rather than truncation toward zero, keeps a position just left of or above
			// the canvas from landing on tile 0. The clamp to mapSize-1 handles the pixels past
			// the last whole tile that the integer grid size leaves over.
			int gridX = (int) Math.floor((p.mouseX - tlc.x) / gridSizeX);
			int gridY = (int) Math.floor((p.mouseY - tlc.y) / gridSizeY);

			gridX = Math.min(mapSizeX - 1, gridX);
			gridY = Math.min(mapSizeY - 1, gridY);

			return new Point2D(gridX, gridY);
		}
		return null;
	}

	/**
	 * Convenience method. Converts the mouse over location into the continuous map coordinates.
	 * 
	 * @return The continuous coordinate that the mouse is over
	 */
	protected Point2D gridMouseOverToContinuous() {
		Point2D d = gridMouseOverToDiscrete();
		if (d == null) {
			return null;
		}
		return gridDiscreteToContinuous(d);
	}

	/**
	 * @return The paint captions, based on selected index
	 * @param index
	 *            The paint selected index
	 */
	protected String[] findPaintLabel(int index) {
		String[] result = { "error" };
		if (index == 0) {
			result = new String[] { "Erase", "" };
		} else if (index == 1) {
			result = new String[] { "Erase", "(Rectangle)" };
		} else if (index == 2) {
			result = new String[] { "Resource", "" };
		} else if (index == 3) {
			result = new String[] { "Player base", "" };
		} else if (index == 4) {
			result = new String[] { "Impassable region", "" };
		} else if (index == 5) {
			result = new String[] { "Impassable region", "(Rectangle)" };
		} else if (index == 6) {
			result = new String[] { "Constraint:", "Clear" };
		} else if (index == 7) {
			result = new String[] { "Constraint:", "Unchanged tile" };
		} else if (index == 8) {
			result = new String[] { "Constraint:", "Randomize tile" };
		} else if (index == 9) {
			result = new String[] { "Constraint:", "Chokepoint" };
		} else if (index == 10) {
			result = new String[] { "Constraint:", "Deadend" };
		} else if (index == 11) {
			result = new String[] { "Constraint:", "Open Space" };
		} else if (index == 12) {
			result = new String[] { "Constraint:", "Unused Space" };
		} else if (index == 13) {
			result = new String[] { "Constraint:", "Safe Space" };
		} else if (index == 14) {
			result = new String[] { "Constraint:", "Unsafe Space" };
		}
		return result;
	}

	/**
	 * The number of suggestions provided by the map
	 */
	final int suggestionsNumber = 12;

	/**
	 * Refreshes the suggestion comparisons.
	 * 
	 * @param selectedIndex
	 *            The selected index
	 */
	protected void updateComparisons(int selectedIndex) {
		StatsPanel_Editor sp = (StatsPanel_Editor) this.getComponent("StatsPanel");
		hide("ApplySuggestion_Button");

		// With no suggestions yet there is nothing to compare, and Apply stays hidden.
		if (suggestions.getSuggestions() == null) {
			return;
		}
		if (evaluationScores == null) {
			updateEvaluations();
		}

		if (selectedIndex == -1) {
			sp.updateComparisons(null, null);

		} else {

			double[] comparativeScores = new double[evaluationSize];

			double[] fitnessScores = suggestions.getFitnesses(selectedIndex);
			// Each comparison is the suggestion's score minus the current score, so a positive
			// value means the suggestion scores higher. The loop runs over the fitness array's
			// length but writes into arrays sized evaluationSize (6), so it relies on the two
			// lengths matching.
			for (int i = 0; i < fitnessScores.length; i++) {
				comparativeScores[i] = fitnessScores[i] - evaluationScores[i];
			}

			sp.updateComparisons(suggestions.getSuggestion(selectedIndex), comparativeScores);
		}
	}

	/**
	 * Starts generating new suggestions for the current sketch.
	 */
	public void showSuggestions() {
		// Training is sized from the current base and resource counts and then restarted on the
		// current sketch. The results arrive later through draw.
		suggestions.customizeParameters(sketch.getBaseLength(), sketch.getResourceLength());
		suggestions.initCompositeTraining(sketch, sketchConstraints);
	}

	/**
	 * Clears the suggestions panel and hides its buttons.
	 */
	public void hideSuggestions() {
		UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) this.getComponent("Suggestions_Group");
		sugGroup.clear();
		hide("ApplySuggestion_Button");
		hide("MoreSuggestion_Button");
	}

	/* --------------------------------------------- */
	/* The logging data, written to file */
	/* --------------------------------------------- */

	/** Dataset ID: Clearing Sketch data */
	int logCounter_clear = 0;
	/** Dataset ID: Applying Suggestion data */
	int logCounter_suggestion = 0;
	/** Dataset ID: Export data */
	int logCounter_export = 0;
	/** Dataset ID: Editing Sketch data */
	int logCounter_edit = 0;

	/**
	 * Save event: Before clearing the map.
	 */
	protected void logEvent_MapReset() {
		LogManager.write("clear_dataBefore", logCounter_clear + ";" + writeLog(sketch));
		saveSketchThumb(filePath + "/clear_dataBefore" + logCounter_clear + ".png");
		logCounter_clear++;
	}

	/**
	 * Save event: Before applying a suggestion.
	 */
	protected void logEvent_SuggestionAppliedBefore() {
		LogManager.write("suggestion_dataBefore", logCounter_suggestion + ";" + writeLog(sketch));
		saveSketchThumb(filePath + "/suggestion_dataBefore" + logCounter_suggestion + ".png");
	}

	/**
	 * Save event: The suggestions not chosen when applying a suggestion.
	 */
	protected void logEvent_SuggestionAppliedIgnored(int selectedIndex) {
		Vector<BrivoVio> ignoredSketches = new Vector<BrivoVio>();

		for (int i = 0; i < suggestions.size(); i++) {
			if (i != selectedIndex) {
				BrivoVio temp = suggestions.getSuggestion(i);
				saveSketchThumb(temp, filePath + "/suggestion_dataIgnored" + logCounter_suggestion + "_" + i + ".png");
				ignoredSketches.add(temp);
			}
		}
		LogManager.write("suggestion_dataIgnored", logCounter_suggestion + ";" + writeLog(ignoredSketches));
	}

	/**
	 * Save event: After applying a suggestion.
	 */
	protected void logEvent_SuggestionAppliedAfter() {
		LogManager.write("suggestion_dataAfter", logCounter_suggestion + ";" + writeLog(sketch));
		saveSketchThumb(filePath + "/suggestion_dataAfter" + logCounter_suggestion + ".png");
		logCounter_suggestion++;
	}

	/**
	 * Save event: Before exporting the map.
	 */
	protected void logEvent_MapExported() {
		LogManager.write("export_dataBefore", logCounter_export + ";" + writeLog(sketch));
		saveSketchThumb(filePath + "/export_dataBefore" + logCounter_export + ".png");
		logCounter_export++;
	}

	/**
	 * Save event: After the map changed anywhere.
	 */
	protected void logEvent_MapChanged() {
		LogManager.write("edit_dataAfter", logCounter_edit + ";" + writeLog(sketch));
		saveSketchThumb(filePath + "/edit_dataAfter" + logCounter_edit + ".png");
		logCounter_edit++;
	}

	/**
	 * Save event: A user interface interaction.
	 */
	protected void logEvent_Interface(String text) {
		LogManager.write("interactionData", text);
	}

	/**
	 * Saves the current sketch image.
	 * 
	 * @param filename
	 *            The save location
	 */
	protected void saveSketchThumb(String filename) {

		// The thumbnail is drawn at one pixel per tile, so each saved image is mapSizeX by
		// mapSizeY pixels.
		Render2D renderer = MapVisualizer.renderThumbnail(p, sketch, mapSizeX, mapSizeY);
		renderer.getImage().save(filename);
	}

	/**
	 * Saves the sketch image - with a custom sketch.
	 * 
	 * @param filename
	 *            The save location
	 * @param sketch
	 *            The sketch to render
	 */
	protected void saveSketchThumb(BrivoVio sketch, String filename) {

		Render2D renderer = MapVisualizer.renderThumbnail(p, sketch, mapSizeX, mapSizeY);
		renderer.getImage().save(filename);
	}

	/**
	 * @return An unoccupied logging directory
	 */
	protected String findLogLocation() {
		// The number increases from 1 until an unused directory is found, so each session logs
		// into its own ./logs/N directory. The directory itself is not created here.
		String baseFile = "./logs/";
		int result = 0;

		File fp = null;
		do {
			result += 1;
			fp = new File(baseFile + result);
		} while (fp.exists());

		return baseFile + result;
	}

	/* --------------------------------------------- */
	/* Log file methods */
	/* --------------------------------------------- */

	/**
	 * Establishes the logfiles to be used.
	 */
	protected void initLoggers() {
		// The path is looked up again because the constructor's earlier lookup finds the same free
		// directory. The constructor's logEvent_MapChanged runs after this call, so its thumbnail
		// goes to this same path.
		filePath = findLogLocation();

		LogManager.reset();
		LogManager.addLogfile("clear_dataBefore", filePath + "/clear_dataBefore.csv");

		LogManager.addLogfile("suggestion_dataBefore", filePath + "/suggestion_dataBefore.csv");
		LogManager.addLogfile("suggestion_dataIgnored", filePath + "/suggestion_dataIgnored.csv");
		LogManager.addLogfile("suggestion_dataAfter", filePath + "/suggestion_dataAfter.csv");

		LogManager.addLogfile("export_dataBefore", filePath + "/export_dataBefore.csv");

		LogManager.addLogfile("edit_dataAfter", filePath + "/edit_dataAfter.csv");

		LogManager.addLogfile("interactionData", filePath + "/interactionData.txt");

		// Header rows start with ";" so their columns line up with data rows, which begin with a
		// counter followed by ";".
		LogManager.write("clear_dataBefore", ";" + writeDataLabels());

		LogManager.write("suggestion_dataBefore", ";" + writeDataLabels());
		LogManager.write("suggestion_dataAfter", ";" + writeDataLabels());
		// The ignored-suggestion file repeats the header suggestionsNumber (12) times, one copy
		// per suggestion written on one row. Rows with fewer ignored suggestions fill fewer
		// columns.
		LogManager.write("suggestion_dataIgnored", ";" + writeDataLabels(suggestionsNumber));

		LogManager.write("export_dataBefore", ";" + writeDataLabels());

		LogManager.write("edit_dataAfter", ";" + writeDataLabels());
	}

	/**
	 * @return The fitness and other evaluation labels
	 */
	protected String writeDataLabels() {
		String result = "";

		for (int i = 0; i < FeasibleFitness.labels.length; i++) {
			result += "" + FeasibleFitness.labels[i] + ";";
		}

		// These labels must match, in order, the array from getMetrics().getDataArray() that
		// writeLog appends after the fitness scores.
		result += "Bases;";
		result += "Resources;";
		result += "Used Space;";

		result += "Max Base Distance;";
		result += "Avg Base Distance;";
		result += "Min Base Distance;";

		result += "Choke Points;";

		result += "Dead Ends;";
		result += "Open Areas;";
		return result;
	}

	/**
	 * @return The fitness and evaluation labels, for suggestions
	 */
	protected String writeDataLabels(int copies) {
		String result = "";

		for (int i = 0; i < copies; i++) {
			result += writeDataLabels();
		}

		return result;
	}

	/**
	 * @return All of the map evaluations
	 * @param map
	 *            The map to log
	 */
	protected String writeLog(BrivoVio map) {
		String result = "";

		// One score is logged per FeasibleFitness label, which can differ from the evaluationSize
		// scores shown on screen.
		for (int i = 0; i < FeasibleFitness.labels.length; i++) {
			FeasibleFitness smf = new FeasibleFitness(i);
			result += "" + smf.evaluate(map) + ";";
		}

		// The metrics are refreshed first so that the logged values describe the map as it is now.
		map.getMetrics().update();
		int[] otherData = map.getMetrics().getDataArray();
		for (int i = 0; i < otherData.length; i++) {
			result += "" + otherData[i] + ";";
		}

		return result;
	}

	/**
	 * @return All of the map evaluations
	 * @param maps
	 *            The maps to log
	 */
	protected String writeLog(Vector<BrivoVio> maps) {
		String result = "";

		for (int i = 0; i < maps.size(); i++) {
			result += "" + writeLog(maps.get(i));
		}
		return result;
	}
}
