/*
 * Measures how far a dungeon breaks its constraints, with six penalty metrics that are each 0 when
 * satisfied. Three metrics measure by how much the exit, monster and reward counts fall outside
 * their allowed ranges. The other three give the share of exit-exit, exit-monster and
 * monster-reward pairs that have no path. The constructor adds all six with weight -1/6, so larger
 * violations push the score further down.
 */
package dungeon.genetic.fitness;

import dungeon.Dungeon;

import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

public class InfeasibleFitness extends WeightedFitness<Dungeon> {
	/**
	 * Returns the overshoot relative to the bound it crosses. With the range 2 to 4, 6 exits give
	 * (6-4)/4 = 0.5, 1 exit gives (2-1)/2 = 0.5, and 3 exits give 0.
	 */
	class ExitsFitness extends Fitness<Dungeon> {
		final int minValue;
		final int maxValue;

		public ExitsFitness(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			double result = 0;
			int value = phenotype.getExitLength();

			if (value > maxValue) {
				result = (double) (value - maxValue) / maxValue;
			} else if (value < minValue) {
				result = (double) (minValue - value) / minValue;
			}

			return result;
		}
	}

	/**
	 * Applies the same range rule as ExitsFitness to the monster count.
	 */
	class MonstersFitness extends Fitness<Dungeon> {
		final int minValue;
		final int maxValue;

		public MonstersFitness(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			double result = 0;
			int value = phenotype.getMonsterLength();

			if (value > maxValue) {
				result = (double) (value - maxValue) / maxValue;
			} else if (value < minValue) {
				result = (double) (minValue - value) / minValue;
			}

			return result;
		}
	}

	/**
	 * Applies the same range rule as ExitsFitness to the reward count.
	 */
	class RewardsFitness extends Fitness<Dungeon> {
		final int minValue;
		final int maxValue;

		public RewardsFitness(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			double result = 0;
			int value = phenotype.getRewardLength();

			if (value > maxValue) {
				result = (double) (value - maxValue) / maxValue;
			} else if (value < minValue) {
				result = (double) (minValue - value) / minValue;
			}

			return result;
		}
	}

	/**
	 * Returns the share of unordered exit pairs that lack a path, and 0 when there are fewer than
	 * two exits. For example, 4 exits make 6 pairs, and 4 paths give (6-4)/6 ≈ 0.333.
	 */
	class ExitsReachabilityFitness extends Fitness<Dungeon> {
		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			if (phenotype.getExitLength() <= 1) {
				return 0;
			}
			int exitPairs = phenotype.getExitLength() * (phenotype.getExitLength() - 1) / 2;

			double result = (double) (exitPairs - phenotype.getPaths().getExitPathLength()) / exitPairs;

			return result;
		}
	}

	/**
	 * Returns the share of exit-monster pairs that lack a path. When there are no exits or no
	 * monsters, it returns 0 and avoids dividing by zero.
	 */
	class MonstersReachabilityFitness extends Fitness<Dungeon> {
		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			int exitMonsterPairs = phenotype.getExitLength() * phenotype.getMonsterLength();
			if (exitMonsterPairs == 0)
				return 0;

			double result = (double) (exitMonsterPairs - phenotype.getPaths().getExit_monsterPathLength())
					/ exitMonsterPairs;

			return result;
		}
	}

	/**
	 * Returns the share of monster-reward pairs that lack a path, and 0 when either count is zero.
	 */
	class RewardsReachabilityFitness extends Fitness<Dungeon> {
		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			int monsterRewardsPairs = phenotype.getMonsterLength() * phenotype.getRewardLength();
			if (monsterRewardsPairs == 0)
				return 0;

			double result = (double) (monsterRewardsPairs - phenotype.getPaths().getMonster_rewardPathLength())
					/ monsterRewardsPairs;

			return result;
		}
	}

	/**
	 * All six penalties get the same weight, -1/6, whatever the ranges passed in.
	 */
	public InfeasibleFitness(int minExits, int maxExits, int minMonsters, int maxMonsters, int minRewards,
			int maxRewards) {
		add(-1 / 6.0, new ExitsFitness(minExits, maxExits));
		add(-1 / 6.0, new MonstersFitness(minMonsters, maxMonsters));
		add(-1 / 6.0, new RewardsFitness(minRewards, maxRewards));
		add(-1 / 6.0, new ExitsReachabilityFitness());
		add(-1 / 6.0, new MonstersReachabilityFitness());
		add(-1 / 6.0, new RewardsReachabilityFitness());
		label = "infeasibility";
	}

}
