package brivovio.screens.tabbed;

import processing.core.PApplet;

import ui.BaseApplet;

/**
 * Starts the tabbed strategy-sketch variant: the intro, whose "Draw Sketch" opens the Editor,
 * Suggestions and Export tabs.
 */
@SuppressWarnings("serial")
public class TabbedSketch extends BaseApplet {

	public void setup() {
		// Fonts and colours first, since every component needs them; the intro sizes the window.
		super.setup();
		screen = new Screen_Intro(this);
	}

	public static void main(String[] args) {
		// Processing creates the applet from this class name and then calls setup.
		PApplet.main(TabbedSketch.class.getName());
	}
}
