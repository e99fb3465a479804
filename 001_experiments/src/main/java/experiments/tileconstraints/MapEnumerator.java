package experiments.tileconstraints;

import java.util.Vector;

import strategymap.BrivoVio;

public class MapEnumerator {
	  int sizeX;
	  int sizeY;
	  int minBases;
	  int maxBases;
	  int minResources;
	  int maxResources;
	
	
	/**
	 * creates a new enumerator
	 * @param sizeX
	 * @param sizeY
	 * @param minBases
	 * @param maxBases
	 * @param minResources
	 * @param maxResources
	 */
	public MapEnumerator(int sizeX, int sizeY, int minBases, int maxBases, int minResources, int maxResources) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.minBases = minBases;
		this.maxBases = maxBases;
		this.minResources = minResources;
		this.maxResources = maxResources;
	}
	
	/**
	 * returns all combinations
	 */
	public double getAllCombinations() {
		// The fitness sums C(N, t) for t from 0 to N-1, using a multiplicative double product. For N=64 the
		// total is 2^64-1, which is about 1.8e19.
		int allTiles = sizeX*sizeY;
		double allCombinations = 0;
		
			/*for possible group positions use N!/[k!*(N-k)!]
			 * where k is the number of groups
			 * N is the number of map tiles
			 * */
		for(int t=0; t < allTiles; t++) {
			  double combinations = 1;
			  // C(N, t) is built as a product of ratios so that no factorial has to be held,
			  // which keeps the value finite for maps larger than 170 tiles.
			  for (int c = 1; c <= t; c++) {
				  combinations = combinations * (allTiles - t + c) / c;
			  }
			  
			  allCombinations += combinations;
			  
			  // The sketches built here are discarded and do not affect the returned count.
			  Vector<BrivoVio> groups = new Vector<BrivoVio>();
			  for(int i=0;i < t; i++) {
				  for(int j=0; j < allTiles; j++) {
					  
					  BrivoVio smap = new BrivoVio(sizeX, sizeY);
					  
				  }
			  }
		}
		  
		return allCombinations;
	}
}
