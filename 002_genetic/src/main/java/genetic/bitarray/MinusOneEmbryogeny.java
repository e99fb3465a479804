/*
 * Produces the phenotype by copying the genotype's values into a new array of equal length.
 */
package genetic.bitarray;

import genetic.Embryogeny;

class MinusOneEmbryogeny implements Embryogeny<double[], double[]>{
	public double[] createPhenotype(double[] genotype) {
		double[] result = new double[genotype.length];
		for (int i=0; i<result.length; i++)
			result[i] = genotype[i];
		return result;
	}
}
