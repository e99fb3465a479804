package dungeon.genetic;

import dungeon.Dungeon;

import genetic.Embryogeny;

/**
 * Decodes a flat boolean genotype into a dungeon, four bits per tile in row-major order:
 * impassable, exit, monster, reward (the DungeonGene layout). Holds no state besides the map
 * size, so one instance can serve several trainers at once.
 */
public class DungeonEmbryogeny implements Embryogeny<boolean[], Dungeon> {
	
	int mapSizeX, mapSizeY;
	
	static final int tileBits = DungeonGene.tileBits; // how many bits encode each tile

	public DungeonEmbryogeny(int _mapSizeX, int _mapSizeY) {
		mapSizeX = _mapSizeX;
		mapSizeY = _mapSizeY;
	}

	/**
	 * A tile holds at most one entity, so when several entity bits are set the first wins: exit,
	 * then monster, then reward.
	 */
	@Override
	public Dungeon createPhenotype(boolean[] genotype) {
		Dungeon result = new Dungeon(mapSizeX, mapSizeY);
		
		// Bits past the last whole tile are ignored. Tile 10 of an 8-wide map uses bits 40 to 43
		// and lies at (2, 1).
		int tileLength = genotype.length/tileBits;
		for(int i = 0; i < tileLength; i++){
			// Tile i sits at column i % mapSizeX and row i / mapSizeX.
			int x = i % mapSizeX;
			int y = i / mapSizeX;
			// A wall bit does not block the entity bits that follow, so an exit can end up on a
			// wall tile.
			if(genotype[tileBits*i + DungeonGene.IMPASSABLE]){
				result.setImpassable(x, y);
			}
			if(genotype[tileBits*i + DungeonGene.EXIT]){
				result.addExit(x, y);
			}
			if(genotype[tileBits*i + DungeonGene.MONSTER]){
				result.addMonster(x, y);
			}
			if(genotype[tileBits*i + DungeonGene.REWARD]){
				result.addReward(x, y);
			}
		}
		
		// This makes the returned dungeon's paths and metrics match its tiles.
		result.finalizeSketch();
		
		return result;
	}

}
