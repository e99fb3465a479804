/*
 * Runs the suggestions tab of a tabbed map editor. The user paints tile constraints onto an 8x8
 * sketch, asks the parent container for up to six generated maps, views them as thumbnails,
 * compares their scores with the current sketch and may adopt one. All map, constraint, suggestion
 * and score state lives on the parent Screen_TabContainer, and this screen changes it only through
 * parent fields and calls, then redraws. mouseMoved records the tile under the cursor;
 * mouseClicked reads that tile to apply the selected paint tool or handle the suggestion buttons;
 * draw outlines the hovered tile and any pending area. The buttons switch between an asking state
 * and a reviewing state through showSuggestions and hideSuggestions.
 */
package brivovio.screens.tabbed;

import processing.core.PImage;

import strategymap.BrivoVio;
import strategymap.constraints.TileConstraints;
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

public class Tab_Suggestions extends Screen {

    Screen_TabContainer parent;
    /**
     * Grid cell under the cursor, set on each mouseMoved. It is null while the cursor is off the
     * canvas, and both mouseClicked and draw read it.
     */
    Point2D mouseOverTile;
    /**
     * First corner of an area being painted with tool 1 or 2, or null when no area is pending.
     * While it is set, clicks do not rebuild the sketch.
     */
    Point2D startTile;        // used to paint squares of tiles

    final int imgSizeX = 256; // hard coded to image size loaded into sketch; important not to resize image
    final int imgSizeY = 256;

    final int thumbSizeX = 128; // hard coded to size of thumbnail images in content group
    final int thumbSizeY = 128;

    /**
     * How many suggestions each Ask or More press requests, and the most thumbnails
     * showSuggestions will display.
     */
    final int suggestionsNumber = 6;

    int gridSizeX;          // basic size of tiles
    int gridSizeY;

    /**
     * initialize runs inside the constructor, so the parent must already hold its sketch and
     * constraints: initialize renders the parent's map and ends by rebuilding the sketch.
     */
    public Tab_Suggestions(BaseApplet p, Screen_TabContainer parent) {
        super(p);

        this.parent = parent;

        initialize();
    }

