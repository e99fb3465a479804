package dungeon.screens.threaded;

import processing.core.PApplet;

import ui.BaseApplet;

/**
 * Starts the dungeon sketching applet at Screen_Canvas, on a 12x12 map with the bounds of the
 * 12x12 dungeon experiments: 2 exits, 5 to 10 monsters and 4 to 8 rewards.
 */
public class DungeonSketch extends BaseApplet {

	public void setup()
	{
		super.setup();
		// The canvas places its components from p.width, so the window is sized first.
		size(1050, 665);
		screen = new Screen_Canvas(this, 12, 12, 2, 2, 5, 10, 4, 8);
	}
	
	public static void main(String[] args) {
		// Processing starts the applet by its fully qualified class name, so this must name this
		// class.
		PApplet.main(DungeonSketch.class.getName());
	}
}
