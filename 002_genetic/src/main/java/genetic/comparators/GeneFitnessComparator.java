/*
 * Ranks Gene objects in descending order of the fitness value already stored on each gene, without
 * evaluating anything.
 */
package genetic.comparators;

import genetic.Gene;

import java.util.Comparator;

public class GeneFitnessComparator implements Comparator {

	public int compare(Object curr, Object other) {
        if (!(other instanceof Gene) || !(curr instanceof Gene)) {
            System.out.println("GeneFitnessComparator: not comparing with another Gene");
            // Returning 0 makes non-Gene arguments count as equal.
            return 0;
        }
        double currFitness = ((Gene) curr).getFitness();
        double otherFitness = ((Gene) other).getFitness();
        // sorts from highest to lowest fitness
        return -Double.compare(currFitness, otherFitness);
    }
}
