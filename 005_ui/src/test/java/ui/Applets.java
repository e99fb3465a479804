package ui;

import processing.core.PGraphicsJava2D;

/**
 * Test fixture: a BaseApplet that is set up like a running one but never started, so the test
 * thread alone drives it; mouse and key events are fed the way Processing feeds them.
 */
public class Applets {

	public static BaseApplet create() {
		return create(new BaseApplet());
	}

	/** Sets up the given applet (a start's subclass too), so its setup builds its first screen. */
	public static <T extends BaseApplet> T create(T p) {
		PGraphicsJava2D g = new PGraphicsJava2D();
		g.setParent(p);
		g.setPrimary(false);
		g.setSize(640, 480);
		p.g = g;
		// as in a running sketch, the renderer is ready (default colour mode etc.) before setup
		p.width = 640;
		p.height = 480;
		g.beginDraw();
		p.setup();
		return p;
	}

	public static void move(BaseApplet p, int x, int y) {
		p.mouseX = x;
		p.mouseY = y;
		p.mouseMoved();
	}

	/** Press, release and click at one spot, in Processing's order. */
	public static void click(BaseApplet p, int x, int y) {
		p.mouseX = x;
		p.mouseY = y;
		p.mousePressed = true;
		p.mousePressed();
		p.mousePressed = false;
		p.mouseReleased();
		p.mouseClicked();
	}

	public static void type(BaseApplet p, String text) {
		for (char c : text.toCharArray()) {
			p.key = c;
			p.keyPressed();
			p.keyTyped();
			p.keyReleased();
		}
	}
}
