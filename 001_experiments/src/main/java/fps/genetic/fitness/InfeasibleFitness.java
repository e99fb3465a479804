package fps.genetic.fitness;

import dungeon.Dungeon;

import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

/**
 * Measures how far a dungeon is from feasibility; each term is 0 when its constraint holds, and
 * the weights of -1/6 make the total lie in [-1, 0] when each term is at most 1.
 */
public class InfeasibleFitness extends WeightedFitness<Dungeon>
{	
	public InfeasibleFitness(int minExits, int maxExits, int minMonsters, int maxMonsters, int minRewards, int maxRewards)
	{
		add(-1./6., new ExitsFitness(minExits, maxExits));
		add(-1./6., new MonstersFitness(minMonsters, maxMonsters));
		add(-1./6., new RewardsFitness(minRewards, maxRewards));
		
		add(-1./6., new ExitsReachabilityFitness());
		add(-1./6., new MonstersReachabilityFitness());
		add(-1./6., new RewardsReachabilityFitness());
		
		label = "infeasibility";
	}

	/**
	 * Get the percent above or below of the number of exits respecting a min a max limits.
	 */
	class ExitsFitness extends Fitness<Dungeon> 
	{
		final int minValue;
		final int maxValue;
		
		public ExitsFitness(int minValue, int maxValue)
		{
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		
		/**
		 * Relative amount by which the count falls outside the limits; for example, 5 exits with
		 * max 4 gives 0.25. A minValue or maxValue of 0 that is crossed leads to division by zero.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			double result = 0;
			int value = phenotype.getExitLength();
			
			if(value > maxValue)
				result = (double)(value - maxValue)/(double)maxValue;
			else if(value < minValue)
				result = (double)(minValue - value)/(double)minValue;
			
			return result;
		}				
	}
	
	/**
	 * Get the percent above or below of the number of monsters respecting a min a max limits.
	 */
	class MonstersFitness extends Fitness<Dungeon> 
	{
		final int minValue;
		final int maxValue;
		
		public MonstersFitness(int minValue, int maxValue)
		{
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		
		/**
		 * Same penalty as ExitsFitness, applied to the monster count.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			double result = 0;
			
			int value = phenotype.getMonsterLength();
			
			if(value > maxValue)
				result = (double)(value - maxValue)/(double)maxValue;
			else if(value < minValue)
				result = (double)(minValue - value)/(double)minValue;
			
			return result;
		}				
	}
	
	/**
	 * Get the percent above or below of the number of rewards respecting a min a max limits.
	 */
	class RewardsFitness extends Fitness<Dungeon> 
	{
		final int minValue;
		final int maxValue;
		
		public RewardsFitness(int minValue, int maxValue)
		{
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		
		/**
		 * Same penalty as ExitsFitness, applied to the reward count.
		 */
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{
			double result = 0;
			int value = phenotype.getRewardLength();
			
			if(value > maxValue)
				result = (double)(value - maxValue)/(double)maxValue;
			else if(value < minValue)
				result = (double)(minValue - value)/(double)minValue;
			
			return result;
		}				
	}
	
	/**
	 * Tries to maximize the number of reachable exits
	 */
	class ExitsReachabilityFitness extends Fitness<Dungeon> 
	{
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{		
			// With 0 or 1 exits there are no pairs, so the term is 0 and no division by zero
			// happens.
			if(phenotype.getExitLength() <= 1) //to compare there must be more tha 1
				return 0;
			
			int exitPairs = phenotype.getExitLength() * (phenotype.getExitLength() - 1) / 2;
			
			// Fraction of exit pairs with no path; for example, 3 exits with 2 paths gives (3-2)/3
			// = 0.33.
			return (exitPairs - phenotype.getPaths().getExitPathLength()) / (double)exitPairs;	
		}			
	}
	
	/**
	 * Tries to maximize the number of reachable exit-monsters pairs
	 */
	class MonstersReachabilityFitness extends Fitness<Dungeon> 
	{
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{		
			int exitMonsterPairs = phenotype.getExitLength() * phenotype.getMonsterLength();
			
			// No exits or no monsters means there are no pairs to check, so there is no penalty.
			if(exitMonsterPairs == 0)
				return 0;
				
			return (exitMonsterPairs - phenotype.getPaths().getExit_monsterPathLength()) / (double)exitMonsterPairs;	
		}			
	}
	
	/**
	 * Tries to maximize the number of reachable monster-reward pairs
	 */
	class RewardsReachabilityFitness extends Fitness<Dungeon> 
	{
		@Override
		public double evaluateSpecific(Dungeon phenotype)
		{		
			int monsterRewardsPairs = phenotype.getMonsterLength() * phenotype.getRewardLength();
			
			if(monsterRewardsPairs == 0)
				return 0;
			
			// Fraction of monster-reward pairs with no path between them.
			return (monsterRewardsPairs - phenotype.getPaths().getMonster_rewardPathLength()) / (double)monsterRewardsPairs;	
		}			
	}
}
