/*
 * Genetic algorithm over bit-array genes: it either builds a population of BAGene objects or loads
 * one from XML, then breeds each new generation from a set of parents. Breeding first copies the
 * leading sorted parents unchanged. It fills the remaining slots by picking parents on a
 * fitness-proportional roulette wheel, then either mutates a single pick or crosses two picks and
 * sometimes mutates their children. generateRouletteWheel and rollRouletteWheel must receive the
 * same sorted vector, because the wheel is a running total indexed like that vector.
 */
package genetic.bitarray;

import genetic.Gene;
import genetic.GeneticAlgorithm;
import genetic.comparators.GeneFitnessComparator;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

public class BAGeneticAlgorithm extends GeneticAlgorithm {
	public BAGeneticAlgorithm(ParameterCollection gaParams) {
		super(gaParams);
	}


	/**
	 * Returns null when the file is missing, cannot be parsed, or has a root element whose name
	 * does not end in "population"; otherwise every "gene" element anywhere in the tree becomes
	 * one gene, built from its text content.
	 */
	public static BAGeneticAlgorithm loadFromXML(String filename, ParameterCollection gaParams) {
		File file = new File(filename);
		if (!file.exists())
			{LogManager.writeError("Error", null, "file " + filename + " does not exist."); return null;}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document doc = null;
		try {
			// keep external entities and DTDs out of the parse
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			doc = db.parse(file);
		} catch (Exception e) {
			LogManager.writeError("Error", null, "error parsing file " + filename + ".");
			return null;
		}
		doc.getDocumentElement().normalize();
		if (!doc.getDocumentElement().getNodeName().endsWith("population")) {
			LogManager.writeError("Error", null, "invalid XML root");
			return null;
		}

		BAGeneticAlgorithm result = new BAGeneticAlgorithm(gaParams);
		// Empties the new population so the result holds only the genes read from the file.
		result.allGenes.clear();
		NodeList nodeLst = doc.getElementsByTagName("gene");
		for (int i = 0; i < nodeLst.getLength(); i++) {
			if (nodeLst.item(i).getNodeType() != Node.ELEMENT_NODE) {
				LogManager.writeError("Error", null, "invalid XML node");
				break;
			}
			Element el = (Element)nodeLst.item(i);
			result.allGenes.add(BAGene.loadFromString(nodeLst.item(i).getTextContent(), gaParams));
		}

		return result;
	}

	@Override
	public void initializePopulationHelper() {
		allGenes = new Vector<Gene>();
		int population = parameters.getInteger("population");
		int arraySize = parameters.getInteger("arraySize");
		// A non-positive size is only logged; the loop still creates genes with it.
		if (arraySize <= 0)
			LogManager.writeError("Error", this, "arraySize not defined");
		for (int i=0; i<population; i++)			
			allGenes.add(new BAGene(arraySize, parameters));		
	}

	@Override
	public Vector<Gene> generateOffspringHelper(Vector<Gene> parents, int offspringCount) {
		Vector<Gene> result = new Vector<Gene>();
		if (offspringCount <= 0)
			return result;

		
		int mutateAnyProbability= 0; 
		if (parameters.contains("mutateAnyProbability"))
			mutateAnyProbability = parameters.getInteger("mutateAnyProbability");
		int mutateOnlyProbability= 0; 
		if (parameters.contains("mutateOnlyProbability"))
			mutateOnlyProbability = parameters.getInteger("mutateOnlyProbability");		
		int steadyPercentage= 0; 
		if (parameters.contains("steadyPercentage"))
			steadyPercentage = parameters.getInteger("steadyPercentage");
		
		// At least one elite is always kept, even at 0%: 20 offspring at 10% gives 2 copies and 18
		// bred slots, while 0% gives 1 copy and 19.
		int steadyGeneCount = Math.max(1, (steadyPercentage*offspringCount)/100);
		offspringCount -= steadyGeneCount;
		// Sorting by fitness puts the fittest first, so the copied elites are the best and the
		// wheel can take max from the first and min from the last.
		// A sorted copy of the parents, so a species breeds only from its own members.
		Vector<Gene> sortedParents = new Vector<Gene>(parents);
		Collections.sort(sortedParents, new GeneFitnessComparator());
		for (int i=0; i<steadyGeneCount; i++)
			result.add(new BAGene(sortedParents.get(i)));
		Vector<Integer> roulette = generateRouletteWheel(sortedParents);
		while (offspringCount > 0) {			
			
			Gene firstChild = rollRouletteWheel(sortedParents, roulette);
			Gene secondChild = null; // -> only mutation
			int roll = RandomNumberManager.getRandomInt(0, 100);
			// Crossover is tried only when at least two slots remain; otherwise, or when the roll
			// falls below mutateOnlyProbability, the first pick is just mutated.
			if (roll >= mutateOnlyProbability && offspringCount > 1) {
				// Up to 100 draws look for a partner whose difference from the first pick is
				// non-zero; if none is found, the last draw is still used as the partner.
				for (int tries = 100; tries > 0; tries--) {
					secondChild = rollRouletteWheel(sortedParents, roulette);
					if (secondChild.getDifference(firstChild) != 0)
						break;
				}
			}

			if (secondChild == null) {
				result.add(firstChild.mutate());
				offspringCount--;
			}
			else {
				Vector<Gene> offspring = firstChild.produceOffspring(secondChild);
				for (int i = 0; i < offspring.size(); i++) {
					int roll_mutate = RandomNumberManager.getRandomInt(0, 100);
					// A child is replaced by its mutated copy when the roll is below the
					// threshold, so a higher value means more mutations.
					if (roll_mutate < mutateAnyProbability)
						offspring.set(i, offspring.get(i).mutate());
				}
				result.addAll(offspring);
				offspringCount -= offspring.size();
			}
		}
		return result;
	}
	
	protected Vector<Integer> generateRouletteWheel(Vector<Gene> genes) {
		Vector<Integer> result = new Vector<Integer>();
		// Each gene gets a weight scaled linearly, so the fittest scores 1000 and the least fit 1,
		// and the running total is stored. For example, fitnesses 10, 6 and 2 give weights 1000,
		// 500 and 1 and the wheel [1000, 1500, 1501]; when all fitnesses are equal, every weight
		// is 1.
		double maxFitness = genes.firstElement().getFitness();
		double minFitness = genes.lastElement().getFitness();
		int totalFitness = 0; // normalize it to 1000
		for (int i=0; i<genes.size(); i++) {
			int nrmFtn = 1;
				if (maxFitness > minFitness)
					nrmFtn = (int)(Math.max(1, 1000*(genes.get(i).getFitness()-minFitness)/(maxFitness-minFitness)));
			totalFitness += nrmFtn;
			result.add(totalFitness);
		}		
		return result;
	}
	
	protected Gene rollRouletteWheel(Vector<Gene> genes, Vector<Integer> roulette) {
		// Returns the first gene whose running total exceeds the roll, so each gene's chance
		// follows its weight; with the wheel [1000, 1500, 1501], rolls 0 to 999 pick the first
		// gene.
		int roll_firstChild = RandomNumberManager.getRandomInt(0, roulette.lastElement());
		for (int i=0; i<genes.size(); i++)
			if (roll_firstChild < roulette.get(i)) 
				return genes.get(i);
		return null;
	}
}
