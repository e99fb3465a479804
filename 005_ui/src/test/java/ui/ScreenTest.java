package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import processing.core.PImage;

import ui.components.UIButton;
import ui.components.UIComponent;
import ui.components.UIImage;
import ui.components.UIToggleButtonGroup;
import ui.components.UIToggleButtonMultiGroup;
import ui.screens.Popup;
import ui.screens.Popup_Rename;
import ui.screens.Screen;
import ui.screens.TabbedScreen;

public class ScreenTest {

	@Test
	public void toggleGroupSelectsTheClickedButton() {
		BaseApplet p = Applets.create();
		Screen s = new Screen(p);
		UIToggleButtonGroup g = new UIToggleButtonGroup(p, 100, 100, 40, 20);
		g.addButtonNextLine("A");	// the first button sits at the group position
		g.addButton("B");			// same row, 40+5 px right
		g.addVerticalSpacing(30);
		g.addButtonImageNextLine("resources/tilesets/simple/Paint_Group/passable.png", true);	// y 100+20+5+30
		g.setSelectedIndex(0);
		s.addComponent("Group", g);
		p.screen = s;

		Applets.click(p, 145, 100);
		assertEquals(1, g.getSelectedIndex());
		Applets.click(p, 100, 155);
		assertEquals(2, g.getSelectedIndex());
		// the gap between buttons is not part of the group
		assertFalse(g.isOver(122, 100));
		Applets.click(p, 122, 100);
		assertEquals(2, g.getSelectedIndex());
		// a press on a button that is released elsewhere selects nothing
		p.mouseX = 145; p.mouseY = 100; p.mousePressed = true;
		p.mousePressed();
		p.mouseX = 400; p.mousePressed = false;
		p.mouseReleased();
		p.mouseClicked();
		assertEquals(2, g.getSelectedIndex());
	}

	@Test
	public void multiGroupTogglesEachButtonAlone() {
		BaseApplet p = Applets.create();
		Screen s = new Screen(p);
		UIToggleButtonMultiGroup m = new UIToggleButtonMultiGroup(p, 100, 100, 40, 20);
		m.setOffset(0);
		m.addButton("A");
		m.addButton("B");
		s.addComponent("Group", m);
		p.screen = s;

		Applets.click(p, 100, 100);
		Applets.click(p, 140, 100);
		assertTrue(m.getButton(0).isToggledOn() && m.getButton(1).isToggledOn());
		Applets.click(p, 100, 100);
		assertFalse(m.getButton(0).isToggledOn());
		assertTrue(m.getButton(1).isToggledOn());

		// after clear the next button starts at the group position again
		m.clear();
		m.addButtonNextLine("C");
		assertEquals(1, m.size());
		assertEquals(100, m.getButton(0).getPositionX());
		assertEquals(100, m.getButton(0).getPositionY());
	}

	@Test
	public void componentsDrawAtTheirGivenSize() {
		BaseApplet p = Applets.create();
		Screen s = new Screen(p);
		// a button given its height keeps it in its own font: a click 8 px below a 12 px high
		// button misses it
		UIButton b = new UIButton(p, "Apply", 100, 100, 96, 12, "Large");
		s.addComponent("Apply_Button", b);
		p.screen = s;
		Applets.click(p, 100, 108);
		assertEquals(UIButton.State.UP, b.getState());

		// an image's edge is an outline only, whatever fill was set before
		PImage red = p.createImage(20, 20, PImage.RGB);
		for (int i = 0; i < 400; i++)
			red.pixels[i] = p.color(255, 0, 0);
		UIImage img = new UIImage(p, red, 300, 300);
		img.setEdge(true);
		p.fill(255);
		img.draw();
		assertEquals(p.color(255, 0, 0), p.g.get(300, 300));
	}

	/** Opens a rename popup from its Save button; an empty name keeps the popup open. */
	static class SaveScreen extends Screen {
		int opened = 0, otherPressed = 0;
		Popup_Rename popup;
		Vector<String> resolved = new Vector<String>();

