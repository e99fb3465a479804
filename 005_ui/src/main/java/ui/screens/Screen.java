package ui.screens;

import java.util.Vector;

import ui.BaseApplet;

/**
 * A whole view of the applet; BaseApplet shows one screen at a time. A screen can open modal
 * popups: while one is open, mouse and keyboard events go to the newest popup alone, and the
 * screen's own components see none of them.
 */
public class Screen extends UIContainer {

    /**
     * Open popups, oldest first. They are kept apart from the components, because a popup is
     * closed while one of its events is being dispatched.
     */
    private Vector<Popup> popups;

    /**
     * The constructor does not call initialize(), so subclasses can set their own fields first.
     * @param p Application global variables for display
     */
    public Screen(BaseApplet p) {
        super(p);
        popups = new Vector<Popup>();
    }

    /**
     * Hook for subclasses that build their components once their own fields are set; it does
     * nothing by default.
     */
    protected void initialize() {
    }

    /**
     * Opens a modal popup over the screen. The screen's buttons are reset, so the click that
     * opened the popup does not count again once it is closed.
     * @param popup Popup to show
     */
    public void addPopup(Popup popup) {
        // Set before the popup can receive any click, because Popup.mouseClicked reports to owner.
        popup.owner = this;
        // Calls UIContainer's version, so only this screen's own components are reset, and this
        // happens before the popup is in the list.
        super.resolveScreenChanged();
        popups.add(popup);
    }

    /**
     * Called by a popup when one of its buttons is pressed. By default the popup is closed;
     * an override that wants it to stay open does not call this.
     * @param popup Popup that reports
     * @param option 1 for the first (affirmative) button, anything else for the others
     */
    public void resolvePopup(Popup popup, int option) {
        // A popup that is not open leaves the list unchanged. Other open popups stay where they
        // are.
        popups.remove(popup);
    }

    /**
     * Clears the background, then draws the components and the open popups over them.
     */
    @Override
    public void draw() {
        p.background(p.colorManager.getColor("Background"));
        super.draw();
        // Drawn oldest first, so the newest popup is on top.
        for(Popup popup : popups) {
            popup.draw();
        }
    }

    @Override
    public void mouseClicked() {
        // The check is needed because lastElement throws on an empty Vector.
        if(!popups.isEmpty()) {
            // Only the newest popup is called. The return keeps the click from the screen's
            // components even when the popup closes itself during this call.
            popups.lastElement().mouseClicked();
            return;
        }
        super.mouseClicked();
    }

    @Override
    public void mouseMoved() {
        // The same rule holds for every event below: while a popup is open, the screen's
        // components get none of them.
        if(!popups.isEmpty()) {
            popups.lastElement().mouseMoved();
            return;
        }
        super.mouseMoved();
    }

    @Override
    public void mouseDragged() {
        if(!popups.isEmpty()) {
            popups.lastElement().mouseDragged();
            return;
        }
        super.mouseDragged();
    }

    @Override
    public void mousePressed() {
        if(!popups.isEmpty()) {
            popups.lastElement().mousePressed();
            return;
        }
        super.mousePressed();
    }

    @Override
    public void mouseReleased() {
        if(!popups.isEmpty()) {
            popups.lastElement().mouseReleased();
            return;
        }
        super.mouseReleased();
    }

    @Override
    public void keyPressed() {
        if(!popups.isEmpty()) {
            // A text field in a popup gets its keys only through this path.
            popups.lastElement().keyPressed();
            return;
        }
        super.keyPressed();
    }

    @Override
    public void keyReleased() {
        if(!popups.isEmpty()) {
            popups.lastElement().keyReleased();
            return;
        }
        super.keyReleased();
    }

    @Override
    public void keyTyped() {
        if(!popups.isEmpty()) {
            popups.lastElement().keyTyped();
            return;
        }
        super.keyTyped();
    }
}
