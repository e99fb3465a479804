package experiments.fitness;

import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;

import java.util.Arrays;

import strategymap.BrivoVio;

import util.image.processing.Thresholding;
import util.math2d.Matrix2D;
import util.math2d.Point2D;
import util.statics.LogManager;

/**
 * Feasible fitness used in Multi-Criteria Novelty Search
 *
 */
public class MCNSFeasibleFitness extends WeightedFitness {
	
	/**
	 * Safety threshold shared by the safe-area objectives; a cell counts toward a base's safe area
	 * only when its safety lies above this value.
	 */
	public float minSafety = 0.35f;
	
	/**
	 * Score of an objective that cannot be computed on a map (fewer than two bases, no resources,
	 * unconnected bases or an unreachable resource); FeasibleFitness reports -1 instead.
	 */
	protected double notApplicable = 0;
	
	class ResourceSafetyFitness extends Fitness<BrivoVio> {

		public ResourceSafetyFitness() {
			label = "Resource Safety";
		}
		
		/**
		 * Calculates the average, over all resources, of the highest safety value any base has for the resource
		 */
		@Override
		public double evaluateSpecific(BrivoVio phenotype) {
			// With fewer than two bases or no resources, safety has nothing to compare, so the
			// objective scores notApplicable.
			if(phenotype.getBaseLength() < 2 || phenotype.getResourceLength() == 0)
				return notApplicable;
			double result = 0;

			for(int i = 0; i < phenotype.getResourceLength(); i++) {
				Point2D resPoint = phenotype.getResource(i);
				float[] safetyPerBase = phenotype.getPaths().getSafety((int)resPoint.x,(int)resPoint.y);
				// Sorting puts any -1 marker first and the highest safety last; the highest value
				// is taken as this resource's safety.
				Arrays.sort(safetyPerBase);
				// A -1 for any base at any resource makes the whole objective notApplicable rather
				// than a partial average.
				if(safetyPerBase[0] == -1)
					return notApplicable;
				result += safetyPerBase[safetyPerBase.length-1];
			}
			result /= phenotype.getResourceLength();
			return result;
		}
	}
	
	class SafeAreaFitness extends Fitness<BrivoVio> {

		public SafeAreaFitness() {
			label = "Safe Area";
		}
		
		/**
		 * Calculates the summed Safe Area of all bases as a portion of the passable area
		 */
		@Override
		public double evaluateSpecific(BrivoVio phenotype) {
			if(phenotype.getBaseLength() < 2)
				return notApplicable;
			// A full set of base paths needs one per unordered pair, n*(n-1)/2; for 3 bases that
			// is 3. With fewer, the path data is treated as incomplete and the score is
			// notApplicable.
			if(phenotype.getPaths().getBasePaths().size() < (phenotype.getBaseLength()*(phenotype.getBaseLength()-1))/2)
				return notApplicable;
			double result = 0;
			// Passable cells are all map cells minus impassable ones; an 8x8 map with 14
			// impassable cells gives 50.
			int totalPassable = (phenotype.getMapSizeX()*phenotype.getMapSizeY()) - Matrix2D.count(phenotype.getImpassableArray());

			int[] baseAreas = new int[phenotype.getBaseLength()];
			
			for(int i = 0; i < phenotype.getBaseLength(); i++) { //For all bases
				baseAreas[i] = Matrix2D.count(Thresholding.getArrayAboveValue(phenotype.getPaths().getSafetyMatrix(i),minSafety));
				result += baseAreas[i];
			}

			// Safe areas of different bases can overlap, so this sum over passable area can exceed
			// 1.
			result /= totalPassable;
			
			return result;
		}
	}
	
	class ExplorationFitness extends Fitness<BrivoVio> {

		public ExplorationFitness() {
			label = "Exploration";
		}
		
