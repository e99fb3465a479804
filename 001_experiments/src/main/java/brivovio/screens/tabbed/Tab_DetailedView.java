/*
 * Renders the sketch as four 512-pixel views (detailed map, heightmap, waterworks and dungeon) and
 * shows the one selected in a toggle group. The sketch comes from the parent container when there
 * is one, and otherwise from the constructor argument. Two DetailConverters, both built with a
 * cellular size of 10 by 10, expand the coarse sketch. One uses the sketch itself, and the other
 * uses a derived waterworks sketch that walls off bare chokepoints. remakeDetailedViews rebuilds
 * all four images from the current sketch, and showMap puts the selected image on the canvas.
 * update and the Regenerate button both call them.
 */
package brivovio.screens.tabbed;

import java.util.HashMap;
import java.util.Vector;

import processing.core.PImage;

import renderer.Render2D;

import strategymap.DetailConverter;
import strategymap.BrivoVio;
import strategymap.visualization.MapVisualizer;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIImage;
import ui.components.UILabel;
import ui.components.UIToggleButtonGroup;
import ui.screens.Screen;

public class Tab_DetailedView extends Screen
{
    Screen_TabContainer parent;
    
    final int imgSizeX = 512;
    final int imgSizeY = 512;
    
    public final int cellularSizeX = 10;
    public final int cellularSizeY = 10;
    
    /**
     * Pixels per map cell, set in initialize as image size divided by map size. Integer division
     * truncates, so 512 / 8 gives 64.
     */
    int gridSizeX;
    int gridSizeY;
    
    HashMap<String, DetailConverter> converters;
    
    /**
     * Ordered like the ViewingMode_Group buttons (0 Simple, 1 Heightmap, 2 Waterworks, 3 Dungeon),
     * and showMap depends on that match.
     */
    Vector<PImage> detailedViews;

    // The sketch shown when there is no parent container (the threaded Screen_DetailedView).
    BrivoVio sketch;

    public Tab_DetailedView(BaseApplet applet, Screen_TabContainer parent) 
    {
        // A hosted tab reads the parent's sketch, so it keeps no sketch of its own.
        this(applet, parent, null);
    }
    
    // Shared with the stand-alone detailed view, which passes no parent but a sketch of its own.
    protected Tab_DetailedView(BaseApplet applet, Screen_TabContainer parent, BrivoVio sketch) 
    {
        super(applet);
        this.parent = parent;
        this.sketch = sketch;
        
        converters = new HashMap<String, DetailConverter>();
        // getSketch works here because parent and sketch were assigned just above.
        converters.put("classic", new DetailConverter(getSketch(), cellularSizeX, cellularSizeY));
        converters.put("waterworks", new DetailConverter(createWaterWorksSketch(), cellularSizeX, cellularSizeY));
        
        // The images must exist before initialize, which puts detailedViews.get(0) on the canvas.
        remakeDetailedViews();

        initialize();
    }
    
    /**
     * Builds a new sketch of the same size with the same bases and resources, with integer-cast
     * coordinates. A cell is impassable in it if it is impassable in the source, or if it is a
     * chokepoint that holds no base or resource and is not a dead end. For example, a bare
     * chokepoint corridor cell becomes a wall, while a chokepoint holding a resource stays open.
     */
    protected BrivoVio createWaterWorksSketch()
    {
        BrivoVio sketch = getSketch();
        BrivoVio wwSketch = new BrivoVio(sketch.getMapSizeX(), sketch.getMapSizeY());
        
        // Copy the parent sketch's base and resource positions
        for(int i = 0; i < sketch.getBaseLength(); i++) 
            wwSketch.addBase((int)sketch.getBase(i).x, (int)sketch.getBase(i).y);
        
        for(int i = 0; i < sketch.getResourceLength(); i++)
            wwSketch.addResource((int)sketch.getResource(i).x, (int)sketch.getResource(i).y);
        
        boolean[][] impassable = sketch.getImpassableArray();
        boolean[][] chokePoints = sketch.getPaths().getChokePoints();
        boolean[][] deadEnds = sketch.getPaths().getDeadEnds();
        
        for(int x = 0; x < sketch.getMapSizeX(); x++)
        {
            for(int y = 0; y < sketch.getMapSizeY(); y++)
            {
                if(impassable[x][y]) wwSketch.setImpassable(x, y); // Copy impassable areas from the sketch
                
                // Any nodes that are chokepoints but not a base, resource point or dead end -- set these as impassible
                if(chokePoints[x][y] && !sketch.isBase(x, y) && !sketch.isResource(x, y) && !deadEnds[x][y])
                {
                    wwSketch.setImpassable(x, y);
                }
            }
        }
        
        return wwSketch;
    }
    
