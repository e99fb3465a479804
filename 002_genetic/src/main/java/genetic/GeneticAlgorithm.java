package genetic;

import genetic.comparators.GeneFitnessComparator;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import util.collections.ParameterCollection;
import util.logs.Writer;
import util.statics.LogManager;

/**
 * class that implements a population, as it generates offsprings and generates
 * others new population on the basis of which the best individual prevail over
 * other individuals
 * 
 * 
 */
public abstract class GeneticAlgorithm {

	/**
	 * It contains the parameters of the algorithm
	 */
	protected ParameterCollection parameters;

	/**
	 * It contains all Genes that compose the population
	 */
	protected Vector<Gene> allGenes;
	
	/**
	 * It contains the species library, null when speciation is not used
	 */
	SpeciesLibrary speciesLib;

	/**
	 * @param gaParams
	 *            parameters for the algorithm
	 */
	public GeneticAlgorithm(ParameterCollection gaParams) {
		// The collection is kept by reference, so later changes to it are seen by this algorithm.
		parameters = gaParams;
		speciesLib = null;
		// Speciation is switched on only by the presence of the speciesTargetNumber key; its value
		// is not read here.
		if (parameters.contains("speciesTargetNumber")) {
			speciesLib = new SpeciesLibrary(parameters);
		}
	}

	/**
	 * It write all genetic material present into the population into a xml file
	 * 
	 * @param targetGenes
	 *            {@link Vector} of Gene
	 * @param filename
	 *            It is the file in which the genetic material is stored
	 */
	public static void toXML(Vector<Gene> targetGenes, String filename) {
		// creates any missing log destination path
		try {
			// getParentFile() returns null for a bare file name, so the resulting exception is
			// logged and the write still goes ahead in the current directory.
			new File(filename).getParentFile().mkdirs();
		} catch (Exception e) {
			LogManager.writeError("Error",
					null, e.toString());
		}

		// first, generates the xml structure to save to file in the string
		String toSave = "<population>\n";

		// The whole document is built in memory by repeated string concatenation before anything
		// is written, so nothing reaches the file until every gene has produced its XML.
		for (int i = 0; i < targetGenes.size(); i++)
			toSave += targetGenes.get(i).toXML() + "\n";

		toSave += "</population>";

		// The file is written in one call and then closed, so a failed toXML() on any gene leaves
		// the file untouched.
		Writer xmlWriter = new Writer(filename);
		xmlWriter.write(toSave);
		xmlWriter.close();
	}

	/**
	 * It write all genetic material present into the population into a xml file
	 * 
	 * @param filename
	 *            It is the file in which the genetic material is stored
	 */
	public void toXML(String filename) {
		// creates any missing log destination path
		try {
			// A bare file name has no parent, so the exception is logged and writing continues in
			// the working directory.
			new File(filename).getParentFile().mkdirs();
		} catch (Exception e) {
			LogManager.writeError("Error",
					this, e.toString());
		}

		// first, generates the xml structure to save to file in the string
		String toSave = "<population>\n";

		for (int i = 0; i < allGenes.size(); i++)
			toSave += allGenes.get(i).toXML() + "\n";

		toSave += "</population>";

		Writer xmlWriter = new Writer(filename);
		xmlWriter.write(toSave);
		xmlWriter.close();
	}
	
	/**
	 * It write all species of the species library into a xml file
	 * 
	 * @param filename
	 *            It is the file in which the species are stored
	 */
	public void toSpeciesXML(String filename) {
		// creates any missing log destination path
		try {
			// As in toXML, a file name with no parent directory only logs an error here.
			new File(filename).getParentFile().mkdirs();
		} catch (Exception e) {
			LogManager.writeError("Error",
					this, e.toString());
		}

		// first, generates the xml structure to save to file in the string
		String toSave = "<allSpecies>\n";

		// Assumes speciation is enabled; speciesLib is null otherwise.
		for (int i = 0; i < speciesLib.size(); i++)
			toSave += speciesLib.get(i).toXML() + "\n";

		toSave += "</allSpecies>";

		Writer xmlWriter = new Writer(filename);
		xmlWriter.write(toSave);
		xmlWriter.close();
	}

