/*
 * Scores how well a strategy map meets tile constraints placed at given coordinates, one
 * sub-fitness per constraint type, combined as a WeightedFitness. The constructor counts the
 * constraints of the scored types once and hands that total to every sub-fitness as a shared
 * denominator, so each sub-fitness yields its share of all constraints. Chokepoint, dead-end and
 * open-area checks compare a boolean map from the phenotype's path analysis with the constraint
 * positions. The safety check builds its own map by merging the tiles above a safety threshold for
 * every base; a SAFESPACE tile must be in that map and an UNSAFESPACE tile must be outside it.
 */
package experiments.tileconstraints;

import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

import strategymap.BrivoVio;
import strategymap.constraints.TileConstraints;
import strategymap.constraints.TileConstraints.Type;

import util.image.processing.Thresholding;
import util.math2d.Matrix2D;

/**
 * checks if individuals match constraints
 *
 */
public class ConstraintFitness extends WeightedFitness{
	/**
	 * Filled by the constructor before any sub-fitness is created; each sub-fitness keeps its own
	 * copy of the value it was given.
	 */
	int totalConstraints=0;
	
	/**
	 * basic fitness implementation for individuals
	 */
	abstract class TileFidelityFitness extends Fitness<BrivoVio> {
		TileConstraints constraints;
		int totalConstraints;
		
		/**
		 * totalConstraints is the count across all scored types, not just this one; it is the
		 * denominator for every score.
		 */
		public TileFidelityFitness(TileConstraints constraints, int totalConstraints) {
			this.constraints = constraints;
			this.totalConstraints = totalConstraints;
		}
		
		/**
		 * Returns the matched share of all constraints, not just this type's. No constraints of
		 * this type score 0.
		 */
		protected double evaluateLookupTable(boolean[][] lookupTable, Type constraint) {
			int successCount=0, allCount=0;
			for(int x=0; x < lookupTable.length; x++){
				for(int y=0; y < lookupTable[0].length; y++){
					if(constraints.hasConstraint(x, y, constraint)) {
						if(lookupTable[x][y]) {
							successCount++;
						}
						allCount++;
					}
				}
			}
			
			// For example, with 6 total constraints and 1 of 2 chokepoints matched, the score is
			// 1/6, and 2/6 with both matched.
			if(allCount==0)
				return 0;
			
			return (double)successCount / totalConstraints;
		}
	
		public abstract double evaluateSpecific(BrivoVio phenotype);
		}
	
	/**
	 * defines fitness of chokepoint constraints for individual
	 */
	class ChokePointFitness extends TileFidelityFitness {
		public ChokePointFitness(TileConstraints constraints, int totalConstraints) {
			super(constraints, totalConstraints);
		}
		/**
		 * The chokepoint table is indexed [x][y] like the constraints; it must have at least one
		 * row, because the loop reads lookupTable[0].length.
		 */
		public double evaluateSpecific(BrivoVio phenotype) {
			return evaluateLookupTable(phenotype.getPaths().getChokePoints(), Type.CHOKEPOINT);
		}
	}
	
	/**
	 * defines fitness of deadend constraints for individual
	 */
	class DeadEndFitness extends TileFidelityFitness {
		public DeadEndFitness(TileConstraints constraints, int totalConstraints) {
			super(constraints, totalConstraints);
		}
		public double evaluateSpecific(BrivoVio phenotype) {
			return evaluateLookupTable(phenotype.getPaths().getDeadEnds(), Type.DEADEND);
		}
	}
	
	/**
	 * defines fitness of openarea constraints for individual
	 */
	class OpenAreaFitness extends TileFidelityFitness {
		public OpenAreaFitness(TileConstraints constraints, int totalConstraints) {
			super(constraints, totalConstraints);
		}
		public double evaluateSpecific(BrivoVio phenotype) {
			return evaluateLookupTable(phenotype.getPaths().getOpenAreas(), Type.OPENAREA);
		}
	}
	
	/**
	 * defines fitness of unusedspace constraints for individual
	 */
	class UnusedSpaceFitness extends TileFidelityFitness {
		public UnusedSpaceFitness(TileConstraints constraints, int totalConstraints) {
			super(constraints, totalConstraints);
		}
		public double evaluateSpecific(BrivoVio phenotype) {
			return evaluateLookupTable(phenotype.getPaths().getUnusedSpaces(), Type.UNUSEDSPACE);
		}
	}
	
	/**
	 * defines fitness of safespace constraints for individual
	 */
	class SafeSpaceFitness extends TileFidelityFitness {
	    /**
	     * Safety threshold for a tile to count as safe; the constructor passes 0.35.
	     */
	    float minSafety;
		public SafeSpaceFitness(TileConstraints constraints, int totalConstraints, float minSafety) {
			super(constraints, totalConstraints);
			this.minSafety = minSafety;
		}
		public double evaluateSpecific(BrivoVio phenotype) {
			// Starts all false and takes the map dimensions, so it lines up with the constraint
			// coordinates.
			boolean[][] safeAreas = new boolean[phenotype.getMapSizeX()][phenotype.getMapSizeY()] ;
			for(int i = 0; i < phenotype.getBaseLength(); i++) {
				// Each base's safety matrix is thresholded at minSafety and merged in, so a tile
				// counts as safe if it passes for any base.
				safeAreas = Matrix2D.union(safeAreas, Thresholding.getArrayAboveValue(phenotype.getPaths().getSafetyMatrix(i), minSafety));
			}
			
			return evaluateSafetyTable(safeAreas);
		}
		
	

	
	/**
	 * fitness for safety
	 */
	protected double evaluateSafetyTable(boolean[][] lookupTable) {
	
		int successCount=0, allCount=0;
		for(int x=0; x < lookupTable.length; x++){
			for(int y=0; y < lookupTable[0].length; y++){
				// SAFESPACE is checked first, so a tile carrying both types is scored only as
				// SAFESPACE.
				if(constraints.hasConstraint(x, y, Type.SAFESPACE)) {
					if(lookupTable[x][y]) {
						successCount++;
					}
					allCount++;
				} else if(constraints.hasConstraint(x, y, Type.UNSAFESPACE)) {
					if(!lookupTable[x][y]) {
						successCount++;
					}
					allCount++;
				}
			}
		}
		
		// Returns 0 when the map has no safety constraints of either kind, even if
		// totalConstraints is positive.
		if(allCount==0)
			return 0;
		
		return (double)successCount / totalConstraints;
	}
	}
	
	/**
	 * Fitness constraints
	 * @param constraints
	 */
	public ConstraintFitness(TileConstraints constraints) {
		// Counts are summed before any sub-fitness is built, because each one receives the total
		// by value; the setup in Experiment_FI2pop gives 2 + 4 = 6.
		totalConstraints+= constraints.countConstraints(Type.CHOKEPOINT);
		totalConstraints+= constraints.countConstraints(Type.DEADEND);
		totalConstraints+= constraints.countConstraints(Type.OPENAREA);
		totalConstraints+= constraints.countConstraints(Type.SAFESPACE);
		totalConstraints+= constraints.countConstraints(Type.UNSAFESPACE);
		
		
		// With every constraint met, the four per-type shares add up to 1, because they share one
		// denominator.
		add(1, new ChokePointFitness(constraints, totalConstraints));
		add(1, new DeadEndFitness(constraints, totalConstraints));
		add(1, new OpenAreaFitness(constraints, totalConstraints));
		add(1, new SafeSpaceFitness(constraints, totalConstraints, 0.35f));
	}
}
