package ui;

import java.util.Vector;

import processing.core.PApplet;

import ui.screens.Screen;

import util.collections.ColorCollection;
import util.collections.FontCollection;
import util.statics.LogManager;

/**
 * A base applet class. BaseApplet is mainly
 * meant to support a "Screen" oriented display system. Each BaseApplet has one 
 * currently visible "Screen" at any given time. BaseApplet supports swapping
 * this "Screen" with another. 
 * @see Screen
 */
public class BaseApplet extends PApplet
{
	/**
	 * Fixed applet size in pixels, width then height, passed to size() in setup.
	 */
	final int[] size = {640,480};
	public FontCollection fontManager = null;
	public ColorCollection colorManager = null;
	
	protected Screen screen = null;
	Vector<Screen> previousScreens;
	  
	public void setup()
	{
		//Initialize applet.
		size(size[0],size[1]);
		LogManager.addLogfile("Error", "errorstate.log");
		
		//Load fonts and colors
		fontManager = new FontCollection(this);
		colorManager = new ColorCollection(this);
		
		//initialize previous screens
		previousScreens = new Vector<Screen>();
	}
	
	public Screen getScreen() {
		return screen;
	}
	
	/**
	 * Precondition: a screen must already be set, since the current one is notified and pushed
	 * without a null check. The old screen is told it is leaving before it goes onto the history
	 * stack.
	 */
	public void swapScreen(Screen toSwap) {
		screen.resolveScreenChanged();
		previousScreens.add(screen);
		screen = toSwap;
		redraw();
	}	
	
	/**
	 * Pops the most recently stored screen. It throws if the history is empty, because
	 * lastElement() is called on an empty Vector.
	 */
	public void swapPreviousScreen() {
		screen = previousScreens.lastElement();
		// Remove by index so the top entry is dropped even if the same screen appears
		// in the history more than once.
		previousScreens.remove(previousScreens.size() - 1);
		screen.resolveScreenRestored();
		redraw();
	}	

	/**
	 * Like swapScreen, but the outgoing screen is not kept, so swapPreviousScreen cannot return to
	 * it.
	 */
	public void replaceScreen(Screen toSwap) {
		screen.resolveScreenChanged();
		screen = toSwap;
		redraw();
	}

	/**
	 * Searches from the newest history entry to the oldest, so the most recent instance of the
	 * class wins. Returns null when none matches.
	 */
	public Screen findScreen(Class definition) {
		for (int i=previousScreens.size()-1; i>=0; i--) {
			if (definition.isInstance(previousScreens.get(i))) {
				return previousScreens.get(i);
			}
		}
		return null;
	}
	
	public void purgeScreenHistory() {
		previousScreens.clear();
	}
	
	/**
	 * Each hook below forwards to the current screen and does nothing while no screen is set.
	 */
	public void update() 
	{
		if (screen != null) {
			screen.update();
		}
	}
	
	public void draw() 
	{
		if (screen != null) {
			screen.draw();
		}
	}

	public void mouseReleased()
	{
		if (screen != null) {
			screen.mouseReleased();
		}
	}

	public void mousePressed()
	{
		if (screen != null) {
			screen.mousePressed();			
		}
	}
	
	public void mouseClicked()
	{
		if (screen != null) {
			screen.mouseClicked();			
		}
	}
	
	public void mouseDragged()
	{
		if (screen != null) {
			screen.mouseDragged();			
		}
	}
	
	public void mouseMoved()
	{
		if (screen != null) {
			screen.mouseMoved();			
		}
	}


	public void keyPressed()
	{
		if (screen != null) {
			screen.keyPressed();
		}
	}


	public void keyReleased()
	{
		if (screen != null) {
			screen.keyReleased();
		}
	}


	public void keyTyped()
	{
		if (screen != null) {
			screen.keyTyped();
		}
	}
}
