/*
 * Builds the dungeon experiment parameters, trains a feasible and an infeasible dungeon population
 * under one FI-2pop trainer, checks the populations it keeps, and draws the best feasible dungeon.
 * params fills one ParameterCollection that both genetic algorithms read. train initialises,
 * shuffles and evaluates the populations before stepping generations. The test passes the same
 * entity bounds to InfeasibleFitness and to train's checks, so feasible members are checked
 * against the same limits.
 */
package experiments.aiide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dungeon.Dungeon;
import dungeon.genetic.DungeonEmbryogeny;
import dungeon.genetic.DungeonGene;
import dungeon.genetic.DungeonGeneticAlgorithm;
import dungeon.genetic.fitness.FeasibleFitness;
import dungeon.genetic.fitness.InfeasibleFitness;
import dungeon.visualization.DungeonDetailVisualizer;
import dungeon.visualization.DungeonVisualizer;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;

import org.junit.Test;

import processing.core.PApplet;

import util.collections.ParameterCollection;

/**
 * The dungeon experiments' FI-2pop set-up (as Dungeon_FI2pop.set_experiment builds it) on an 8x8
 * map with a small population, run until a feasible best exists, then drawn as the run does.
 */
public class Dungeon_FI2popTest {

	public static ParameterCollection params(int mapSize, int population, int minExits, int maxExits, int minMonsters, int maxMonsters, int minRewards, int maxRewards) {
		ParameterCollection params = new ParameterCollection();
		// Each of the two algorithms gets half the population, so 40 becomes 20 per population;
		// train multiplies the stored value by 2 again to check the combined size.
		params.setParameter("population", population / 2);
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("repair", "1");
		params.setParameter("enforceMinFeasiblePopulation", "0.5");
		params.setParameter("crossoverPoints", "2");
		params.setParameter("mapSizeX", "" + mapSize);
		params.setParameter("mapSizeY", "" + mapSize);
		params.setParameter("genotypeMinExits", "" + minExits);
		params.setParameter("genotypeMaxExits", "" + maxExits);
		params.setParameter("genotypeMinMonsters", "" + minMonsters);
		params.setParameter("genotypeMaxMonsters", "" + maxMonsters);
		params.setParameter("genotypeMinRewards", "" + minRewards);
		params.setParameter("genotypeMaxRewards", "" + maxRewards);
		params.setParameter("mutateAnyProbability", "1");
		params.setParameter("mutateOnlyProbability", "0");
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateShift", "5");
		// 5% and 20% of the tiles, truncated: an 8x8 map has 64 tiles, giving (int)3.2 = 3 and
		// (int)12.8 = 12.
		params.setParameter("mutateTileMinNumber", "" + (int)(0.05 * mapSize * mapSize));
		params.setParameter("mutateTileMaxNumber", "" + (int)(0.2 * mapSize * mapSize));
		return params;
	}

	/**
	 * Trains three generations, then on until a feasible best exists (40 at most), and checks the
	 * populations the trainer keeps: sizes, the repaired entity counts, feasibility.
	 */
	public static FI2PopTrainer train(Fitness sfn, Fitness ifn, DungeonEmbryogeny de, ParameterCollection params, int[] bounds) {
		// Both algorithms read the same params, so they share population size, map size and entity
		// limits.
		DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(params);
		DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(params);
		ga.initializePopulation();
		iga.initializePopulation();
		FI2PopTrainer trainer = new FI2PopTrainer(sfn, ifn, de, ga, iga, params);
		// Shuffling and evaluating the parents both happen before the first train step.
		trainer.shufflePopulations();
		trainer.evaluateParents();

		// Runs at least 3 generations and keeps going while there is no feasible best, up to 40:
		// if a feasible best exists after the first step, the loop stops after 3; if it first
		// appears after the tenth, it stops there.
		for (int i = 0; i < 40 && (i < 3 || trainer.getBestFeasibleIndividual() == null); i++)
			trainer.train(1);
		assertNotNull("no feasible dungeon after 40 generations", trainer.getBestFeasibleIndividual());

		// With population stored as 20, the total is 40; individuals may move between the two
		// populations, but their sizes must add up to it.
		int total = params.getInteger("population") * 2;
		assertEquals(total, trainer.getFeasibleSize() + trainer.getInfeasibleSize());
		for (int k = 0; k < trainer.getFeasibleSize(); k++) {
			Gene g = trainer.getFeasibleTrainer().getPopulation().getGene(k);
			Dungeon d = (Dungeon)g.getPhenotype();
			// Feasible means an infeasibility of exactly 0, hence the zero tolerance.
			assertEquals(0, ifn.evaluate(d), 0);
			// The bounds are read as {minExits, maxExits, minMonsters, maxMonsters, minRewards,
			// maxRewards}.
			assertTrue(d.getExitLength() >= bounds[0] && d.getExitLength() <= bounds[1]);
			assertTrue(d.getMonsterLength() >= bounds[2] && d.getMonsterLength() <= bounds[3]);
			assertTrue(d.getRewardLength() >= bounds[4] && d.getRewardLength() <= bounds[5]);
		}
		return trainer;
	}

	@Test
	public void evolvesFeasibleDungeonsAndDrawsTheBest() {
		int size = 8;
		ParameterCollection params = params(size, 40, 2, 2, 2, 4, 1, 3);
		DungeonEmbryogeny de = new DungeonEmbryogeny(size, size);
		FeasibleFitness cfn = new FeasibleFitness(1/6.0, 1/6.0, 1/6.0, 1/6.0, 1/6.0, 1/6.0, 1/6.0, 1/6.0);
		FI2PopTrainer trainer = train(cfn, new InfeasibleFitness(2, 2, 2, 4, 1, 3), de, params, new int[] {2, 2, 2, 4, 1, 3});

		DungeonGene best = (DungeonGene)trainer.getBestFeasibleIndividual();
		assertTrue(best.toXML().startsWith("<gene><array>"));
		// Rebuilding the phenotype from the genotype must give the same tiles as the stored
		// phenotype.
		Dungeon im = de.createPhenotype(best.getGenotype());
		assertEquals(0, im.getTileDifference((Dungeon)best.getPhenotype()));

		PApplet p = new PApplet();
		// The thumbnail uses one pixel per tile (8 wide); the full and detailed renders use 20 px
		// per tile (160).
		assertEquals(size, DungeonVisualizer.renderThumbnail(p, im, size, size).getImage().width);
		assertEquals(size * 20, DungeonVisualizer.renderDungeon(p, im, size * 20, size * 20).getImage().height);
		assertEquals(size * 20, DungeonDetailVisualizer.renderDungeon(p, im, size * 20, size * 20).getImage().width);
	}
}
