/*
 * Orders Gene objects by ascending species ID, comparing the IDs as doubles. For example, ID 1
 * comes before ID 3, so genes of one species end up adjacent after sorting.
 */
package genetic.comparators;

import genetic.Gene;

import java.util.Comparator;

public class SpeciesIDComparator implements Comparator {

	public int compare(Object curr, Object other) {
        if (!(other instanceof Gene) || !(curr instanceof Gene)) {
            System.out.println("GeneFitnessComparator: not comparing with another Gene");
            return 0;
        }
        double currID = ((Gene) curr).getSpeciesID();
        double otherID = ((Gene) other).getSpeciesID();
        return (Double.compare(currID, otherID));
    }
}