    protected void initialize() {
        resetStartTile();

        parent.initializeTabs(this);

        // basic size of tiles in editor (sketch resolution is 8x8)
        gridSizeX = imgSizeX / 8;
        gridSizeY = imgSizeY / 8;

        // With the 256-pixel image each tile is 256 / 8 = 32 pixels, and the canvas starts with
        // the parent's map rendered at that tile size.
        UIImage img = new UIImage(p, parent.showMap("editor_simple", gridSizeX, gridSizeY), 0, 0);
        // The plus-or-minus half-width arithmetic here and below treats positions as centres, so
        // this places the canvas's top-left corner at (10, 90). The side widgets are placed
        // relative to its right edge.
        img.setPosition(img.getWidth()/2 + 10, img.getHeight()/2 + 90);
        addComponent("Suggestions_Canvas", img);

        int offset = 40;

        addComponent("Title", new UILabel(p, "Strategy Game Map Suggestions",
                p.width/2, offset + 20,
                "Huge"));

        addComponent("Reset_Button",
                new UIButton(p, "Clear Constraints",
                        img.getPositionX() + img.getWidth()/2 + 68,
                        offset + 175, 120, 18,
                        "Large"));

        UIToggleButtonGroup t;

        // paint buttons
        t = null;
        t = new UIToggleButtonGroup(p, img.getPositionX() + img.getWidth()/2 + 25,  offset + 75, 20, 20);
        t.setAllowUnselected(false); // at least one button must be selected

        // The order of these images fixes the tool indices that mouseClicked dispatches on and
        // findPaintLabel captions: 0 clear, 1 freeze, 2 randomize, 3 nearby resource, 4 unsafe
        // resource, 5 chokepoint, 6 dead end, 7 open space, 8 unused space. Reordering the images
        // means updating both methods.
        t.addButtonImageNextLine("resources/tilesets/simple/Paint_Group/passable.png", false);

        t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_freeze.png", false);

        t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_randomize.png", false);
        t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_nearbyResource.png", false);
        t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_unsafeResource.png", false);

        t.addButtonImageNextLine("resources/tilesets/simple/Paint_Group/constraint_chokepoint.png", false);
        t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_deadend.png", false);
        t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_openspace.png", false);
        t.addButtonImage("resources/tilesets/simple/Paint_Group/constraint_unusedspace.png", false);

        // Tool 0 starts selected. Because unselection is disallowed, getSelectedIndex then always
        // names a real tool.
        t.setSelectedIndex(0);

        for (int i = 0; i < t.size(); i ++) {
            ((UIToggleButtonImage) t.getButton(i)).setUseFrame(true);
        }

        addComponent("Paint_Group", t);

        // The two labels show the tool caption on two lines. mouseMoved later swaps them for
        // whichever tool is hovered.
        String[] caption = findPaintLabel(t.getSelectedIndex());
        addComponent("Paint_Label", new UILabel(p, caption[0],
                img.getPositionX() + img.getWidth()/2 + 75, offset + 130,
                "Large"));
        addComponent("Paint_Label2", new UILabel(p, caption[1],
                img.getPositionX() + img.getWidth()/2 + 75, offset + 150,
                "Large"));

        // Gets the current sketch's scores in update and the score differences of a picked
        // suggestion in updateComparisons.
        addComponent("StatsPanel",    new StatsPanel(p,
                                                     img.getPositionX() + img.getWidth()/2 + 195,
                                                     offset + 70));

        addComponent("AskSuggestion_Button",
                new UIButton(p, "Ask for Suggestion",
                        img.getPositionX() - img.getWidth()/2 + 60,
                        img.getPositionY() + img.getHeight()/2 + 20,
                        130,
                        "Large"));

        // Ask and More share one spot. Starting from here, showSuggestions and hideSuggestions
        // keep exactly one of the two visible.
        addComponent("MoreSuggestion_Button",
                new UIButton(p, "More Suggestions",
                        img.getPositionX() - img.getWidth()/2 + 60,
                        img.getPositionY() + img.getHeight()/2 + 20,
                        130,
                        "Large"));
        hide("MoreSuggestion_Button");

        addComponent("CancelSuggestion_Button",
                new UIButton(p, "Cancel Suggestions",
                        img.getPositionX() - img.getWidth()/2 + 201,
                        img.getPositionY() + img.getHeight()/2 + 20,
                        "Large"));
        hide("CancelSuggestion_Button");

        addComponent("ApplySuggestion_Button",
                new UIButton(p, "Apply Suggestion",
                        img.getPositionX() - img.getWidth()/2 + 340,
                        img.getPositionY() + img.getHeight()/2 + 20,
                        130,
                        "Large"));
        hide("ApplySuggestion_Button");

        // Shown only when a request yields no thumbnails; only hideSuggestions hides it again.
        addComponent("NoSuggestions_Label", new UILabel(p, "No Suggestions Found", 180, p.height - 74, 120, "Huge"));
        hide("NoSuggestions_Label");

        t = new UIToggleButtonGroup(p,
                74,
                img.getPositionX() - img.getWidth()/2 + 380 + thumbSizeX/2,
                thumbSizeX,
                thumbSizeY);
        // Without this, showSuggestions could not clear the selection, and Apply would take the
        // last thumbnail although the user picked none.
        t.setAllowUnselected(true);
        addComponent("Suggestions_Group", t);

        // Must come last: updateSketch calls update, which looks up the StatsPanel and the canvas,
        // so those components must already be added.
        updateSketch();
    }

    protected void resetStartTile() {
        startTile = null;
    }

    /**
     * Stores the first corner of an area. The next canvas click made with tool 1 or 2 closes the
     * rectangle.
     */
    protected void setStartTile(int gridX, int gridY) {
        startTile = new Point2D(gridX, gridY);
    }

    @Override
    public void update() {
        // Refreshes the stats panel from the parent's sketch and scores, then re-renders the
        // canvas. updateSketch calls this after every parent rebuild.
        super.update();

        StatsPanel sp = (StatsPanel) getComponent("StatsPanel");
        sp.updateEvaluations(parent.sketch, parent.evaluationScores);

        UIImage c = (UIImage) getComponent("Suggestions_Canvas");
        showMap();
    }

