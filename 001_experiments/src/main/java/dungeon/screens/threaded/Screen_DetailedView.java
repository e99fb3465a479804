/*
 * Renders the sketch once in two styles as 512x512 images and shows the first of them in a
 * UIImage. A two-button mode toggle and a Back button sit beside it. Each click goes to the base
 * screen first. If Back is pressed, the app swaps to the previous screen. Otherwise the shown
 * image is replaced by the render whose index matches the toggle's selected index.
 */
package dungeon.screens.threaded;

import dungeon.Dungeon;
import dungeon.visualization.DungeonDetailVisualizer;
import dungeon.visualization.DungeonVisualizer;

import java.util.Vector;

import processing.core.PImage;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIImage;
import ui.components.UILabel;
import ui.components.UIToggleButtonGroup;
import ui.screens.Screen;

/**
 * Shows an exported sketch in detail, in the canvas' place; Back returns to the canvas. The
 * detailedViews order matches the ViewingMode_Group button order.
 */
public class Screen_DetailedView extends Screen
{
    Dungeon sketch;
    
    final int imgSizeX = 512;
    final int imgSizeY = 512;
    
    Vector<PImage> detailedViews;

    public Screen_DetailedView(BaseApplet p, Dungeon sketch) 
    {
        super(p);
        this.sketch = sketch;
        
        // Must run before initialize, which reads detailedViews.get(0) for the starting image.
        // Calling it again later rebuilds both renders, but the shown image changes only at the
        // next showMap.
        remakeDetailedViews();

        initialize();
    }
    
    protected void initialize()
    {
        UIImage img = new UIImage(p, detailedViews.get(0), 0, 0);
        // Same place as the sketching canvas: top-left corner at (10, 90).
        img.setPosition(img.getWidth()/2 + 10, img.getHeight()/2 + 90);
        addComponent("Canvas", img);
        
        int offset = 40;
        
        addComponent("Title", new UILabel(p, "Dungeon Detailed View", (p.width/2), offset+20, "Huge"));
        
        addComponent("ViewMode_Label", new UILabel(p, "Viewing Modes", 
                                                        img.getPositionX() + img.getWidth()/2 + 57, 
                                                        offset+205, "Large"));
        
        UIToggleButtonGroup t = new UIToggleButtonGroup(p, img.getPositionX() + img.getWidth()/2 + 50, 
                                                           offset+225, 90, 20);
        // Forbidding an empty selection, and selecting index 0 below, is what lets showMap use the
        // selected index directly as a position in detailedViews.
        t.setAllowUnselected(false);
        t.addButton("Dungeon");
        t.addButtonNextLine("Sprites");
        t.setSelectedIndex(0);
        addComponent("ViewingMode_Group", t);
        
        addComponent("Back_Button", new UIButton(p, "Back", 
                                                    img.getPositionX() - img.getWidth()/2 + 50, 
                                                    img.getPositionY() + img.getHeight()/2 + 40, 80, 18, "Large"));
    }
    
    @Override
    public void mouseClicked()
    {
        super.mouseClicked();
        
        UIButton b = (UIButton) getComponent("Back_Button");
        if(b != null && b.getState() == UIButton.State.PRESSED)
        {
            // Returning here skips showMap, since this screen is being left.
            p.swapPreviousScreen();
            return;
        }
        
        // Any other click, on the toggle or elsewhere, re-reads the selection and sets the image
        // again, so a mode change shows on the same click.
        showMap();
    }
    
    public void remakeDetailedViews()
    {
        // Add order fixes the index for each mode: 0 dungeon, 1 sprites.
        detailedViews = new Vector<PImage>();
        detailedViews.add(DungeonVisualizer.renderDungeon(p, sketch, imgSizeX, imgSizeY).getImage());
        detailedViews.add(DungeonDetailVisualizer.renderDungeon(p, sketch, imgSizeX, imgSizeY).getImage());
    }
    
    protected void showMap()
    {
        UIToggleButtonGroup t = (UIToggleButtonGroup) getComponent("ViewingMode_Group");
        PImage mapImage = detailedViews.get(t.getSelectedIndex());
        
        UIImage c = (UIImage) getComponent("Canvas");
        c.setImage(mapImage, true);
    }
    
}
