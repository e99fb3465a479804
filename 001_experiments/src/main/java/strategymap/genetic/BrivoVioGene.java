/*
 * Holds a map genotype as a flat boolean array with three bits per tile in row-major order
 * (impassable, base, resource), and supplies the evolutionary operators over it. randomize,
 * produceOffspring and mutate each fill or build a bit array and then pass it through
 * repairGenotype. When the "repair" parameter is non-zero, that step clamps the numbers of base
 * and resource tiles to parameter bounds. Rates, crossover style and bounds come from the
 * ParameterCollection, which copies, offspring and mutants all share. Genes round-trip through a
 * semicolon-separated XML form via toXML and loadFromString, and getDifference gives the bit-level
 * distance between two genes.
 */
package strategymap.genetic;

import genetic.Gene;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

public class BrivoVioGene extends Gene<boolean[]> {
	
	static final int tileBits = 3; // how many bits identify each tile
	
	/**
	 * mutate uses the map width to find row edges when shifting a tile; both sizes are handed on
	 * to every gene this one creates.
	 */
	int mapSizeX, mapSizeY;

	public BrivoVioGene(int _mapSizeX, int _mapSizeY, ParameterCollection gaParams) {		
		parameters = gaParams;
        phenotype = null;
        fitness = 0;
        
        mapSizeX = _mapSizeX;
        mapSizeY = _mapSizeY;
        
        // All bits start false, so a fresh gene is an empty map of mapSizeX*mapSizeY tiles until
        // randomize fills it.
        genotype = new boolean[tileBits * mapSizeX * mapSizeY];
	}
	
	/**
     * Copy constructor for deep-copying a Gene.
     */
    public BrivoVioGene(Gene copy){
    	if(!(copy instanceof BrivoVioGene)){
        	LogManager.writeError("Error", this, "combining genes of different types");
        	return;
        }
        
    	BrivoVioGene ba_copy = (BrivoVioGene)copy;
    	parameters = ba_copy.parameters;
        // The copy starts unevaluated: fitness is reset and no phenotype is kept, and only the
        // genotype bits are duplicated.
        phenotype = null;
        fitness = 0;
        
        mapSizeX = ba_copy.mapSizeX;
        mapSizeY = ba_copy.mapSizeY;
        
        // A new array is allocated, so mutating either gene later leaves the other untouched.
        genotype = new boolean[((boolean[])ba_copy.genotype).length];
        for( int i = 0 ; i < ((boolean[])genotype).length ; i++ ){
            ((boolean[])genotype)[i] = ((boolean[])ba_copy.genotype)[i];
        }
    }
    
    /**
     * Instantiates the Gene with a copy of the given genotype.
     */
    public BrivoVioGene(boolean[] genotype, int _mapSizeX, int _mapSizeY, ParameterCollection gaParams){
        parameters = gaParams;
        phenotype = null;
        fitness = 0;
        
        mapSizeX = _mapSizeX;
        mapSizeY = _mapSizeY;
        
        // Copies element by element, so the caller's array can be changed afterwards without
        // affecting this gene; mutate relies on this when it passes in its own genotype.
        this.genotype = new boolean[genotype.length];
		
        for(int i = 0; i< genotype.length;i++){
        	((boolean[])this.genotype)[i] = genotype[i];
        }

    }