    @Override
    public void mouseClicked() {
        super.mouseClicked();

        UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
        UIButton b = null;

        b = (UIButton) getComponent("Reset_Button");
        if (b != null) {
            if (b.getState() == UIButton.State.PRESSED) {

                // reset constraints
                parent.resetConstraints();
                updateSketch();
                showMap();
            }
        }

        UIImage c = (UIImage) getComponent("Suggestions_Canvas");
        if (c != null) {
            if (c.isMouseOver()) {
                int index = t.getSelectedIndex();
                // Only the area tools (indices 1 and 2) keep a pending corner; any other tool
                // drops it, so the sketch is rebuilt and a later area starts anew.
                if (index != 1 && index != 2) {
                    resetStartTile();
                }

                // mouseOverTile comes from the most recent mouseMoved; clicks are handled only
                // while the canvas reports the mouse over it.
                if (t.getSelectedIndex() == 0) {    // Clear Tile

                    parent.sketchConstraints.getTileConstraints().removeAllConstraintsAt((int)mouseOverTile.x, (int)mouseOverTile.y);

                } else if (t.getSelectedIndex() == 1 ||
                           t.getSelectedIndex() == 2) {           // Freeze or randomize an area of tiles


                    // The first click only records the corner; the second fills the rectangle
                    // between the two corners.
                    if (startTile == null) {
                        setStartTile((int)mouseOverTile.x, (int)mouseOverTile.y);

                    } else {
                        // Corners may come in any order, so min and max normalise them. For
                        // example, start (4,1) and end (2,3) give x 2..4 and y 1..3, both
                        // inclusive, which is nine tiles.
                        int sX = (int)Math.min(startTile.x, mouseOverTile.x);
                        int sY = (int)Math.min(startTile.y, mouseOverTile.y);
                        int eX = (int)Math.max(startTile.x, mouseOverTile.x);
                        int eY = (int)Math.max(startTile.y, mouseOverTile.y);

                        for (int x = sX; x <= eX; x++) {
                            for (int y = sY; y <= eY; y ++ ) {
                                if (t.getSelectedIndex() == 1) {
                                    parent.sketchConstraints.getTileConstraints().addConstraint(x, y, TileConstraints.Type.UNCHANGED);

                                } else if (t.getSelectedIndex() == 2) {
                                    parent.sketchConstraints.getTileConstraints().addConstraint(x, y, TileConstraints.Type.RANDOMIZE);
                                }
                            }
                        }

                        // Clearing the corner lets the check below rebuild the sketch, and the
                        // next click starts a new area.
                        resetStartTile();
                    }
                } else if (t.getSelectedIndex() == 5) {  // Chokepoint
                    // Tools 3 to 8 each add one typed constraint at the clicked tile in a single
                    // click. How a tile that already holds constraints responds is up to
                    // TileConstraints.
                    parent.sketchConstraints.getTileConstraints().addConstraint((int)mouseOverTile.x, (int)mouseOverTile.y, TileConstraints.Type.CHOKEPOINT);

                } else if (t.getSelectedIndex() == 6) {  // Deadend
                    parent.sketchConstraints.getTileConstraints().addConstraint((int)mouseOverTile.x, (int)mouseOverTile.y, TileConstraints.Type.DEADEND);

                } else if (t.getSelectedIndex() == 7) {  // Open Space
                    parent.sketchConstraints.getTileConstraints().addConstraint((int)mouseOverTile.x, (int)mouseOverTile.y, TileConstraints.Type.OPENAREA);

                } else if (t.getSelectedIndex() == 8) {  // Unused Space
                    parent.sketchConstraints.getTileConstraints().addConstraint((int)mouseOverTile.x, (int)mouseOverTile.y, TileConstraints.Type.UNUSEDSPACE);

                } else if (t.getSelectedIndex() == 3) {  // Safe Space
                    parent.sketchConstraints.getTileConstraints().addConstraint((int)mouseOverTile.x, (int)mouseOverTile.y, TileConstraints.Type.SAFESPACE);

                } else if (t.getSelectedIndex() == 4) {  // Unsafe Space
                    parent.sketchConstraints.getTileConstraints().addConstraint((int)mouseOverTile.x, (int)mouseOverTile.y, TileConstraints.Type.UNSAFESPACE);
                }

                // Skipped while a corner is pending, since no constraint changed yet; the rebuild
                // happens once the area is filled.
                if (startTile == null) {
                    updateSketch();
                }
            }
        }

        b = (UIButton) getComponent("AskSuggestion_Button");
        if (b != null) {
            if (b.getState() == UIButton.State.PRESSED) {
                // createSuggestions only tops the list up to the number asked for, so the set made
                // for an earlier sketch is dropped first.
                parent.suggestions.clearSuggestions();
                parent.suggestions.createSuggestions(parent.sketch,
                        parent.sketchConstraints,
                        suggestionsNumber);
                showSuggestions();

                updateComparisons(-1); // hide comparisons
            }

        }

        // show suggestion comparison panels
        UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");
        if (sugGroup != null) {
            if (sugGroup.isMouseOver()) {
                // The selection follows the click, so deselecting a thumbnail gives -1, which
                // hides the comparison again.
                updateComparisons(sugGroup.getSelectedIndex());
            }
        }

        b = (UIButton) getComponent("ApplySuggestion_Button");
        if (b != null) {
            if (b.getState() == UIButton.State.PRESSED) {
                // -1 means no thumbnail is picked. A null suggestion at the index also leaves the
                // sketch unchanged.
                if (sugGroup.getSelectedIndex() != -1){
                    BrivoVio s = parent.suggestions.getSuggestion(sugGroup.getSelectedIndex());
                    if (s != null) {
                        // The suggestion object itself becomes the parent's sketch, and
                        // updateSketch rebuilds derived state from it before the thumbnails are
                        // cleared.
                        parent.sketch = s;
                        updateSketch();

                        updateComparisons(-1); // hide comparisons
                        hideSuggestions();
                    }

                }
            }
        }

        b = (UIButton) getComponent("CancelSuggestion_Button");
        if (b != null) {
            if (b.getState() == UIButton.State.PRESSED) {
                // Cancel discards only the displayed thumbnails. The generated set stays on
                // parent.suggestions until the next Ask or More press clears it.
                hideSuggestions();
            }
        }

        b = (UIButton) getComponent("MoreSuggestion_Button");
        if (b != null) {
            if (b.getState() == UIButton.State.PRESSED) {
                // Cleared first, or the six already shown would come back.
                parent.suggestions.clearSuggestions();
                parent.suggestions.createSuggestions(parent.sketch,
                        parent.sketchConstraints,
                        suggestionsNumber);
                showSuggestions();

                updateComparisons(-1); // hide comparisons
            }
        }

        // Re-rendered at the end so any constraint or sketch change made by this click shows on
        // the canvas.
        showMap();
    }