		/**
		 * Calculates the average Exploration value from all bases
		 */
		@Override
		public double evaluateSpecific(BrivoVio phenotype) {
			if(phenotype.getBaseLength() < 2)
				return notApplicable;
			if(phenotype.getPaths().getBasePaths().size() < (phenotype.getBaseLength()*(phenotype.getBaseLength()-1))/2)
				return notApplicable;
			double result = 0;
			int totalPassable = (phenotype.getMapSizeX()*phenotype.getMapSizeY()) - Matrix2D.count(phenotype.getImpassableArray());

			float[] explorationAreas = new float[phenotype.getBaseLength()];
			
			for(int i = 0; i < phenotype.getBaseLength(); i++) { //For all bases
				explorationAreas[i] = Matrix2D.count(phenotype.getPaths().getExplorationMatrix(i));
				// Each base's share is divided before summing, so the final division by the base
				// count yields a mean share.
				result += explorationAreas[i]/totalPassable;
			}

			result /= phenotype.getBaseLength();
			
			return result;
		}
	}
	
	class ResourceSafetyFairnessFitness extends Fitness<BrivoVio> {

		public ResourceSafetyFairnessFitness() {
			label = "Resource Safety Fairness";
		}
		
		/**
		 * Calculates the average difference between Resource Safety values from all bases
		 */
		@Override
		public double evaluateSpecific(BrivoVio phenotype) {
			if(phenotype.getBaseLength() < 2 || phenotype.getResourceLength() == 0)
				return notApplicable;
			double result = 0;
			int comparisons = 0;
			float[] avgSafety = new float[phenotype.getBaseLength()];

			for(int i = 0; i < phenotype.getResourceLength(); i++) {
				Point2D resPoint = phenotype.getResource(i);

				for(int j = 0; j < phenotype.getBaseLength();j++) {
					// This sums a base's safety over all resources rather than averaging it; the
					// division after the pair loop does the scaling.
					float safety = phenotype.getPaths().getSafety((int)resPoint.x,(int)resPoint.y,j);
					if(safety == -1)
						return notApplicable;
					avgSafety[j] += safety;
				}
			}
			for(int i = 0; i < phenotype.getBaseLength(); i++) {
				for(int j = i+1; j < phenotype.getBaseLength(); j++) {
					
					result += Math.abs(avgSafety[i]-avgSafety[j]);
					comparisons++;
				}
			}
			
			// Divides by pairs*resources. With 2 bases, 3 resources and summed safeties 2.4
			// and 1.8, the pair difference 0.6 over 3 gives 0.2, so the score is 0.8.
			result /= comparisons * phenotype.getResourceLength();
			
			// Subtracted from 1 so that smaller safety differences between bases score higher.
			return 1-result;
		}
	}
	
	class SafeAreaFairnessFitness extends Fitness<BrivoVio> {

		public SafeAreaFairnessFitness() {
			label = "Safe Area Fairness";
		}
		
		/**
		 * Calculates the average difference between Safe Area values from all bases
		 * The difference was normalized by dividing it by the maximal
		 * portion of the safe area that each base sees
		 */
		@Override
		public double evaluateSpecific(BrivoVio phenotype) {
			if(phenotype.getBaseLength() < 2)
				return notApplicable;
			if(phenotype.getPaths().getBasePaths().size() < (phenotype.getBaseLength()*(phenotype.getBaseLength()-1))/2)
				return notApplicable;
			double result = 0;
			int totalPassable = (phenotype.getMapSizeX()*phenotype.getMapSizeY()) - Matrix2D.count(phenotype.getImpassableArray());

			double[] baseAreas = new double[phenotype.getBaseLength()];
			
			for(int i = 0; i < phenotype.getBaseLength(); i++) { //For all bases
				baseAreas[i] = Matrix2D.count(Thresholding.getArrayAboveValue(phenotype.getPaths().getSafetyMatrix(i),minSafety));
			}
			
			int comparisons = 0;
			// Each ordered pair is visited in both directions, so with n bases comparisons equals
			// n*(n-1) and the mean matches a one-way pass.
			for(int i = 0; i < baseAreas.length; i++) {
				for(int j = 0; j < baseAreas.length; j++) {
					if(i != j) {
						// Relative difference: safe areas of 30 and 20 give 10/30, about 0.33. If
						// both areas are 0 this is 0/0 and yields NaN.
						result += Math.abs(baseAreas[i]-baseAreas[j])/Math.max(baseAreas[i], baseAreas[j]);
						comparisons++;
					}
				}
			}

			result /= comparisons;
			
			return 1-result;
		}
	}
	
