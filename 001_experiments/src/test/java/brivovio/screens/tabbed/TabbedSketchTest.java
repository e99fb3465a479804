package brivovio.screens.tabbed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import strategymap.BrivoVio;

import ui.Applets;

public class TabbedSketchTest {

	/** Moves onto a tile of the editor's 64 px canvas at (10,90) and clicks it. */
	static void paint(TabbedSketch p, int x, int y) {
		// Tile centre: 10 + 32 = 42 across and 90 + 32 = 122 down, so tile (6,6) is at (426,506).
		Applets.move(p, 42 + 64 * x, 122 + 64 * y);
		Applets.click(p, 42 + 64 * x, 122 + 64 * y);
	}

	/**
	 * Two bases drawn in the editor get suggestions in the Suggestions tab; Apply does nothing
	 * until a thumbnail is picked, and More brings a new set.
	 */
	@Test(timeout = 20000)
	public void paintTwoBasesAskPickAndApply() {
		TabbedSketch p = Applets.create(new TabbedSketch());
		assertTrue(p.getScreen() instanceof Screen_Intro);
		Applets.click(p, 410, 332);		// Draw Sketch
		Screen_TabContainer t = (Screen_TabContainer) p.getScreen();

		Applets.click(p, 622, 115);		// base tool
		paint(p, 1, 1);
		paint(p, 6, 6);
		Applets.click(p, 597, 115);		// resource tool
		// Resources go on (1,6), (2,5), (3,4) and (4,3): four distinct tiles, none of them a base.
		for (int i = 1; i < 5; i++)
			paint(p, i, 7 - i);
		assertEquals(2, t.sketch.getBaseLength());
		assertEquals(4, t.sketch.getResourceLength());

		Applets.click(p, 409, 15);		// Suggestions tab
		Applets.click(p, 70, 366);		// Ask for Suggestion
		assertEquals(6, t.suggestions.size());
		BrivoVio sketch = t.sketch, first = t.suggestions.getSuggestion(0);
		Applets.click(p, 350, 366);		// Apply with no thumbnail picked
		// With no thumbnail picked, Apply leaves the same sketch object in place.
		assertSame(sketch, t.sketch);

		// After the first ask, the same button asks for More.
		Applets.click(p, 70, 366);		// More Suggestions
		assertEquals(6, t.suggestions.size());
		assertNotSame(first, t.suggestions.getSuggestion(0));

		Applets.click(p, 340, 454);		// third thumbnail
		BrivoVio chosen = t.suggestions.getSuggestion(2);
		Applets.click(p, 350, 366);		// Apply Suggestion
		assertSame(chosen, t.sketch);
	}
}
