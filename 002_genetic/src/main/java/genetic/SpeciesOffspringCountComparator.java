/*
 * Used by SpeciesLibrary.update, which sorts its species with this and then hands out leftover
 * offspring from the end of the list, where the smallest counts sit.
 */
package genetic;

import java.util.Comparator;

/**
 * Orders species by descending offspring count
 */
class SpeciesOffspringCountComparator implements Comparator {

    public int compare(Object curr, Object other) {
    	
    	if (other instanceof Species && curr instanceof Species) {
    		double currOffspringCount = ((Species)curr).getOffspringCount();
	        double otherOffspringCount = ((Species)other).getOffspringCount();
	
	        // Negating the comparison reverses ascending order, so a species with 5 offspring
	        // sorts before one with 2.
	        return -Double.compare(currOffspringCount,otherOffspringCount);	
    	}
		System.out.println("SpeciesOffspringCountComparator: not comparing with another Species");
    	return 0;
    }  

}
