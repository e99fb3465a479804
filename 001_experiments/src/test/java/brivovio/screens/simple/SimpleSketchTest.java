package brivovio.screens.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import strategymap.BrivoVio;

import ui.Applets;
import ui.components.UIToggleButton;
import ui.components.UIToggleButtonGroup;

public class SimpleSketchTest {

	/** Moves onto a tile of the 64 px canvas at (10,50) and clicks it. */
	static void paint(SimpleSketch p, int x, int y) {
		// Tile centre: 10 + 64/2 = 42 across and 50 + 32 = 82 down, so tile (1,1) is at (106,146).
		// Moving first lets the components see the hover before the click.
		Applets.move(p, 42 + 64 * x, 82 + 64 * y);
		Applets.click(p, 42 + 64 * x, 82 + 64 * y);
	}

	/**
	 * The applet is never started, so every event runs on the test thread; the timeout stops a
	 * stuck frame.
	 */
	@Test(timeout = 20000)
	public void paintBasesAskForSuggestionsApplyOne() {
		SimpleSketch p = Applets.create(new SimpleSketch());
		assertTrue(p.getScreen() instanceof Screen_Intro);
		assertEquals(820, p.width);
		Applets.click(p, 410, 370);		// Draw Sketch
		Screen_Canvas c = (Screen_Canvas) p.getScreen();

		Applets.click(p, 597, 75);		// base tool
		paint(p, 1, 1);
		paint(p, 6, 6);
		Applets.click(p, 572, 75);		// resource tool
		paint(p, 1, 6);
		paint(p, 6, 1);
		assertTrue(c.sketch.isBase(6, 6) && c.sketch.isResource(1, 6));
		assertEquals(2, c.sketch.getBaseLength());

		// a rectangle's first corner is dropped when another tool is chosen
		Applets.click(p, 647, 75);		// wall rectangle tool
		paint(p, 2, 2);
		Applets.click(p, 547, 75);		// erase tool
		paint(p, 3, 3);
		Applets.click(p, 647, 75);
		paint(p, 4, 4);
		paint(p, 5, 4);
		// (3,3) was only erased, and the dropped corner at (2,2) spans no rectangle over it; (4,4)
		// to (5,4) became wall.
		assertTrue(c.sketch.isPassable(3, 3));
		assertFalse(c.sketch.isPassable(5, 4));

		Applets.click(p, 80, 582);		// Ask for Suggestion
		UIToggleButtonGroup thumbs = (UIToggleButtonGroup) c.getComponent("Suggestions_Group");
		assertEquals(6, thumbs.size());
		// More takes Ask's place
		assertTrue(c.isHidden("AskSuggestion_Button"));
		// Asking selects no thumbnail.
		assertEquals(-1, thumbs.getSelectedIndex());

		UIToggleButton third = thumbs.getButton(2);
		Applets.click(p, third.getPositionX(), third.getPositionY());
		BrivoVio chosen = c.suggestions.getSuggestion(2);
		Applets.click(p, 370, 582);		// Apply Suggestion
		// Applying puts the suggestion object itself in place of the sketch.
		assertSame(chosen, c.sketch);
		// Applying clears the thumbnails.
		assertEquals(0, thumbs.size());
	}
}
