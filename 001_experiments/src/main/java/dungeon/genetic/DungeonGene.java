package dungeon.genetic;

import genetic.Gene;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

/**
 * Genotype is tileBits booleans per tile in row-major order (tile i lies at (i % mapSizeX,
 * i / mapSizeX)); bit 0 marks impassable, bit 1 an exit, bit 2 a monster and bit 3 a reward.
 */
public class DungeonGene extends Gene<boolean[]> {
	
	static final int tileBits = 4; // how many bits identify each tile
	
	//bit offsets inside a tile
	static final int IMPASSABLE = 0, EXIT = 1, MONSTER = 2, REWARD = 3;
	
	int mapSizeX, mapSizeY;

	public DungeonGene(int _mapSizeX, int _mapSizeY, ParameterCollection gaParams) {		
		parameters = gaParams;
        phenotype = null;
        fitness = 0;
        
        mapSizeX = _mapSizeX;
        mapSizeY = _mapSizeY;
        
        // An 8 x 8 map gives 256 booleans, all false, so every tile starts passable and empty.
        genotype = new boolean[tileBits * mapSizeX * mapSizeY];
	}
	
	/**
     * Copy constructor for deep-copying a Gene.
     */
    public DungeonGene(Gene copy){
    	// On a type mismatch the error is logged and genotype stays unset.
    	if(!(copy instanceof DungeonGene)){
        	LogManager.writeError("Error", this, "combining genes of different types");
        	return;
        }
        
    	DungeonGene d_copy = (DungeonGene)copy;
    	parameters = d_copy.parameters;
        phenotype = null;
        fitness = 0;
        
        mapSizeX = d_copy.mapSizeX;
        mapSizeY = d_copy.mapSizeY;
        
        // getGenotype returns a copy, so the two genes never share an array.
        genotype = d_copy.getGenotype();
    }
    
    /**
     * Instantiates the Gene with a copy of the given genotype.
     */
    public DungeonGene(boolean[] genotype, int _mapSizeX, int _mapSizeY, ParameterCollection gaParams){
        parameters = gaParams;
        phenotype = null;
        fitness = 0;
        
        mapSizeX = _mapSizeX;
        mapSizeY = _mapSizeY;
        
        this.genotype = new boolean[genotype.length];
        for(int i = 0; i < genotype.length; i++){
        	this.genotype[i] = genotype[i];
        }
    }

	@Override
	public void randomize() {
		for (int t = 0; t < genotype.length / tileBits; t++){
			// An entity bit is randomized only on a passable tile holding no other entity, so
			// each entity after the first is half as likely as the one before.
			genotype[tileBits*t + IMPASSABLE] = RandomNumberManager.getRandomBoolean();
			// A tile that has just become a wall gets no entity bits randomized, because
			// isOccupied counts the wall bit.
			for (int b = EXIT; b < tileBits; b++){
				if(!isOccupied(genotype, t)){
					genotype[tileBits*t + b] = RandomNumberManager.getRandomBoolean();
				}
			}
		}
		
		// Randomizing can break the exit, monster and reward limits, so repair runs afterwards.
		repairGenotype();
	}
	
	//true if tile t is impassable or holds an exit, monster or reward
	static boolean isOccupied(boolean[] alleles, int t){
		// Unlike hasEntity, this also counts the wall bit.
		for (int b = 0; b < tileBits; b++){
			if(alleles[tileBits*t + b]){
				return true;
			}
		}
		return false;
	}
	
	static void clearTile(boolean[] alleles, int t){
		for (int b = 0; b < tileBits; b++){
			alleles[tileBits*t + b] = false;
		}
	}

	@Override
	public DungeonGene clone() {
		// The clone keeps the genotype and parameters, but its fitness is 0 and its phenotype
		// null.
		return new DungeonGene(this);
	}

	@Override
	public String toXML() {
		StringBuilder result = new StringBuilder();
        
        // A genotype of two bits gives <gene><array>true;false</array></gene>.
        result.append("<gene>");
        result.append("<array>");
        for(int i = 0 ; i < genotype.length ; i++ ){
            result.append(genotype[i]);
            if( i < genotype.length - 1){
                result.append(";");
            }
        }
        result.append("</array>");
        result.append("</gene>");
        return result.toString();
	}