	/**
	 * It is the average difference between all pairs of genes in the population
	 * 
	 * @return the diversity of the population, 1 if there are no pairs
	 */
	public double getDiversity() {
		double result = 0;
		int pairs = 0;
		// Every ordered pair is counted, so each unordered pair appears twice; with a symmetric
		// difference the average equals the average over unordered pairs. With 3 genes this sums 6
		// differences and divides by 6.
		for (int i = 0; i < allGenes.size(); i++) {
			for (int j = 0; j < allGenes.size(); j++) {
				if (i != j) {
					result += allGenes.get(i).getDifference(allGenes.get(j));
					pairs++;
				}
			}
		}

		// A population of zero or one gene has no pairs and reports diversity 1 instead of
		// dividing by zero.
		if (pairs == 0)
			return 1;
		else
			return result / pairs;
	}

	/**
	 * It is the average difference of the individual compared with the population
	 * 
	 * @param template
	 *            is the individual for which we want to compute the diversity
	 * @return the diversity for the template
	 */
	public double getDiversity(Gene template) {
		double result = 0;
		int pairs = 0;
		for (int i = 0; i < allGenes.size(); i++) {
			// The comparison is by identity, so a distinct gene equal to the template is still
			// counted.
			if (template != allGenes.get(i)) {
				result += template.getDifference(allGenes.get(i));
				pairs++;
			}
		}

		// Returns 1 when the template is the only member or the population is empty.
		if (pairs == 0)
			return 1;
		else
			return result / pairs;
	}

	/**
	 * It is the size of the population
	 * 
	 * @return the size of the population
	 */
	public int getPopulationSize() {
		return allGenes.size();
	}

	/**
	 * It is the gene at the specified index into the genes vector
	 * 
	 * @param index
	 *            is the position of the gene
	 * @return gene at the specified index
	 */
	public Gene getGene(int index) {
		// Out-of-range indexes are logged and give null instead of throwing.
		if (index < 0 || index >= allGenes.size()) {
			LogManager.writeError("Error", this, "index out of bounds");
			return null;
		}

		return allGenes.get(index);
	}

	/**
	 * It sort the population by fitness
	 */
	public void sortPopulation() {
		// Reorders allGenes in place, so indexes used by getGene change after this call.
		Collections.sort(allGenes, new GeneFitnessComparator());
	}

	/**
	 * It sort the population by the passed criterion given by comparator
	 * 
	 * @param comparator
	 *            is the function by which we sort the population
	 */
	public void sortPopulation(Comparator comparator) {
		Collections.sort(allGenes, comparator);
	}

	/**
	 * It generates a new offspring by using the fitness information for the
	 * current population. Only the offspring is created, it is not added to the
	 * population. To add the offspring to the population, call method
	 * replacePopulation
	 */
	public Vector<Gene> generateOffspring() {
		// By default the offspring count equals the current population size, keeping the size
		// stable across generations.
		return generateOffspring(allGenes.size());
	}

	/**
	 * It generates a new offspring by using the fitness information for the
	 * current population. Only the offspring is created, it is not added to the
	 * population.
	 * 
	 * @param offspringCount
	 *            is the number of offspring that we want to generate
	 */
	public Vector<Gene> generateOffspring(int offspringCount) {
		return generateOffspring(allGenes, offspringCount);
	}

	/**
	 * It generates a new offspring by using the fitness information for the
	 * current population. The parents vector is used as basis to create
	 * offspring. Only the offspring is created, it is not
	 * added to the population. To add the offspring to the population, call
	 * method replacePopulation.
	 * 
	 * @param parents
	 *            set of parents used to create the offspring
	 */
	public Vector<Gene> generateOffspring(Vector<Gene> parents) {
		return generateOffspring(parents, parents.size());
	}
	/**
	 * 
	 * @return the species library
	 */
	public SpeciesLibrary getSpeciesLibrary(){
		return speciesLib;
	}

