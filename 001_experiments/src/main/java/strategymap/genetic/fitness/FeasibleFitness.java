package strategymap.genetic.fitness;

import experiments.fitness.MCNSFeasibleFitness;

/*
* The six playability objectives of a feasible sketch (labels, index order 0 to 5). The formulas
* are those of MCNSFeasibleFitness; here an objective that cannot be computed scores -1, which the
* screens show as N/A.
*/
public class FeasibleFitness extends MCNSFeasibleFitness {

	//single objective with weight 1
	public FeasibleFitness(int index) {
		this(index, true);
	}

	//single objective with weight 1, or -1 (label "inv_...") when not positive
	public FeasibleFitness(int index, boolean positive) {
		super(index, positive);
		// This is assigned after super(...) returns, so the constructed object reports -1 for
		// objectives that cannot be computed.
		notApplicable = -1;
	}

	//weighted sum; a zero weight leaves its objective out
	public FeasibleFitness(double w_resSafe, double w_resSafeFairness, double w_safeArea, double w_safeAreaFairness, double w_exploration, double w_explorationFairness) {
		super(w_resSafe, w_resSafeFairness, w_safeArea, w_safeAreaFairness, w_exploration, w_explorationFairness);
		notApplicable = -1;
	}
}
