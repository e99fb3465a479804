/*
 * Variant of the bit-array algorithm that overrides the public population and breeding methods
 * rather than the helper hooks. Population setup matches the parent class. Breeding ignores the
 * parents argument: it sorts the shared allGenes vector in place, copies its leading genes as
 * elites, then builds and spins a roulette wheel inline over that vector. Each call to
 * generateOffspring therefore reorders the very population it breeds from.
 */
package genetic.bitarray;

import genetic.Gene;
import genetic.comparators.GeneFitnessComparator;

import java.util.Collections;
import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

public class BAGeneticAlgorithm_Species extends BAGeneticAlgorithm {
	public BAGeneticAlgorithm_Species(ParameterCollection gaParams) {
		super(gaParams);
	}

	/** overrides the original, creating a random population of genes */
	@Override
	public void initializePopulation() {

		allGenes = new Vector<Gene>();
		int population = parameters.getInteger("population");
		int arraySize = parameters.getInteger("arraySize");
		if (arraySize <= 0)
			LogManager.writeError("Error", this, "arraySize not defined");
		for (int i=0; i<population; i++) {
			BAGene nG = new BAGene(arraySize, parameters);
			allGenes.add(nG);
		}
		
	}

	@Override
	public Vector<Gene> generateOffspring(Vector<Gene> parents, int offspringCount) {
		Vector<Gene> result = new Vector<Gene>();
		if (offspringCount <= 0)
			return result;

		
		int mutateAnyProbability= 0; 
		if (parameters.contains("mutateAnyProbability"))
			mutateAnyProbability = parameters.getInteger("mutateAnyProbability");
		int mutateOnlyProbability= 0; 
		if (parameters.contains("mutateOnlyProbability"))
			mutateOnlyProbability = parameters.getInteger("mutateOnlyProbability");		
		int steadyPercentage= 0; 
		if (parameters.contains("steadyPercentage"))
			steadyPercentage = parameters.getInteger("steadyPercentage");
		
		
		// At least one gene is copied unchanged, even when steadyPercentage is 0 or absent.
		int steadyGeneCount = Math.max(1, (steadyPercentage*offspringCount)/100);
		offspringCount -= steadyGeneCount;
		// Sorts the live population rather than a copy, so its order changes for every other user
		// of allGenes.
		Collections.sort(allGenes, new GeneFitnessComparator());
		for (int i=0; i<steadyGeneCount; i++)
			result.add(new BAGene(allGenes.get(i)));
		
		Vector<Integer> roulette = new Vector<Integer>();
		int totalFitness = 0; // each gene normalized to at most 1000
		double maxFitness = allGenes.firstElement().getFitness();
		double minFitness = allGenes.lastElement().getFitness();
		for (int i=0; i<allGenes.size(); i++) {
			// TODO speciation?
			int nrmFtn = 1;
			// Weights run linearly from 1 for the least fit to 1000 for the fittest; when all
			// fitnesses are equal, every gene gets weight 1 and every pick is uniform.
			if (maxFitness > minFitness)
				nrmFtn = (int)(Math.max(1, 1000*(allGenes.get(i).getFitness()-minFitness)/(maxFitness-minFitness)));
			totalFitness += nrmFtn;
			roulette.add(totalFitness);
		}
		
		while (offspringCount > 0) {
			Gene firstChild = null;
			Gene secondChild = null;
			
			// The first gene whose running total exceeds the roll becomes the first parent.
			int roll_firstChild = RandomNumberManager.getRandomInt(0, totalFitness);
			for (int i=0; i<allGenes.size(); i++)
				if (roll_firstChild < roulette.get(i)) {
					firstChild = allGenes.get(i);
					break;
				}
			int roll = RandomNumberManager.getRandomInt(0, 100);
			if (roll >= mutateOnlyProbability && offspringCount > 1) {
				// Up to 100 draws look for a partner that is a different object from the first
				// pick; the check compares identity, not content, so two distinct genes with equal
				// bits count as different.
				for (int tries = 100; tries > 0; tries--) {
					int roll_secondChild = RandomNumberManager.getRandomInt(0, totalFitness + 1);
					for (int i=0; i<allGenes.size(); i++)
						if (roll_secondChild < roulette.get(i)) {
							secondChild = allGenes.get(i); 
							break;
						}
					if (secondChild != firstChild)
						break;
				}
			}

			// No partner means mutation only, which fills exactly one slot.
			if (secondChild == null) {
				result.add(firstChild.mutate());
				offspringCount--;
			}
			else {
				Vector<Gene> offspring = firstChild.produceOffspring(secondChild);
				for (int j=0; j<offspring.size(); j++) {
					int roll_mutate = RandomNumberManager.getRandomInt(0, 100);
					// Mutate only when the roll is below the threshold; higher settings mean more
					// mutations.
					if (roll_mutate < mutateAnyProbability)
						offspring.set(j, offspring.get(j).mutate());
				}

				result.addAll(offspring);
				offspringCount -= offspring.size();
			}
		}
		
		return result;
	}
	
	
}
