package experiments.fitness;

import genetic.fitness.Fitness;

import strategymap.BrivoVio;
import strategymap.genetic.fitness.SketchDifferenceFitness;

/**
 * Novelty difference for Multi-Criteria Novelty Search: the difference is
 * zero when the source sketch fails the feasibility check
 * 
 */
public class MCNSDifference extends SketchDifferenceFitness {
	Fitness feasibilityCheck;
	public MCNSDifference(Fitness feasibilityCheck) {
		this.feasibilityCheck = feasibilityCheck;
		this.label = "MCNS";
	}

	@Override
	public double evaluateSpecific(BrivoVio fromPhenotype, BrivoVio toPhenotype) {
		// Any nonzero result from the feasibility check counts as infeasible, so an infeasible
		// source sketch gets no novelty credit and feasible sketches rank above it.
		if(feasibilityCheck.evaluate(fromPhenotype) != 0)
			return 0;
		
		return super.evaluateSpecific(fromPhenotype, toPhenotype);
	}
}
