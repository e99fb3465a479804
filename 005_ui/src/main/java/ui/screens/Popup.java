package ui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UILabel;

/**
 * A modal box in the middle of the applet with a message and option buttons, opened with
 * Screen.addPopup. When an option button is pressed, the popup reports its option to the screen
 * through Screen.resolvePopup, which decides whether to close it.
 */
public class Popup extends UIContainer {

    String id;
    String message;
    /**
     * The screen that opened the popup, set by Screen.addPopup.
     */
    Screen owner;
    /**
     * Option buttons with the option each reports.
     */
    Map<UIButton, Integer> options;

    /**
     * @param p Application global variables for display
     * @param id Name the owner tells popups apart by; getID returns this same reference
     * @param message Text shown at the top of the box
     */
    public Popup(BaseApplet p, String id, String message) {
        super(p);
        this.id = id;
        this.message = message;
        options = new LinkedHashMap<UIButton, Integer>();

        // The message sits 35 px above the centre and the option buttons 35 px below it. The box
        // is centred on the applet's size at construction.
        UILabel label = new UILabel(p, message, p.width/2, p.height/2 - 35, "Large");
        positionX = p.width/2;
        positionY = p.height/2;
        // At least 300 px wide, otherwise the label plus 20 px on each side: a 320 px label gives
        // 360.
        width = Math.max(300, label.getWidth() + 40);
        height = 120;
        addComponent("Message", label);
    }

    public String getID() {
        return id;
    }

    /**
     * @return the message of the popup
     */
    public String getCaption() {
        return message;
    }

    /**
     * Adds a button along the bottom of the box.
     * @param caption Text of the button
     * @param option Option reported when it is pressed
     * @param positionX Centre of the button
     */
    protected void addOption(String caption, int option, int positionX) {
        UIButton b = new UIButton(p, caption, positionX, positionY + 35, 80, "Large");
        // The LinkedHashMap keeps the order in which options were added, so mouseClicked checks
        // the buttons in that order.
        options.put(b, option);
        // Named "Option1", "Option0" and so on; that name is how callers find the buttons.
        addComponent("Option" + option, b);
    }

    /**
     * Shades the screen below and draws the box with its components.
     */
    @Override
    public void draw() {
        p.noStroke();
        p.fill(p.colorManager.getColor("PopupShade"));
        p.rect(0, 0, p.width, p.height);
        p.stroke(p.colorManager.getColor("Frame"));
        p.strokeWeight(1);
        p.fill(p.colorManager.getColor("Background"));
        // Corner taken from the centre, as for the other components.
        p.rect(positionX - width/2, positionY - height/2, width, height);
        p.noFill();
        p.noStroke();
        super.draw();
    }

    /**
     * Reports the first option button that was pressed to the owner.
     */
    @Override
    public void mouseClicked() {
        // The buttons are updated first, so their PRESSED state reflects this click.
        super.mouseClicked();
        for(Map.Entry<UIButton, Integer> entry : options.entrySet()) {
            if(entry.getKey().getState() == UIButton.State.PRESSED) {
                // owner is set only by Screen.addPopup, so a popup must be opened that way before
                // it is clicked. The return makes each click report one option only, since
                // resolvePopup may remove this popup.
                owner.resolvePopup(this, entry.getValue());
                return;
            }
        }
    }
}
