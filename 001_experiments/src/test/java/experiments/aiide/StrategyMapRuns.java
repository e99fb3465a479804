package experiments.aiide;

import static org.junit.Assert.*;

import genetic.FI2PopTrainer;
import genetic.GeneticAlgorithm;
import genetic.fitness.Fitness;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.InfeasibleFitness;

import util.collections.ParameterCollection;

/**
 * The strategy-map experiments' parameters and FI-2pop trainer, and checks of its populations and
 * logs, for the experiment tests. Bounds are {minBases, maxBases, minResources, maxResources}.
 */
public class StrategyMapRuns {

	/** Mutation operators of the fdg and tileconstraints experiments. */
	public static final String[] FDG_MUTATION = {"mutateAnyProbability", "5", "mutateOnlyProbability", "1",
			"mutateTile", "5", "mutateBase", "0", "mutateResource", "1", "mutateShift", "15", "mutateDiagonal", "10",
			"mutateTileMinNumber", "2", "mutateTileMaxNumber", "6"};

	/** Mutation operators of the aiide, thesis and tciaig experiments: 5%-20% of the tiles, repaired. */
	public static String[] thesisMutation(int size, int any, int only) {
		// On 12x12, (int)(7.2) = 7 to (int)(28.8) = 28 tiles mutate; the int casts floor.
		return new String[] {"mutateAnyProbability", "" + any, "mutateOnlyProbability", "" + only, "mutateTile", "5",
				"mutateBase", "0", "mutateResource", "0", "mutateShift", "5", "mutateDiagonal", "0", "repair", "1",
				"mutateTileMinNumber", "" + (int)(0.05 * size * size), "mutateTileMaxNumber", "" + (int)(0.2 * size * size)};
	}

	/** The keys every strategy-map set_experiment sets, then the given key/value lists. */
	public static ParameterCollection params(int size, int[] b, int population, String[]... keyValues) {
		ParameterCollection params = new ParameterCollection();
		String[] common = {"maxGenerations", "500", "normalizeFitness", "1", "steadyPercentage", "1", "crossoverPoints", "2",
				"mapSizeX", "" + size, "mapSizeY", "" + size, "genotypeMinBases", "" + b[0], "genotypeMaxBases", "" + b[1],
				"genotypeMinResources", "" + b[2], "genotypeMaxResources", "" + b[3]};
		// population is set as an int, while every other value is set as a string.
		params.setParameter("population", population);
		// Each list alternates key and value, so it must have an even length.
		for (String[] kv : keyValues)
			for (int i = 0; i < kv.length; i += 2)
				params.setParameter(kv[i], kv[i + 1]);
		// The common keys go in last, so they override any same key in keyValues.
		for (int i = 0; i < common.length; i += 2)
			params.setParameter(common[i], common[i + 1]);
		return params;
	}

	public static InfeasibleFitness ifn(int[] b) {
		return new InfeasibleFitness(b[0], b[1], b[2], b[3]);
	}

	/** The experiments' FI-2pop trainer: two initialised (maybe randomised) populations, shuffled. */
	public static FI2PopTrainer fi2pop(Fitness sfn, int[] b, int size, ParameterCollection params, boolean randomize) {
		BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params), iga = new BrivoVioGeneticAlgorithm(params);
		ga.initializePopulation();
		iga.initializePopulation();
		if (randomize) {
			ga.randomizePopulation();
			iga.randomizePopulation();
		}
		FI2PopTrainer t = new FI2PopTrainer(sfn, ifn(b), new BrivoVioEmbryogeny(size, size), ga, iga, params);
		t.shufflePopulations();
		return t;
	}

	/**
	 * Trains until a feasible map exists (60 generations at most), then the given generations,
	 * each after before(i), checking the populations and that the best feasible fitness stays in
	 * [0,1] and never drops (the elite is kept). Returns the number of generations trained.
	 */
	public static int train(FI2PopTrainer trainer, int[] b, int total, int generations, IntConsumer before) {
		int gens = 0;
		// gens counts the generations spent reaching a feasible map, 0 if one exists from the
		// start.
		for (; gens < 60 && trainer.getBestFeasibleIndividual() == null; gens++)
			trainer.train(1);
		assertNotNull("no feasible map after 60 generations", trainer.getBestFeasibleIndividual());
		for (int i = 0; i < generations; i++) {
			// The maximum is read before the generation, so the check below can see any drop.
			double best = trainer.getFeasibleTrainer().getMaxFitness();
			before.accept(i);
			trainer.train(1);
			checkPopulations(trainer, b, total);
			// The 1e-9 slack absorbs rounding, so an equal best still passes.
			assertTrue(trainer.getFeasibleTrainer().getMaxFitness() >= best - 1e-9 && trainer.getFeasibleTrainer().getMaxFitness() <= 1);
		}
		// This matches the per-generation rows the trainer's own logs hold.
		return gens + generations;
	}

	public static void assertInBounds(BrivoVio map, int[] b) {
		assertTrue(map.getBaseLength() >= b[0] && map.getBaseLength() <= b[1]);
		assertTrue(map.getResourceLength() >= b[2] && map.getResourceLength() <= b[3]);
	}

	/** Checks the total size, that feasible maps are feasible and in bounds, infeasible ones not. */
	public static void checkPopulations(FI2PopTrainer trainer, int[] b, int total) {
		assertEquals(total, trainer.getFeasibleSize() + trainer.getInfeasibleSize());
		GeneticAlgorithm feasible = trainer.getFeasibleTrainer().getPopulation();
		for (int k = 0; k < feasible.getPopulationSize(); k++) {
			// Every feasible map must score exactly 0 on the infeasible fitness and stay within
			// the bounds.
			assertEquals(0, ifn(b).evaluate(feasible.getGene(k).getPhenotype()), 0);
			assertInBounds((BrivoVio)feasible.getGene(k).getPhenotype(), b);
		}
		GeneticAlgorithm infeasible = trainer.getInfeasibleTrainer().getPopulation();
		for (int k = 0; k < infeasible.getPopulationSize(); k++)
			assertNotEquals(0, ifn(b).evaluate(infeasible.getGene(k).getPhenotype()), 0);
	}

	/** The non-blank lines of a written file, each split at ';'. */
	public static List<String[]> rows(File file) throws IOException {
		assertTrue(file + " not written", file.isFile());
		// Blank lines, such as a trailing empty line, are dropped before counting rows.
		return Files.readAllLines(file.toPath()).stream().filter(l -> !l.isBlank()).map(l -> l.split(";"))
				.collect(Collectors.toList());
	}

	/** Checks a "max;avg" log: a header, then per generation lo <= avg <= max <= hi (or no population). */
	public static void checkProgress(File file, int generations, double lo, double hi) throws IOException {
		List<String[]> rows = rows(file);
		assertEquals(generations + 1, rows.size());
		for (String[] row : rows.subList(1, rows.size())) {
			double max = Double.parseDouble(row[0]), avg = Double.parseDouble(row[1]);
			// -Double.MAX_VALUE marks a generation with no population, so its row is not
			// range-checked.
			if (max != -Double.MAX_VALUE)
				assertTrue(row[0] + ";" + row[1], lo <= avg && avg <= max + 1e-9 && max <= hi);
		}
	}
}
