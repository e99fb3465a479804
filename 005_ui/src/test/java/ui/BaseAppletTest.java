package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import ui.components.UIButton;
import ui.screens.Screen;

public class BaseAppletTest {

	@Test
	public void screenHistorySwapPreviousReplace() {
		BaseApplet p = Applets.create();
		Screen a = new Screen(p), b = new Screen(p), c = new Screen(p), d = new Screen(p);
		// The button is centred on 100,100, which is where move and click go below.
		UIButton aButton = new UIButton(p, "A", 100, 100);
		a.addComponent("A_Button", aButton);
		p.screen = a;

		Applets.move(p, 100, 100);
		// A move alone puts the button in OVER.
		assertEquals(UIButton.State.OVER, aButton.getState());
		p.swapScreen(b);
		// leaving a screen resets its buttons, and events now go to the new screen only
		assertEquals(UIButton.State.UP, aButton.getState());
		Applets.click(p, 100, 100);
		// The click went to b, so a's button stays UP.
		assertEquals(UIButton.State.UP, aButton.getState());

		p.swapScreen(c);
		assertSame(b, p.findScreen(Screen.class));
		p.swapPreviousScreen();
		assertSame(b, p.getScreen());

		// the replaced screen is not kept, so going back skips it
		p.replaceScreen(d);
		assertSame(d, p.getScreen());
		p.swapPreviousScreen();
		assertSame(a, p.getScreen());
		Applets.click(p, 100, 100);
		// A button stays PRESSED after its click until something resets it.
		assertEquals(UIButton.State.PRESSED, aButton.getState());

		// a screen twice in the history: each step back drops the newest entry
		p.swapScreen(b);
		p.swapScreen(a);
		p.swapScreen(b);
		p.swapPreviousScreen();
		p.swapPreviousScreen();
		// The history was a, b, a, b; two steps back drop the newest b and then a.
		assertSame(b, p.getScreen());
		p.swapPreviousScreen();
		assertSame(a, p.getScreen());
	}
}
