package ui.screens;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ui.BaseApplet;
import ui.components.UIComponent;

import util.statics.LogManager;

/**
 * Graphics object for splitting a screen into separate containable and controllable components
 */
public abstract class UIContainer extends UIComponent {

    /**
     * Registered components by id. Hashtable rejects null keys and values, so a null id or
     * component throws on put or get.
     */
    private Hashtable<String, UIComponent> components;
    /**
     * Shown components in draw order. Index 0 is drawn first, so later entries are painted over
     * earlier ones. Events and updates go out in this same order.
     */
    private Vector<UIComponent> drawnComponents;

    /**
     * Default constructor with instantiation of base containment vectors
     * @param p Application global variables for display
     */
    public UIContainer(BaseApplet p) {
        super(p);
        components = new Hashtable<String, UIComponent>();
        drawnComponents = new Vector<UIComponent>();
    }

    /**
     * Whether a component exists in the collection
     * @param key String key to look up
     * @return true if the component is found
     */
    public boolean containsKey(String key) {
        return components.containsKey(key);
    }

    /**
     * Draws every shown component of the container
     */
    @Override
    public void draw() {
        // The Vector iterator is fail-fast, so a component must not show, hide or reorder
        // components of this container while it is being drawn or handed an event.
        for(UIComponent c : drawnComponents) {
            c.draw();
        }
    }

    /**
     * iterator for looping through the capable drawn components inside the container
     * useful for locating a certain component in the drawn components
     * @return Iterator object of the drawn components Vector
     */
    public Iterator<UIComponent> getDrawIterator() {
        // This iterator is live over the drawn list in draw order. Changing the container while
        // iterating makes the next step throw.
        return drawnComponents.iterator();
    }

    /**
     * Adds the component to the container; it is shown by default
     * @param id The string id that specifies which component the key will be linked with
     * @param component UIComponent of any type to be drawn inside this object
     */
    public void addComponent(String id, UIComponent component) {
        // A repeated id replaces the map entry, but the earlier component stays in the drawn list.
        // Adding a component that is already drawn puts it in the drawn list twice.
        components.put(id, component);
        // New components are appended, so they start on top of everything already shown.
        drawnComponents.add(component);
    }

    /**
     * Returns the object that is linked with the key
     * The reference returned is a base object and must be cast to its appropriate type
     * @param key String key that has been linked to the object requested
     * @return UIComponent that was returned
     */
    public UIComponent getComponent(String key) {
        return components.get(key);
    }

