package ui.screens;

import ui.BaseApplet;
import ui.components.UITextField;

/**
 * A yes/no popup with a text field in the middle, for asking a name. The field takes the keyboard
 * once it is clicked.
 */
public class Popup_Rename extends Popup_YesNo {

    UITextField field;

    public Popup_Rename(BaseApplet p, String id, String message, String initialText, String okCaption, String cancelCaption) {
        super(p, id, message, okCaption, cancelCaption);
        // At the box centre, between the message and the buttons.
        field = new UITextField(p, initialText, positionX, positionY, 200, "Large");
        addComponent("Field", field);
    }

    /**
     * @return the text typed in the field
     */
    public String getFieldContent() {
        // Read when the popup is resolved; it holds whatever has been typed, even if it is empty.
        return field.getCaption();
    }
}
