/*
 * Scores how well a dungeon plays, using several metrics built from its path and safety data. Each
 * metric is an inner Fitness, and each constructor picks metrics and adds them to this
 * WeightedFitness with a weight. Before computing anything, a metric checks that enough bases and
 * paths exist, and returns -1 when they do not. The inner classes are non-static, so each
 * evaluation reads the shared minSafety field from the outer instance. The labels array links the
 * index constructor to the labels of the first six metrics.
 */
package dungeon.genetic.fitness;

import dungeon.Dungeon;

import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

import java.util.Arrays;
import java.util.Vector;

import util.image.processing.Thresholding;
import util.math2d.Matrix2D;
import util.math2d.Point2D;
import util.statics.LogManager;

public class FeasibleFitness extends WeightedFitness {

	/**
	 * For each reward, takes the highest safety any base has for it, then averages these maxima
	 * over all rewards. It needs at least two monsters and one reward. For example, rewards whose
	 * best safeties are 0.8 and 0.6 score 0.7.
	 */
	class RewardOwnershipFitness extends Fitness<Dungeon> {
		public RewardOwnershipFitness() {
			label = labels[0];
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			if (phenotype.getMonsterLength() < 2 || phenotype.getRewardLength() == 0) {
				return -1;
			}

			double result = 0;

			for (int i = 0; i < phenotype.getRewardLength(); i++) {
				float[] safetyPerBase = phenotype.getPaths().getRewardSafety(i);

				// Sorting a copy leaves the array returned by getRewardSafety in its order. The
				// ascending sort puts the smallest entry first, so a -1 is detected there as long
				// as no entry is lower.
				float[] sortedSafety = Arrays.copyOf(safetyPerBase, safetyPerBase.length);
				Arrays.sort(sortedSafety);

				if (sortedSafety[0] == -1)
					return -1;

				// After the ascending sort, the last entry is the maximum safety for this reward.
				result += sortedSafety[sortedSafety.length - 1];
			}
			result /= phenotype.getRewardLength();

			return result;
		}
	}

	/**
	 * Sums, over all exits and monsters, the tiles whose safety passes minSafety, and divides the
	 * total by the passable tile count. It needs at least two bases, a path for every exit pair
	 * and a path for every exit-monster pair.
	 */
	class AreaControlFitness extends Fitness<Dungeon> {
		public AreaControlFitness() {
			label = labels[1];
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			if (phenotype.getExitLength() + phenotype.getMonsterLength() < 2) {
				return -1;
			}
			// Every unordered pair of exits must have a path: 3 exits need 3 paths, and 1 exit
			// needs none.
			if (phenotype.getPaths().getExitPathLength() < phenotype.getExitLength() * (phenotype.getExitLength() - 1)
					/ 2) {
				return -1;
			}
			// Requires at least exits * monsters exit-monster paths; a 3-exit, 2-monster map
			// needs 6.
			if (phenotype.getPaths().getExit_monsterPathLength() < phenotype.getExitLength()
					* phenotype.getMonsterLength()) {
				return -1;
			}

			double result = 0;
			// Passable tiles are all map tiles minus the cells counted in the impassable array.
			int totalPassable = phenotype.getMapSizeX() * phenotype.getMapSizeY()
					- Matrix2D.count(phenotype.getImpassableArray());

			int[] baseAreas = new int[phenotype.getExitLength() + phenotype.getMonsterLength()];
			for (int i = 0; i < phenotype.getExitLength() + phenotype.getMonsterLength(); i++) {
				// Counts the tiles of base i's safety matrix that pass the minSafety threshold,
				// for indices 0 to exits+monsters-1.
				baseAreas[i] = Matrix2D
						.count(Thresholding.getArrayAboveValue(phenotype.getPaths().getSafetyMatrix(i), minSafety));

				result += baseAreas[i];
			}
			// For example, controlled areas of 20 and 30 tiles on a map with 100 passable tiles
			// give 0.5.
			result /= totalPassable;

			return result;
		}
	}