	@Override
	public Vector<Gene> produceOffspring(Gene other) {
		Vector<Gene> result = new Vector<Gene>();
        
        if(!(other instanceof DungeonGene)){
        	LogManager.writeError("Error", this, "combining genes of different types");
        	return result;
        }
        
        DungeonGene d_other = (DungeonGene)other;
        
        // Callers get an empty vector on a type mismatch, but null when the lengths differ or the
        // genes are empty.
        if(genotype.length != d_other.genotype.length){
            LogManager.writeError("Error", this, "recombining genes of different length");
            return null;
        }
        
        if(genotype.length == 0){
        	LogManager.writeError("Error", this, "one or more of the genes are empty");
        	return null;
        }
        
        boolean[] offspring1Array = new boolean[genotype.length];
        boolean[] offspring2Array = new boolean[genotype.length];
        
        int crossoverPoints = 0;
        if(parameters.contains("crossoverPoints")){
        	crossoverPoints  = parameters.getInteger("crossoverPoints");
        }
        	
        //crossoverPoints = 0 - uniform crossover
        if(crossoverPoints <= 0){
	    	// Each bit comes from the fitter parent more often; the odds are 0.5 when the fitness
	    	// sum is 0 or less.
	    	double chanceToCopyOther = 0.5;
	    	// With fitness 3 here and 1 in the other gene, the chance is 0.25. So offspring1 takes
	    	// this gene's bit 25% of the time and offspring2 takes it 75% of the time.
	    	if(d_other.getFitness()+fitness > 0){
	    		chanceToCopyOther = d_other.getFitness()/(d_other.getFitness()+fitness);
	    	}
	        for (int i=0 ; i<offspring1Array.length ; i++){
	        	if(RandomNumberManager.getRandomDouble() < chanceToCopyOther){
	        		offspring1Array[i] = genotype[i];
	        		offspring2Array[i] = d_other.genotype[i];
	        	}else{
	        		offspring1Array[i] = d_other.genotype[i];
	        		offspring2Array[i] = genotype[i];
	        	}
	        }
        //crossoverPoints > 0 - n-point crossover
        }else{
        	// Cut points are counted in tiles, never bits, so a tile is never split; each point is
        	// at least the previous and leaves room for the remaining points.
        	int tileLength = offspring1Array.length/tileBits;
        	int[] crossoverLocations = new int[crossoverPoints];
        	// Taking getRandomInt(a, b) as [a, b): 64 tiles with 2 points put the first cut in [1,
        	// 62) and the second in [first, 63). Cuts at tiles 10 and 40 give offspring1 bits 0 to
        	// 39 from this gene, 40 to 159 from the other and the rest from this gene.
        	crossoverLocations[0] = RandomNumberManager.getRandomInt(1, tileLength-crossoverPoints);
        	for(int c = 1; c < crossoverPoints; c++ ){
        		crossoverLocations[c] = RandomNumberManager.getRandomInt(crossoverLocations[c-1], tileLength-c);
        	}
        	
        	// Each passed cut switches which parent feeds offspring1.
        	int currCrossover = 0;
        	for(int i = 0; i < offspring1Array.length; i++){
        		// Cut c applies from bit tileBits * location. Two equal cuts switch parents twice
        		// and cancel each other.
        		while(currCrossover < crossoverLocations.length && i >= tileBits * crossoverLocations[currCrossover]){
        			currCrossover++;
        		}
        		
        		if(currCrossover % 2 == 0){
        			offspring1Array[i] = genotype[i];
        			offspring2Array[i] = d_other.genotype[i];
        		}else{
        			offspring1Array[i] = d_other.genotype[i];
        			offspring2Array[i] = genotype[i];
        		}        		
        	}
        }
        
        // Crossover can break the exit, monster and reward limits, so each child is repaired.
        DungeonGene offspring1 = new DungeonGene(offspring1Array, mapSizeX, mapSizeY, parameters);
        offspring1.repairGenotype();
        result.add(offspring1);
        
        DungeonGene offspring2 = new DungeonGene(offspring2Array, mapSizeX, mapSizeY, parameters);
        offspring2.repairGenotype();
        result.add(offspring2);
		
		return result;
	}
	
	int getParameter(String name, int defaultValue){
		// A missing parameter gives the default.
		return parameters.contains(name) ? parameters.getInteger(name) : defaultValue;
	}

