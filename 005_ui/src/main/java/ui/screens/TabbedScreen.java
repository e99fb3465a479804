package ui.screens;

import java.util.Vector;

import ui.BaseApplet;

/**
 * A screen made of tabs, each a Screen of its own. Only the current tab is drawn and receives
 * events; the tabs are added by the subclass.
 */
public abstract class TabbedScreen extends Screen {

    protected Vector<Screen> tabs;
    protected int currentTab;

    public TabbedScreen(BaseApplet p) {
        super(p);
        tabs = new Vector<Screen>();
        // There must be at least one tab before the first draw or event, because every method
        // indexes tabs.
        currentTab = 0;
    }

    /**
     * Shows another tab. The tab left behind has its buttons reset, as a screen that is swapped
     * out does; the new tab is not updated here.
     * @param index index of the tab in tabs
     */
    public void setCurrentTab(int index) {
        // The old tab is reset before the index changes. Choosing the current tab again resets and
        // then restores that tab.
        tabs.get(currentTab).resolveScreenChanged();
        currentTab = index;
        tabs.get(currentTab).resolveScreenRestored();
    }

    /**
     * Adds the controls shared by every tab (such as the tab buttons) to a tab.
     * @param tab_screen the tab to set up
     */
    public abstract void initializeTabs(Screen tab_screen);

    @Override
    public void draw() {
        // Screen.draw is not called, so the background, the TabbedScreen's own components and any
        // popup opened on it are neither drawn nor sent events. Each tab clears and draws itself.
        tabs.get(currentTab).draw();
    }

    @Override
    public void update() {
        tabs.get(currentTab).update();
    }

    @Override
    public void mouseClicked() {
        tabs.get(currentTab).mouseClicked();
    }

    @Override
    public void mouseMoved() {
        tabs.get(currentTab).mouseMoved();
    }

    @Override
    public void mouseDragged() {
        tabs.get(currentTab).mouseDragged();
    }

    @Override
    public void mousePressed() {
        tabs.get(currentTab).mousePressed();
    }

    @Override
    public void mouseReleased() {
        tabs.get(currentTab).mouseReleased();
    }

    @Override
    public void keyPressed() {
        tabs.get(currentTab).keyPressed();
    }

    @Override
    public void keyReleased() {
        tabs.get(currentTab).keyReleased();
    }

    @Override
    public void keyTyped() {
        tabs.get(currentTab).keyTyped();
    }

    @Override
    public void resolveScreenChanged() {
        // Only the current tab is reset; the others were reset when they were left.
        tabs.get(currentTab).resolveScreenChanged();
    }

    @Override
    public void resolveScreenRestored() {
        tabs.get(currentTab).resolveScreenRestored();
    }
}