	@Override
	public void randomize() {
        int bases = 0, resources = 0;
		// Bits are visited in order, so each base or resource bit sees the bits already chosen for
		// its tile: on a tile that rolled impassable, the base and resource bits are left as they
		// were (false on a fresh gene), and a base tile never gets a resource bit.
		for (int i=0; i<((boolean[])genotype).length; i++){
			if(i % tileBits == 0){
				((boolean[])genotype)[i] = RandomNumberManager.getRandomBoolean();
			}else if(i % tileBits == 1 && !((boolean[])genotype)[i-1]){
				//if tile wasn't impassable, add base half the time
				((boolean[])genotype)[i] = RandomNumberManager.getRandomBoolean();
				bases++;
			}else if(i % tileBits == tileBits-1 && (!((boolean[]) genotype)[i-2] && !((boolean[]) genotype)[i-1])){
				//if tile wasn't impassable or a base, add resource half the time
				((boolean[])genotype)[i] = RandomNumberManager.getRandomBoolean();
				resources++;
			}
		}
		
		// Uses the regular bounds (genotypeMin/MaxBases, genotypeMin/MaxResources), so the Initial
		// parameters are not consulted here.
		repairGenotype();
	}
	
	
	/**
     * Loads a gene from an XML string
     */
    public static BrivoVioGene loadFromString(String xml, int mapSizeX, int mapSizeY, ParameterCollection gaParams){
    	// Stripping the four tags leaves only the values:
    	// "<gene><array>true;false;true</array></gene>" becomes "true;false;true" and yields three
    	// alleles. Any token other than a case-insensitive "true" parses as false.
    	String localXml = new String(xml);
    	localXml = localXml.replace("<gene>", "");
    	localXml = localXml.replace("<array>", "");
    	localXml = localXml.replace("</array>", "");
    	localXml = localXml.replace("</gene>", "");
    	
    	String[] allelesStr = localXml.split(";");
    	boolean[] alleles = new boolean[allelesStr.length];
    	for(int i = 0; i < alleles.length; i++){
    		alleles[i] = Boolean.parseBoolean(allelesStr[i]);
    	}
    	
    	return new BrivoVioGene(alleles, mapSizeX, mapSizeY, gaParams);
    }

	@Override
	public BrivoVioGene clone() {
		// Deep copy through the copy constructor, so the clone has its own bit array and zero
		// fitness.
		return new BrivoVioGene(this);
	}

	@Override
	public String toXML() {
		// Produces the format that loadFromString reads back: values joined by ";" with no
		// trailing separator, wrapped in gene and array tags.
		String result = "";
        
        result += "<gene>";
        result += "<array>";
        for(int i = 0 ; i < ((boolean[])genotype).length ; i++ ){
            result += ((boolean[])genotype)[i];
            if( i < ((boolean[])genotype).length - 1){
                result += ";";
            }
        }
        result += "</array>";
        result += "</gene>";
        return result;
	}

