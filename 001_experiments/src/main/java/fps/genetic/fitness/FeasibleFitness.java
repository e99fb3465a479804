package fps.genetic.fitness;

import dungeon.Dungeon;

import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

import java.util.Arrays;
import java.util.Vector;

import util.image.processing.Thresholding;
import util.math2d.Matrix2D;
import util.math2d.Point2D;
import util.statics.LogManager;

/**
 * Weighted sum of playability measures for dungeons that already meet the hard constraints;
 * sub-fitnesses return -1 when a dungeon lacks the entities or reachability they need.
 */
public class FeasibleFitness extends WeightedFitness
{
	/**
	 * Adds all six measures with weight 1, in the same order as labels.
	 */
	public FeasibleFitness() {
		
		add(1d, new HealthSafetyFitness());		
		add(1d, new AreaControlFitness());
		add(1d, new ExplorationFitness());
		add(1d, new HealthSafetyFairnessFitness());
		add(1d, new AreaControlFairnessFitness());		
		add(1d, new ExplorationFairnessFitness());
		
	}
	
	/**
	 * Only the sub-fitnesses with a non-zero weight are added.
	 */
	public FeasibleFitness(double w_resOwn, double w_resOwnFairness,
			double w_areaControl, double w_areaControlFairness,
			double w_exploration, double w_explorationFairness)
	{
		// Sub-fitnesses are added in a fixed order that differs from the parameter order: each
		// measure first, then each fairness measure.
		if(w_resOwn != 0)
			add(w_resOwn, new HealthSafetyFitness());		
		if(w_areaControl != 0)
			add(w_areaControl, new AreaControlFitness());
		if(w_exploration != 0)
			add(w_exploration, new ExplorationFitness());
		if(w_resOwnFairness != 0)
			add(w_resOwnFairness, new HealthSafetyFairnessFitness());
		if(w_areaControlFairness != 0)
			add(w_areaControlFairness, new AreaControlFairnessFitness());		
		if(w_explorationFairness != 0)
			add(w_explorationFairness, new ExplorationFairnessFitness());		
		
	}
	
	/**
	 * Index i here matches index i in FeasibleFitness(int, boolean), so the label always names the
	 * measure that was added.
	 */
	public static final String[] labels = {"Reward Ownership", "Area Control", "Exploration",
		"Reward Ownership Fairness", "Area Control Fairness", "Exploration Fairness"};	
	public FeasibleFitness(int index) { this(index, true); }
	/**
	 * Builds a single-measure fitness; positive false gives weight -1 and an "inv_" label, so
	 * maximising it minimises the measure.
	 */
	public FeasibleFitness(int index, boolean positive)
	{
		double w = positive? 1d : -1d;
		
		if(index == 0)
			add(w, new HealthSafetyFitness());		
		else if(index == 1)
			add(w, new AreaControlFitness());
		else if(index == 2)
			add(w, new ExplorationFitness());
		else if(index == 3)
			add(w, new HealthSafetyFairnessFitness());
		else if(index == 4)
			add(w, new AreaControlFairnessFitness());		
		else if(index == 5)
			add(w, new ExplorationFairnessFitness());
		else
			LogManager.writeError("Error", this, "Feasible fitness " + index + " doesn't exist");		
		
		// An index outside 0 to 5 is logged above but still reaches labels[index] here, which
		// throws ArrayIndexOutOfBoundsException.
		if(positive)
			setLabel(labels[index]);
		else
			setLabel("inv_" + labels[index]);
	}
	
	/**
	 * Tries to maximizes the safety provided to rewards from the exits.
	 */
	class HealthSafetyFitness extends Fitness<Dungeon> 
	{
		public HealthSafetyFitness() { label = "Health Safety"; }
		
		/**
		 * Averages, over all rewards, the highest safety any exit gives that reward; for example,
		 * best safeties 0.8 and 0.4 give 0.6.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			//Check number of exits and rewards
			if(phenotype.getExitLength() < 2 || phenotype.getRewardLength() == 0)
				return -1;
			
			double result = 0;			
			for( int i = 0; i < phenotype.getRewardLength(); ++i)
			{
				// Only the exit entries, which come before the monsters' ones, are copied;
				// copying before sorting leaves the array returned by getRewardSafety unchanged.
				float[] safetyPerBase = phenotype.getPaths().getRewardSafety(i);				
				float[] sortedSafety = Arrays.copyOf(safetyPerBase, phenotype.getExitLength());				
				// After the sort, index 0 holds the smallest value, so a -1 for any exit is found
				// there and the largest value sits last.
				Arrays.sort(sortedSafety);
				
				//Check reachability
				if(sortedSafety[0] == -1)
					return -1;
				
				//get safest for this reward
				result += sortedSafety[sortedSafety.length-1];					
			}
			
			result /= phenotype.getRewardLength();
			return result;
		}
				
	}
	
	/**
	 * Each exit must have a controlled area around. Controlled area is determiend by a minimum safety value.
	 */
	class AreaControlFitness extends Fitness<Dungeon> 
	{
		public AreaControlFitness() { label = "Area Control"; }
		
