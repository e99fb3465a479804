/*
 * Flattens a dungeon sketch into one boolean allele array, with a block of tileBits flags per tile
 * for wall, exit, monster and reward. It wraps that array, with the map size and GA parameters, in
 * a DungeonGene.
 */
package dungeon.genetic;

import dungeon.Dungeon;

import util.collections.ParameterCollection;

/**
 * Builds a gene from an existing sketch with the same four-bits-per-tile layout that
 * DungeonEmbryogeny reads.
 */
public class DungeonGeneConverter {

	/**
	 * Converts Dungeon to Gene
	 */
	public static DungeonGene getGene(Dungeon sketch, ParameterCollection gaParams) {
		int tileBits = DungeonGene.tileBits;
		boolean[] alleles = new boolean[tileBits*sketch.getMapSizeX()*sketch.getMapSizeY()];
		
		boolean[][] exits = sketch.getExitArray();
		boolean[][] monsters = sketch.getMonsterArray();
		boolean[][] rewards = sketch.getRewardArray();
		
		for(int x = 0; x < sketch.getMapSizeX(); x++){
			for(int y = 0; y < sketch.getMapSizeY(); y++){
				// Tiles run row by row, x fastest. With tileBits 4 on a 12-wide map, tile (2,1)
				// starts at (2 + 1*12)*4 = 56, so its flags fill 56 to 59.
				int tileIndex = (x + y*sketch.getMapSizeX())*tileBits;
				
				alleles[tileIndex + DungeonGene.IMPASSABLE] = !sketch.isPassable(x, y);
				alleles[tileIndex + DungeonGene.EXIT] = exits[x][y];
				alleles[tileIndex + DungeonGene.MONSTER] = monsters[x][y];
				alleles[tileIndex + DungeonGene.REWARD] = rewards[x][y];
			}
		}
		
		return new DungeonGene(alleles, sketch.getMapSizeX(), sketch.getMapSizeY(), gaParams);
	}
}
