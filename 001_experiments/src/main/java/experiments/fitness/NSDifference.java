/*
 * Novelty Search difference that hands both sketches straight to the inherited sketch difference
 * and adds only its NS label.
 */
package experiments.fitness;

import strategymap.BrivoVio;
import strategymap.genetic.fitness.SketchDifferenceFitness;

/**
 * Novelty Search difference
 * 
 */
public class NSDifference extends SketchDifferenceFitness {
	public NSDifference() {
		this.label = "NS";
	}

	@Override
	public double evaluateSpecific(BrivoVio fromPhenotype, BrivoVio toPhenotype) {
		return super.evaluateSpecific(fromPhenotype, toPhenotype);
	}
}
