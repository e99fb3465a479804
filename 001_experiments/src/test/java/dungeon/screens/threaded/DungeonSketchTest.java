package dungeon.screens.threaded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import ui.Applets;
import ui.components.UIComponent;
import ui.components.UILabel;
import ui.components.UIToggleButtonGroup;
import ui.screens.UIContainer;

/**
 * Drives the dungeon sketch applet that DungeonSketch starts, as a user does: paint an exit, read
 * the stats, take a background suggestion, export it and come back; the applet is set up but never
 * started, so the test thread feeds it Processing's events and frames (ui.Applets).
 */
public class DungeonSketchTest {

	static void click(DungeonSketch p, UIComponent c) {
		Applets.move(p, c.getPositionX(), c.getPositionY());
		Applets.click(p, c.getPositionX(), c.getPositionY());
	}

	static String caption(UIComponent label) throws Exception {
		// caption is private, so it is read by reflection; renaming that field breaks this test.
		Field f = UILabel.class.getDeclaredField("caption");
		f.setAccessible(true);
		return (String) f.get(label);
	}

	@Test
	public void paintExitSeeStatsApplySuggestionExportAndBack() throws Exception {
		DungeonSketch p = Applets.create(new DungeonSketch());
		assertEquals(1050, p.width);
		Screen_Canvas canvas = (Screen_Canvas) p.getScreen();
		File logs = new File(Screen_Canvas.filePath);
		try {
			// the exit tool, then the tile (3,4) of the 12x12 map (42 px a tile from (10,90))
			click(p, ((UIToggleButtonGroup) canvas.getComponent("Paint_Group")).getButton(4));
			// 42 px tiles from (10,90), 20 px into the tile: (10+126+20, 90+168+20) = (156,278).
			Applets.move(p, 10 + 3*42 + 20, 90 + 4*42 + 20);
			// Clicks exactly where the mouse was just moved.
			Applets.click(p, p.mouseX, p.mouseY);
			assertTrue(canvas.sketch.isExit(3, 4));
			UIContainer stats = (UIContainer) canvas.getComponent("StatsPanel");
			assertEquals("1", caption(stats.getComponent("ExitsData_Label")));

			// frames until the background suggestions arrive as thumbnails
			UIToggleButtonGroup thumbs = (UIToggleButtonGroup) canvas.getComponent("Suggestions_Group");
			// The 60 s deadline ends the loop, so the assertion below reports the failure instead
			// of the test hanging.
			long end = System.currentTimeMillis() + 60000;
			while (thumbs.size() == 0 && System.currentTimeMillis() < end) {
				p.draw();
				Thread.sleep(50);
			}
			assertTrue(thumbs.size() > 0);
			assertFalse(canvas.isHidden("MoreSuggestion_Button"));

			// a chosen thumbnail shows Apply, which makes it the sketch
			click(p, thumbs.getButton(0));
			assertFalse(canvas.isHidden("ApplySuggestion_Button"));
			Object chosen = canvas.suggestions.getSuggestion(0);
			click(p, canvas.getComponent("ApplySuggestion_Button"));
			assertSame(chosen, canvas.sketch);

			// Export opens the detailed view, Back returns to the canvas
			click(p, canvas.getComponent("Export_Button"));
			Screen_DetailedView view = (Screen_DetailedView) p.getScreen();
			click(p, ((UIToggleButtonGroup) view.getComponent("ViewingMode_Group")).getButton(1));
			click(p, view.getComponent("Back_Button"));
			assertSame(canvas, p.getScreen());

			// the export row is numbered by exports, under the dungeon's own column names
			List<String> rows = Files.readAllLines(new File(logs, "export_dataBefore.csv").toPath());
			// A header plus one row for the single export.
			assertEquals(2, rows.size());
			assertTrue(rows.get(0).contains(";Exits;Monsters;Rewards;Used Space;"));
			// The first export is numbered 0.
			assertTrue(rows.get(1).startsWith("0;"));
			// Every column of the header has a value in the data row.
			assertEquals(rows.get(0).split(";").length, rows.get(1).split(";").length);
		} finally {
			// The background training is stopped, and the logs are deleted even when an assertion
			// fails.
			canvas.suggestions.interruptTraining();
			for (File f : logs.listFiles())
				f.delete();
			// The directory is deleted after its files, because File.delete does not remove a
			// directory that still has files in it.
			logs.delete();
		}
	}
}
