/*
 * Evolves 8x8 FPS levels with the dungeon genotype through the Dungeon_FI2popTest helpers. It then
 * renders the best feasible level with four renderers and checks its ASCII dump. Each rendered
 * image must be as wide as requested, and the dump must hold 8 rows of 8 characters.
 */
package experiments.thesis;

import static org.junit.Assert.assertEquals;

import dungeon.Dungeon;
import dungeon.genetic.DungeonEmbryogeny;
import dungeon.genetic.DungeonGene;

import experiments.aiide.Dungeon_FI2popTest;

import fps.genetic.fitness.FeasibleFitness;
import fps.genetic.fitness.InfeasibleFitness;
import fps.visualization.FPSVisualizer;

import genetic.FI2PopTrainer;

import org.junit.Test;

import processing.core.PApplet;

import util.collections.ParameterCollection;

/**
 * The FPS experiments' set-up (dungeon genotype, FPS fitness) on an 8x8 map with a small
 * population, and the images and ASCII dump written for the best level.
 */
public class FPS_FI2popTest {

	@Test
	public void evolvesFeasibleLevelsAndDrawsTheBest() {
		int size = 8;
		// The same six numbers go to InfeasibleFitness and to train's bounds array below, so they
		// must change together.
		ParameterCollection params = Dungeon_FI2popTest.params(size, 40, 2, 2, 2, 4, 2, 2);
		DungeonEmbryogeny de = new DungeonEmbryogeny(size, size);
		FeasibleFitness cfn = new FeasibleFitness(0.0, 0.0, 1.0/6.0, 1.0/6.0, 1.0/6.0, 1.0/6.0, 1.0/8.0, 1.0/6.0);
		// Training happens inside train, which returns the trained trainer.
		FI2PopTrainer trainer = Dungeon_FI2popTest.train(cfn, new InfeasibleFitness(2, 2, 2, 4, 2, 2), de, params, new int[] {2, 2, 2, 4, 2, 2});

		Dungeon best = (Dungeon)((DungeonGene)trainer.getBestFeasibleIndividual()).getPhenotype();
		PApplet p = new PApplet();
		// Requested widths scale with the map size: 1, 20, 16 and 10 px per tile, i.e. 8, 160, 128
		// and 80 px here.
		assertEquals(size, FPSVisualizer.renderThumbnail(p, best, size, size).getImage().width);
		assertEquals(size * 20, FPSVisualizer.renderCorridors(p, best, size * 20, size * 20).getImage().width);
		assertEquals(size * 16, FPSVisualizer.renderSprite(p, best, size * 16, size * 16).getImage().width);
		assertEquals(size * 10, FPS_FI2pop.renderWalls(p, best, size * 10, size * 10).getImage().width);

		// The ASCII dump separates rows with ';'.
		String[] rows = best.toASCII().split(";");
		assertEquals(size, rows.length);
		for (String row : rows)
			assertEquals(size, row.length());
	}
}
