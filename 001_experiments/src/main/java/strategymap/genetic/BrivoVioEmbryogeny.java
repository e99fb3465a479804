/*
 * Builds a BrivoVio map from a flat boolean genotype by reading three bits per tile in row-major
 * order (impassable, base, resource), then finalizes the sketch. A tile that has a frozen entry
 * ignores its genotype bits and uses the stored flags instead. The frozen grid is created lazily
 * by the first addToFrozenArea, or rebuilt empty by resetFrozenArea.
 */
package strategymap.genetic;

import genetic.Embryogeny;

import strategymap.BrivoVio;

public class BrivoVioEmbryogeny implements Embryogeny<boolean[], BrivoVio> {
	
	int mapSizeX, mapSizeY;
	
	static final int tileBits = 3; // how many bits encode each tile
	
	boolean[][][] frozenAreas;

	public BrivoVioEmbryogeny(int _mapSizeX, int _mapSizeY) {
		mapSizeX = _mapSizeX;
		mapSizeY = _mapSizeY;
		
		frozenAreas = null;
	}
	
	public void addToFrozenArea(int x, int y, boolean impassable, boolean base, boolean resource){
		if(frozenAreas == null){
			resetFrozenArea();
		}
		frozenAreas[x][y] = new boolean[]{impassable, base, resource};
	}
	
	public void resetFrozenArea(){
		// Replaces any earlier frozen grid; every entry starts null, which means the tile is read
		// from the genotype.
		frozenAreas = new boolean[mapSizeX][mapSizeY][];
		for(int x = 0; x < frozenAreas.length; x++){
			for(int y = 0; y < frozenAreas[0].length; y++){
				frozenAreas[x][y] = null;
			}
		}
	}

	@Override
	public BrivoVio createPhenotype(boolean[] genotype) {
		BrivoVio result = new BrivoVio(mapSizeX, mapSizeY);
		
		//grab each "tileBits" amount of bits to create each tile
		int tileLength = (int) Math.floor(genotype.length/tileBits);
		for(int i = 0; i < tileLength; i++){
			int x = i % mapSizeX;
			// Row-major placement: with mapSizeX 4, tile 9 lands at x 1, y 2.
			int y = (int) Math.floor(i / mapSizeX);
			if(frozenAreas != null && frozenAreas[x][y] != null){
				if(frozenAreas[x][y][0]){
					result.setImpassable(x, y);
				}
				if(frozenAreas[x][y][1]){
					result.addBase(x, y);
				}
				if(frozenAreas[x][y][2]){
					result.addResource(x, y);
				}
				
			}else{
				if(genotype[tileBits*i]){
					result.setImpassable(x, y);
				}
				if(genotype[tileBits*i+1]){
					result.addBase(x, y);
				}
				if(genotype[tileBits*i+2]){
					result.addResource(x, y);
				}
			}
		}
		
		result.finalizeSketch();
		
		return result;
	}

}
