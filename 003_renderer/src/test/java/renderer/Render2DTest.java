package renderer;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;

/**
 * The offline experiments draw maps on a bare, never started PApplet and save them as PNG.
 */
public class Render2DTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void drawsOnBareAppletAndSavesPng() throws Exception {
		PApplet p = new PApplet();
		// 2x2 cells of 8 pixels: the cell at x=1,y=0 is on
		Render2D r = new Render2D(p, 2, 2, 16, 16);
		r.renderBackground(p.color(255));
		// The matrix is indexed [x][y], so the true entry is cell x=1, y=0; true cells are red,
		// false cells blue.
		r.renderTiles(new boolean[][] {{false, false}, {true, false}}, p.color(255, 0, 0), p.color(0, 0, 255));

		File file = new File(folder.getRoot(), "map.png");
		r.getImage().save(file.getAbsolutePath());

		BufferedImage img = ImageIO.read(file);
		assertEquals(16, img.getWidth());
		assertEquals(16, img.getHeight());
		// Pixel (12, 4) lies in cell (1, 0); 0xffff0000 is opaque red.
		assertEquals(0xffff0000, img.getRGB(12, 4));
		assertEquals(0xff0000ff, img.getRGB(4, 4));
		// Pixel (12, 12) lies in cell (1, 1), which is off, so it is blue.
		assertEquals(0xff0000ff, img.getRGB(12, 12));
	}
}
