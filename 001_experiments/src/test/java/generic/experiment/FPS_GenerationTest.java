package generic.experiment;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import generic.TileMap;

import processing.core.PImage;

public class FPS_GenerationTest {

	@Test
	public void mainSavesTheMapWithOneSpritePerTile() throws Exception {
		// the job writes test.png in the working directory, the repository root
		File out = new File("test.png");
		// Deleting first keeps a stale image from passing the test.
		out.delete();
		FPS_Generation.main(new String[0]);
		BufferedImage img = ImageIO.read(out);
		// 8x8 tiles of the 32 px sprites
		assertEquals(256, img.getWidth());
		assertEquals(256, img.getHeight());
		// each tile shows its sprite's colour: 2 spawn points, 3 weapons, 4 healing, 40 floor tiles
		// (the 15 walls show the white background)
		assertEquals(2, tilesOf(img, "spawnpoint"));
		assertEquals(3, tilesOf(img, "weapon"));
		assertEquals(4, tilesOf(img, "healing"));
		// 2 + 3 + 4 + 40 = 49 coloured tiles, plus the 15 walls, makes all 64.
		assertEquals(40, tilesOf(img, "passable"));

		// a map that is not square keeps its shape
		TileMap tm = new TileMap(8, 4);
		tm.randomizeImpassable(5);
		tm.randomize(2, "spawnpoints");
		PImage wide = new FPS_Visualization().visualize(tm);
		assertEquals(256, wide.width);
		// 4 tiles x 32 px = 128.
		assertEquals(128, wide.height);
	}

	static int tilesOf(BufferedImage img, String sprite) throws Exception {
		// Compares the centre pixel (16, 16) of each 32 px tile with the sprite's own centre
		// pixel.
		int color = ImageIO.read(new File("resources/tilesets/fps/" + sprite + ".png")).getRGB(16, 16), count = 0;
		for (int x = 16; x < img.getWidth(); x += 32)
			for (int y = 16; y < img.getHeight(); y += 32)
				if (img.getRGB(x, y) == color)
					count++;
		return count;
	}
}
