package generic.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import generic.descriptors.TileType;
import generic.descriptors.TileTypeCollection;

import processing.data.XML;

import ui.Applets;
import ui.BaseApplet;
import ui.components.UIComponent;
import ui.components.UIToggleButtonGroup;

/**
 * Drives the tile editor the way a user does, on the applet TileEditor starts; the applet is set
 * up but never started, so the test thread alone feeds it Processing's events (ui.Applets).
 */
public class TileEditorTest {

	static TileEditor start() {
		// The applet is set up but not started, so only this thread drives it.
		return Applets.create(new TileEditor());
	}

	static void click(BaseApplet p, int x, int y) {
		Applets.click(p, x, y);
	}

	static void click(BaseApplet p, UIComponent c) {
		click(p, c.getPositionX(), c.getPositionY());
	}

	static void click(BaseApplet p, String id) {
		click(p, p.getScreen().getComponent(id));
	}

	static UIToggleButtonGroup group(BaseApplet p, String id) {
		return (UIToggleButtonGroup) p.getScreen().getComponent(id);
	}

	@Test
	public void tileListAddEditSaveDelete() throws Exception {
		TileEditor p = start();
		// The alert and popup clicks below are offsets from width/2 and height/2.
		assertEquals(1050, p.width);
		click(p, "EditTileList_Button");
		TileTypeCollection ttc = ((Screen_TileList) p.getScreen()).currentTTC;
		assertEquals(2, ttc.size());
		// The two default tiles have no delete button.
		assertNull(p.getScreen().getComponent("Tile1_delete_Button"));

		// Add: a tile with no name, then one with no colour, is refused with an alert
		click(p, "AddTileType_Button");
		Screen_TileAdd add = (Screen_TileAdd) p.getScreen();
		// With no name, applying raises an alert. The next click hits its OK at height/2 + 35.
		click(p, "ApplyTileType_Button");
		click(p, p.width/2, p.height/2 + 35);	// the alert's OK
		click(p, "Tile_textfield");
		Applets.type(p, "Lava");
		click(p, "ApplyTileType_Button");
		// A name without a colour is also refused: the screen stays and nothing is added.
		assertSame(add, p.getScreen());
		assertEquals(2, ttc.size());
		// While the alert is open it swallows the click, so no colour becomes selected.
		click(p, group(p, "Tile_color").getButton(9));	// the alert takes the click
		assertEquals(-1, group(p, "Tile_color").getSelectedIndex());
		click(p, p.width/2, p.height/2 + 35);
		// a colour chosen after the drawing redraws the drawings but keeps the choice
		click(p, group(p, "Tile_detailDrawing").getButton(3));
		click(p, group(p, "Tile_color").getButton(9));
		click(p, "ApplyTileType_Button");
		assertEquals(3, ttc.size());
		TileType lava = ttc.get(2);
		assertEquals("Lava", lava.getLabel());
		// Colour button 9 stores pure red.
		assertEquals(p.color(255, 0, 0), lava.getColor());
		assertEquals(3, lava.getDetailDrawing());
		assertFalse(lava.isPassable());

		// Edit: the form shows the stored tile
		click(p, "Tile2_edit_Button");
		assertEquals(3, group(p, "Tile_detailDrawing").getSelectedIndex());
		assertEquals(9, group(p, "Tile_color").getSelectedIndex());
		click(p, "Tile_textfield");
		// Four backspaces erase "Lava" before the new name is typed.
		Applets.type(p, "\b\b\b\bMagma");
		click(p, group(p, "Tile_passable").getButton(1));
		click(p, "ApplyTileType_Button");
		assertEquals(3, ttc.size());
		assertEquals("Magma", lava.getLabel());
		assertTrue(lava.isPassable());
		assertEquals(3, lava.getDetailDrawing());

		// Save: an empty name keeps the popup open
		File setups = new File("resources/setups");
		// Cleanup removes the setups directories only if this test created them.
		boolean hadSetups = setups.exists();
		File file = new File("resources/setups/tiles/junitTileList.xml");
		try {
			click(p, "Save_Button");
			// Saving with an empty name keeps the popup open.
			click(p, p.width/2 - 60, p.height/2 + 35);
			// The popup covers the delete button, so this click must not delete anything.
			click(p, "Tile2_delete_Button");	// still covered by the popup
			assertEquals(3, ttc.size());
			// A click at the centre focuses the popup's name field.
			click(p, p.width/2, p.height/2);
			Applets.type(p, "junitTileList");
			click(p, p.width/2 - 60, p.height/2 + 35);
			XML[] saved = p.loadXML(file.getPath()).getChildren("tiletype");
			assertEquals(3, saved.length);
			assertEquals("Magma", saved[2].getString("label"));
			assertEquals(p.color(255, 0, 0), saved[2].getInt("color"));
			assertEquals(3, saved[2].getInt("detailDrawing"));
			assertEquals("true", saved[2].getString("passable"));
		} finally {
			// The saved file is deleted even if an assertion fails. File.delete cannot remove a
			// non-empty directory.
			file.delete();
			if (!hadSetups) {
				new File("resources/setups/tiles").delete();
				setups.delete();
			}
		}

		// Edit in dark red: the form shows that colour again, not a near one, so applying keeps it
		click(p, "Tile2_edit_Button");
		// Colour button 1 stores dark red (127, 0, 0).
		click(p, group(p, "Tile_color").getButton(1));
		click(p, "ApplyTileType_Button");
		click(p, "Tile2_edit_Button");
		assertEquals(1, group(p, "Tile_color").getSelectedIndex());
		click(p, "ApplyTileType_Button");
		assertEquals(p.color(127, 0, 0), lava.getColor());

		// Delete: the added tile goes, the two defaults stay
		click(p, "Tile2_delete_Button");
		assertEquals(2, ttc.size());
		// The redrawn list screen sees the same collection without the added tile.
		assertEquals(2, ((Screen_TileList) p.getScreen()).currentTTC.size());
	}
}