	/**
	 * Averages, over the exits, the share of passable tiles in each exit's exploration matrix. For
	 * example, 2 exits exploring 40 and 60 of 200 passable tiles give (0.2 + 0.3) / 2 = 0.25.
	 */
	class ExplorationFitness extends Fitness<Dungeon> {
		public ExplorationFitness() {
			label = labels[2];
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			if (phenotype.getExitLength() < 2) {
				return -1;
			}
			// This applies the same exit-pair rule as AreaControlFitness, but counts the entries
			// of getExitPaths() instead of calling getExitPathLength().
			if (phenotype.getPaths().getExitPaths().size() < phenotype.getExitLength()
					* (phenotype.getExitLength() - 1) / 2) {
				return -1;
			}

			double result = 0;
			int totalPassable = phenotype.getMapSizeX() * phenotype.getMapSizeY()
					- Matrix2D.count(phenotype.getImpassableArray());

			float[] explorationAreas = new float[phenotype.getExitLength()];
			for (int i = 0; i < phenotype.getExitLength(); i++) {
				explorationAreas[i] = Matrix2D.count(phenotype.getPaths().getExplorationMatrix(i));
				result += (double) explorationAreas[i] / totalPassable;
			}
			result /= phenotype.getExitLength();

			return result;
		}
	}

	/**
	 * Works like ExplorationFitness, but the reference tiles are the exits followed by the
	 * rewards, and their exploration matrices are computed on demand. It only needs two reference
	 * tiles and checks no paths. Only the eight-weight constructor registers it.
	 */
	class ExplorationRewardsFitness extends Fitness<Dungeon> {
		public ExplorationRewardsFitness() {
			label = "ExplorationRewards";
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			Vector<Point2D> refTiles = new Vector<Point2D>();
			for (int i = 0; i < phenotype.getExitLength(); i++) {
				refTiles.add(phenotype.getExit(i));
			}
			for (int i = 0; i < phenotype.getRewardLength(); i++) {
				refTiles.add(phenotype.getReward(i));
			}

			if (refTiles.size() < 2) {
				return -1;
			}

			double result = 0;
			int totalPassable = phenotype.getMapSizeX() * phenotype.getMapSizeY()
					- Matrix2D.count(phenotype.getImpassableArray());

			float[] explorationAreas = new float[refTiles.size()];
			// The loop takes one matrix per reference tile, in refTiles order.
			float[][][] explorationMatrix = phenotype.getPaths().calculateCustomExplorationMatrix(refTiles);
			for (int i = 0; i < refTiles.size(); i++) {
				explorationAreas[i] = Matrix2D.count(explorationMatrix[i]);
				result += (double) explorationAreas[i] / totalPassable;
			}
			result /= refTiles.size();

			return result;
		}
	}

	/**
	 * Returns 1 minus the mean relative difference in explored area over all ordered pairs of
	 * exits and rewards. For example, areas 40 and 60 give 20/60 ≈ 0.333 in both orders, so the
	 * score is about 0.667.
	 */
	class ExplorationRewardsFairnessFitness extends Fitness<Dungeon> {
		public ExplorationRewardsFairnessFitness() {
			label = "ExplorationRewards Fairness";
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			int totalTiles = phenotype.getExitLength() + phenotype.getRewardLength();

			if (totalTiles < 2) {
				return -1;
			}

			double result = 0;

			float[] explorationAreas = new float[totalTiles];

			Vector<Point2D> refTiles = new Vector<Point2D>();
			for (int i = 0; i < phenotype.getExitLength(); i++) {
				refTiles.add(phenotype.getExit(i));
			}
			for (int i = 0; i < phenotype.getRewardLength(); i++) {
				refTiles.add(phenotype.getReward(i));
			}

			float[][][] explorationMatrix = phenotype.getPaths().calculateCustomExplorationMatrix(refTiles);

			int comparisons = 0;
			// Each pair is visited in both orders, which leaves the mean unchanged. With n tiles,
			// comparisons ends at n*(n-1).
			for (int i = 0; i < totalTiles; i++) {
				float exploration_i = Matrix2D.count(explorationMatrix[i]);
				for (int j = 0; j < totalTiles; j++) {
					if (i == j) {
						continue;
					}
					float exploration_j = Matrix2D.count(explorationMatrix[j]);

					// If both areas are 0, this quotient is NaN, so the returned score is NaN too.
					result += (double) Math.abs(exploration_i - exploration_j) / Math.max(exploration_i, exploration_j);
					comparisons++;
				}
			}
			result /= comparisons;

			return 1 - result;
		}
	}

