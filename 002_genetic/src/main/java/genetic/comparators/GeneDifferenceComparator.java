/*
 * Orders Gene objects by their distance from a fixed baseline gene, largest difference first. The
 * distance comes from the baseline's getDifference, negated through Double.compare.
 */
package genetic.comparators;

import genetic.Gene;

import java.util.Comparator;

public class GeneDifferenceComparator implements Comparator {

	Gene baseline;
	
	public GeneDifferenceComparator(Gene baseline) {
		this.baseline = baseline;
    }
	
	public int compare(Object curr, Object other) {
        if (!(other instanceof Gene) || !(curr instanceof Gene)) {
            System.out.println("GeneDifferenceComparator: not comparing with another Gene");
            // Mismatched types are reported and treated as equal rather than throwing.
            return 0;
        }
        double currDifference = baseline.getDifference((Gene)curr);
        double otherDifference = baseline.getDifference((Gene)other);
        return -Double.compare(currDifference, otherDifference);
    }
}
