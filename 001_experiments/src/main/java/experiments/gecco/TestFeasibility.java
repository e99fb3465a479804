/*
 * Estimates how often random 8x8 maps are feasible. It randomizes one billion genes, builds the
 * map phenotype of each one, and counts those that InfeasibleFitness scores as exactly 0. The
 * parameter setup mirrors the experiment's, but with repair set to 0 and a different XML base
 * file.
 */
package experiments.gecco;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.InfeasibleFitness;

import util.collections.ParameterCollection;

public class TestFeasibility {

	public static ParameterCollection initParameters(int[] generationMode) {
		ParameterCollection gaParameters = new ParameterCollection("./experiment/novelty.xml");
		gaParameters.setParameter("repair", "0");
		gaParameters.setParameter("mapSizeX", generationMode[0]);
		gaParameters.setParameter("mapSizeY", generationMode[1]);
		gaParameters.setParameter("genotypeMinBases", generationMode[2]);
		gaParameters.setParameter("genotypeMaxBases", generationMode[3]);
		gaParameters.setParameter("genotypeMinResources", generationMode[4]);
		gaParameters.setParameter("genotypeMaxResources", generationMode[5]);
		
		// between 5% and 20% of the map tiles are mutated
		gaParameters.setParameter("mutateTileMinNumber", generationMode[0]*generationMode[1]/20);
		gaParameters.setParameter("mutateTileMaxNumber", generationMode[0]*generationMode[1]/5);
		
		return gaParameters;
	}
	
	public static void main(String[] args) {
		int generationMode[] = new int[6];
		// One billion still fits in an int, whose maximum is about 2.1 billion.
		int number = 1*1000*1000*1000;
		
		// This describes an 8x8 map with exactly 2 bases and 4 to 10 resources. The same limits
		// configure the genes and the feasibility check.
		generationMode[0] = 8;
		generationMode[1] = 8;
		generationMode[2] = 2;
		generationMode[3] = 2;
		generationMode[4] = 4;
		generationMode[5] = 10;
		
		ParameterCollection gaParameters = initParameters(generationMode);
		BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);
		ga.initializePopulation();
		
		BrivoVioEmbryogeny embryogeny = new BrivoVioEmbryogeny(generationMode[0],generationMode[1]);
		
		InfeasibleFitness fCheck = new InfeasibleFitness(generationMode[2],generationMode[3],generationMode[4],generationMode[5]);
		
		int feasibleCount=0;
		
		for (int i=0;i<number;i++) {
			BrivoVioGene entry = new BrivoVioGene(generationMode[0],generationMode[1],gaParameters);
			entry.randomize();
			BrivoVio temp = embryogeny.createPhenotype(entry.getGenotype());
			// A score of 0 from InfeasibleFitness is treated as feasible, the same test
			// OfflineExperiment applies to novelty populations.
			if (fCheck.evaluate(temp)==0) {
				feasibleCount++;
			}
		}
		
		System.out.println("feasibleCount = "+feasibleCount);
	}
}
