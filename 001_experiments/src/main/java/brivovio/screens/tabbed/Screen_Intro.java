/*
 * Shows the opening screen: it sizes the applet to 820 by 665, places a title label and a centred
 * button, and on a click where that button reports PRESSED, replaces itself with a new
 * Screen_TabContainer.
 */
package brivovio.screens.tabbed;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UILabel;
import ui.screens.Screen;

public class Screen_Intro extends Screen
{
    
    // [0] = width, [1] = height
    final int[] size = {820, 665};

    public Screen_Intro(BaseApplet applet) 
    {
        super(applet);
        
        applet.size(size[0], size[1]);
        
        addComponent("Title", new UILabel(applet, "Strategy Sketch Demonstration", p.width/2, 30, "Huge"));
        addComponent("DrawSketch_Button", new UIButton(applet, "Draw Sketch", p.width/2, p.height/2, "Huge"));
    }
    
    @Override
    public void mouseClicked()
    {
        super.mouseClicked();
        
        UIButton b = null;
        b = (UIButton) getComponent("DrawSketch_Button");
        if(b != null && b.getState() == UIButton.State.PRESSED)
            p.swapScreen(new Screen_TabContainer(p));
    }
    
}
