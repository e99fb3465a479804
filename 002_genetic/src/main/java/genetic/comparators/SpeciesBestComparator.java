/*
 * Ranks Species in descending order of the fitness of each species' best individual, as returned
 * by getBestIndividualCopy.
 */
package genetic.comparators;

import genetic.Gene;
import genetic.Species;

import java.util.Comparator;

public class SpeciesBestComparator
        implements Comparator {

    public int compare(Object curr, Object other) {
        // Non-Species arguments likewise count as equal.
        if (!(other instanceof Species) || !(curr instanceof Species)) {
            System.out.println("SpeciesBestDifferenceComparator: not comparing with another Species");
            return 0;
        }
        Gene best = ((Species) curr).getBestIndividualCopy();
        Gene otherBest = ((Species) other).getBestIndividualCopy();
        // A species without a best individual compares as equal to any other, so it is not ranked
        // by fitness.
        if(best==null || otherBest==null){
            System.out.println("SpeciesBestDifferenceComparator: best individuals not found");
            return 0;
        }
        double currFitness = best.getFitness();
        double otherFitness = otherBest.getFitness();
        // sorts from highest to lowest best fitness
        return -Double.compare(currFitness, otherFitness);
    }
}