	@Override
	public Vector<Gene> produceOffspring(Gene other) {
		Vector<Gene> result = new Vector<Gene>();
        
        // A gene of another type yields an empty vector, while the length and emptiness checks
        // below return null, so callers see two different failure results.
        if(!(other instanceof BrivoVioGene)){
        	LogManager.writeError("Error", this, "combining genes of different types");
        	return result;
        }
        
        BrivoVioGene ba_other = (BrivoVioGene)other;
        
        boolean[] offspring1Array = new boolean[((boolean[])genotype).length];
        boolean[] offspring2Array = new boolean[((boolean[])genotype).length];
        
        if(((boolean[])genotype).length != ((boolean[])ba_other.genotype).length){
            LogManager.writeError("Error", this, "recombining genes of different length");
            return null;
        }
        
        if(((boolean[])genotype).length == 0 || ((boolean[])ba_other.genotype).length == 0){
        	LogManager.writeError("Error", this, "one or more of the genes are empty");
        	return null;
        }
        
        // Without a crossoverPoints parameter the value stays 0 and uniform crossover is used.
        int crossoverPoints = 0;
        if(parameters.contains("crossoverPoints")){
        	crossoverPoints  = parameters.getInteger("crossoverPoints");
        }
        	
        //crossoverPoints = 0 - uniform crossover
        if(crossoverPoints <= 0){
	    	double chanceToCopyOther = 0.5;
	    	// Fitness weighting applies only when the sum is positive. offspring1 then takes this
	    	// gene's bit with probability other/(other+this); for example, this fitness 1 and
	    	// other fitness 3 gives 0.75. offspring2 always takes the opposite parent's bit.
	    	if(ba_other.getFitness()+fitness > 0){
	    		chanceToCopyOther = ba_other.getFitness()/(ba_other.getFitness()+fitness);
	    	}
	        // copy each element randomly from either parent
	        for (int i=0 ; i<offspring1Array.length ; i++){
	            
	        	if(RandomNumberManager.getRandomDouble() < chanceToCopyOther){
	        		offspring1Array[i] = ((boolean[])genotype)[i];
	        		offspring2Array[i] = ((boolean[])ba_other.genotype)[i];
	        	}else{
	        		offspring1Array[i] = ((boolean[])ba_other.genotype)[i];
	        		offspring2Array[i] = ((boolean[])genotype)[i];
	        	}
	        }
        //crossoverPoints > 0 - n-point crossover
        }else if(crossoverPoints > 0){
        	//get crossover locations. Each location takes up "tileBits" amount of bits
        	int[] crossoverLocations = new int[crossoverPoints];
        	// Locations are tile indexes, not bit indexes, so a cut never splits a tile's three
        	// bits. Each later location is drawn starting at the previous one, which keeps the
        	// list non-decreasing, and the upper bounds shrink with the point count.
        	crossoverLocations[0] = RandomNumberManager.getRandomInt(1, (int)Math.floor(offspring1Array.length/tileBits)-crossoverPoints);
        	for(int c = 1; c < crossoverPoints; c++ ){
        		crossoverLocations[c] = RandomNumberManager.getRandomInt(crossoverLocations[c-1], (int)Math.floor(offspring1Array.length/tileBits)-c);
        	}
        	
        	//go through array and alternate genes
        	//each location takes up "tileBits" amount of bits
        	int currCrossover = 0;
        	for(int i = 0; i < offspring1Array.length; i++){
        		// Each cut switches which parent feeds which child once the bit index reaches
        		// tileBits times that location. For example, cuts at tiles 3 and 7 give offspring1
        		// tiles 0-2 from this gene, tiles 3-6 from the other, and tile 7 onward from this
        		// gene again.
        		if(currCrossover < crossoverLocations.length && i >= tileBits * crossoverLocations[currCrossover]){
        			currCrossover++;
        		}
        		
        		if(currCrossover % 2 == 0){
        			offspring1Array[i] = ((boolean[])genotype)[i];
        			offspring2Array[i] = ((boolean[])ba_other.genotype)[i];
        		}else{
        			offspring1Array[i] = ((boolean[])ba_other.genotype)[i];
        			offspring2Array[i] = ((boolean[])genotype)[i];
        		}        		
        	}
        }
        BrivoVioGene offspring1 = new BrivoVioGene(offspring1Array, mapSizeX, mapSizeY, parameters);
        // Crossover can mix base and resource bits from both parents, so each child is repaired
        // before it is returned.
        offspring1.repairGenotype();
        result.add(offspring1);
        
        BrivoVioGene offspring2 = new BrivoVioGene(offspring2Array, mapSizeX, mapSizeY, parameters);
        offspring2.repairGenotype();
        result.add(offspring2);
        
        
		
		return result;
	}