	/**
	 * Adds up, per monster, its safety over all rewards, then sums the absolute differences
	 * between these totals over unordered monster pairs. The sum is scaled by (monsters-1)*rewards
	 * and subtracted from 1. For example, 2 monsters and 1 reward with safeties 0.7 and 0.3 give 1
	 * - 0.4/1 = 0.6.
	 */
	class RewardOwnershipFairnessFitness extends Fitness<Dungeon> {
		public RewardOwnershipFairnessFitness() {
			label = labels[3];
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			if (phenotype.getMonsterLength() < 2 || phenotype.getRewardLength() == 0) {
				return -1;
			}

			double result = 0;

			// avgSafety holds running sums per monster, not averages, and Java starts each float
			// at 0.
			float[] avgSafety = new float[phenotype.getMonsterLength()];
			for (int i = 0; i < phenotype.getRewardLength(); i++) {
				for (int j = 0; j < phenotype.getMonsterLength(); j++) {
					// Reward safety holds the exits first, then the monsters.
					float safety = phenotype.getPaths().getRewardSafety(i)[phenotype.getExitLength() + j];
					if (safety == -1) {
						return -1;
					}
					avgSafety[j] = avgSafety[j] + safety;
				}
			}

			for (int j = 0; j < phenotype.getMonsterLength(); j++) {
				for (int k = j + 1; k < phenotype.getMonsterLength(); k++) {
					result += Math.abs(avgSafety[j] - avgSafety[k]);
				}
			}

			// With 3 monsters and 2 rewards, the divisor is 2*2 = 4.
			result /= (phenotype.getMonsterLength() - 1) * phenotype.getRewardLength();

			return 1 - result;
		}
	}

	/**
	 * Takes the same thresholded base areas as AreaControlFitness and returns 1 minus their mean
	 * relative pairwise difference. Unlike that metric, it does not check exit-monster paths. For
	 * example, areas 30 and 10 give 1 - 20/30 ≈ 0.333.
	 */
	class AreaControlFairnessFitness extends Fitness<Dungeon> {
		public AreaControlFairnessFitness() {
			label = labels[4];
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			if (phenotype.getExitLength() + phenotype.getMonsterLength() < 2) {
				return -1;
			}
			if (phenotype.getPaths().getExitPathLength() < phenotype.getExitLength() * (phenotype.getExitLength() - 1)
					/ 2) {
				return -1;
			}

			double result = 0;
			int totalPassable = phenotype.getMapSizeX() * phenotype.getMapSizeY()
					- Matrix2D.count(phenotype.getImpassableArray());

			double[] baseAreas = new double[phenotype.getExitLength() + phenotype.getMonsterLength()];
			for (int i = 0; i < phenotype.getExitLength() + phenotype.getMonsterLength(); i++) {
				baseAreas[i] = Matrix2D
						.count(Thresholding.getArrayAboveValue(phenotype.getPaths().getSafetyMatrix(i), minSafety));
			}

			int comparisons = 0;
			for (int i = 0; i < baseAreas.length; i++) {
				for (int j = 0; j < baseAreas.length; j++) {
					if (i == j) {
						continue;
					}

					result += Math.abs(baseAreas[i] - baseAreas[j]) / Math.max(baseAreas[i], baseAreas[j]);
					comparisons++;
				}
			}
			result /= comparisons;

			return 1 - result;
		}
	}

	/**
	 * Returns 1 minus the mean relative pairwise difference of the exits' exploration areas, under
	 * the same exit and exit-path checks as ExplorationFitness. For example, areas 50 and 100 give
	 * 0.5.
	 */
	class ExplorationFairnessFitness extends Fitness<Dungeon> {
		public ExplorationFairnessFitness() {
			label = labels[5];
		}

		@Override
		public double evaluateSpecific(Dungeon phenotype) {
			if (phenotype.getExitLength() < 2) {
				return -1;
			}
			if (phenotype.getPaths().getExitPaths().size() < phenotype.getExitLength()
					* (phenotype.getExitLength() - 1) / 2) {
				return -1;
			}

			double result = 0;

			float[] baseExplorations = new float[phenotype.getExitLength()];
			for (int i = 0; i < phenotype.getExitLength(); i++) {
				baseExplorations[i] = Matrix2D.count(phenotype.getPaths().getExplorationMatrix(i));
			}

			int comparisons = 0;
			for (int i = 0; i < baseExplorations.length; i++) {
				for (int j = 0; j < baseExplorations.length; j++) {
					if (i == j) {
						continue;
					}

					result += (double) Math.abs(baseExplorations[i] - baseExplorations[j])
							/ Math.max(baseExplorations[i], baseExplorations[j]);
					comparisons++;
				}
			}
			result /= comparisons;

			return 1 - result;
		}
	}

