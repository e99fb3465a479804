package brivovio.screens.threaded;

import strategymap.BrivoVio;

import brivovio.screens.tabbed.Tab_DetailedView;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIImage;

/**
 * The canvas's Export target: the sketch's detailed views (simple, heightmap, waterworks and
 * dungeon, with Regenerate) as the tabbed variant's Export tab shows them, on a screen of its own
 * with a Back button to the canvas. The sketch is only read.
 */
public class Screen_DetailedView extends Tab_DetailedView {

	public Screen_DetailedView(BaseApplet p, BrivoVio sketch) {
		super(p, null, sketch);
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Beside Regenerate, below the canvas, where the canvas has its own Back button.
		UIImage img = (UIImage) getComponent("Canvas");
		// With the canvas at (300, 200) and 400 x 300, the button sits at x = 300 - 200 + 160 =
		// 260 and y = 200 + 150 + 40 = 390.
		addComponent("Back_Button", new UIButton(p, "Back", (img.getPositionX() - img.getWidth() / 2) + 160, img.getPositionY() + img.getHeight() / 2
				+ 40, 80, 18, "Large"));
	}

	@Override
	public void mouseClicked() {
		// The inherited components, such as Regenerate, react to the click before Back is checked.
		super.mouseClicked();

		// The canvas pushed itself onto the history when it opened this screen.
		UIButton b = (UIButton) getComponent("Back_Button");
		if (b != null && b.getState() == UIButton.State.PRESSED) {
			p.swapPreviousScreen();
		}
	}
}