    /**
     * Attempts to find the key that is linked to the specific UIComponent
     * @param component UIComponent to locate
     * @return String key value of the component, or blank if not found
     */
    public String getComponentID(UIComponent component) {
        // An empty string means no match. Components are compared with equals, and the first
        // matching entry in Hashtable order wins.
        if(component == null) return "";
        for(Map.Entry<String, UIComponent> entry : components.entrySet()) {
            if(component.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Determines whether or not a component exists and is able to be shown inside the container
     * @param key String key to use to locate the component
     * @return true if the key does not exist in components or if the component is hidden
     */
    public boolean isHidden(String key) {
        // An unknown key is logged and treated as hidden rather than throwing.
        UIComponent c = components.get(key);
        if(c == null) {
            LogManager.writeError("Error", this, "Component " + key + " not found");
            return true;
        }
        return isHidden(c);
    }

    /**
     * Determines whether the component is hidden to the container
     * @param component UIComponent to query
     * @return true if the component is not in the drawn components
     */
    public boolean isHidden(UIComponent component) {
        // Hidden means not in the drawn list, which includes components that were never added.
        return !drawnComponents.contains(component);
    }

    /**
     * Takes the object linked with the key and adds it to the vector of currently drawn components
     * @param key String key that has been linked to the component requested
     */
    public void show(String key) {
        // An unknown key is logged and ignored.
        UIComponent c = components.get(key);
        if(c == null) {
            LogManager.writeError("Error", this, "Component " + key + " not found");
            return;
        }
        show(c);
    }

    /**
     * Attempts to show the component
     * @param component UIComponent that is being requested to show
     */
    public void show(UIComponent component) {
        // Hashtable.contains tests values, not keys, so this checks that the component itself is
        // registered under some id.
        if(!components.contains(component)) {
            LogManager.writeError("Error", this, "Shown component does not exist in components list");
            return;
        }
        // The guard keeps a component from being listed twice, and resolveShow runs only on a real
        // hidden-to-shown change.
        if(!drawnComponents.contains(component)) {
            // The callback runs before the component joins the drawn list.
            component.resolveShow();
            drawnComponents.add(component);
        }
    }

    /**
     * Takes the object linked with the key and removes it from the vector of currently drawn components
     * @param key String key that has been linked to the component requested
     */
    public void hide(String key) {
        // An unknown key is logged and ignored.
        UIComponent c = components.get(key);
        if(c == null) {
            LogManager.writeError("Error", this, "UIContainer: component " + key + " not found");
            return;
        }
        hide(c);
    }

    /**
     * Attempts to hide the component
     * @param component UIComponent that is being requested to hide
     */
    public void hide(UIComponent component) {
        // As in show, this is a value lookup, so only registered components can be hidden.
        if(!components.contains(component)) {
            LogManager.writeError("Error", this, "Shown component does not exist in components list");
            return;
        }
        // resolveHide runs only when the component was actually drawn, so hiding twice is a no-op.
        if(drawnComponents.contains(component)) {
            component.resolveHide();
            drawnComponents.remove(component);
        }
    }

    /**
     * Moves a component to the front so it is drawn over all other components
     * @param component UIComponent to pull to front
     */
    public void setDrawTop(UIComponent component) {
        if(!drawnComponents.contains(component)) {
            LogManager.writeError("Error", this, "Component not currently drawn");
            return;
        }
        // Removing and appending moves the component to the last slot, so it is drawn after every
        // other component.
        drawnComponents.remove(component);
        drawnComponents.add(component);
    }

    /**
     * Moves a component to the back so it is drawn under all other components
     * @param component UIComponent to push to back
     */
    public void setDrawBottom(UIComponent component) {
        // The index is used for removal so that only this position is affected.
        int index = drawnComponents.indexOf(component);
        if(index == -1) {
            LogManager.writeError("Error", this, "Component not currently drawn");
            return;
        }
        drawnComponents.remove(index);
        // Inserting at 0 makes the component the first drawn, so every other component paints over
        // it.
        drawnComponents.add(0, component);
    }

    /**
     * Moves a component over another component so it is drawn on top of it
     * Both the component argument and over argument must be drawn to perform this function correctly
     * @param component UIComponent being moved
     * @param over UIComponent that is being drawn over
     */
    public void setDrawOver(UIComponent component, UIComponent over) {
        int index = drawnComponents.indexOf(component);
        int overIndex = drawnComponents.indexOf(over);
        // Both components must be drawn. Otherwise the order is left unchanged.
        if((index == -1) || (overIndex == -1)) {
            LogManager.writeError("Error", this, "Components not currently drawn");
            return;
        }
        // For example, with [A,B,C], moving A over C removes A to give [B,C]. C is now at 1, so A
        // goes in at 2, giving [B,C,A].
        drawnComponents.remove(index);
        // index of the other component shifts once the moved one is removed
        drawnComponents.add(drawnComponents.indexOf(over) + 1, component);
    }

    /**
     * Moves a component under another component so it is drawn under it
     * @param component UIComponent being moved
     * @param under UIComponent that is being drawn under
     */
    public void setDrawUnder(UIComponent component, UIComponent under) {
        if(!drawnComponents.contains(component)) {
            LogManager.writeError("Error", this, "Component not currently drawn");
            return;
        }
        drawnComponents.remove(component);
        // falls back to the very bottom when the other component is not drawn
        drawnComponents.add(Math.max(drawnComponents.indexOf(under), 0), component);
    }

    /**
     * Performs an update operation on every drawn component in the object
     */
    @Override
    public void update() {
        for(UIComponent c : drawnComponents) {
            c.update();
        }
    }

    /**
     * Signals click event on every drawn component of the container
     */
    @Override
    public void mouseClicked() {
        // Every drawn component receives the click, not only the topmost one. Dispatch runs bottom
        // to top.
        for(UIComponent c : drawnComponents) {
            c.mouseClicked();
        }
    }

    /**
     * Signals mouse-move event on every drawn component in the container
     */
    @Override
    public void mouseMoved() {
        for(UIComponent c : drawnComponents) {
            c.mouseMoved();
        }
    }

    /**
     * Signals drag event on every drawn component in the container
     */
    @Override
    public void mouseDragged() {
        for(UIComponent c : drawnComponents) {
            c.mouseDragged();
        }
    }

    /**
     * Signals mouse-hold event on every drawn component in the container
     */
    @Override
    public void mousePressed() {
        for(UIComponent c : drawnComponents) {
            c.mousePressed();
        }
    }

    /**
     * Signals mouse-release event on every drawn component in the container
     */
    @Override
    public void mouseReleased() {
        for(UIComponent c : drawnComponents) {
            c.mouseReleased();
        }
    }

    /**
     * Signals keyboard-hold event on every drawn component in the container
     */
    @Override
    public void keyPressed() {
        for(UIComponent c : drawnComponents) {
            c.keyPressed();
        }
    }

    /**
     * Signals keyboard-released event on every drawn component in the container
     */
    @Override
    public void keyReleased() {
        for(UIComponent c : drawnComponents) {
            c.keyReleased();
        }
    }

    /**
     * Signals keyboard-stroke event on every drawn component in the container
     */
    @Override
    public void keyTyped() {
        for(UIComponent c : drawnComponents) {
            c.keyTyped();
        }
    }

    /**
     * Signals leaving the calling screen to every drawn component inside the container
     */
    @Override
    public void resolveScreenChanged() {
        // Only drawn components are notified. Hidden ones do not see the screen change.
        for(UIComponent c : drawnComponents) {
            c.resolveScreenChanged();
        }
    }

    /**
     * Signals returning to the calling screen to every drawn component inside the container
     */
    @Override
    public void resolveScreenRestored() {
        // Only components drawn at restore time are notified.
        for(UIComponent c : drawnComponents) {
            c.resolveScreenRestored();
        }
    }
}
