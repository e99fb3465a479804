package genetic.bitarray;

import genetic.GeneticAlgorithmTrainer;

import util.collections.ParameterCollection;

public class Benchmark {
	public static void main(String[] args) {
		
 ParameterCollection params = new ParameterCollection();

 // Larger populations search more widely but cost more per generation.
 params.setParameter("population", "200"); // the more, the merrier... and slower
 params.setParameter("maxGenerations", "500");
 // Fitness normalization is switched on for the trainer.
 params.setParameter("normalizeFitness", "1");
 // At 0 the breeding still keeps one elite gene per generation.
 params.setParameter("steadyPercentage", "0");

 params.setParameter("arraySize", "100"); // the shorter, the faster (less memory and comp)
 // More crossover points mix more, but may repeat patterns.
 params.setParameter("crossoverPoints", "1"); // the more, the better.. but.. paterns

 params.setParameter("genotypeInteger", "1");
 params.setParameter("genotypeMinInitialValue", "-2");
 params.setParameter("genotypeMaxInitialValue", "2");
 // Values are bounded to -5..5, while initial values are drawn from -2..2.
 params.setParameter("genotypeMinValue", "-5");
 params.setParameter("genotypeMaxValue", "5");
 
 params.setParameter("mutateAnyProbability", "5");
 // 'any' mutations
 params.setParameter("mutateInvertArray", "15");
 params.setParameter("mutateGaussian", "20");
 // arrays
 params.setParameter("mutateRandomOffset", "10");
 params.setParameter("mutateNegativeBit", "10"); // bits
 params.setParameter("mutateBitMinNumber", "10"); // bits
 params.setParameter("mutateBitMaxNumber", "30"); // bits
 
 // species
 params.setParameter("speciesTargetNumber", "10");
 // The species threshold starts at 1.0, moves by 0.1 toward 10 species and stays at least 0.1.
 params.setParameter("incDifferenceThreshold", "0.1"); // adjust threshold if species number lower/higher
 params.setParameter("minDifferenceThreshold", "0.1"); // and never below
 params.setParameter("initialDifferenceThreshold", "1.0"); // starting threshold

 // Parameters are saved before training, so the run can be repeated.
 params.saveToXML("geneticalgorithm_minusone.xml");		
		
		
		BAGeneticAlgorithm ga = new BAGeneticAlgorithm(params);
		ga.initializePopulation();
		ga.randomizePopulation();

		GeneticAlgorithmTrainer gTrainer = new GeneticAlgorithmTrainer(new MinusOneFitness(), new MinusOneEmbryogeny(), ga, params);
		gTrainer.setLogID("logs/generic/MinusOneTrainingGA");
		// Trains one generation at a time so species progress is written after each.
		for (int i=0; i<100; i++) {
			gTrainer.train(1);
			gTrainer.writeSpeciesProgress();
		}
	}

}
