/*
 * Orders Species by their getStDevDifference value, largest first, through a negated
 * Double.compare. For example, with values 0.8 and 0.2 the 0.8 species comes ahead. Non-Species
 * arguments compare as equal.
 */
package genetic.comparators;

import genetic.Species;

import java.util.Comparator;

//sorts from highest to lowest
public class SpeciesStDevDifferenceComparator implements Comparator {

	public int compare(Object curr, Object other) {
        if (!(other instanceof Species) || !(curr instanceof Species)) {
            System.out.println("SpeciesStDevDifferenceComparator: not comparing with another Species");
            return 0;
        }
        double currFitness = ((Species) curr).getStDevDifference();
        double otherFitness = ((Species) other).getStDevDifference();
        return -Double.compare(currFitness, otherFitness);
    }
}