    protected void initialize()
    {
        // The shared tab toggle group is added only when a container hosts this tab.
        if(parent != null) parent.initializeTabs(this);
        
        gridSizeX = imgSizeX / getSketch().getMapSizeX();
        gridSizeY = imgSizeY / getSketch().getMapSizeY();

        UIImage img = new UIImage(p, detailedViews.get(0), 0, 0);
        // The later label, button group and Regenerate button are placed from this position and
        // half the image size, so moving the image moves them too.
        img.setPosition(img.getWidth()/2 + 10, img.getHeight()/2 + 90);
        addComponent("Canvas", img);
        
        int offset = 40; // Small offset to avoid overlapping tab buttons
        
        addComponent("Title", new UILabel(p, "Strategy Game Map Detailed View", (p.width/2), offset+20, "Huge"));
        
        addComponent("ViewMode_Label", new UILabel(p, "Viewing Modes", 
                                                        img.getPositionX() + img.getWidth()/2 + 57, 
                                                        offset+205, "Large"));
        
        UIToggleButtonGroup t = new UIToggleButtonGroup(p, img.getPositionX() + img.getWidth()/2 + 50, 
                                                           offset+225, 90, 20);
        t.setAllowUnselected(false);
        t.addButton("Simple");
        t.addButtonNextLine("Heightmap");
        t.addButtonNextLine("Waterworks");
        t.addButtonNextLine("Dungeon");
        // Starting at 0 matches the first image already on the canvas.
        t.setSelectedIndex(0);
        addComponent("ViewingMode_Group", t);
        
        addComponent("Reset_Button", new UIButton(p, "Regenerate", 
                                                    img.getPositionX() - img.getWidth()/2 + 50, 
                                                    img.getPositionY() + img.getHeight()/2 + 40, "Large"));
    }
    
    @Override
    public void mouseClicked()
    {
        // showMap runs on every click so a change of viewing mode shows at once. A Regenerate
        // press first rebuilds all four images, which reruns both converters.
        super.mouseClicked();
        
        UIButton b = null;
        b = (UIButton) getComponent("Reset_Button");
        if(b != null && b.getState() == UIButton.State.PRESSED)
        {
            remakeDetailedViews();
            showMap();
        }
        
        showMap();
    }
    
    @Override
    public void update()
    {
        // The container calls this after switching to this tab, so edits made in other tabs appear
        // here.
        remakeDetailedViews();
        showMap();
    }
    
    public void remakeDetailedViews()
    {
        detailedViews = new Vector<PImage>();
        
        // Classic view
        converters.get("classic").reset(getSketch()); // Resets converter with any new modifications made in the parent
        converters.get("classic").generateMap();
        Render2D renderer = MapVisualizer.renderThumbnail(p, converters.get("classic").getMap(), imgSizeX, imgSizeY);
        detailedViews.add(renderer.getImage());
        // The heightmap reads the classic converter's state, so it must follow generateMap above.
        renderer = MapVisualizer.renderHeightmap(p, converters.get("classic"), imgSizeX, imgSizeY);
        detailedViews.add(renderer.getImage());
        
        // Waterworks style
        converters.get("waterworks").reset(createWaterWorksSketch());
        converters.get("waterworks").generateMap();
        // The renderer receives both the original sketch and the waterworks converter.
        renderer = MapVisualizer.renderWaterworks(p, getSketch(), 
                                                  converters.get("waterworks"), 
                                                  imgSizeX, imgSizeY);
        detailedViews.add(renderer.getImage());
        
        // Dungeon style
        renderer = MapVisualizer.renderDungeon(p, getSketch(), imgSizeX, imgSizeY);
        detailedViews.add(renderer.getImage());
    }
    
    // The parent's current sketch, which it replaces on reset and apply, or else the own one.
    protected BrivoVio getSketch()
    {
        return parent != null ? parent.sketch : sketch;
    }
    
    protected void showMap()
    {
        UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("ViewingMode_Group");
        // The selected button index picks the image, which needs four images for the four buttons.
        PImage mapImage = detailedViews.get(t.getSelectedIndex());
        
        UIImage c = (UIImage) getComponent("Canvas");
        c.setImage(mapImage, true);
    }
    
}
