package strategymap.genetic;

import strategymap.BrivoVio;

import util.collections.ParameterCollection;

/**
 * Builds a gene from an existing sketch with the same three-bits-per-tile layout that
 * BrivoVioEmbryogeny reads.
 */
public class BrivoVioGeneConverter {

	/**
	 * Converts BrivoVio to Gene
	 */
	public static BrivoVioGene getGene(BrivoVio sketch, ParameterCollection gaParams) {
		boolean[] alleles = new boolean[3*sketch.getMapSizeX()* sketch.getMapSizeY()];
		
		for(int x = 0; x < sketch.getMapSizeX(); x++){
			for(int y = 0; y < sketch.getMapSizeY(); y++){
				//in each group of 3 bits, first one is for impassable, second for base, and third for resource
				int tileIndex = (x+ y*sketch.getMapSizeX())*3;
				
				//add obstacles
				alleles[tileIndex] = !sketch.isPassable(x, y);
				
				//set other alleles to false
				for(int b = 1; b < 3; b++){
					alleles[tileIndex+b] = false;
				}
			}
		}
		
		for(int i = 0; i < sketch.getBaseLength(); i++){
			// Base and resource coordinates are truncated to ints to find their tile; an obstacle
			// bit set earlier is kept.
			int tileIndex = ((int)sketch.getBase(i).x + (int)sketch.getBase(i).y*sketch.getMapSizeX())*3;
			alleles[tileIndex+1] = true;
		}
		
		for(int i = 0; i < sketch.getResourceLength(); i++){
			int tileIndex = ((int)sketch.getResource(i).x + (int)sketch.getResource(i).y*sketch.getMapSizeX())*3;
			alleles[tileIndex+2] = true;
		}
		
		return new BrivoVioGene(alleles, sketch.getMapSizeX(), sketch.getMapSizeY(), gaParams);
	}
}
