/*
 * Scores how far apart two dungeons are: the number of tiles that differ, divided by the first
 * dungeon's tile count.
 */
package dungeon.genetic.fitness;

import dungeon.Dungeon;

import genetic.fitness.DifferenceFitness;

public class DungeonDifferenceFitness extends DifferenceFitness<Dungeon> {
	public DungeonDifferenceFitness() {

	}

	@Override
	public double evaluateSpecific(Dungeon fromPhenotype, Dungeon toPhenotype) {

		int allTiles = fromPhenotype.getMapSizeX() * fromPhenotype.getMapSizeY();
		int diffTiles = fromPhenotype.getTileDifference(toPhenotype);

		// For a 10x10 map with 25 differing tiles, this returns 0.25.
		return (double) diffTiles / allTiles;
	}
}
