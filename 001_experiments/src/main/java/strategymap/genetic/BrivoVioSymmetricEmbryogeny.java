package strategymap.genetic;

import strategymap.BrivoVio;

import util.collections.ParameterCollection;

/**
 * Decodes the genotype of half a map and mirrors it into a full, symmetric map. Symmetry 0
 * mirrors the left half onto the right, 1 the top half onto the bottom, and 2 turns the top half
 * by 180 degrees onto the bottom.
 */
public class BrivoVioSymmetricEmbryogeny extends BrivoVioEmbryogeny {
	
	int symmetry;
	int halfSizeX, halfSizeY;
	
	// parameters that count tiles, bases or resources, halved for the generating half
	static final String[] halvedParameters = {"genotypeMinBases", "genotypeMaxBases",
			"genotypeMinResources", "genotypeMaxResources", "genotypeMinInitialBases",
			"genotypeMaxInitialBases", "genotypeMinInitialResources", "genotypeMaxInitialResources",
			"mutateTileMinNumber", "mutateTileMaxNumber"};

	public BrivoVioSymmetricEmbryogeny(int _mapSizeX, int _mapSizeY, int symmetry) {
		super(_mapSizeX, _mapSizeY);
		this.symmetry = symmetry;
		halfSizeX = getHalfSizeX(_mapSizeX, symmetry);
		halfSizeY = getHalfSizeY(_mapSizeY, symmetry);
	}
	
	// the odd middle column or row belongs to the generating half
	static int getHalfSizeX(int mapSizeX, int symmetry) {
		// 9 columns give a half of 5 that includes the middle column; 8 columns give 4.
		return symmetry == 0 ? (mapSizeX + 1) / 2 : mapSizeX;
	}
	
	static int getHalfSizeY(int mapSizeY, int symmetry) {
		return symmetry == 0 ? mapSizeY : (mapSizeY + 1) / 2;
	}

	@Override
	public BrivoVio createPhenotype(boolean[] halfGenotype) {
		BrivoVio result = new BrivoVio(mapSizeX, mapSizeY);
		
		for (int i = 0; i < halfSizeX * halfSizeY; i++) {
			int x = i % halfSizeX;
			int y = i / halfSizeX;
			// the mirrored tile; tiles on the axis mirror onto themselves
			int mx = (symmetry == 1) ? x : mapSizeX - 1 - x;
			int my = (symmetry == 0) ? y : mapSizeY - 1 - y;
			
			// Each tile uses tileBits genotype bits: bit 0 is impassable, bit 1 a base and bit 2 a
			// resource. Tile i is at x = i % halfSizeX, y = i / halfSizeX.
			if (halfGenotype[tileBits * i]) {
				result.setImpassable(x, y);
				result.setImpassable(mx, my);
			}
			if (halfGenotype[tileBits * i + 1]) {
				result.addBase(x, y);
				// On the axis the mirror is the same tile, and addBase skips a tile that already
				// has a base, so an axis base is stored once.
				result.addBase(mx, my);
			}
			if (halfGenotype[tileBits * i + 2]) {
				result.addResource(x, y);
				result.addResource(mx, my);
			}
		}
		
		// The phenotype is finalized here, so its paths and metrics are ready for fitness.
		result.finalizeSketch();
		
		return result;
	}
	
	/**
	 * A copy of the parameters for the generating half of the base map: its size, and the base,
	 * resource and tile counts halved (rounded up).
	 */
	public static ParameterCollection convertGeneticParameters(BrivoVio base, int symmetry, ParameterCollection gaParameters) {
		ParameterCollection result = new ParameterCollection(gaParameters);
		
		result.setParameter("mapSizeX", getHalfSizeX(base.getMapSizeX(), symmetry));
		result.setParameter("mapSizeY", getHalfSizeY(base.getMapSizeY(), symmetry));
		for (String key : halvedParameters)
			if (result.contains(key))
				result.setParameter(key, (result.getInteger(key) + 1) / 2);
		
		return result;
	}
	
	/**
	 * The gene restricted to the tiles of the generating half.
	 */
	public static BrivoVioGene getSymmetricVersion(BrivoVioGene gene, int mapSizeX, int mapSizeY, int symmetry, ParameterCollection gaParameters) {
		int halfSizeX = getHalfSizeX(mapSizeX, symmetry);
		int halfSizeY = getHalfSizeY(mapSizeY, symmetry);
		boolean[] full = gene.getGenotype();
		boolean[] half = new boolean[tileBits * halfSizeX * halfSizeY];
		
		for (int y = 0; y < halfSizeY; y++)
			for (int x = 0; x < halfSizeX; x++)
				for (int b = 0; b < tileBits; b++)
					half[tileBits * (x + y * halfSizeX) + b] = full[tileBits * (x + y * mapSizeX) + b];
		
		return new BrivoVioGene(half, halfSizeX, halfSizeY, gaParameters);
	}
}
