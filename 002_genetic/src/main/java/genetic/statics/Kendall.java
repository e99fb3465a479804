/*
 * Computes a rank correlation between how two fitness functions score the same phenotypes, or two
 * position-paired sets of phenotypes. Both overloads score every phenotype, bubble-sort the score
 * pairs by the first score, then bubble-sort the second scores, counting each swap as a discordant
 * pair and each non-swap as concordant. The result is (concordant - discordant) / (n(n-1)/2).
 */
package genetic.statics;

import genetic.fitness.Fitness;

import java.util.Vector;

import util.statics.LogManager;

/**
 * Calculates Kendall's tau norm
 *
 */
public class Kendall {

	/**
	 * Calculates Kendall's tau 
	 * @param phenotypes
	 * @param initialFitness
	 * @param lastFitness
	 */
	public static double calculateKendallsTau(Vector<Object> phenotypes, 
			Fitness initialFitness, Fitness lastFitness)
	{
		int n = phenotypes.size();
		double[] initialScores = new double[n];
		double[] finalScores = new double[n];
		
		// Index i of both arrays refers to the same phenotype; the swaps below keep that pairing.
		for(int i = 0; i < phenotypes.size(); i++)
		{
			initialScores[i] = initialFitness.evaluate(phenotypes.get(i));
			finalScores[i] = lastFitness.evaluate(phenotypes.get(i));
		}
		
		//sort based on initial scores
		for(int pass = 1; pass < n; pass++)
		{
			// Bubble sort ascending by initial score; each swap moves the final score with it, so
			// finalScores ends up in initial-score order. Equal initial scores are not swapped.
			for(int i = 0; i < (n - pass); i++)
			{
				if(initialScores[i] > initialScores[i+1])
				{
					double tempInitial = initialScores[i];
					initialScores[i] = initialScores[i+1];
					initialScores[i+1] = tempInitial;

					double tempFinal = finalScores[i];
					finalScores[i] = finalScores[i+1];
					finalScores[i+1] = tempFinal;
				}
			}
		}
		
		// Bubble sort makes exactly n(n-1)/2 comparisons and each adjacent swap removes one
		// inversion, so the swap count equals the number of pairs ordered oppositely by the two
		// scores; ties count as concordant.
		int discordantPairs = 0;
		int concordantPairs = 0;
		int totalRuns = 0;
		
		//count the total discordant ones
		for(int pass = 1; pass < n; pass++)
		{
			for(int i = 0; i < (n - pass); i++)
			{
				totalRuns++;
				if(finalScores[i] > finalScores[i+1])
				{
					double temp = finalScores[i];
					finalScores[i] = finalScores[i + 1];
					finalScores[i + 1] = temp;
					
					discordantPairs += 1;
				}
				else
				{
					concordantPairs += 1;
				}
			}
		}
		
		// Example: n=3 and finalScores [3,1,2] gives swaps 3/1 and 3/2 and one non-swap, so
		// (1-2)/3 = -1/3. With n below 2 this is 0/0, which yields NaN.
		return (concordantPairs - discordantPairs) / (0.5 * n * (n - 1));
	}
	
	/**
	 * Calculates Kendall's tau between two sets of phenotypes
	 * @param initialPhenotypes
	 * @param initialFitness
	 * @param lastPhenotypes
	 * @param lastFitness
	 */
	public static double calculateKendallsTau(Vector<Object> initialPhenotypes, Fitness initialFitness,
			Vector<Object> lastPhenotypes, Fitness lastFitness)
	{
		// The mismatch is only logged; the method continues with n taken from initialPhenotypes.
		if(initialPhenotypes.size() != lastPhenotypes.size())
		{
			LogManager.writeError("Error", null, "phenotype size mismatch");
		}
		
		int n = initialPhenotypes.size();
		double[] initialScores = new double[n];
		double[] finalScores = new double[n];
		
		for(int i = 0; i < initialPhenotypes.size(); i++)
		{
			initialScores[i] = initialFitness.evaluate(initialPhenotypes.get(i));
			// Element i of each vector is scored by its own fitness, so the two vectors are paired
			// by position.
			finalScores[i] = lastFitness.evaluate(lastPhenotypes.get(i));
		}
		
		//sort based on initial scores
		for(int pass = 1; pass < n; pass++)
		{
			// Same sort by initial score and the same swap counting as the single-set overload.
			for(int i = 0; i < (n - pass); i++)
			{
				if(initialScores[i] > initialScores[i+1])
				{
					double tempInitial = initialScores[i];
					initialScores[i] = initialScores[i+1];
					initialScores[i+1] = tempInitial;

					double tempFinal = finalScores[i];
					finalScores[i] = finalScores[i+1];
					finalScores[i+1] = tempFinal;
				}
			}
		}
		
		int discordantPairs = 0;
		int concordantPairs = 0;
		int totalRuns = 0;
		
		//count the total discordant ones
		for(int pass = 1; pass < n; pass++)
		{
			for(int i = 0; i < (n - pass); i++)
			{
				totalRuns++;
				if(finalScores[i] > finalScores[i+1])
				{
					double temp = finalScores[i];
					finalScores[i] = finalScores[i + 1];
					finalScores[i + 1] = temp;
					
					discordantPairs += 1;
				}
				else
				{
					concordantPairs += 1;
				}
			}
		}
		
		// Gives 1 when the final scores are non-decreasing in initial-score order and -1 when they
		// are strictly decreasing.
		return (concordantPairs - discordantPairs) / (0.5 * n * (n - 1));
	}
}
