package genetic;

import java.util.Collections;
import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.CounterManager;

/**
 * A SpeciesLibrary stores and manages multiple Species objects for a given generation. Offspring are sorted
 * into the species, and the number of offspring per species is computed here.
 */
public class SpeciesLibrary extends Vector<Species> {

	ParameterCollection parameters;
	final float incDifferenceThreshold;  //how much to step up or down during adjustments
	final float minDifferenceThreshold;  //below this, the threshold is doubled or halved instead of stepped
	final int   speciesTargetNumber; //The target number of species per generation. If over, threshold up, otherwise down
	float currDifferenceThreshold;
	
	/**
	 * The constructor
	 */
	public SpeciesLibrary(ParameterCollection gaParams) {
		this.parameters  = gaParams;
		speciesTargetNumber = (parameters.contains("speciesTargetNumber") ? parameters.getInteger("speciesTargetNumber") : 8);
		incDifferenceThreshold = (parameters.contains("incDifferenceThreshold") ? parameters.getFloat("incDifferenceThreshold") : 0.1f);
		// Defaults to the step size, so below one step the threshold doubles or halves instead.
		minDifferenceThreshold = (parameters.contains("minDifferenceThreshold") ? parameters.getFloat("minDifferenceThreshold") : incDifferenceThreshold);
		currDifferenceThreshold =  (parameters.contains("initialDifferenceThreshold") ? parameters.getFloat("initialDifferenceThreshold") : 0.3f);
		CounterManager.addCounter("speciesID", 0);   //For species ids
	}

	/**
	 * Flushes the species list, sorts the offspring into the existing species or
	 * creates new ones, if the difference is too big
	 * @param offspring          The new members of the species
	 */
	public void replacePopulation(Vector<Gene> offspring) {
		/* First clear the species */
		clearSpecies();
		for (int k = 0; k < offspring.size(); k++) {
			Gene gene = offspring.get(k);
			/* Now find its new species */
			float minDifference = Float.MAX_VALUE;
			int closestSpecies = -1;
			for (int i = 0; i < size(); i++) {
				float currDifference = get(i).getDifference(gene);
				if (currDifference < minDifference) {
					minDifference = currDifference;
					closestSpecies = i;
				}
			}
			if (closestSpecies != -1) System.out.println("closestSpecies="+get(closestSpecies).id+" minDifference="+minDifference);
			// Strict comparison: a gene exactly at the threshold starts a new species.
			if (closestSpecies != -1 && minDifference < currDifferenceThreshold) {
				get(closestSpecies).add(gene);
			} else {   //Either it was the first species, or closest species too far away
				Species addedSpecies = new Species(parameters);       //The creator initializes the species ids
				addedSpecies.add(gene);
				// The single member becomes the centroid at once, so later offspring in this loop
				// can join it.
				addedSpecies.findBestIndividual();
				add(addedSpecies);
			}
		}
	}
	
	/**
	 * Removes all defunct species from the library
	 */
	public void cleanDefunctSpecies() {
		Vector<Species> removedSpecies = new Vector<Species>();
		for (int i = 0; i < size(); i++) {
			if (get(i).isDefunct()) {
				removedSpecies.add(get(i));
			}
		}
		this.removeAll(removedSpecies);
	}
	
	/**
	 * Returns the number of active species in this generation
	 * @return
	 */
	public int getActiveSpecies() {
		int result = 0;
		for (int i = 0; i < size(); i++) {
			if (!get(i).isDefunct()) result += 1;
		}
		return result;
	}
	
	/**
	 * Returns the number of defunct (inactive) species in this generation
	 * @return
	 */
	public int getDefunctSpecies() {
		int result = 0;
		for (int i = 0; i < size(); i++) {
			if (get(i).isDefunct()) result += 1;
		}
		return result;
	}
	
	/**
	 * Update following a new generation. Recomputes the offspringcounts
	 * @param totalOffspringCount   the number of offspring to distribute over the species
	 */
	public void update(int totalOffspringCount) {
		/* Update all species first */
		for (int i = 0; i < size(); i++) {
			if (!get(i).isDefunct()) get(i).update();
		}
		// Species that got no offspring stay defunct from clearing and are dropped before fitness
		// shares are computed.
		cleanDefunctSpecies();
		
		/* Set the offspring count */
		double totalFitness = 0;
		for (int i = 0; i < this.size(); i++) totalFitness += get(i).getFitness();
		
		int assignedOffspring = 0;
		for (int i = 0; i < size(); i++) {
			int currOffspringCount;
			// Also covers the case where fitness values cancel to zero in sum.
			if (totalFitness == 0) {          //Avoid NaN
				currOffspringCount = (int)(Math.floor(((float)(totalOffspringCount))/size()));
			} else {
				// Floor means the shares sum to at most totalOffspringCount; the rest is handed
				// out below.
				currOffspringCount = (int)(Math.floor(totalOffspringCount*get(i).getFitness()/totalFitness));
			}
			System.out.println(get(i).getID()+" fn = "+get(i).getFitness()+" / "+totalFitness+" offspring="+currOffspringCount);
			assignedOffspring += currOffspringCount;
			get(i).setOffspringCount(currOffspringCount);
		}
		System.out.println("assignedOffspring "+assignedOffspring);
		/* Now assign the rest of totalOffspringCount to the weakest ones */
		Collections.sort(this, new SpeciesOffspringCountComparator());
		int index = size()-1;
		/* As long as we don't have the exact number, allocate one more */
		while (assignedOffspring < totalOffspringCount) {
			// Species with zero offspring never get extra ones; if every count is 0 this loop
			// never ends.
			if (get(index).getOffspringCount() > 0) {
				get(index).setOffspringCount(get(index).getOffspringCount()+1);
				assignedOffspring += 1;
			}
			index -= 1;
			if (index < 0) index = size()-1;
		}
		for (int i = 0; i < size(); i++) {
			System.out.println(get(i).getID()+" fn = "+get(i).getFitness()+" / "+totalFitness+" offspring="+get(i).getOffspringCount());
		}
		
		/* Update currDifferenceThreshold */
		adjustDifferenceThreshold();
		System.out.println("currDifferenceThreshold="+currDifferenceThreshold);
		System.out.println("Species: "+getActiveSpecies());
		
		int totalPopulation = 0;
		for (int i = 0; i < size(); i++) {
			if (!get(i).isDefunct()) {
				System.out.println("Species "+get(i).getID()+" ("+get(i).getMemberCount()+") fn="+get(i).getFitness());	
				totalPopulation += get(i).getMemberCount();
			}
		}
		System.out.println("Total offspring = "+totalPopulation);
	}
	
	/**
	 * Checks the current and target number of species and adjusts the difference threshold
	 */
	public void adjustDifferenceThreshold() {
		int activeSpecies = getActiveSpecies();
		if (activeSpecies > speciesTargetNumber) {
			// Below the minimum the threshold doubles, so it can grow back from very small values.
			if (currDifferenceThreshold < minDifferenceThreshold) {
				currDifferenceThreshold *= 2;
			} else {
				currDifferenceThreshold += incDifferenceThreshold;
			}
		} else {
			// Halving below twice the minimum keeps the threshold positive, which subtraction
			// would not.
			if (currDifferenceThreshold < 2*minDifferenceThreshold) {
				currDifferenceThreshold /= 2;
			} else {
				currDifferenceThreshold -= incDifferenceThreshold;
			}
		}
	}
	
	/**
	 * Clears all members of all species in this generation
	 */
	public void clearSpecies() {
		for (int i = 0; i < size(); i++) {
			get(i).clear();
		}
	}
	
}
