/*
 * Defines four offline evolution experiments over the same map settings and runs them in turn, six
 * runs in all once the boosted variants are counted. Each inner experiment builds an
 * InfeasibleFitness from the bounds in generationMode, picks a difference measure for novelty and
 * sets parameters, then creates its trainers in initializeTrainer. The two FI2Pop variants split
 * the population between a feasible and an infeasible algorithm joined by an FI2PopTrainer, while
 * the MCNS and plain Novelty Search variants use a single NoveltyTrainer. Constructing an
 * OfflineCollection runs every experiment, so main only has to build one.
 */
package experiments.gecco;

import experiments.fitness.MCNSDifference;
import experiments.fitness.NSDifference;

import genetic.FI2PopTrainer;
import genetic.GeneticAlgorithmTrainer;
import genetic.NoveltyTrainer;

import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.InfeasibleFitness;

public class OfflineCollection {
	static final boolean seedFeasible = false;
	
	class E_OfflineFI2NS extends OfflineExperiment {
		
		/**
		 * Runs Novelty Search on both the feasible and the infeasible population
		 */
		public E_OfflineFI2NS(int totalRuns, int[] generationMode, int population,int maxGenerations, String filesuffix, boolean saveSpaceships, boolean boost) {
			super(totalRuns,generationMode,population,maxGenerations,filesuffix,saveSpaceships);
			// Indexes 2 to 5 of generationMode, the b and r bounds named in the file suffix,
			// configure the infeasibility check; indexes 0 and 1 are the map size.
			fCheck = new InfeasibleFitness(generationMode[2],generationMode[3],generationMode[4],generationMode[5]);
			dfn = new NSDifference();
			initParameters();
			// Both algorithms are later built from this one gaParameters, so each gets half the
			// requested population; 100 gives 50 feasible and 50 infeasible.
			gaParameters.setParameter("population", population/2);
			// Only the boost variants set this ratio; experiment2 and experiment4 in the
			// constructor below pass boost as true.
			if(boost) {
				gaParameters.setParameter("enforceMinFeasiblePopulation", 0.5);
			}
		}
		
		@Override
		protected void initializeTrainer() {
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(gaParameters);

			// Both algorithms are already built when repair is set to "1", and their populations
			// are initialised only after this line.
			gaParameters.setParameter("repair", "1");
			ga.initializePopulation();
			iga.initializePopulation();
			NoveltyTrainer gaTrainer = new NoveltyTrainer(dfn,embryogeny,ga,gaParameters);
			NoveltyTrainer igaTrainer = new NoveltyTrainer(dfn,embryogeny,iga,gaParameters);
			// fCheck is the FI2Pop split test, while both sub-trainers rank by novelty with the
			// same NSDifference.
			ifTrainer = new FI2PopTrainer(fCheck,gaTrainer,igaTrainer,gaParameters);
			ifTrainer.shufflePopulations();
		}

	}
	
	/**
	 * Runs Novelty Search on the feasible population and minimizes
	 * the infeasibility of the infeasible population
	 * 
	 */
	class E_OfflineFINS extends OfflineExperiment {

		public E_OfflineFINS(int totalRuns, int[] generationMode, int population,int maxGenerations, String filesuffix, boolean saveSpaceships, boolean boost) {
			super(totalRuns,generationMode,population,maxGenerations,filesuffix,saveSpaceships);
			fCheck = new InfeasibleFitness(generationMode[2],generationMode[3],generationMode[4],generationMode[5]);
			dfn = new NSDifference();
			initParameters();
			gaParameters.setParameter("population", population/2);
			if(boost)
			{
				gaParameters.setParameter("enforceMinFeasiblePopulation", 0.5);
			}
		}

		@Override
		protected void initializeTrainer() {
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(gaParameters);

			gaParameters.setParameter("repair", "1");
			ga.initializePopulation();
			iga.initializePopulation();
			NoveltyTrainer gaTrainer = new NoveltyTrainer(dfn,embryogeny,ga,gaParameters);
			// Unlike FI2NS, the infeasible side uses a plain GeneticAlgorithmTrainer scored by
			// fCheck, the same InfeasibleFitness that splits the populations.
			GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(fCheck,embryogeny,iga,gaParameters);
			ifTrainer = new FI2PopTrainer(fCheck,gaTrainer,igaTrainer,gaParameters);
			ifTrainer.shufflePopulations();
		}
	}
	
	class E_OfflineMCNS extends OfflineExperiment {

