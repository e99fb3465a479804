package ui.screens;

import ui.BaseApplet;

/**
 * A message with a single "OK" button, which reports option 1.
 */
public class Popup_Alert extends Popup {

    public Popup_Alert(BaseApplet p, String id, String message) {
        super(p, id, message);
        // Centred horizontally under the message.
        addOption("OK", 1, positionX);
    }
}