		/**
		 * Fraction of passable tiles whose safety for an exit or monster exceeds minSafety.
		 * Overlapping areas are counted once per base, so the sum can exceed 1.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			//Check number of exits and rewards
			if(phenotype.getExitLength() + phenotype.getRewardLength() < 2)
				return -1;
			
			// n exits need n(n-1)/2 exit pairs, for example 3 exits need 3 paths; the monster
			// check expects exits times monsters paths.
			if(phenotype.getPaths().getExitPathLength() < phenotype.getExitLength() * (phenotype.getExitLength() - 1)/2
				|| phenotype.getPaths().getExit_monsterPathLength() < phenotype.getExitLength() * phenotype.getMonsterLength())
				return -1;
			
			double result = 0;	
			
			int totalPassable = phenotype.getMapSizeX() * phenotype.getMapSizeY() - //total tiles
					Matrix2D.count(phenotype.getImpassableArray()); //- total obstacles
			
			int[] baseAreas = new int[phenotype.getExitLength() + phenotype.getMonsterLength()]; //get areas
			// Safety matrices are indexed with exits first and monsters after them, up to exits
			// plus monsters.
			for( int i = 0; i < phenotype.getExitLength() + phenotype.getMonsterLength(); ++i)
			{
				baseAreas[i] = Matrix2D.count(Thresholding.getArrayAboveValue(phenotype.getPaths().getSafetyMatrix(i),minSafety));				
				result += baseAreas[i];
			}
			
			//Normalize 
			result /= totalPassable;
			
			return result;
		}
	}
	
	/**
	 * Threshold shared by both area-control measures; a tile counts as controlled only when its
	 * safety is strictly above this value.
	 */
	public float minSafety = 0.35f;
	
	/**
	 * Tries to maximize exploration for each exit.
	 */
	class ExplorationFitness extends Fitness<Dungeon> 
	{
		public ExplorationFitness() { label = "Exploration"; }
		
		/**
		 * Mean, over exits, of each exit's explored tile count divided by passable tiles; for
		 * example, 50 and 30 of 100 passable tiles give 0.4.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			//Check number of exits
			if(phenotype.getExitLength() < 2)
				return -1;
			
			//Check reachability between exits
			if(phenotype.getPaths().getExitPaths().size() < phenotype.getExitLength() * (phenotype.getExitLength() - 1)/2)
				return -1;
			
			double result = 0;
			
			int totalPassable = phenotype.getMapSizeX() * phenotype.getMapSizeY() - //total tiles
					Matrix2D.count(phenotype.getImpassableArray()); //- total obstacles
			
			float[] explorationAreas = new float[phenotype.getExitLength()];			
			for( int i = 0; i < phenotype.getExitLength(); ++i)
			{			
				explorationAreas[i] = Matrix2D.count(phenotype.getPaths().getExplorationMatrix(i));		
				result += (double)explorationAreas[i] / totalPassable;
			}
			
			//Normalize to the number of exits
			result /= (double)phenotype.getExitLength();
			
			return result;
		}
				
	}
	
	/**
	 * Tries to maximize exploration for each exit and reward.
	 */
	class ExplorationWeaponsFitness extends Fitness<Dungeon> 
	{
		public ExplorationWeaponsFitness() { label = "ExplorationWeapons"; }
		
