/*
 * Builds one random 8x8 TileMap with impassable tiles and spawnpoint, weapon and healing layers,
 * renders it through FPS_Visualization and writes the image to test.png.
 */
package generic.experiment;

import generic.TileMap;

import processing.core.PImage;

public class FPS_Generation {
	
	public FPS_Generation()
	{
		TileMap tm = null;
		tm = new TileMap(8,8);
		tm.randomizeImpassable(15);
		tm.randomize(2, "spawnpoints");
		tm.randomize(3, "weapons");
		tm.randomize(4, "healing");

		FPS_Visualization viz = new FPS_Visualization();
		PImage img = viz.visualize(tm);
		img.save("test.png");
	}

	
	public static void main(String[] args) {
		new FPS_Generation();
	}

}
