package ui.screens;

import ui.BaseApplet;

/**
 * A question with two buttons: the yes button reports option 1, the no button option 0.
 */
public class Popup_YesNo extends Popup {

    public Popup_YesNo(BaseApplet p, String id, String message, String yesCaption, String noCaption) {
        super(p, id, message);
        // Yes goes 60 px left of the centre and no 60 px right of it.
        addOption(yesCaption, 1, positionX - 60);
        addOption(noCaption, 0, positionX + 60);
    }
}