		/**
		 * Same as ExplorationFitness, but each exit and reward is used as a reference tile, and
		 * exploration is computed for that list.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			// Exits are added before rewards, so explorationMatrix[i] follows this order.
			Vector<Point2D> refTiles = new Vector<>();
			for(int i = 0; i < phenotype.getExitLength(); ++i)
				refTiles.add(phenotype.getExit(i));
			for(int i = 0; i < phenotype.getRewardLength(); ++i)
				refTiles.add(phenotype.getReward(i));
			
			//Check number of exits and rewards
			if(refTiles.size() < 2)
				return -1;
			
			double result = 0;
			
			int totalPassable = phenotype.getMapSizeX() * phenotype.getMapSizeY() - //total tiles
					Matrix2D.count(phenotype.getImpassableArray()); //- total obstacles
			
			float[] explorationAreas = new float[refTiles.size()];		
			float[][][] explorationMatrix = phenotype.getPaths().calculateCustomExplorationMatrix(refTiles);
			for( int i = 0; i < refTiles.size(); ++i)
			{			
				explorationAreas[i] = Matrix2D.count(explorationMatrix[i]);		
				result += (double)explorationAreas[i] / totalPassable;
			}
			
			//Normalize to the number of refernece tiles
			result /= (double)refTiles.size();
			
			return result;
		}				
	}

	
	/**
	 * Tries to maximize exploration fairness for each exit and reward.
	 * 
	 * fairness is calculated as the average percent abs different in area for a tile vs the other tiles.
	 */
	class ExplorationWeaponsFairnessFitness extends Fitness<Dungeon> 
	{
		public ExplorationWeaponsFairnessFitness() { label = "ExplorationWeapons Fairness"; }
		
		/**
		 * Fairness is 1 minus the mean relative difference over all ordered pairs; for example,
		 * areas 40 and 60 give |40-60|/60 = 0.33 twice, so the result is 0.67.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			//Check number of exits and rewards
			int totalTiles = phenotype.getExitLength() + phenotype.getRewardLength();
			if(totalTiles < 2)
				return -1;
			
			double result = 0;
			float[] explorationAreas = new float[totalTiles];
			
			//Get reference tiles
			Vector<Point2D> refTiles = new Vector<>();
			for(int i = 0; i < phenotype.getExitLength(); ++i)
				refTiles.add(phenotype.getExit(i));
			for(int i = 0; i < phenotype.getRewardLength(); ++i)
				refTiles.add(phenotype.getReward(i));
			
			float[][][] explorationMatrix = phenotype.getPaths().calculateCustomExplorationMatrix(refTiles);
			
			int comparisons = 0;
			// Both i-j and j-i are counted, so each pair adds twice to the result and to
			// comparisons; the mean is the same as using each pair once.
			for( int i = 0; i < totalTiles; ++i)
			{
				float exploration_i = Matrix2D.count(explorationMatrix[i]);				
				
				for( int j = 0; j < totalTiles; ++j)
				{
					if(i != j)
					{
						float exploration_j = Matrix2D.count(explorationMatrix[j]);
						
						//Get differences
						result += (double)Math.abs(exploration_i - exploration_j) / Math.max(exploration_i, exploration_j);
						++comparisons;
					}
				}
			}
			
			//Normalize 
			result /= (double)comparisons;				
			
			//Fairness metric is the opposite of this number
			return 1 - result;
		}				
	}
	
	
	/**
	 * Tries to maximize fairness safety respecting each exit.
	 * 
	 * fairness is calculated from the abs differences in accumulated reward safety between each pair of exits.
	 */
	class HealthSafetyFairnessFitness extends Fitness<Dungeon> 
	{
		public HealthSafetyFairnessFitness() { label = "Health Safety Fairness"; }
		
		/**
		 * Sums each exit's safety over all rewards and then penalises the absolute differences
		 * between the sums of each pair of exits.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			//Check number of exits and rewards
			if(phenotype.getExitLength() < 2 || phenotype.getRewardLength() == 0)
				return -1;
			
			double result = 0;
			
			float[] avgSafety = new float[phenotype.getExitLength()];
			for( int i = 0; i < phenotype.getRewardLength(); ++i)
			{
				for( int j = 0; j < phenotype.getExitLength(); ++j)
				{
					float safety = phenotype.getPaths().getRewardSafety(i)[j];
					// Any reward that cannot be reached from any exit makes the dungeon score -1.
					if(safety == -1)
						return -1;
					avgSafety[j] += safety;
				}		
			}
						
			//Get differences
			for( int j = 0; j < phenotype.getExitLength(); ++j)
				for( int k = j+1; k < phenotype.getExitLength(); ++k)
					result += (Math.abs(avgSafety[j] - avgSafety[k]));
					
			//Normalize 
			result /= ((phenotype.getExitLength() - 1) * phenotype.getRewardLength());				
			
			//Fairness metric is the opposite of this number
			return 1 - result;
		}
				
	}
	
	/**
	 * Like AreaControlFitness, minimize the percent abs difference between the area controlled by an exit.
	 */
	class AreaControlFairnessFitness extends Fitness<Dungeon> 
	{
		public AreaControlFairnessFitness() { label = "Area Control Fairness"; }
		
