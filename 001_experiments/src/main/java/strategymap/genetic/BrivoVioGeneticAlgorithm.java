package strategymap.genetic;

import genetic.Gene;
import genetic.GeneticAlgorithm;
import genetic.comparators.GeneFitnessComparator;

import java.util.Collections;
import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

/**
 * Derived from the GeneticAlgorithm class.
 * 
 */
public class BrivoVioGeneticAlgorithm extends GeneticAlgorithm {

	// Constructor:
	// ------------------------------------------------------------------------

	public BrivoVioGeneticAlgorithm(
			ParameterCollection gaParams) {
		// Each call builds a fresh population from the "population", "mapSizeX" and "mapSizeY"
		// parameters rather than reusing the previous one.
		super(gaParams);
	}

	// External functions:

	/**
	 * Initializes a starting population of genes.
	 */
	public void initializePopulationHelper() {
		// The population is replaced outright, so any genes from an earlier call are discarded.
		allGenes = new Vector<Gene>();

		int population = parameters.getInteger("population");

		int mapSizeX = parameters.getInteger("mapSizeX");
		int mapSizeY = parameters.getInteger("mapSizeY");

		// A non-positive size is only logged; execution continues and the genes are still built
		// with that size.
		if (mapSizeX <= 0 || mapSizeY <= 0) {
			LogManager.writeError("Error", this,
					"arraySize not defined");
		}

		// Create new random genes for the population:
		for (int i = 0; i < population; ++i) {
			BrivoVioGene entry = new BrivoVioGene(mapSizeX,
					mapSizeY, parameters);
			entry.randomize();
			allGenes.add(entry);
		}
	}

	/**
	 * Helper function for the generateOffspring function.
	 * 
	 * Implementation:
	 * 1. Sort the genes by fitness.
	 * 2. Copy the best genes directly as steady children.
	 * 3. Apply roulette mechanics to find the parent(s).
	 * 4. Create child using these genes.
	 * 5. Repeat for remaining children needed.
	 * 
	 * @param parents
	 *            the parent genes (not used; the current population is used).
	 * @param offspringCount
	 *            the number of children to produce.
	 */
	public Vector<Gene> generateOffspringHelper(Vector<Gene> parents,
			int offspringCount) {
		// A missing parameter leaves its probability at 0.
		int mutateAnyProbability = 0;
		int mutateOnlyProbability = 0;

		Vector<Gene> result = new Vector<Gene>();

		if (offspringCount <= 0) {
			return result;
		}

		if (parameters.contains("mutateAnyProbability")) {
			mutateAnyProbability = parameters
					.getInteger("mutateAnyProbability");
		}

		if (parameters.contains("mutateOnlyProbability")) {
			mutateOnlyProbability = parameters
					.getInteger("mutateOnlyProbability");
		}

		int steadyPercentage = 0;
		if (parameters.contains("steadyPercentage")) {
			steadyPercentage = parameters.getInteger("steadyPercentage");
		}

		// At least one gene is always kept, even with steadyPercentage 0. For example, 10 percent
		// of 50 gives 5 elite copies and 45 bred children.
		int steadyGeneCount = Math.max(1, (steadyPercentage * offspringCount) / 100);
		offspringCount -= steadyGeneCount;

		// The first element is read as the maximum fitness below, so this relies on the comparator
		// putting the fittest gene first.
		Collections.sort(allGenes, new GeneFitnessComparator());

		for (int i = 0; i < steadyGeneCount; ++i) {
			// The elites are added as new BrivoVioGene objects, not as the population's own
			// instances.
			result.add(new BrivoVioGene((Gene) allGenes.get(i)));
		}

		Vector<Integer> roulette = new Vector<Integer>();
		int totalFitness = 0;

		// Get max and min fitness values
		double maxFitness = ((Gene) allGenes.firstElement())
				.getFitness();
		double minFitness = ((Gene) allGenes.lastElement())
				.getFitness();

		// Normalize fitnesses to be positive and scale to be at most 1000
		for (int i = 0; i < allGenes.size(); i++) {
			// When all fitnesses are equal, every gene weighs 1 and selection is uniform.
			int nrmFtn = 1;

			// Normalize only if max is greater than min
			if (maxFitness > minFitness) {
				// Scales fitness so the worst gene maps to 1 and the best to 1000. For example,
				// with max 10 and min 2, a fitness of 6 gives 1000*4/8 = 500. The floor of 1 keeps
				// every gene selectable.
				nrmFtn = (int) Math.max(
						1,
						(1000 * (((Gene) allGenes.get(i))
								.getFitness() - minFitness))
								/ (maxFitness - minFitness));
			}
			totalFitness += nrmFtn;
			roulette.add(totalFitness);
		}

		while (offspringCount > 0) {
			Gene firstChild = null, secondChild = null;

			// Selected based on fitness:
			int roll_firstChild = RandomNumberManager.getRandomInt(0,
					totalFitness);

			// Each roulette element is the cumulative fitness up to that
			// index, so the first element above the roll is picked.
			for (int i = 0; i < allGenes.size(); i++) {
				if (roll_firstChild < roulette.get(i)) {
					firstChild = (Gene) allGenes.get(i);
					break;
				}
			}

			// Random number for whether the child will have two parents or just
			// itself.
			int roll = RandomNumberManager.getRandomInt(0, 100);

			// If the roll is at least mutateOnlyProbability, look for a
			// second parent.
			if (roll >= mutateOnlyProbability) {
				// Crossover can add several children at once, so with only one slot left the child
				// is a mutation of the first parent.
				if (offspringCount > 1) {

					/*
					 * Attempts to find a partner different from the first
					 * parent. This is not guaranteed, so settle with a
					 * threshold of a hundred attempts; if none is found, the
					 * last pick is used as partner.
					 */
					for (int tries = 100; tries > 0; --tries) {
						int roll_secondChild = RandomNumberManager.getRandomInt(0,
								totalFitness + 1);

						// Pick the first element whose cumulative fitness is
						// above the roll.
						for (int i = 0; i < allGenes.size(); i++) {
							if (roll_secondChild < roulette.get(i)) {
								secondChild = (Gene) allGenes
										.get(i);
								break;
							}
						}

						// If unique partner is found, break out of the for
						// loop:
						if (secondChild != firstChild) {
							break;
						}
					}
				}
			}

			// If no partner was chosen, the child is a mutated version of the
			// first parent.
			if (secondChild == null) {
				result.add(firstChild.mutate());
				--offspringCount;
			} else {
				// Otherwise produce offspring:
				Vector<Gene> offspring = firstChild
						.produceOffspring(secondChild);

				// Mutation chance on all children; mutate returns a mutated copy,
				// which replaces the child:
				for (int i = 0; i < offspring.size(); i++) {
					int roll_mutate = RandomNumberManager.getRandomInt(0,
							100);

					if (roll_mutate < mutateAnyProbability) {
						offspring.set(i, offspring.get(i).mutate());
					}
				}

				result.addAll(offspring);
				offspringCount -= offspring.size();
			}
		}

		return result;
	}
}