    public void showSuggestions() {
        UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");
        // Thumbnails are rebuilt from scratch on every call, from whatever parent.suggestions now
        // holds.
        sugGroup.clear();

        // If fewer than six suggestions were generated, fewer thumbnails are shown. Zero generated
        // means none, and the empty branch below is taken.
        int thumbNumber = Math.min(suggestionsNumber, parent.suggestions.size());
        for (int i = 0; i < thumbNumber; i ++) {
            // Since i is always below thumbNumber, i % thumbNumber is just i, so the row break
            // falls at index thumbNumber / 2. Six thumbnails give rows of 3 and 3, five give 2 and
            // 3, and a single one starts on a new line at index 0.
            if (i % thumbNumber == thumbNumber / 2) {
                sugGroup.addButtonImageNextLine(MapVisualizer.renderThumbnail(p, parent.suggestions.getSuggestion(i), thumbSizeX, thumbSizeY).getGraphics(), true);
            } else {
                sugGroup.addButtonImage(MapVisualizer.renderThumbnail(p, parent.suggestions.getSuggestion(i), thumbSizeX, thumbSizeY).getGraphics(), true);
            }
        }
        // No thumbnail is preselected, so Apply does nothing until the user picks one.
        sugGroup.setSelectedIndex(-1);

        if (sugGroup.size() > 0) {
            hide("AskSuggestion_Button");
            show("ApplySuggestion_Button");
            show("MoreSuggestion_Button");
            show("CancelSuggestion_Button");
        } else {
            show("NoSuggestions_Label");
            show("AskSuggestion_Button");
            hide("ApplySuggestion_Button");
            hide("MoreSuggestion_Button");
            hide("CancelSuggestion_Button");
        }
    }