		/**
		 * Uses the same per-base controlled areas as AreaControlFitness and compares them pairwise
		 * as relative differences.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			//Check number of exits and monsters
			if(phenotype.getExitLength() + phenotype.getMonsterLength() < 2)
				return -1;
			
			//Check reachability between exits
			if(phenotype.getPaths().getExitPathLength() < phenotype.getExitLength() * (phenotype.getExitLength() - 1)/2)
				return -1;
			
			double result = 0;
			
			// totalPassable is computed here but not used in the fairness value.
			int totalPassable = phenotype.getMapSizeX() * phenotype.getMapSizeY() - //total tiles
					Matrix2D.count(phenotype.getImpassableArray()); //- total obstacles
			
			double[] baseAreas = new double[phenotype.getExitLength() + phenotype.getMonsterLength()]; //get areas
			for( int i = 0; i < phenotype.getExitLength() + phenotype.getMonsterLength(); ++i)
				baseAreas[i] = Matrix2D.count(Thresholding.getArrayAboveValue(phenotype.getPaths().getSafetyMatrix(i), minSafety));				
			
			int comparisons = 0;
			for( int i = 0; i < baseAreas.length; ++i)
			{
				for( int j = 0; j < baseAreas.length; ++j)
				{
					if(i != j)
					{
						//Get differences
						result += Math.abs(baseAreas[i] - baseAreas[j]) / Math.max(baseAreas[i], baseAreas[j]);
						++comparisons;
					}
				}
			}
			
			//Normalize 
			result /= (double)comparisons;
			
			//Fairness metric is the opposite of this number
			return 1 - result;
		}
				
	}
	
	/**
	 * Like ExplorationFitness, minimize the percent abs difference between the area explored by an exit.
	 */
	class ExplorationFairnessFitness extends Fitness<Dungeon> 
	{
		public ExplorationFairnessFitness() { label = "Exploration Fairness"; }
		
		/**
		 * Pairwise relative differences between the areas explored from each exit; equal areas
		 * give 1.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			//Check number of exits
			if(phenotype.getExitLength() < 2)
				return -1;
			
			//Check reachability between exits
			if(phenotype.getPaths().getExitPaths().size() < phenotype.getExitLength() * (phenotype.getExitLength() - 1)/2)
				return -1;
			
			double result = 0;
			
			float[] baseExplorations = new float[phenotype.getExitLength()];
			for( int i = 0; i < phenotype.getExitLength(); ++i)			
				baseExplorations[i] = Matrix2D.count(phenotype.getPaths().getExplorationMatrix(i));		
			
			int comparisons = 0;
			for( int i = 0; i < baseExplorations.length; ++i)
			{
				for( int j = 0; j < baseExplorations.length; ++j)
				{
					if(i != j)
					{
						//Get differences
						result += (double)Math.abs(baseExplorations[i] - baseExplorations[j]) / Math.max(baseExplorations[i], baseExplorations[j]);
						++comparisons;
					}
				}				
			}
			
			//Normalize 
			result /= (double)comparisons;
			
			//Fairness metric is the opposite of this number
			return 1 - result;
		}
				
	}	

	
	public FeasibleFitness(double w_resOwn, double w_resOwnFairness,
			double w_areaControl, double w_areaControlFairness,
			double w_exploration, double w_explorationFairness,
			double w_explorationRew, double w_explorationRewFairness)
	{
		if(w_resOwn != 0)
			add(w_resOwn, new HealthSafetyFitness());		
		if(w_areaControl != 0)
			add(w_areaControl, new AreaControlFitness());
		if(w_exploration != 0)
			add(w_exploration, new ExplorationFitness());
		if(w_resOwnFairness != 0)
			add(w_resOwnFairness, new HealthSafetyFairnessFitness());
		if(w_areaControlFairness != 0)
			add(w_areaControlFairness, new AreaControlFairnessFitness());		
		if(w_explorationFairness != 0)
			add(w_explorationFairness, new ExplorationFairnessFitness());
		
		if(w_explorationRew != 0)
			add(w_explorationRew, new ExplorationWeaponsFitness());
		if(w_explorationRewFairness != 0)
			add(w_explorationRewFairness, new ExplorationWeaponsFairnessFitness());
		
	}
}