		/**
		 * Multi-Criteria Novelty Search
		 */
		public E_OfflineMCNS(int totalRuns, int[] generationMode, int population,int maxGenerations, String filesuffix, boolean saveSpaceships) {
			super(totalRuns,generationMode,population,maxGenerations,filesuffix, saveSpaceships);
			
			fCheck = new InfeasibleFitness(generationMode[2],generationMode[3],generationMode[4],generationMode[5]);
			// MCNSDifference returns zero whenever fCheck on the source sketch is non-zero, so
			// only sketches that pass the check give novelty.
			dfn = new MCNSDifference(fCheck);
			initParameters();
			// A single population here, so the full requested size is kept rather than halved.
			gaParameters.setParameter("population", population);
		}

		@Override
		protected void initializeTrainer() {
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);

			gaParameters.setParameter("repair", "1");
			ga.initializePopulation();
			nTrainer = new NoveltyTrainer(dfn,embryogeny,ga,gaParameters);
			
			// The single-trainer variants evaluate their parents once here, after the trainer
			// exists, where the FI2Pop variants shuffle populations instead.
			nTrainer.evaluateParents();
		}

	}
	
	/**
	 * Novelty Search
	 *
	 */
	class E_OfflineNoveltySearch extends OfflineExperiment {

		/**
		 * Novelty Search
		 */
		public E_OfflineNoveltySearch(int totalRuns, int[] generationMode, int population,int maxGenerations, String filesuffix, boolean saveSpaceships) {
			super(totalRuns,generationMode,population,maxGenerations,filesuffix, saveSpaceships);
			
			fCheck = new InfeasibleFitness(generationMode[2],generationMode[3],generationMode[4],generationMode[5]);
			dfn = new NSDifference();
			initParameters();
			gaParameters.setParameter("population", population);
		}

		@Override
		protected void initializeTrainer() {
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);

			gaParameters.setParameter("repair", "1");
			ga.initializePopulation();
			nTrainer = new NoveltyTrainer(dfn,embryogeny,ga,gaParameters);
			
			nTrainer.evaluateParents();
		}

	}
	
	public OfflineCollection(int totalRuns, int[] generationMode, int population,int maxGenerations) {
		boolean saveSpaceships = false;
		// With generationMode {8,8,2,2,4,10}, population 100 and 20 runs this gives
		// "8x8_b2-2_r4-10_100_20", and each experiment prefixes its own name.
		String file_end = "" + generationMode[0] + "x" + generationMode[1] + "_b" 
				+ generationMode[2] + "-" + generationMode[3] + "_r" + generationMode[4] + "-" + generationMode[5] + "_" + population + "_" + totalRuns; 
		E_OfflineFI2NS experiment1 = new E_OfflineFI2NS(totalRuns,generationMode,population,maxGenerations,"FI2NS_" + file_end,saveSpaceships,false);
		E_OfflineFI2NS experiment2 = new E_OfflineFI2NS(totalRuns,generationMode,population,maxGenerations,"FI2NS_boost_" + file_end,saveSpaceships,true);

		E_OfflineFINS experiment3 = new E_OfflineFINS(totalRuns,generationMode,population,maxGenerations,"FINS_" + file_end,saveSpaceships,false);
		E_OfflineFINS experiment4 = new E_OfflineFINS(totalRuns,generationMode,population,maxGenerations,"FINS_boost_" + file_end,saveSpaceships,true);
		E_OfflineMCNS experiment5 = new E_OfflineMCNS(totalRuns,generationMode,population,maxGenerations,"MCNS_" + file_end,saveSpaceships);
		E_OfflineNoveltySearch experiment6 = new E_OfflineNoveltySearch(totalRuns,generationMode, population,maxGenerations,"NoveltySearch_" + file_end,saveSpaceships);
		
		// All six run one after another, so a later experiment starts only when the previous one
		// returns.
		experiment1.run();
		experiment2.run();
		experiment3.run();
		experiment4.run();
		experiment5.run();
		experiment6.run();
	}

	public static void main(String[] args) {
		boolean smallMap = true;
		int[] generationMode = new int[6];
		// An 8 by 8 map while smallMap is true, otherwise 17 by 17.
		generationMode[0] = smallMap?8:17;
		generationMode[1] = smallMap?8:17;
		generationMode[2] = 2;
		generationMode[3] = 2;
		generationMode[4] = 4;
		generationMode[5] = 10;
		// 20 runs with population 100 and at most 101 generations per experiment.
		new OfflineCollection(20,generationMode,100,101);
	}
}