	/**
	 * The order matches indices 0 to 5 of the index constructor and the labels used by the six
	 * inner constructors. The two exploration-rewards metrics set their own labels instead.
	 */
	public static final String[] labels = { "Reward Ownership", "Area Control", "Exploration", "Reward Ownership Fairness",
			"Area Control Fairness", "Exploration Fairness" };

	/**
	 * The area-control metrics read this value each time they evaluate, so changing it after
	 * construction changes their later scores.
	 */
	public float minSafety = 0.35f;

	/**
	 * Adds the first six metrics, each with weight 1. The two exploration-rewards metrics are left
	 * out.
	 */
	public FeasibleFitness() {
		add(1, new RewardOwnershipFitness());
		add(1, new AreaControlFitness());
		add(1, new ExplorationFitness());
		add(1, new RewardOwnershipFairnessFitness());
		add(1, new AreaControlFairnessFitness());
		add(1, new ExplorationFairnessFitness());
	}

	/**
	 * A zero weight leaves its metric out. The parameters alternate metric and fairness, but
	 * metrics are added in the order ownership, area control, exploration, then the three fairness
	 * metrics.
	 */
	public FeasibleFitness(double w_resOwn, double w_resOwnFairness, double w_areaControl, double w_areaControlFairness,
			double w_exploration, double w_explorationFairness) {
		if (w_resOwn != 0) {
			add(w_resOwn, new RewardOwnershipFitness());
		}
		if (w_areaControl != 0) {
			add(w_areaControl, new AreaControlFitness());
		}
		if (w_exploration != 0) {
			add(w_exploration, new ExplorationFitness());
		}
		if (w_resOwnFairness != 0) {
			add(w_resOwnFairness, new RewardOwnershipFairnessFitness());
		}
		if (w_areaControlFairness != 0) {
			add(w_areaControlFairness, new AreaControlFairnessFitness());
		}
		if (w_explorationFairness != 0) {
			add(w_explorationFairness, new ExplorationFairnessFitness());
		}
	}

	/**
	 * @param index
	 *            0: reward ownership, 1: area control, 2: exploration
	 */
	public FeasibleFitness(int index) {
		this(index, true);
	}

	/**
	 * When positive is false, the metric gets weight -1 and its label is prefixed with "inv_". An
	 * index outside 0 to 5 is logged, and then labels[index] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FeasibleFitness(int index, boolean positive) {
		double w = positive ? 1 : -1;
		if (index == 0) {
			add(w, new RewardOwnershipFitness());
		} else if (index == 1) {
			add(w, new AreaControlFitness());
		} else if (index == 2) {
			add(w, new ExplorationFitness());
		} else if (index == 3) {
			add(w, new RewardOwnershipFairnessFitness());
		} else if (index == 4) {
			add(w, new AreaControlFairnessFitness());
		} else if (index == 5) {
			add(w, new ExplorationFairnessFitness());
		} else {
			LogManager.writeError("Error", this, "Feasible fitness " + index + " doesn't exist");
		}
		if (positive) {
			setLabel(labels[index]);
		} else {
			setLabel("inv_" + labels[index]);
		}

	}

	/**
	 * Same as the six-weight constructor, but it can also add the exploration-rewards metric and
	 * its fairness metric.
	 */
	public FeasibleFitness(double w_resOwn, double w_resOwnFairness, double w_areaControl, double w_areaControlFairness,
			double w_exploration, double w_explorationFairness, double w_explorationRew,
			double w_explorationRewFairness) {
		if (w_resOwn != 0) {
			add(w_resOwn, new RewardOwnershipFitness());
		}
		if (w_areaControl != 0) {
			add(w_areaControl, new AreaControlFitness());
		}
		if (w_exploration != 0) {
			add(w_exploration, new ExplorationFitness());
		}
		if (w_resOwnFairness != 0) {
			add(w_resOwnFairness, new RewardOwnershipFairnessFitness());
		}
		if (w_areaControlFairness != 0) {
			add(w_areaControlFairness, new AreaControlFairnessFitness());
		}
		if (w_explorationFairness != 0) {
			add(w_explorationFairness, new ExplorationFairnessFitness());
		}
		if (w_explorationRew != 0) {
			add(w_explorationRew, new ExplorationRewardsFitness());
		}
		if (w_explorationRewFairness != 0) {
			add(w_explorationRewFairness, new ExplorationRewardsFairnessFitness());
		}
	}
}
