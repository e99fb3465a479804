/*
 * Holds the shared map sketch, its constraints and the suggestion engine, and hosts three tab
 * screens that read and change them through this object. The constructor resets the sketch before
 * building the tabs because Tab_DetailedView's constructor reads parent.sketch. showMap renders
 * the sketch in a style chosen by a label and scaled by a per-cell pixel size. updateSketch
 * finalizes the sketch and then scores it with six fitness measures. A toggle group, which
 * initializeTabs adds to a tab (Tab_DetailedView calls it on itself), drives tab switching in
 * mouseClicked.
 */
package brivovio.screens.tabbed;

import java.io.File;

import processing.core.PImage;

import renderer.Render2D;

import strategymap.BrivoVio;
import strategymap.constraints.StrategyConstraints;
import strategymap.genetic.BrivoVioSuggestions;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.visualization.MapVisualizer;

import ui.BaseApplet;
import ui.components.UIToggleButtonGroup;
import ui.screens.Screen;
import ui.screens.TabbedScreen;

import util.statics.LogManager;

public class Screen_TabContainer extends TabbedScreen
{
    BrivoVio sketch;
    
    StrategyConstraints sketchConstraints;
    
    BrivoVioSuggestions suggestions;
    
    /**
     * The map grid is 8 by 8 cells, and showMap multiplies these by a per-cell pixel size, so a
     * grid size of 40 gives a 320-pixel image.
     */
    public final int mapSizeX = 8;
    public final int mapSizeY = 8;
    
    /**
     * Number of FeasibleFitness scores that updateEvaluations computes, one for each index from 0
     * to 5.
     */
    public final int evaluationSize = 6;
    
    /**
     * Null until updateEvaluations first runs, and then replaced by a fresh array on each run
     * rather than filled in place.
     */
    double[] evaluationScores;

    /**
     * Being static, it is overwritten for every instance each time a new container is built.
     */
    static String filePath; // First unused log directory for this session

    public Screen_TabContainer(BaseApplet applet) 
    {
        super(applet);
        
        // Must run before the tabs are built, since Tab_DetailedView reads the sketch through
        // getSketch while it is being constructed.
        resetSketch();

        filePath = findLogLocation();
        
        suggestions = new BrivoVioSuggestions();
        // The bounds are (minBases, maxBases, minResources, maxResources): 2 bases and 4 to 10
        // resources, as in the 8x8 experiments.
        suggestions.initParameters(mapSizeX, mapSizeY, 2, 2, 4, 10);
        
        // The position in tabs is the index that mouseClicked switches to when toggle button i is
        // selected.
        tabs.add(new Tab_Editor(p, this));
        tabs.add(new Tab_Suggestions(p, this));
        tabs.add(new Tab_DetailedView(p, this));

        setCurrentTab(0); // Default to editor view
    }
    