	@Override
	public BrivoVioGene mutate() {
		// Works on a copy and leaves this gene unchanged, because the constructor duplicates the
		// array it is given.
		BrivoVioGene result = new BrivoVioGene((boolean[])this.genotype, mapSizeX, mapSizeY, parameters);
        
        int minBases = 0, maxBases = 0, maxResources = 0, minResources = 0;
        
        //percentage chance of getRandomInt[0,100] < mutate(...) for the operation to happen
        //may happen several times
        int mutateTile = 0; 
        int mutateBase = 0;
        int mutateResource = 0;
        int mutateShift = 0;
        int mutateDiagonal = 0;
        
        //random amount of tiles to change per mutation. Range = [min,max]
        int mutateTileMinNumber = 0;
        int mutateTileMaxNumber = 1;
        
        // Every rate defaults to 0, so an operation whose parameter is absent never happens; the
        // tile-count range defaults to 0..1.
        if(parameters.contains("mutateTile")){
        	mutateTile = parameters.getInteger("mutateTile");
        }
        if(parameters.contains("mutateBase")){
        	mutateBase = parameters.getInteger("mutateBase");
        }
        if(parameters.contains("mutateResource")){
        	mutateResource = parameters.getInteger("mutateResource");
        }
        if(parameters.contains("mutateShift")){
        	mutateShift = parameters.getInteger("mutateShift");
        }
        if(parameters.contains("mutateDiagonal")){
        	mutateDiagonal = parameters.getInteger("mutateDiagonal");
        }
        if(parameters.contains("mutateTileMinNumber")){
        	mutateTileMinNumber = parameters.getInteger("mutateTileMinNumber");
        }
        if(parameters.contains("mutateTileMaxNumber")){
        	mutateTileMaxNumber = parameters.getInteger("mutateTileMaxNumber");
        }
        if(parameters.contains("minBases")){
        	minBases = parameters.getInteger("minBases");
        }
        if(parameters.contains("maxBases")){
        	maxBases = parameters.getInteger("maxBases");
        }
        if(parameters.contains("minResources")){
        	minResources = parameters.getInteger("minResources");
        }
        if(parameters.contains("maxResources")){
        	maxResources = parameters.getInteger("maxResources");
        }	
        
        // Integer division: trailing bits that do not fill a whole tile are ignored.
        int tileLength = (int) Math.floor(((boolean[])result.genotype).length/tileBits);
        
        
        // A diagonal mutation replaces every other operation for this call. Swapping tile i with
        // its mirror from the end reverses the tile order: six tiles swap 0-5, 1-4 and 2-3, and
        // with an odd count the middle tile stays put.
        if(RandomNumberManager.getRandomInt(0, 100) < mutateDiagonal){
        	//reverse the tile order, rotating the map by 180 degrees
        	for(int i = 0; i < tileLength/2; i++){
        		//swap tile i with tile tileLength - (i+1)
        		for(int b = 0; b < tileBits; b++){
        			boolean temp = ((boolean[])result.genotype)[tileBits*i+b];
        			((boolean[])result.genotype)[tileBits*i+b] = ((boolean[])result.genotype)[((boolean[])result.genotype).length - tileBits*(i+1) + b];
        			((boolean[])result.genotype)[((boolean[])result.genotype).length - tileBits*(i+1) + b] = temp;
        		}
        	}
        }
        else{      
        	//random amount of tiles to change
            int tries = 100000;
        	// Holds the tile numbers already changed in this call, and its size is the count
        	// compared against tilesToMutate.
        	Vector<Integer> mutatedIndexes = new Vector<Integer>();
        	int b, i, direction; boolean temp;
        	
        	// A tile mutates at most once per call because its index goes into mutatedIndexes.
        	int tilesToMutate = RandomNumberManager.getRandomInt(mutateTileMinNumber, mutateTileMaxNumber + 1);
            //for each tile
            while(mutatedIndexes.size() < ((boolean[])result.genotype).length && mutatedIndexes.size() < tilesToMutate && tries > 0){
            	// The outer while repeats full sweeps over the tiles until enough tiles have
            	// changed. tries caps the total number of tile visits at 100000, so with every
            	// rate at 0 the loop ends only when tries runs out.
            	for(i = 0; i < tileLength && mutatedIndexes.size() < tilesToMutate && mutatedIndexes.size() < ((boolean[])result.genotype).length && tries > 0; tries--, i++){
                	if(!mutatedIndexes.contains(i)){
                		
                		// The rolls are chained with else-if, so on each visit a tile gets at most
                		// one operation, tried in the order obstacle toggle, base, resource,
                		// shift. A successful roll on an occupied tile changes nothing and records
                		// nothing, so that tile can be retried on a later sweep.
                		if(RandomNumberManager.getRandomInt(0,100) < mutateTile){
                			// Toggles the obstacle bit: a free empty tile becomes an obstacle,
                			// while an obstacle is always cleared to an empty tile.
                			if(!((boolean[])result.genotype)[tileBits*i]){
                				//empty tile, turned into an obstacle tile if it holds no base or resource
                				boolean occupied = false;
                				for(b = 1; b < tileBits; b++){
		                			if(((boolean[])result.genotype)[tileBits*i+b]){
		                				//tile occupied
		                				occupied = true;
		                				break;
		                			}
		                		}
                				if(!occupied){
                					mutatedIndexes.add(i);
                					
                					((boolean[])result.genotype)[tileBits*i] = true;
			                		for(b = 1; b < tileBits; b++){
			                			((boolean[])result.genotype)[tileBits*i+b] = false;
			                		}
                				}
                			}else{
                				//obstacle tile
                				//gets deleted
                				mutatedIndexes.add(i);
                				
                				((boolean[])result.genotype)[tileBits*i] = false;
		                		for(b = 1; b < tileBits; b++){
		                			((boolean[])result.genotype)[tileBits*i+b] = false;
		                		}
                			}
                			
                		}else if(RandomNumberManager.getRandomInt(0,100) < mutateBase){
                			// Only a passable tile holding no base or resource receives a base; an
                			// obstacle tile hit by this roll is left unchanged.
                			if(!((boolean[])result.genotype)[tileBits*i]){
                				//empty tile, turned into a base tile
                					boolean occupied = false;
	                				for(b = 1; b < tileBits; b++){
			                			if(((boolean[])result.genotype)[tileBits*i+b]){
			                				//tile occupied
			                				occupied = true;
			                				break;
			                			}
			                		}
	                				if(!occupied){
	                					mutatedIndexes.add(i);
	                					
	                					//empty resources, set base
	                					((boolean[])result.genotype)[tileBits*i+1] = true;
	    		                		for(b = 2; b < tileBits; b++){
	    		                			((boolean[])result.genotype)[tileBits*i+b] = false;
	    		                		}
	                				}
                			}
                			
                		}else if(RandomNumberManager.getRandomInt(0,100) < mutateResource){
                			
                			if(!((boolean[])result.genotype)[tileBits*i]){
                				//empty tile, turned into a resource tile if it holds no base or resource
                				boolean occupied = false;
                				for(b = 1; b < tileBits; b++){
		                			if(((boolean[])result.genotype)[tileBits*i+b]){
		                				//tile occupied
		                				occupied = true;
		                				break;
		                			}
		                		}
                				if(!occupied){
                					mutatedIndexes.add(i);
                					
                					//set resource
                					((boolean[])result.genotype)[tileBits*i+2] = true;
	                				// With tileBits at 3 this loop body never runs, so only bit 2
	                				// is set.
	                				for(b = 3; b < tileBits; b++){
	                					((boolean[])result.genotype)[tileBits*i+b] = false;
	                				}
	                			}
                				
                			}
                			
                		}else if(RandomNumberManager.getRandomInt(0,100) < mutateShift){
                			// Collects offsets to neighbours inside the grid. The column checks
                			// keep the ±1 offsets within the row, and the index checks keep the
                			// ±mapSizeX offsets inside the array.
                			Vector<Integer> possibleDirections = new Vector<Integer>();
                			
                			if(i % mapSizeX > 0){
                				//not at left edge, can shift left
                				possibleDirections.add(-1);
                			} 
                			if( i % mapSizeX < mapSizeX - 1){
                				//not at right edge, can shift right
                				possibleDirections.add(1);
                			} 
                			if(i > mapSizeX){
                				//not at top edge, can shift up
                				possibleDirections.add(-mapSizeX);
                			} 
                			if( i < tileLength -  mapSizeX){
                				//not at bottom edge, can shift down
                				possibleDirections.add(mapSizeX);
                			}
                			
                			if(! possibleDirections.isEmpty()){
                				mutatedIndexes.add(i);
                				
                				// Swaps all bits of tile i with the chosen neighbour. Only tile i
                				// is recorded, so the neighbour can still be mutated later in the
                				// same call.
                				direction = possibleDirections.get(RandomNumberManager.getRandomInt(0, possibleDirections.size()));
                				
                				for(b = 0; b < tileBits; b++){
                					temp = ((boolean[])result.genotype)[tileBits*i+b];
                					
                					if(tileBits*(i+direction)+b >= ((boolean[])result.genotype).length || tileBits*i+b >= ((boolean[])result.genotype).length){
                					System.out.println(
                					"b="+b+", i="+i+", direction="+direction);
                					}
                					((boolean[])result.genotype)[tileBits*i + b] = ((boolean[])result.genotype)[tileBits*(i+direction) + b];
                					((boolean[])result.genotype)[tileBits*(i+direction) + b] = temp;
                				}
                			}
                		}
                	}
                }
            }
        }
        // Repair runs after either branch, so a rotation or a tile swap is also checked against
        // the base and resource bounds when repair is enabled.
        result.repairGenotype();
		
		return result;
	}
	

