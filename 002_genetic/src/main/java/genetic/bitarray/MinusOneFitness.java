/*
 * Scores a phenotype as the fraction of its values strictly below -1: for [-2, -1, 0, -3], two of
 * four qualify, giving 0.5.
 */
package genetic.bitarray;

import genetic.fitness.Fitness;

class MinusOneFitness extends Fitness<double[]> {
	public MinusOneFitness() {
		label = "MinusOneFitness";
	}
	@Override
	public double evaluateSpecific(double[] phenotype) {
		double result = 0;
		for (int i=0; i<phenotype.length; i++)
			if (phenotype[i] < -1)
				result++;
		result /= phenotype.length;
		return result;
	}
}