	/**
	 * It generates a new offspring by using the fitness information for the
	 * current population. The parents vector is used as basis to create
	 * offspring, unless a species library is present, in which case each
	 * species generates offspring from its own members. Only the offspring is
	 * created, it is not added to the population.To add the offspring to the
	 * population, call method replacePopulation.
	 * 
	 * @param parents
	 *            set of parents used to create the offspring
	 * @param offspringCount
	 *            is the number of offspring that we want to generate
	 */
	public Vector<Gene> generateOffspring(Vector<Gene> parents, int offspringCount) {
		Vector<Gene> result = new Vector<Gene>();
		// With speciation, the parents argument is ignored; each live species breeds only from its
		// own members.
		if(speciesLib != null){
			// The update must run before the loop because it sets each species' offspring count
			// and defunct flag read below.
			speciesLib.update(offspringCount);
			for(int i = 0; i < speciesLib.size(); i++){
				// Species marked defunct or given no offspring are skipped, so the total returned
				// can differ from offspringCount.
				if(!speciesLib.get(i).isDefunct() && speciesLib.get(i).getOffspringCount()>0){
					// The cast reaches the members field, which the library's element type does
					// not expose.
					Vector<Gene> speciesGenes = ((Species)speciesLib.get(i)).members;
					Vector<Gene> speciesOffspring = generateOffspringHelper(speciesGenes, speciesLib.get(i).getOffspringCount()); 
					System.out.println(speciesLib.get(i).getID()+ " ("+speciesGenes.size()+") offspring generated: "+ speciesOffspring.size());
					result.addAll(speciesOffspring);
				}
			}
			// Defunct species are removed only after the loop so indexes stay valid while
			// iterating.
			speciesLib.cleanDefunctSpecies();
		}else{
			result = generateOffspringHelper(parents, offspringCount);
		}		
		return result;
	}

	/**
	 * It generates a new offspring from the given parents. Only the offspring
	 * is created, it is not added to the population.
	 * 
	 * @param parents
	 *            set of parents used to create the offspring
	 * @param offspringCount
	 *            is the number of offspring that we want to generate
	 */
	public abstract Vector<Gene> generateOffspringHelper(Vector<Gene> parents, int offspringCount);

	/**
	 * It replaces all genes of the current set with the specified set
	 * 
	 * @param replacements
	 *            list of genes to be used as the new population
	 */
	public void replacePopulation(Vector<Gene> replacements) {
		// A fresh vector is created so later changes to the caller's replacements vector do not
		// alter the population.
		allGenes = new Vector<Gene>();
		allGenes.addAll(replacements);
		// The species library must be told of the new population, or its membership would refer to
		// replaced genes.
		if(speciesLib != null){
			speciesLib.replacePopulation(allGenes);
		}
	}

	/**
	 * it randomly generates all genes from scratch
	 */
	public void randomizePopulation() {
		for (int i = 0; i < allGenes.size(); i++) {
			allGenes.get(i).randomize();
		}
		if(speciesLib != null){
			// The library is emptied before reassigning, since randomized genes no longer match
			// the old species.
			speciesLib.clear();
			speciesLib.replacePopulation(allGenes);
		}	
	}

	/**
	 * It creates the initial population
	 */
	public void initializePopulation() {
		// As in randomizePopulation, the library is cleared and then refilled with the new genes.
		initializePopulationHelper();
		if(speciesLib != null){
			speciesLib.clear();
			speciesLib.replacePopulation(allGenes);
		}	
	}

	/**
	 * Creates the genes of the initial population
	 */
	public abstract void initializePopulationHelper();
}