	@Override
	public float getDifference(Gene other) {

        // Both mismatch cases return 0, the same value that identical genes give.
        if(!(other instanceof BrivoVioGene)){
        	LogManager.writeError("Error", this, "comparing genes of different types");
        	return 0;
        }
		
        BrivoVioGene ba_other = (BrivoVioGene)other;
        
        if(((boolean[])genotype).length != ((boolean[])ba_other.genotype).length){
            LogManager.writeError("Error", this, "comparing genes of different length");
            return 0;
        }
        
        float result = 0;
        // Counts differing bits: true;false;false and true;true;true differ by 2.
        for (int i=0; i<((boolean[])genotype).length; i++) {
            if(((boolean[])genotype)[i] != ((boolean[])ba_other.genotype)[i]){
            	result += 1;
            }
        }
        
        return result;
	}
	
	public void repairGenotype() {
		repairGenotype(false);
	}
	
	//if value is out of bounds, replace values with new random tiles
	//set initialvalue to true to check for initial bases or resource and if parameters "genotypeMinInitialBases" etc. exist
	public void repairGenotype(boolean initialValues) {
		// Repair is opt-in: without a non-zero "repair" parameter the genotype is left as it is.
		if(!( parameters.contains("repair") && parameters.getInteger("repair") != 0)){
			return;
		}
		
		boolean genotypeInteger = false;
		Vector<Integer> passable = new Vector<Integer>();
		Vector<Integer> bases = new Vector<Integer>();
		Vector<Integer> resources = new Vector<Integer>();
		
		//find passable, base, and resource tiles
		for(int i = 0; i < ((boolean[])genotype).length; i++){
			// The lists store tile numbers, not bit indexes: bit 7 is bit 1 of tile 2, so (7-1)/3
			// = 2 goes into bases, and bit 8 gives (8-2)/3 = 2 for resources. The passable list is
			// built once here and is not refreshed as bits change below.
			if(i % tileBits == 0 && !((boolean[])genotype)[i]){
				passable.add(i / tileBits);
			}
			if(i % tileBits == 1 && ((boolean[])genotype)[i]){
				bases.add((i-(tileBits-2)) / tileBits);
			}
			if(i % tileBits == tileBits-1 && ((boolean[])genotype)[i]){
				resources.add((i-(tileBits-1)) / tileBits);
			}
		}
		
		// Bounds default to 0, so with repair on and no max parameter, every base bit is cleared.
		// When initialValues is true the Initial parameters win, and the regular ones only fill in
		// the bounds that the Initial ones leave unset.
		int genotypeMinValue = 0;
        int genotypeMaxValue = 0;
        
        //remove bases out of bounds
		if(initialValues && parameters.contains("genotypeMinInitialBases")){
    		genotypeMinValue = parameters.getInteger("genotypeMinInitialBases");
    	}
		if(initialValues && parameters.contains("genotypeMaxInitialBases")){
    		genotypeMaxValue = parameters.getInteger("genotypeMaxInitialBases");
    	}
		
		//either use genotypeMax/MinBases or genotypeMax/MinInitialBases if they exist depending on initialValues parameter
		if((!initialValues || !parameters.contains("genotypeMinInitialBases")) && parameters.contains("genotypeMinBases")){
    		genotypeMinValue = parameters.getInteger("genotypeMinBases");
    	}
		if((!initialValues || !parameters.contains("genotypeMaxInitialBases")) && parameters.contains("genotypeMaxBases")){
    		genotypeMaxValue = parameters.getInteger("genotypeMaxBases");
    	}
		
		//too many bases
		while(bases.size() > genotypeMaxValue){
			int roll = RandomNumberManager.getRandomInt(0,bases.size());
			int rndTile = bases.get(roll);
			((boolean[])genotype)[rndTile*tileBits + 1] = false;
			bases.removeElementAt(roll);
		}
		
		//too few bases
		while(bases.size() < genotypeMinValue){
			int roll, rndTile;
						
			if(!passable.isEmpty()){
				roll = RandomNumberManager.getRandomInt(0,passable.size());
				rndTile = passable.get(roll);
				passable.removeElementAt(roll);
			}else{
				rndTile = RandomNumberManager.getRandomInt(0,(int)Math.floor(((boolean[])genotype).length / (float)tileBits));
			}
			
			if(!((boolean[])genotype)[rndTile*tileBits +1] && !((boolean[])genotype)[rndTile*tileBits + 2]){
				((boolean[])genotype)[rndTile*tileBits] = false;
				((boolean[])genotype)[rndTile*tileBits + 1] = true;
				bases.add(rndTile);
			}
		}
		
		// Resource bounds are reset and read independently of the base bounds, with the same
		// Initial/regular precedence.
		genotypeMinValue = 0;
        genotypeMaxValue = 0;
		
		//remove resources out of bounds
        //either use genotypeMin/MaxResources or genotypeMin/MaxInitialResources if they exist depending on initialValues parameter
		if(initialValues && parameters.contains("genotypeMinInitialResources")){
    		genotypeMinValue = parameters.getInteger("genotypeMinInitialResources");
    	}
		if(initialValues && parameters.contains("genotypeMaxInitialResources")){
    		genotypeMaxValue = parameters.getInteger("genotypeMaxInitialResources");
    	}
		
		if((!initialValues || !parameters.contains("genotypeMinInitialResources")) && parameters.contains("genotypeMinResources")){
    		genotypeMinValue = parameters.getInteger("genotypeMinResources");
    	}
		if((!initialValues || !parameters.contains("genotypeMaxInitialResources")) && parameters.contains("genotypeMaxResources")){
    		genotypeMaxValue = parameters.getInteger("genotypeMaxResources");
    	}
		
		//too many resource tiles
		while(resources.size() > genotypeMaxValue){
			int roll = RandomNumberManager.getRandomInt(0,resources.size());
			int rndTile = resources.get(roll);
			((boolean[])genotype)[rndTile*tileBits + 2] = false;
			resources.removeElementAt(roll);
		}
		
		//too few resource tiles
		while(resources.size() < genotypeMinValue){
			// The passable pool is whatever base repair left, so tiles already drawn for bases are
			// not offered again. A random tile is drawn first and replaced only while the pool
			// still has entries.
			int roll, rndTile  = RandomNumberManager.getRandomInt(0,(int)Math.floor(((boolean[])genotype).length / (float)tileBits));
			if(!passable.isEmpty()){
				roll = RandomNumberManager.getRandomInt(0,passable.size());
				rndTile = passable.get(roll);
				passable.removeElementAt(roll);
			}
			
			if(!((boolean[])genotype)[rndTile*tileBits +1] && !((boolean[])genotype)[rndTile*tileBits + 2]){
				((boolean[])genotype)[rndTile*tileBits] = false;
				((boolean[])genotype)[rndTile*tileBits + 2] = true;
				resources.add(rndTile);
			}
		}
		
	}

	@Override
	public boolean[] getGenotype() {
		// Returns a copy, so callers cannot change this gene's bits through the result.
		boolean[] result = new boolean[((boolean[])genotype).length];
		for(int i = 0; i < result.length; i++){
			result[i] = ((boolean[])genotype)[i];
		}
		return result;
	}

}