	@Override
	public DungeonGene mutate() {
		// Mutation works on a copy; this gene is left unchanged.
		DungeonGene result = new DungeonGene(genotype, mapSizeX, mapSizeY, parameters);
		boolean[] alleles = result.genotype;
        
        //percentage chance of getRandomInt[0,100] < mutate(...) for the operation to happen
        int mutateTile = getParameter("mutateTile", 0); 
        int mutateExit = getParameter("mutateExit", 0);
        int mutateMonster = getParameter("mutateMonster", 0);
        int mutateReward = getParameter("mutateReward", 0);
        int mutateShift = getParameter("mutateShift", 0);
        int mutateDiagonal = getParameter("mutateDiagonal", 0);
        
        //random amount of tiles to change per mutation. Range = [min,max)
        int mutateTileMinNumber = getParameter("mutateTileMinNumber", 0);
        // With the defaults, tilesToMutate comes from getRandomInt(0, 2), so it is 0 or 1.
        int mutateTileMaxNumber = getParameter("mutateTileMaxNumber", 1);
        
        int tileLength = alleles.length/tileBits;
        
        // Reversing tile order gives the map turned 180 degrees and skips all per-tile mutations
        // for this call.
        if(RandomNumberManager.getRandomInt(0, 100) < mutateDiagonal){
        	// 64 tiles swap 32 pairs. With an odd count the middle tile stays where it is.
        	for(int i = 0; i < tileLength/2; i++){
        		//swap tile i with tile tileLength - (i+1)
        		swapTiles(alleles, i, tileLength - (i+1));
        	}
        }
        else{      
            // tries limits the tile visits across all passes, so low mutation chances cannot keep
            // the loop running forever.
            int tries = 100000;
        	Vector<Integer> mutatedIndexes = new Vector<Integer>();
        	
        	// A tile mutates at most once per call because its index goes into mutatedIndexes.
        	int tilesToMutate = RandomNumberManager.getRandomInt(mutateTileMinNumber, mutateTileMaxNumber + 1);
            // Passes repeat over all tiles until enough tiles have mutated, every tile has
            // mutated, or tries runs out.
            while(mutatedIndexes.size() < tileLength && mutatedIndexes.size() < tilesToMutate && tries > 0){
            	for(int i = 0; i < tileLength && mutatedIndexes.size() < tilesToMutate && tries > 0; tries--, i++){
                	if(mutatedIndexes.contains(i)){
                		continue;
                	}
                	
                	// The checks form a chain, so at most one of tile, exit, monster, reward or
                	// shift mutation fires per tile visit.
                	if(RandomNumberManager.getRandomInt(0,100) < mutateTile){
                		// A free tile becomes a wall; a wall is cleared. A tile holding an exit,
                		// monster or reward is left alone.
                		if(alleles[tileBits*i + IMPASSABLE]){
                			mutatedIndexes.add(i);
                			clearTile(alleles, i);
                		}else if(!isOccupied(alleles, i)){
                			mutatedIndexes.add(i);
                			alleles[tileBits*i + IMPASSABLE] = true;
                		}
                	}else if(RandomNumberManager.getRandomInt(0,100) < mutateExit){
                		placeOnFreeTile(alleles, i, EXIT, mutatedIndexes);
                	}else if(RandomNumberManager.getRandomInt(0,100) < mutateMonster){
                		placeOnFreeTile(alleles, i, MONSTER, mutatedIndexes);
                	}else if(RandomNumberManager.getRandomInt(0,100) < mutateReward){
                		placeOnFreeTile(alleles, i, REWARD, mutatedIndexes);
                	}else if(RandomNumberManager.getRandomInt(0,100) < mutateShift){
                		Vector<Integer> possibleDirections = new Vector<Integer>();
                		
                		if(i % mapSizeX > 0){
                			//not at left edge, can shift left
                			possibleDirections.add(-1);
                		} 
                		if(i % mapSizeX < mapSizeX - 1){
                			//not at right edge, can shift right
                			possibleDirections.add(1);
                		} 
                		if(i >= mapSizeX){
                			//not at top edge, can shift up
                			possibleDirections.add(-mapSizeX);
                		} 
                		if(i < tileLength - mapSizeX){
                			//not at bottom edge, can shift down
                			possibleDirections.add(mapSizeX);
                		}
                		
                		if(!possibleDirections.isEmpty()){
                			mutatedIndexes.add(i);
                			// A shift swaps all bits of this tile with its neighbour, moving its
                			// contents one step.
                			int direction = possibleDirections.get(RandomNumberManager.getRandomInt(0, possibleDirections.size()));
                			// Only tile i is recorded, so the neighbour can still mutate later in
                			// the same call.
                			swapTiles(alleles, i, i + direction);
                		}
                	}
                }
            }
        }
        // Mutation can break the exit, monster and reward limits, so repair runs.
        result.repairGenotype();
		
		return result;
	}
	
