package genetic;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.CounterManager;
import util.statics.LogManager;

/**
 * A Species in machine learning is a group of similar solutions. A Species stores a subpopulation 
 * of similar Genes. A SpeciesLibrary stores these species and handles adding genes to all species.
 * To define similar, it is necessary to introduce a difference metric. The SpeciesLibrary decides which gene belongs
 * to which species by checking all species for the smallest distance, and creates a new species if necessary.
 * The representative centroid is the best individual that is part of the species.
 */
public class Species {

	ParameterCollection parameters;   //The parameters of the enclosing GA
	/* Identification */
	String id;      //ID of the species
	/* Properties */
	Vector<Gene> members;    //currently assigned individuals, with phenotypes
	/**
	 * Held as a clone so later changes to the members cannot alter the centroid.
	 */
	Gene bestIndividualCopy;            //The currently best individual. Immutable copy
	int age;
	int lastUpdate;
	int offspringCount;

	double fitness;
	/**
	 * A new species starts defunct until a member is added or update() finds members.
	 */
	boolean defunct;
	
	/**
	 * Indices line up with members only right after findDifferences(); adding or removing members
	 * breaks the alignment that split() relies on.
	 */
	Vector<Float> differencesFromBest = new Vector<Float>();
	float avgDifference;
	float stDevDifference;


	/**
	 * The public default constructor initializes the species
	 */
	public Species(ParameterCollection gaParams) {
		members = new Vector<Gene>();
		parameters = gaParams;
		bestIndividualCopy = null;
		
		fitness      = 0;
		age          = 0;
		offspringCount  = 0;
		// Each instance takes the next value of the "speciesID" counter, which SpeciesLibrary
		// creates.
		defunct         = true;
		
		id = "species"+CounterManager.nextCounter("speciesID");
	}
	
	/**
	 * The public constructor that initializes the species with the given individuals
	 */
	public Species(Vector<Gene> members, ParameterCollection gaParams) {
		this(gaParams);
		this.members.addAll(members);
		update();
	}

	/**
	 * Adds a member to this species
	 * @param member         the member to add
	 */
	public void add(Gene member) {
		members.add(member);
		defunct = false;
	}
	
	/**
	 * Adds a collection of members to this species
	 * @param members         the members to add
	 */
	public void addAll(Collection<? extends Gene> members) {
		this.members.addAll(members);
		defunct = false;
	}
	
	/**
	 * Removes this member, if found
	 * @param member         the member to remove
	 */
	public void remove(Gene member) {
		int toRemoveIndex = members.indexOf(member);
		if (toRemoveIndex != -1) {
			remove(toRemoveIndex);
		}
	}

	/**
	 * Removes the member at the given index
	 * @param index   the index of the member to remove
	 * @return        the removed member, or null if the index is out of range
	 */
	public Gene remove(int index) {
		if (index < 0 || index >= members.size()) {
			LogManager.writeError("Error",this, "member index out of range");
			return null;
		}
		Gene result = members.get(index);
		members.remove(index);
		return result;
	}
	
	/**
	 * Checks whether this species has no members in it
	 * @return	 true, if it is defunct, false if it has members in it
	 */
	public boolean isDefunct() {
		return defunct;
	}

	/**
	 * Clears all members of this species
	 */
	public void clear() {
		// The defunct flag is left unchanged here; it is recomputed by the next update().
		members.clear();
	}

	/**
	 * returns the number of members in this species
	 * @return
	 */
	public int size() {
		return members.size();
	}

	/**
	 * Return index of this member, or -1 if not contained
	 */
	public int indexOf(Gene member) {
		return members.indexOf(member);
	}

	/**
	 * Returns the gene with range [0,size)
	 * @param index    the index of the gene
	 * @return         a pointer to the corresponding gene, or null if out of bounds
	 */
	public Gene get(int index) {
		if (index < 0 || index >= members.size()) {
			LogManager.writeError("Error",this, "gene index out of bouds");
			return null;
		}
		return members.get(index);
	}
	
	/**
	 * Translate the Species and all its data into xml format
	 */
	public String toXML() {
		String result = "<species>";
		
		result += "<id value=\""+id+"\"/>\n";
		
		/* Custom data */
		result += "<age value=\""+age+"\"/>\n";
		result += "<lastUpdate value=\""+lastUpdate+"\"/>\n";
		result += "<defunct value=\""+defunct+"\"/>\n";
		
		/* Best individual */
		if (bestIndividualCopy != null) result += bestIndividualCopy.toXML();
		
		result += "</species>\n";
		
		return result;
	}

	/**
	 * returns the number of members in this species
	 * @return
	 */
	public int getMemberCount() {
		return members.size();
	}
	
	/**
	 * Returns a pointer to the collection of all members
	 * @return
	 */
	public Vector<Gene> getMembers() {
		return members;
	}
	
	/**
	 * Returns the fitness of this species, the average fitness of its members
	 * @return
	 */
	public double getFitness() {
		return fitness;
	}
	
	/**
	 * Returns the number of children in the next generation that this species will spawn
	 * @return
	 */
	public int getOffspringCount() {
		return offspringCount;
	}
	
	/**
	 * Returns the age of this species
	 * @return
	 */
	public int getAge() {
		return age;
	}
	
	/**
	 * Returns the age at which the best individual was last updated
	 * @return
	 */
	public int getLastUpdate() {
		return lastUpdate;
	}
	
	/**
	 * Returns the ID of this species
	 * @return
	 */
	public String getID() {
		return id;
	}
	