	class ExplorationFairnessFitness extends Fitness<BrivoVio> {

		public ExplorationFairnessFitness() {
			label = "Exploration Fairness";
		}
		
		/**
		 * Calculates the average difference between Exploration values from all bases
		 * The difference was normalized by dividing it by the maximal
		 * portion of the exploration space that each base sees
		 */
		@Override
		public double evaluateSpecific(BrivoVio phenotype) {
			if(phenotype.getBaseLength() < 2)
				return notApplicable;
			if(phenotype.getPaths().getBasePaths().size() < (phenotype.getBaseLength()*(phenotype.getBaseLength()-1))/2)
				return notApplicable;
			double result = 0;

			float[] baseExplorations = new float[phenotype.getBaseLength()];
			
			for(int i = 0; i < phenotype.getBaseLength(); i++) { //For all bases
				baseExplorations[i] = Matrix2D.count(phenotype.getPaths().getExplorationMatrix(i));
			}
			
			int comparisons = 0;
			for(int i = 0; i < baseExplorations.length; i++) {
				for(int j = 0; j < baseExplorations.length; j++) {
					if(i != j) {
						// Same relative difference as for safe area, applied to explored cell
						// counts; two bases with 0 explored cells give NaN.
						result += Math.abs(baseExplorations[i]-baseExplorations[j])/Math.max(baseExplorations[i], baseExplorations[j]);
						comparisons++;
					}
				}
			}

			result /= comparisons;
			
			return 1-result;
		}
	}
	
	/**
	 * Order must match the index cases in the single-objective constructor, which takes its label
	 * from here.
	 */
	public static final String[] labels = {"Resource Safety","Safe Area","Exploration",
			"Resource Safety Fairness","Safe Area Fairness","Exploration Fairness"};
	public MCNSFeasibleFitness() {
		add(1,new ResourceSafetyFitness());
		add(1,new SafeAreaFitness());
		add(1,new ExplorationFitness());
		
		add(1,new ResourceSafetyFairnessFitness());
		add(1,new SafeAreaFairnessFitness());
		add(1,new ExplorationFairnessFitness());
	}
	
	/**
	 * A zero weight leaves that objective out entirely rather than adding it with weight 0.
	 */
	public MCNSFeasibleFitness(double w_resSafe, double w_resSafeFairness, double w_safeArea, double w_safeAreaFairness, double w_exploration, double w_explorationFairness) {
		if(w_resSafe != 0)
			add(w_resSafe,new ResourceSafetyFitness());
		if(w_safeArea != 0)
			add(w_safeArea,new SafeAreaFitness());
		if(w_exploration != 0)
			add(w_exploration,new ExplorationFitness());
		if(w_resSafeFairness != 0)
			add(w_resSafeFairness,new ResourceSafetyFairnessFitness());
		if(w_safeAreaFairness != 0)
			add(w_safeAreaFairness,new SafeAreaFairnessFitness());
		if(w_explorationFairness != 0)
			add(w_explorationFairness,new ExplorationFairnessFitness());
	}
	
	public MCNSFeasibleFitness(int index) {
		this(index,true);
	}
	
	/**
	 * Constructor
	 * @param index
	 * the index of the objective
	 * @param positive
	 * should the objective be positive or negative (i.e multiply by -1)
	 */
	public MCNSFeasibleFitness(int index, boolean positive) {
		// A weight of -1 turns the objective into one to minimise.
		double w = positive?1:-1;
			if(index == 0)
				add(w,new ResourceSafetyFitness());
			else if(index == 1)
				add(w,new SafeAreaFitness());
			else if(index == 2)
				add(w,new ExplorationFitness());
			else if(index == 3)
				add(w,new ResourceSafetyFairnessFitness());
			else if(index == 4)
				add(w,new SafeAreaFairnessFitness());
			else if(index == 5)
				add(w,new ExplorationFairnessFitness());
			else {
				// An unknown index only logs an error; labels[index] below then throws for any
				// index outside 0 to 5.
				LogManager.writeError("Error",this,"Feasible fitness " + index + " doesn't exist");
			}
			
			if(positive)
				setLabel(labels[index]);
			else
				setLabel("inv_" + labels[index]);

	}
}
