package strategymap.genetic.fitness;

import genetic.fitness.DifferenceFitness;

import strategymap.BrivoVio;

/*
* Find the difference (as a ratio) of data between two strategy sketches
*/
public class SketchDifferenceFitness extends DifferenceFitness<BrivoVio> {

	//ctor
	public SketchDifferenceFitness() {
		super();
	}

	/**
	 * Returns the share of tiles that differ: 10 of a 10x10 map gives 0.1. The size of "from" sets
	 * the tile count.
	 */
	public double evaluateSpecific(BrivoVio from, BrivoVio to) {

		int allTiles = from.getMapSizeX() * from.getMapSizeY();

		int diffTiles = from.getTileDifference(to);

		return (double)diffTiles / allTiles;
	}
}