    public void hideSuggestions() {
        UIToggleButtonGroup sugGroup = (UIToggleButtonGroup) getComponent("Suggestions_Group");
        // Clears only the thumbnail buttons and returns the controls to the asking state.
        sugGroup.clear();

        show("AskSuggestion_Button");
        hide("NoSuggestions_Label");
        hide("ApplySuggestion_Button");
        hide("MoreSuggestion_Button");
        hide("CancelSuggestion_Button");
    }

    protected void showMap() {
        // Renders the parent's map with the 32-pixel tile size, using a different mode string from
        // the one initialize used, and puts the result into the canvas.
        PImage mapImage = parent.showMap("suggestions_simple", gridSizeX, gridSizeY);

        UIImage c = (UIImage) getComponent("Suggestions_Canvas");
        c.setImage(mapImage, true);
    }

    protected void updateSketch() {
        // The parent rebuilds its sketch-derived state first; update then pushes the new scores
        // and image to this screen.
        parent.updateSketch();
        update();
    }

    public void mouseMoved() {
        UILabel label1 = (UILabel) getComponent("Paint_Label");
        UILabel label2 = (UILabel) getComponent("Paint_Label2");
        UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
        boolean isOver = false;

        // Each hovered paint button previews its own caption. With none hovered, the captions go
        // back to the selected tool.
        for (int i = 0; i < t.size(); i ++) {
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

        // Updated on every move, including off the canvas, where it becomes null and draw stops
        // outlining a tile.
        mouseOverTile = gridMouseOverToDiscrete();
    }

    protected void updateComparisons(int selectedIndex) {
        StatsPanel sp = (StatsPanel) getComponent("StatsPanel");

        // Nothing to compare until suggestions exist.
        if (parent.suggestions.getSuggestions() == null) {
            return;
        }

        // The current sketch's scores are computed on demand if the parent has none yet, because
        // the differences below need them.
        if (parent.evaluationScores == null) {
            parent.updateEvaluations();
        }

        if (selectedIndex == -1) {
            sp.updateComparisons(null, null);
        } else {
            // display score differences between the suggestion and the current sketch
            double[] comparativeScores = new double[6];

            // Each entry is the suggestion's fitness minus the sketch's score for the same metric;
            // for example, 0.8 against 0.5 gives +0.3. The array has six slots, and the loop fills
            // as many as getFitnesses returns.
            double[] fitnessScores = parent.suggestions.getFitnesses(selectedIndex);

            for (int i = 0; i < fitnessScores.length; i ++) {
                comparativeScores[i] = fitnessScores[i] - parent.evaluationScores[i];
            }

            sp.updateComparisons(parent.suggestions.getSuggestion(selectedIndex), comparativeScores);
        }
    }

    @Override
    public void draw() {
        super.draw();

        UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("Paint_Group");
        int index = t.getSelectedIndex();

        // While an area is pending, a dark outline spans from the stored corner to the hovered
        // tile. If the cursor is off the canvas, it covers just the corner.
        if (startTile != null) {
            UIImage c = (UIImage) getComponent("Suggestions_Canvas");
            Point2D tlc = c.getTopLeftCorner();

            p.stroke(40);
            p.strokeWeight(2);
            p.noFill();

            if (mouseOverTile != null) {
                double sX = Math.min(startTile.x, mouseOverTile.x);
                double sY = Math.min(startTile.y, mouseOverTile.y);
                double eX = Math.max(startTile.x, mouseOverTile.x);
                double eY = Math.max(startTile.y, mouseOverTile.y);

                // Width counts tiles inclusively: with 32-pixel tiles, x from 2 to 4 gives (4 - 2
                // + 1) * 32 = 96 pixels.
                p.rect((float)(tlc.x + sX * (gridSizeX)),
                        (float)(tlc.y + sY * (gridSizeY)),
                        (float)(((eX - sX) + 1) * gridSizeX),
                        (float)(((eY - sY) + 1) * gridSizeY));
            } else {
                p.rect((float)(tlc.x + startTile.x * gridSizeX),
                        (float)(tlc.y + startTile.y * gridSizeY),
                        gridSizeX,
                        gridSizeY);
            }

            // Stroke settings are reset so later drawing in the same frame is not outlined.
            p.strokeWeight(1);
            p.noStroke();
        }

        if (mouseOverTile != null) {
            UIImage c = (UIImage) getComponent("Suggestions_Canvas");
            Point2D tlc = c.getTopLeftCorner();

            // The green outline marks the tile the next click will affect.
            p.stroke(0, 255, 0);
            p.strokeWeight(2);
            p.noFill();

            p.rect((float)(tlc.x + mouseOverTile.x * gridSizeX),
                    (float)(tlc.y + mouseOverTile.y * gridSizeY),
                    gridSizeX,
                    gridSizeY);

            p.strokeWeight(1);
            p.noStroke();
        }
    }

    protected Point2D gridContinuousToDiscrete(Point2D coords) {
        UIImage c = (UIImage) getComponent("Suggestions_Canvas");

        if (c == null || coords == null)
            return null;

        // Maps a 0..1 canvas fraction to a grid index by scaling by 8 and rounding; 0.4 gives 3.2,
        // so tile 3.
        int gridX = (int) Math.round(coords.x * 8.0);
        int gridY = (int) Math.round(coords.y * 8.0);

        return new Point2D(gridX, gridY);
    }

    protected Point2D gridDiscreteToContinuous(Point2D coords) {
        UIImage c = (UIImage) getComponent("Suggestions_Canvas");

        if (c == null || coords == null)
            return null;

        // Goes the other way: index divided by 8, clamped into 0..1. Tile 3 gives 0.375, and any
        // index of 8 or more gives 1.0.
        double localX = Math.max(0.0, Math.min(1.0, coords.x / 8.0));
        double localY = Math.max(0.0, Math.min(1.0, coords.y / 8.0));

        return new Point2D(localX, localY);
    }

    protected Point2D gridMouseOverToDiscrete() {
        UIImage c = (UIImage) getComponent("Suggestions_Canvas");
        if (c == null || !c.isMouseOver())
            return null;

        int gridX;
        int gridY;
        Point2D tlc = c.getTopLeftCorner();

        // Divides the pixel offset from the canvas's top-left corner by the tile size. An offset
        // of 100 with 32-pixel tiles gives floor(3.125) = 3.
        gridX = (int) Math.floor((p.mouseX - tlc.x) / gridSizeX);
        gridY = (int) Math.floor((p.mouseY - tlc.y) / gridSizeY);

        // ensure tile within bounds
        gridX = Math.min(8 - 1, gridX);
        gridY = Math.min(8 - 1, gridY);

        return new Point2D(gridX, gridY);
    }

    protected Point2D gridMouseOverToContinuous() {
        // Returns the tile under the cursor as a 0..1 fraction, or null when the cursor is off the
        // canvas.
        Point2D d = gridMouseOverToDiscrete();

        if (d == null)
            return null;

        return gridDiscreteToContinuous(d);
    }

    protected String[] findPaintLabel(int index) {
        // An index outside 0..8 returns this single-element array.
        String[] result = {"error"};

        // Indices follow the order of the paint buttons added in initialize.
        if (index == 0) {
            result = new String[]{"Constraint:", "Clear"};
        } else if (index == 1) {
            result = new String[]{"Constraint:", "Unchanged tile"};
        } else if (index == 2) {
            result = new String[]{"Constraint:", "Randomize tile"};
        } else if (index == 3) {
            result = new String[]{"Constraint:", "Safe Space"};
        } else if (index == 4) {
            result = new String[]{"Constraint:", "Unsafe Space"};
        } else if (index == 5) {
            result = new String[]{"Constraint:", "Chokepoint"};
        } else if (index == 6) {
            result = new String[]{"Constraint:", "Deadend"};
        } else if (index == 7) {
            result = new String[]{"Constraint:", "Open Space"};
        } else if (index == 8) {
            result = new String[]{"Constraint:", "Unused Space"};
        }

        return result;
    }

}