	/**
	 * Sets the number of offspring to spawn
	 * @param value
	 */
	public void setOffspringCount(int value) {
		offspringCount = value;
	}

	/**
	 * Finds the member with the highest fitness and stores a copy of it, if it beats the current best
	 */
	public void findBestIndividual() {
		/* Now choose the best individual */
		Gene tempBest = bestIndividualCopy;
		for (Gene g : members) {
			// The existing best copy takes part in the comparison, so the best never gets worse
			// even after that member leaves.
			if (tempBest == null || g.getFitness() > tempBest.getFitness()) {
				tempBest = g;
			}
		}
		/* Check for updates */
		if (tempBest != bestIndividualCopy) {
			bestIndividualCopy = tempBest.clone();
			lastUpdate = age;
		}
	}
	
	/**
	 * Calculates the differences of the members to the best individual, with their average and spread
	 */
	public void findDifferences() {
		/* First compute the differences to the best */
		avgDifference = 0;
		stDevDifference = 0;
		differencesFromBest.clear();
		for (Gene g : members) {
			// Requires a best individual; on an empty species the loop does not run.
			float compat = g.getDifference(bestIndividualCopy);
			differencesFromBest.add(compat);
			avgDifference += compat;
		}
		/* Compute the stats */
		if (differencesFromBest.size() > 0) avgDifference /= differencesFromBest.size();
		for (int i = 0; i < differencesFromBest.size(); i++) {
			stDevDifference += Math.pow(differencesFromBest.get(i)-avgDifference, 2);
		}
		// Sample variance with n-1; despite the name no square root is taken. Example: differences
		// 1 and 3 give mean 2 and value 2.
		if (differencesFromBest.size() > 1) stDevDifference /= differencesFromBest.size()-1;
	}
	
	/**
	 * Callable update generation that computes the best individual and
	 * the fitness of the species given the defined members
	 */
	public void update() {
		findBestIndividual();
		
		/* Then compute the current fitness */
		fitness = 0;
		for (Gene g : members) {
			double currFitness = g.getFitness();
			fitness += currFitness;
		}
		if (members.size() > 0) {
			fitness /= members.size();
			defunct = false;
		} else {
			defunct = true;
		}
		/* Reset the offspring count */
		offspringCount = 0;
		// Age counts update() calls, and lastUpdate records the age at the latest improvement of
		// the best.
		age++;
	}

	/*
	 * Splits this species into two, using the member most different from the best as the new centroid
	 * @return         A pointer to the new species, populated with genes from the old, or null in case of failure
	 */
	public Species split() {
		// Needs at least two differences so one member can leave and at least one stays.
		if (differencesFromBest.size() < 2) {
			return null;
		}

		/* Choose the outlier of the species */
		int outlierIndex = differencesFromBest.indexOf(Collections.max(differencesFromBest));
		if (outlierIndex == -1) {
			return null;
		}
		Gene outlier = members.get(outlierIndex);
		remove(outlier);
		/* Keep the differences aligned with the members */
		differencesFromBest.remove(outlierIndex);
		
		/* Create the new Species */
		Species result = new Species(parameters);
		result.add(outlier);

		/* Go through the other genes and check if one would be closer to the outlier than to the best */
		Vector<Gene> outlierAdditions = new Vector<Gene>();
		for (int i = 0; i < size(); i++) {
			Gene temp = members.get(i);
			// A member moves when it is strictly closer to the outlier than to the old best.
			if (differencesFromBest.get(i) > temp.getDifference(outlier)) {
				outlierAdditions.add(temp);
			}
		}
		for (Gene g : outlierAdditions) {
			remove(g);
			result.add(g);
		}
		result.update();
		update();

		return result;
	}
	
	/**
	 * Merges the given species with this species and returns a new one
	 * @param otherSpecies        The other species to merge with
	 * @return                    The now merged species
	 */
	public Species mergeWith(Species otherSpecies) {
		/* Sanity check */
		if (otherSpecies == null) LogManager.writeError("Error",this,"merged species is null");
		/* Add the members of both species */
		Species result = new Species(parameters);
		// The new species shares member genes by reference with both source species.
		result.addAll(members);
		result.addAll(otherSpecies.getMembers());
		result.update();
		return result;
	}
	
	/**
	 * Returns a copy of the best individual, which is immutable
	 * @return   the copy that will not be updated later
	 */
	public Gene getBestIndividualCopy() {
		return bestIndividualCopy;
	}

	/**
	 * Returns the fitness of the best individual
	 * @return   the fitness of the already computed best individual
	 */
	public double getBestFitness() {
		if  (bestIndividualCopy == null) return 0;
		return bestIndividualCopy.getFitness();
	}

	/**
	 * Returns the distance to the best individual. Used to find new species.
	 * @param other         the other gene
	 * @return              difference to the centroid
	 */
	public float getDifference(Gene other) {
		if (bestIndividualCopy == null) {
			// Only logged; with no best the next line throws.
			LogManager.writeError("Error",this,"species not initialized yet.");
		}
		return bestIndividualCopy.getDifference(other);
	}
	
	/**
	 * Returns the average difference of the members of this species to the centroid
	 * @return 
	 */
	public float getAvgDifference() {
		return avgDifference;
	}
	
	/**
	 * Returns the spread of the difference of the members of this species to the centroid
	 * @return 
	 */
	public float getStDevDifference() {
		return stDevDifference;
	}
	
}
