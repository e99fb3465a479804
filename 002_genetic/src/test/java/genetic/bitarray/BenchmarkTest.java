/*
 * Runs the bit-array genetic algorithm benchmark end to end and checks the logs it leaves, then
 * checks how offspring are bred from a given parent set. The first test needs Benchmark.main to
 * run before it reads the parameter file and the two CSV logs back from the working folder. The
 * second builds the algorithm from hand-set parameters and seeds its population with
 * replacePopulation before it calls generateOffspringHelper.
 */
package genetic.bitarray;

import static org.junit.Assert.*;

import genetic.Gene;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import util.collections.ParameterCollection;

public class BenchmarkTest {

	@Test
	public void benchmarkWritesParametersAndOneRowPerGeneration() throws Exception {
		Benchmark.main(new String[0]);

		assertEquals(200, new ParameterCollection("geneticalgorithm_minusone.xml").getInteger("population"));
		List<String> fitness = Files.readAllLines(Paths.get("logs/generic/MinusOneTrainingGA_fitnessProgress.csv"));
		List<String> species = Files.readAllLines(Paths.get("logs/generic/MinusOneTrainingGA_speciesProgress.csv"));
		assertEquals("maxFitness;avgFitness", fitness.get(0));
		// One header line plus one row per generation gives 101 lines for 100 generations.
		assertEquals(101, fitness.size());
		assertEquals(101, species.size());
		assertEquals(14, species.get(100).split(";").length);
		// Column 0 is maxFitness, per the header, so this compares the best fitness of the first
		// and last generations.
		double first = Double.parseDouble(fitness.get(1).split(";")[0]);
		double last = Double.parseDouble(fitness.get(100).split(";")[0]);
		assertTrue("the best fitness should grow over 100 generations", last > first);
	}

	@Test
	public void offspringBreedOnlyFromTheGivenParentsAndCrossoverChildrenMutate() {
		ParameterCollection params = new ParameterCollection();
		params.setParameter("arraySize", 5);
		params.setParameter("genotypeMinValue", "-1000");
		params.setParameter("genotypeMaxValue", "1000");
		params.setParameter("mutateGaussian", "100");
		params.setParameter("mutateBitMinNumber", "5");
		params.setParameter("mutateBitMaxNumber", "6");
		BAGeneticAlgorithm ga = new BAGeneticAlgorithm(params);
		Vector<Gene> parents = new Vector<Gene>();
		for (int i = 0; i < 2; i++) {
			BAGene parent = new BAGene(new double[] {i, i, i, i, i}, params);
			parent.setFitness(i + 1);
			parents.add(parent);
		}
		// a fitter gene outside the parents must not be copied as the elite
		BAGene outsider = new BAGene(new double[] {9, 9, 9, 9, 9}, params);
		outsider.setFitness(100);
		Vector<Gene> population = new Vector<Gene>(parents);
		population.add(outsider);
		ga.replacePopulation(population);

		// Of the three offspring, the first is the elite. It is the parent with fitness 2 and all
		// values 1, not the outsider with fitness 100.
		Vector<Gene> offspring = ga.generateOffspringHelper(parents, 3);
		assertEquals(3, offspring.size());
		assertArrayEquals(new double[] {1, 1, 1, 1, 1}, (double[]) offspring.get(0).getGenotype(), 0);
		// the two crossover children mix the parents' values 0 and 1; with no mutateAnyProbability
		// none mutates
		for (int i = 1; i < 3; i++)
			for (double v : (double[]) offspring.get(i).getGenotype())
				assertTrue(v == 0 || v == 1);
		// at 100 every one mutates, which moves it off those values
		params.setParameter("mutateAnyProbability", "100");
		offspring = ga.generateOffspringHelper(parents, 3);
		boolean mutated = false;
		for (int i = 1; i < 3; i++)
			for (double v : (double[]) offspring.get(i).getGenotype())
				mutated |= v != 0 && v != 1;
		assertTrue("crossover children must be mutated", mutated);
	}
}
