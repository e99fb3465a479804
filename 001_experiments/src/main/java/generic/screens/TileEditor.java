package generic.screens;

import processing.core.PApplet;

import ui.BaseApplet;

/**
 * Starts the tile map applet at Screen_Intro, which sizes the window: random FPS levels and the
 * tile type editor.
 */
public class TileEditor extends BaseApplet {

	public void setup()
	{
		super.setup();
		// The screen is assigned only after BaseApplet.setup has run.
		screen = new Screen_Intro(this);
	}
	
	public static void main(String[] args) {
		PApplet.main(TileEditor.class.getName());
	}
}
