package brivovio.screens.threaded;

import processing.core.PApplet;

import ui.BaseApplet;

/**
 * Starts the threaded strategy-sketch variant straight on its canvas: 8x8 maps with 2 bases and
 * 4 to 10 resources, the small-map setting of the experiments. Suggestions train in the
 * background and the session is logged under logs/N.
 */
@SuppressWarnings("serial")
public class ThreadedSketch extends BaseApplet {

	public void setup() {
		super.setup();
		// The canvas never sizes the window itself; its suggestion columns sit at the right edge.
		size(1050, 665);
		// The arguments match the class comment: 8 x 8 tiles, 2 to 2 bases and 4 to 10 resources.
		screen = new Screen_Canvas(this, 8, 8, 2, 2, 4, 10);
	}

	public static void main(String[] args) {
		PApplet.main(ThreadedSketch.class.getName());
	}
}