		SaveScreen(BaseApplet p) {
			super(p);
			addComponent("Save_Button", new UIButton(p, "Save", 60, 20, "Large"));
			addComponent("Other_Button", new UIButton(p, "Other", 580, 20, "Large"));
		}

		@Override
		public void mouseClicked() {
			super.mouseClicked();
			if (((UIButton) getComponent("Save_Button")).getState() == UIButton.State.PRESSED) {
				popup = new Popup_Rename(p, "FileAlert", "Choose a name:", "", "Save", "Cancel");
				addPopup(popup);
				opened++;
			}
			if (((UIButton) getComponent("Other_Button")).getState() == UIButton.State.PRESSED) {
				otherPressed++;
			}
		}

		@Override
		public void resolvePopup(Popup popup, int option) {
			String name = ((Popup_Rename) popup).getFieldContent();
			if (option == 1 && name.isEmpty()) {
				return;
			}
			resolved.add(popup.getID() + ":" + option + ":" + name);
			super.resolvePopup(popup, option);
		}
	}

	static void clickOn(BaseApplet p, UIComponent c) {
		Applets.click(p, c.getPositionX(), c.getPositionY());
	}

	@Test
	public void popupTakesTheMouseAndKeysUntilResolved() {
		BaseApplet p = Applets.create();
		SaveScreen s = new SaveScreen(p);
		p.screen = s;

		Applets.click(p, 60, 20);
		assertEquals(1, s.opened);
		p.draw();
		assertNotEquals(0xffffffff, p.g.get(630, 470));	// the popup shades the screen
		Applets.click(p, 580, 20);
		assertEquals(0, s.otherPressed);

		clickOn(p, s.popup.getComponent("Option1"));	// Save with no name: stays open
		Applets.click(p, 580, 20);
		assertEquals(0, s.otherPressed);
		clickOn(p, s.popup.getComponent("Option0"));	// Cancel
		assertEquals("[FileAlert:0:]", s.resolved.toString());
		// the Save click that opened the popup does not open it again
		assertEquals(1, s.opened);
		p.draw();
		assertEquals(0xffffffff, p.g.get(630, 470));
		Applets.click(p, 580, 20);
		assertEquals(1, s.otherPressed);

		Applets.click(p, 60, 20);
		clickOn(p, s.popup.getComponent("Field"));
		Applets.type(p, "map1");
		clickOn(p, s.popup.getComponent("Option1"));
		assertEquals("[FileAlert:0:, FileAlert:1:map1]", s.resolved.toString());
		assertEquals(2, s.opened);
	}

	/** Switches tabs the way the strategy sketch does: by the tab group of the current tab. */
	static class Tabs extends TabbedScreen {
		Tabs(BaseApplet p) {
			super(p);
			for (int i = 0; i < 2; i++) {
				Screen tab = new Screen(p);
				initializeTabs(tab);
				tabs.add(tab);
			}
		}

		@Override
		public void initializeTabs(Screen tab_screen) {
			UIToggleButtonGroup t = new UIToggleButtonGroup(p, 100, 15, 100, 30);
			t.setOffset(0);
			t.addButton("First");
			t.addButton("Second");
			t.setSelectedIndex(0);
			tab_screen.addComponent("tabs_group", t);
		}

		int current() {
			return currentTab;
		}

		int selected(int tab) {
			return ((UIToggleButtonGroup) tabs.get(tab).getComponent("tabs_group")).getSelectedIndex();
		}

		@Override
		public void mouseClicked() {
			super.mouseClicked();
			if (selected(currentTab) != currentTab) {
				setCurrentTab(selected(currentTab));
			}
		}
	}

	@Test
	public void tabbedScreenSendsEventsToTheCurrentTab() {
		BaseApplet p = Applets.create();
		Tabs tabs = new Tabs(p);
		p.screen = tabs;

		Applets.click(p, 200, 15);
		assertEquals(1, tabs.current());
		assertEquals(0, tabs.selected(1));	// the second tab got none of it
		Applets.click(p, 100, 15);
		assertEquals(0, tabs.current());
		p.draw();
	}
}
