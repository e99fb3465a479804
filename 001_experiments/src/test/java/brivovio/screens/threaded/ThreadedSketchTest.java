package brivovio.screens.threaded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import strategymap.BrivoVio;

import ui.Applets;
import ui.components.UIToggleButton;
import ui.components.UIToggleButtonGroup;

public class ThreadedSketchTest {

	/**
	 * The canvas trains suggestions in the background from the start; once the frames have
	 * collected them, one is applied, and Export opens the detailed view, whose Back returns.
	 */
	@Test(timeout = 120000)
	public void backgroundSuggestionsApplyExportAndBack() throws InterruptedException {
		ThreadedSketch p = Applets.create(new ThreadedSketch());
		Screen_Canvas c = (Screen_Canvas) p.getScreen();
		assertEquals(1050, p.width);

		UIToggleButtonGroup thumbs = (UIToggleButtonGroup) c.getComponent("Suggestions_Group");
		// The applet is never started, so the test runs its frames to collect the background
		// results; if none arrive, only the 120 s timeout ends this loop.
		while (thumbs.size() == 0) {
			p.draw();
			Thread.sleep(20);
		}
		assertTrue(c.isHidden("WaitSuggestion_Label"));

		UIToggleButton first = thumbs.getButton(0);
		Applets.click(p, first.getPositionX(), first.getPositionY());
		BrivoVio chosen = c.suggestions.getSuggestion(0);
		// Apply sits 154 px in from the right edge: 1050 - 154 = 896.
		Applets.click(p, p.width - 154, 30);	// Apply
		assertSame(chosen, c.sketch);

		Applets.click(p, 145, 642);				// Export
		assertTrue(p.getScreen() instanceof Screen_DetailedView);
		Applets.click(p, 170, 610);				// Back
		assertSame(c, p.getScreen());
	}
}
