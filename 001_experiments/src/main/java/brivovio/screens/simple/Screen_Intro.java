/*
 * Opening screen that sets the applet size to 820 by 740, shows a title and one large button, and
 * swaps to a new Screen_Canvas when a click leaves that button in the PRESSED state.
 */
package brivovio.screens.simple;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UILabel;
import ui.screens.Screen;

public class Screen_Intro extends Screen {
    final int[] size = {820, 740};
        
    public Screen_Intro(BaseApplet p) {
        super(p);
        p.size(size[0], size[1]);
        
        addComponent("Title", new UILabel(p, "Strategy Sketch Demonstration", p.width/2, 30, "Huge"));

        addComponent("DrawSketch_Button", new UIButton(p, "Draw Sketch", p.width/2, p.height/2, "Huge"));
    }
        
    @Override
    public void mouseClicked() {
        super.mouseClicked();
        UIButton b = null;
        
        b = (UIButton)getComponent("DrawSketch_Button");
        // The null check keeps a failed lookup of the button key from throwing.
        if (b != null && b.getState() == UIButton.State.PRESSED){
            p.swapScreen(new Screen_Canvas(p));
        }
    }
}
