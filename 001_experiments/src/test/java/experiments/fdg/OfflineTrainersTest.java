/*
 * Checks the fdg trainers on 8x8 maps, built through the shared StrategyMapRuns helpers (params,
 * fi2pop, ifn, checkPopulations, checkProgress, rows). speciatedFi2pop trains a speciated FI-2pop
 * trainer for 3 generations and then checks both populations. plainAndSpeciatedGa runs one GA
 * set-up twice, first unspeciated and then speciated, and checks size, best fitness and log files
 * after each generation. assertEverySpeciesMember is shared by both tests.
 */
package experiments.fdg;

import static experiments.aiide.StrategyMapRuns.*;
import static org.junit.Assert.*;

import experiments.fitness.MCNSFeasibleFitness;

import genetic.FI2PopTrainer;
import genetic.GeneticAlgorithm;
import genetic.GeneticAlgorithmTrainer;
import genetic.Species;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.FeasibleFitness;

import util.collections.ParameterCollection;
import util.statics.LogManager;

/**
 * The fdg experiments' trainers on 8x8 maps with 2 bases and 4-10 resources. The novelty trainers
 * of OfflineFI2PopNS, OfflineNoveltySearch and OfflineMCNS run in gecco.OfflineCollectionTest.
 */
public class OfflineTrainersTest {

	/**
	 * Read as {min bases, max bases, min resources, max resources}; here that is exactly 2 bases
	 * and 4 to 10 resources.
	 */
	static final int[] BOUNDS = {2, 2, 4, 10};
	/**
	 * Name/value pairs appended to params only for the speciated runs, so the plain GA runs
	 * without repair or species.
	 */
	static final String[] SPECIES = {"repair", "1", "speciesTargetNumber", "10", "incDifferenceThreshold", "10",
			"minDifferenceThreshold", "10", "initialDifferenceThreshold", "80"};

	/**
	 * Each test gets a fresh folder for its log files, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The species' member counts must add up to the population size, so a gene that has dropped
	 * out of every species fails the check.
	 */
	static void assertEverySpeciesMember(GeneticAlgorithm ga) {
		int members = 0;
		for (Species s : ga.getSpeciesLibrary())
			members += s.getMemberCount();
		assertEquals(ga.getPopulationSize(), members);
	}

	/**
	 * OfflineFI2pop_Species (OfflineFI2pop plus speciation), population 20, 3 generations: every gene
	 * is in one species of its population, feasible maps compare with the feasible Testbed 2.
	 */
	@Test
	public void speciatedFi2pop() {
		BrivoVio testbed = Testbed.createTesbed2();
		// An infeasible fitness of 0 marks a map that meets the bounds, so the reference map is
		// feasible.
		assertEquals(0, ifn(BOUNDS).evaluate(testbed), 0);
		// 20 / 2 gives 10 genes per side, 20 in all, which is what checkPopulations expects below.
		FI2PopTrainer trainer = fi2pop(new FeasibleFitness(0), BOUNDS, 8,
				params(8, BOUNDS, 20 / 2, FDG_MUTATION, SPECIES, new String[] {"enforceMinFeasiblePopulation", "0.5"}), false);
		trainer.evaluateParents();
		trainer.train(3);
		checkPopulations(trainer, BOUNDS, 20);
		assertEverySpeciesMember(trainer.getFeasibleTrainer().getPopulation());
		assertEverySpeciesMember(trainer.getInfeasibleTrainer().getPopulation());
		// An 8x8 map has 64 tiles, so 64 is the largest tile difference two maps can have.
		for (int j = 0; j < trainer.getFeasibleSize(); j++)
			assertTrue(testbed.getTileDifference((BrivoVio)trainer.getFeasibleTrainer().getPopulation().getGene(j).getPhenotype()) <= 64);
	}

	/**
	 * OfflineGA (no repair) and OfflineGA_Species (randomized, repaired, speciated), population 20,
	 * 5 generations: size kept, best fitness in [0,1] never dropping, fitness and species logs.
	 */
	@Test
	public void plainAndSpeciatedGa() throws Exception {
		// Resets the shared LogManager before this test writes logs.
		LogManager.reset();
		for (boolean species : new boolean[] {false, true}) {
			// The single GA gets the full population of 20, not half as in FI-2pop.
			ParameterCollection params = params(8, BOUNDS, 20, FDG_MUTATION, species ? SPECIES : new String[0]);
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			ga.initializePopulation();
			if (species)
				ga.randomizePopulation();
			GeneticAlgorithmTrainer trainer = new GeneticAlgorithmTrainer(new MCNSFeasibleFitness(species ? 1 : 2), new BrivoVioEmbryogeny(8, 8), ga, params);
			trainer.evaluateParents();
			// The boolean becomes the directory name ("false" or "true"), so the two passes write
			// to separate files.
			String log = tmp.getRoot() + "/" + species + "/1/log";
			trainer.setLogID(log);
			// Taken after evaluateParents, so the first comparison is against the scored initial
			// population.
			double best = trainer.getMaxFitness();
			for (int i = 0; i < 5; i++) {
				// Called before each train(1), so the speciated pass writes one species row per
				// generation.
				trainer.writeSpeciesProgress();
				trainer.train(1);
				assertEquals(20, ga.getPopulationSize());
				// The 1e-9 slack absorbs floating-point rounding; otherwise the best score may not
				// fall, which also holds for the unspeciated pass.
				assertTrue(trainer.getMaxFitness() >= best - 1e-9 && trainer.getMaxFitness() <= 1);
				best = trainer.getMaxFitness();
				if (species)
					assertEverySpeciesMember(ga);
			}
			checkProgress(new File(log + "_fitnessProgress.csv"), 5, 0, 1);
			// Only the speciated pass is expected to write the species file.
			assertEquals(species, new File(log + "_speciesProgress.csv").isFile());
			if (species)
				for (String[] row : rows(new File(log + "_speciesProgress.csv")))
					assertEquals(14, row.length);
		}
	}
}