	//puts the entity bit on tile i if it is passable and holds no other entity
	static void placeOnFreeTile(boolean[] alleles, int i, int bit, Vector<Integer> mutatedIndexes){
		if(!isOccupied(alleles, i)){
			mutatedIndexes.add(i);
			alleles[tileBits*i + bit] = true;
		}
	}
	
	static void swapTiles(boolean[] alleles, int i, int j){
		for(int b = 0; b < tileBits; b++){
			boolean temp = alleles[tileBits*i + b];
			alleles[tileBits*i + b] = alleles[tileBits*j + b];
			alleles[tileBits*j + b] = temp;
		}
	}

	//Hamming distance over all bits
	@Override
	public float getDifference(Gene other) {
        if(!(other instanceof DungeonGene)){
        	LogManager.writeError("Error", this, "comparing genes of different types");
        	return 0;
        }
		
        DungeonGene d_other = (DungeonGene)other;
        
        if(genotype.length != d_other.genotype.length){
            LogManager.writeError("Error", this, "comparing genes of different length");
            return 0;
        }
        
        // Differing bits are counted: an exit turned into a monster counts 2.
        float result = 0;
        for (int i=0; i<genotype.length; i++) {
            if(genotype[i] != d_other.genotype[i]){
            	result += 1;
            }
        }
        
        return result;
	}
	
	/**
	 * If the number of exits, monsters or rewards is out of the bounds genotypeMin/Max{Exits,
	 * Monsters,Rewards}, random extras are removed and missing ones are added on random free
	 * tiles (a wall is cleared first when no free tile is left). Does nothing unless the "repair"
	 * parameter is present and nonzero.
	 */
	public void repairGenotype() {
		if(!(parameters.contains("repair") && parameters.getInteger("repair") != 0)){
			return;
		}
		
		// Exits are repaired first and take free tiles before monsters and rewards do.
		repairEntity(EXIT, "Exits");
		repairEntity(MONSTER, "Monsters");
		repairEntity(REWARD, "Rewards");
	}
	
	void repairEntity(int bit, String name){
		int tileLength = genotype.length / tileBits;
		Vector<Integer> entities = new Vector<Integer>();
		Vector<Integer> free = new Vector<Integer>();
		Vector<Integer> walls = new Vector<Integer>();
		
		// Each tile goes into at most one list: it holds this entity, it is fully empty, or it is
		// a bare wall. A tile holding another entity goes into none.
		for(int t = 0; t < tileLength; t++){
			if(genotype[tileBits*t + bit]){
				entities.add(t);
			}else if(!isOccupied(genotype, t)){
				free.add(t);
			}else if(genotype[tileBits*t + IMPASSABLE] && !hasEntity(genotype, t)){
				walls.add(t);
			}
		}
		
		int genotypeMinValue = getParameter("genotypeMin" + name, 0);
		// The max defaults to 0, so without a genotypeMax parameter for this kind, every entity of
		// it is removed. For example, 5 exits with max 3 lose two at random. Adding stops once no
		// free tile or bare wall is left, which can leave the minimum unmet.
		int genotypeMaxValue = getParameter("genotypeMax" + name, 0);
		
		//too many
		while(entities.size() > genotypeMaxValue){
			int roll = RandomNumberManager.getRandomInt(0, entities.size());
			genotype[tileBits*entities.get(roll) + bit] = false;
			entities.removeElementAt(roll);
		}
		
		//too few: free tiles first, then walls; a tile holding another entity is never used
		while(entities.size() < genotypeMinValue && !(free.isEmpty() && walls.isEmpty())){
			Vector<Integer> source = free.isEmpty() ? walls : free;
			int roll = RandomNumberManager.getRandomInt(0, source.size());
			int t = source.get(roll);
			source.removeElementAt(roll);
			
			// The wall bit is cleared so the new entity stands on a passable tile.
			genotype[tileBits*t + IMPASSABLE] = false;
			genotype[tileBits*t + bit] = true;
			entities.add(t);
		}
	}
	
	//true if tile t holds an exit, monster or reward
	static boolean hasEntity(boolean[] alleles, int t){
		for (int b = EXIT; b < tileBits; b++){
			if(alleles[tileBits*t + b]){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean[] getGenotype() {
		// Returns a copy so callers cannot change this gene's genotype.
		boolean[] result = new boolean[genotype.length];
		for(int i = 0; i < result.length; i++){
			result[i] = genotype[i];
		}
		return result;
	}

}