    /**
     * Matches label without regard to case and returns the rendered image at mapSizeX*gridSizeX by
     * mapSizeY*gridSizeY pixels, for example 8*64 = 512. Any other label is only logged as an
     * error.
     */
    public PImage showMap(String label, int gridSizeX, int gridSizeY)
    {
        Render2D renderer = null;
        
        // Styles of rendering for suggestion tab
        if(label.equalsIgnoreCase("suggestions_simple"))
        {
            renderer = MapVisualizer.renderThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
            // The suggestions style draws the tile constraints on top of the plain thumbnail,
            // reusing the same renderer.
            renderer = MapVisualizer.renderTileConstraints(renderer, sketchConstraints);
        }
        
        // Styles of rendering for editor tab
        else if(label.equalsIgnoreCase("editor_simple"))
        {
            renderer = MapVisualizer.renderThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_navmesh"))
        {
            renderer = MapVisualizer.renderNavmeshThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_allpaths"))
        {
            renderer = MapVisualizer.renderPathsThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_chokepoints"))
        {
            renderer = MapVisualizer.renderChokePointThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_resourcesafety"))
        {
            renderer = MapVisualizer.renderNearbyResourcesThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_basesafety"))
        {
            renderer = MapVisualizer.renderSafetyMatrix(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_unusedspace"))
        {
            renderer = MapVisualizer.renderUnusedSpaceThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_segments"))
        {
            renderer = MapVisualizer.renderSegmentsThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_safesegments"))
        {
            renderer = MapVisualizer.renderSafeSegmentsThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else if(label.equalsIgnoreCase("editor_exploration"))
        {
            renderer = MapVisualizer.renderExplorationThumbnail(p, sketch, mapSizeX * gridSizeX, mapSizeY * gridSizeY);
        }
        else
        {
            LogManager.writeError("Error", this, "label for map visualization not found");
        }
        
        return renderer.getImage();
    }
    
    // ***********************************************************
    // Core Processing Methods
    // ***********************************************************
    
    public void resetConstraints()
    {
        // Replaces only the constraints and keeps the current sketch.
        sketchConstraints = new StrategyConstraints(mapSizeX, mapSizeY);
    }
    
    public void resetSketch()
    {
        // New objects replace the old ones, so a reference to the old sketch held elsewhere keeps
        // the old map. Tab_DetailedView reads parent.sketch on each use, so it always sees the new
        // sketch.
        sketch = new BrivoVio(mapSizeX, mapSizeY);
        sketchConstraints = new StrategyConstraints(mapSizeX, mapSizeY);
    }
    
    /**
     * Finalizes the current sketch and recomputes its evaluation scores.
     */
    public void updateSketch()
    {
        // Scoring happens after finalizeSketch so that the scores reflect the finalized sketch.
        sketch.finalizeSketch();
        
        updateEvaluations();
    }
    
    public void randomizeSketch()
    {
        // Neither finalizes nor rescores, so evaluationScores stays stale until updateSketch is
        // called.
        sketch.randomizeChunks(10);
        sketch.randomize(4, 6);
    }
    
    public void updateEvaluations()
    {
        evaluationScores = new double[evaluationSize];
        for(int i = 0; i < evaluationScores.length; i++)
        {
            // Index i selects which measure this FeasibleFitness computes, and a new instance is
            // made for each index.
            FeasibleFitness fn = new FeasibleFitness(i);
            evaluationScores[i] = fn.evaluate(sketch);
        }
    }
    
    // ***********************************************************
    // Core TabbedScreen Methods
    // ***********************************************************
    
    public void initializeTabs(Screen tab_screen)
    {
        UIToggleButtonGroup t = null;
        
        // The group is sized to a third of the applet width and 30 pixels high, at a sixth of the
        // width across and 15 pixels down.
        t = new UIToggleButtonGroup(p, (p.width/6), 15, (p.width/3), 30);
        // Disallowing an empty selection means a click cannot leave the group with no tab index
        // for mouseClicked to read.
        t.setAllowUnselected(false);
        t.setOffset(0);
        t.addButton("Editor Tab");
        t.addButton("Suggestions Tab");
        t.addButton("Export Tab");
        
        for(int i = 0; i < t.size(); i++)
        {
            t.getButton(i).setFont("Large", false);
            t.getButton(i).setHeight(30);
        }
        // Every group starts on index 0. After a switch, mouseClicked sets the incoming tab's
        // group to the new index.
        t.setSelectedIndex(0);

        // Add tabs group button to tab_screen
        tab_screen.addComponent("tabs_group", t);
    }
    
    @Override
    public void mouseClicked()
    {
        // The superclass handles the click first, so the toggle group's selection is already
        // updated when it is read below.
        super.mouseClicked();

        // Obtain the UITab group component -- switch tabs if it has been changed
        UIToggleButtonGroup t = (UIToggleButtonGroup) ((Screen) tabs.get(currentTab)).getComponent("tabs_group");
        // Each tab has its own group. For example, clicking the second button while on tab 0 gives
        // index 1: tab 1 becomes current, its group is set to 1, and tab 1 is updated, which for
        // Tab_DetailedView rebuilds its images from the current sketch.
        if(t.getSelectedIndex() != currentTab) 
        {
            setCurrentTab(t.getSelectedIndex());

            t.update();
            UIToggleButtonGroup curr_t = (UIToggleButtonGroup) ((Screen) tabs.get(currentTab)).getComponent("tabs_group");
            curr_t.setSelectedIndex(currentTab);
            ((Screen) tabs.get(currentTab)).update();
        }
    }

    /**
     * Tries ./logs/strategymap/draw/1, then /2 and so on, and returns the first path that does not
     * exist. If 1 and 2 exist it returns .../3. It only builds the name and creates nothing on
     * disk.
     */
    protected String findLogLocation()
    {
        // checks the folder and makes sure that the log file location is not taken already
        String baseFile = "./logs/strategymap/draw/";
        int result = 0;

        File fp = null;
        do
        {
            result++;
            fp = new File(baseFile + result);
        }
        while(fp.exists());

        return baseFile + result;
    }

}
