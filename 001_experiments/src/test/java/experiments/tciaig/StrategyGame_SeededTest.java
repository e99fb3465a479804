package experiments.tciaig;

import static experiments.aiide.StrategyMapRuns.*;
import static org.junit.Assert.*;

import genetic.FI2PopTrainer;
import genetic.Gene;

import java.util.Vector;

import org.junit.Test;

import processing.core.PApplet;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.FeasibleFitness;

import util.collections.ParameterCollection;

/** The tciaig experiments' seeded (Seeded) and mutation-only (MultiObj) runs, population 20. */
public class StrategyGame_SeededTest {

	static final String[] ENFORCE = {"enforceMinFeasiblePopulation", "0.5"};

	/**
	 * Seeds ./resources/startingSeed/8x8_gene.xml as StrategyGame_Seeded does: it lands in the
	 * feasible population, and 3 generations later the best feasible map still scores as high.
	 */
	@Test
	public void seedLandsInFeasiblePopulationAndIsNeverBeaten() {
		int[] b = {2, 2, 4, 10};
		// 10 genes per population.
		ParameterCollection params = params(8, b, 20 / 2, ENFORCE, thesisMutation(8, 1, 0));
		BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params), iga = new BrivoVioGeneticAlgorithm(params);
		ga.initializePopulation();
		iga.initializePopulation();
		String[] xml = new PApplet().loadStrings(StrategyGame_Seeded.seededGene);
		BrivoVioGene seed = BrivoVioGene.loadFromString(xml[0], params.getInteger("mapSizeX"), params.getInteger("mapSizeY"), params);
		// Loading and writing back must reproduce the stored XML exactly, apart from surrounding
		// whitespace.
		assertEquals(xml[0].trim(), seed.toXML());
		Vector<Gene> initialSeed = new Vector<Gene>();
		initialSeed.add(seed);
		// Starts at 1 because slot 0 holds the seed, which keeps the population size unchanged.
		for (int i = 1; i < ga.getPopulationSize(); i++)
			initialSeed.add(ga.getGene(i));
		ga.replacePopulation(initialSeed);

		FeasibleFitness sfn = new FeasibleFitness(0);
		FI2PopTrainer trainer = new FI2PopTrainer(sfn, ifn(b), new BrivoVioEmbryogeny(8, 8), ga, iga, params);
		trainer.shufflePopulations();
		// assertSame checks identity: the seed object itself must survive the shuffle into the
		// feasible side.
		assertSame(seed, trainer.getFeasibleTrainer().getPopulation().getGene(0));
		assertInBounds((BrivoVio)seed.getPhenotype(), b);
		train(trainer, b, 20, 3, i -> {});
		// Elitism: the best feasible score never falls below the seed's own score, within 1e-9.
		assertTrue(trainer.getFeasibleTrainer().getMaxFitness() >= sfn.evaluate(seed.getPhenotype()) - 1e-9);
	}

	/**
	 * StrategyGame_MultiObj's mutation-only run (mutateAny/OnlyProbability 101; 2-10 bases, 4-30
	 * resources): once a map is feasible, the best feasible fitness stays in [0,1] and never drops.
	 */
	@Test
	public void mutationOnlyRunEvolvesFeasibleMaps() {
		int[] b = {2, 10, 4, 30};
		FeasibleFitness all = new FeasibleFitness(1 / 6d, 1 / 6d, 1 / 6d, 1 / 6d, 1 / 6d, 1 / 6d);
		// A 16x16 map. The checks on the best fitness happen inside train.
		FI2PopTrainer trainer = fi2pop(all, b, 16, params(16, b, 20 / 2, ENFORCE, thesisMutation(16, 101, 101)), false);
		train(trainer, b, 20, 3, i -> {});
	}
}
