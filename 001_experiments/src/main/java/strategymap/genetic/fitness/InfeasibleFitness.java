/*
 * Scores how far a sketch is from being playable using four sub-scores, each 0 when its rule is
 * met and growing with the violation. These rules are the base count range, the resource count
 * range, paths between all base pairs, and paths from each base to each resource. The constructor
 * registers each sub-score with weight -0.25 under the label "infeasibility".
 */
package strategymap.genetic.fitness;

import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

import strategymap.BrivoVio;

/*
* Find the infeasibility of a sketch
*/
public class InfeasibleFitness extends WeightedFitness<BrivoVio> {

	class BasesFitness extends Fitness<BrivoVio> {

		final int minBases;
		final int maxBases;

		//ctor
		public BasesFitness(int minBases, int maxBases) {
			super();
			this.minBases = minBases;
			this.maxBases = maxBases;
		}

		public double evaluateSpecific(BrivoVio phenotype) {
			double result = 0.0d;
			// Excess or shortfall is relative to the violated bound; with bounds 2..4, six bases
			// give (6-4)/4 = 0.5 and one base gives (2-1)/2 = 0.5.
			if (phenotype.getBaseLength() > maxBases) {
				result = (double)(phenotype.getBaseLength() - maxBases) /  maxBases;
			}
			else if (phenotype.getBaseLength() < minBases) {
				result = (double)(minBases - phenotype.getBaseLength()) / minBases;
			}
			return result;
		}
	}

	class ResourcesFitness extends Fitness<BrivoVio> {

		final int minResources;
		final int maxResources;

		//ctor
		public ResourcesFitness(int minResources, int maxResources) {
			super();
			this.minResources = minResources;
			this.maxResources = maxResources;
		}

		public double evaluateSpecific(BrivoVio phenotype) {
			double result = 0.0d;
			// Same relative measure as the base count, applied to the number of resources.
			if (phenotype.getResourceLength() > maxResources) {
				result = (double)(phenotype.getResourceLength() - maxResources) / maxResources;
			}
			else if (phenotype.getResourceLength() < minResources) {
				result = (double)(minResources - phenotype.getResourceLength()) / minResources;
			}
			return result;
		}
	}

	class BaseReachabilityFitness extends Fitness<BrivoVio>
	{

		public double evaluateSpecific(BrivoVio phenotype) {
			// With zero or one base there are no pairs, and returning early avoids dividing by
			// zero.
			if (phenotype.getBaseLength() <= 1)
				return 0.0d;

			int basePairs = phenotype.getBaseLength() * (phenotype.getBaseLength() - 1) / 2;

			// Share of base pairs lacking a path: 4 bases give 6 pairs, so 4 stored paths score
			// (6-4)/6 ≈ 0.33.
			double result =  (double)(basePairs-phenotype.getPaths().getBasePathLength()) / basePairs;
			return result;
		}

	}

	class ResourceReachabilityFitness extends Fitness<BrivoVio>
	{

		public double evaluateSpecific(BrivoVio phenotype) {

			// Every base should reach every resource, so 2 bases and 3 resources give 6 required
			// paths; 5 paths score 1/6.
			int resourcePairs = phenotype.getBaseLength() * phenotype.getResourceLength();

			if (resourcePairs == 0)
				return 0.0d;

			double result = (double)(resourcePairs-phenotype.getPaths().getResourcePathLength()) / resourcePairs;
			return result;
		}

	}

	//ctor
	public InfeasibleFitness(int minBases, int maxBases, int minResources, int maxResources) {
		super();

		//equal weights for each fitness
		add(-0.25d, new BasesFitness(minBases, maxBases));
		add(-0.25d, new ResourcesFitness(minResources, maxResources));
		add(-0.25d, new BaseReachabilityFitness());
		add(-0.25d, new ResourceReachabilityFitness());

		label = "infeasibility";
	}

}
