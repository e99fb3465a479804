package genetic;

import genetic.fitness.DifferenceFitness;
import genetic.fitness.Fitness;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.RandomNumberManager;

/**
 * abstract class to implement the "trainer", that is the manager of the
 * population
 * 
 * 
 */
public abstract class GeneticAlgorithmTrainerGeneric implements Runnable {

	/**
	 * It contains the parameters of the algorithm
	 */
	protected ParameterCollection parameters;

	/**
	 * the population being trained
	 */
	protected GeneticAlgorithm population;

	/**
	 * It rappresents the Embryology that we want to execute the experimet
	 */
	protected Embryogeny embryogeny;

	/**
	 * max number of generation
	 */
	protected int maxGeneration;

	/**
	 * current number of generation
	 */
	protected int currGeneration;

	/**
	 * value of the best fitness among all the individuals in the population
	 */
	protected double maxFitness;

	/**
	 * value of the average fitness among all the individuals in the population
	 */
	protected double avgFitness;

	/**
	 * value of the worst fitness among all the individuals in the population
	 */
	protected double minFitness;

	/**
	 * gene with the best fitness among all the individuals in the population
	 */
	protected Gene bestIndividual;

	/**
	 * prefix to be used for the related logfiles
	 */
	protected String logID;

	// ***************************************************
	/**
	 * It initialize all class variables to the default (zero, null or empty)
	 */
	protected void init() {
		// Fitness statistics are not reset here; they hold meaningful values only after
		// calculateStatistics().
		bestIndividual = null;
		maxGeneration = 0;
		currGeneration = 0;

		logID = "";
	}

	// ***************************************************
	/**
	 * getter for "avgFitness"
	 * 
	 * @return avgFitness
	 */
	public double getAvgFitness() {
		return avgFitness;
	}

	/**
	 * getter for "maxFitness"
	 * 
	 * @return maxFitness
	 */
	public double getMaxFitness() {
		return maxFitness;
	}

	/**
	 * getter for "minFitness"
	 * 
	 * @return minFitness
	 */
	public double getMinFitness() {
		return minFitness;
	}

	/**
	 * getter for "bestIndividual"
	 * 
	 * @return bestIndividual
	 */
	public Gene getBestIndividual() {
		return bestIndividual;
	}

	/**
	 * setter for logID
	 * 
	 * @param value
	 */
	public void setLogID(String value) {
		logID = value;
	}

	/**
	 * set the maximum number of generation
	 * 
	 * @param value
	 */
	public void setMaxGeneration(int value) {
		maxGeneration = value;
	}

	/**
	 * Sets currGeneration to zero
	 */
	public void resetGenerationCount() {
		currGeneration = 0;
	}

	/**
	 * Gets the current log ID
	 * 
	 * @return a string with the current log id
	 */
	public String getLogID() {
		return logID;
	}

	/**
	 * getter for "progress"
	 * 
	 * @return the percentage (value between 0 and 1) of the completion of the
	 *         task
	 */
	public double getProgress() {
		double result;

		// Before train() sets maxGeneration this divides by zero and gives NaN or infinity, not an
		// exception, since the arithmetic is in double.
		result = (((double) currGeneration) / ((double) maxGeneration));
		return result;
	}

	// ***************************************************
	/**
	 * runs the training, used when the trainer runs on a different thread
	 */
	public void run() {
		train();
	}

	/**
	 * Executes the training phase of the experiment
	 */
	public void train() {
		resetGenerationCount();

		// performs the actual training, using the default maxGenerations
		// parameter
		maxGeneration = 1000;
		if (parameters.contains("maxGenerations"))
			maxGeneration = parameters.getInteger("maxGenerations");

		train(maxGeneration);
	}

	/**
	 * Executes the training phase of the experiment
	 * 
	 * @param generations
	 *            Maximum number of generations to use
	 */
	public void train(int generations) {
		// Without the parameter, training runs all generations.
		double minimumAcceptedFitness = -1.0;
		if (parameters.contains("minimumAcceptedFitness"))
			minimumAcceptedFitness = parameters.getDouble("minimumAcceptedFitness");

		// evaluates the parents
		evaluateParents();

		// starts a new "thread" of evolution, stopping early once the best
		// fitness reaches the accepted fitness
		for (int e = 0; e < generations && !(parameters.contains("minimumAcceptedFitness") && maxFitness > minimumAcceptedFitness - 1e-5); e++) {
			// writes evolution data to logs
			writeLogProgress();

			// generates offspring
			generateOffspring();

			// increases the generation count
			currGeneration++;

			// evaluates the generated offspring
			evaluateParents();
		}
	}

	/**
	 * It generates a new offspring.
	 * Each instance of this class must implements how it is generated
	 */
	protected abstract void generateOffspring();
	/**
	 * It generates a new offspring.
	 * Each instance of this class must implements how it is generated
	 */
	protected abstract void generateOffspring(int number);

	/**
	 * Evaluates all parents in the population
	 */
	public abstract void evaluateParents();

	/**
	 * Evaluates the specified gene
	 * 
	 * @param g
	 *            gene to be evaluated
	 * @return double the fitness of the given gene
	 */
	public abstract double evaluate(Gene g);

	/**
	 * It calculates all Statistic updating the all class variables. Must be
	 * called after evaluate Parents
	 */
	public void calculateStatistics() {
		// resets the statistics
		bestIndividual = null;
		avgFitness = 0;
		// Starting at -Double.MAX_VALUE lets the first gene always set the maximum and become
		// bestIndividual.
		maxFitness = -Double.MAX_VALUE;
		minFitness = Double.MAX_VALUE;
		int geneCount = 0;

		// opens the statistics, fitness is already evaluated
		for (int i = 0; i < population.getPopulationSize(); i++) {
			Gene g = population.getGene(i);

			double currFitness = g.getFitness();

			// updates the statistics
			avgFitness += currFitness;
			if (currFitness > maxFitness) {
				maxFitness = currFitness;
				bestIndividual = g;
			}
			if (currFitness < minFitness) {
				minFitness = currFitness;
			}

			geneCount++;
		}
		// An empty population gives 0/0, so avgFitness becomes NaN and bestIndividual stays null.
		avgFitness /= geneCount;
	}

	/**
	 * It normalize all fitnesses to be the in range [0,1]
	 */
	protected void normalizeFitness() {
		double blah = maxFitness - minFitness;
		// If every fitness is equal the range is zero and fitnesses are left unchanged instead of
		// dividing by zero.
		if ((maxFitness - minFitness) > 0) {
			for (int i = 0; i < population.getPopulationSize(); i++) {
				double currFitness = population.getGene(i).getFitness();
				double blah2 = currFitness - minFitness;
				// For example with min 2 and max 6, a fitness of 5 becomes (5-2)/4 = 0.75.
				double nrmFitness = (currFitness - minFitness) / (maxFitness - minFitness);
				population.getGene(i).setFitness(nrmFitness);
			}
		}
	}

	/**
	 * It creates all and only the phenotypes of this population not already
	 * initialized
	 */
	public void initializePhenotypes() {
		for (int i = 0; i < population.getPopulationSize(); i++) {
			Gene g = population.getGene(i);
			// Only missing phenotypes are built, so genes carried over with a phenotype are not
			// rebuilt.
			if (g.getPhenotype() == null)
				// it creates the embryogeny
				g.setPhenotype(embryogeny.createPhenotype(g.getGenotype()));
		}
	}

	/**
	 * Return the best individual in the population according at the new Fitness
	 * function passed
	 * 
	 * @param customFn
	 *            the function by which we decide the best individual
	 */
	public Gene getBestIndividualCustom(Fitness customFn) {
		double bestFitness = -Double.MAX_VALUE;
		Gene result = null;

		for (int i = 0; i < population.getPopulationSize(); i++) {
			double currFn = customFn.evaluate(population.getGene(i).getPhenotype());

			// On ties the earliest gene wins because the comparison is strict.
			if (currFn > bestFitness) {
				bestFitness = currFn;
				result = population.getGene(i);
			}
		}

		return result;
	}

	/**
	 * Return the best individual in the population according at the new Fitness
	 * function and Embryogeny passed
	 * 
	 * @param customFn
	 *            the function by which we decide the best individual
	 * @param customEmbryo
	 *            the function by which we generate the phenotype
	 */
	public Gene getBestIndividualCustom(Fitness customFn, Embryogeny customEmbryo) {
		double bestFitness = -Double.MAX_VALUE;
		Gene result = null;

		for (int i = 0; i < population.getPopulationSize(); i++) {
			// it creates the embryogeny
			Object customPhenotype = customEmbryo.createPhenotype(population.getGene(i).getGenotype());
			double currFn = customFn.evaluate(customPhenotype);

			if (currFn > bestFitness) {
				bestFitness = currFn;
				result = population.getGene(i);
			}
		}

		return result;
	}

	/**
	 * Return the worst individual in the population according at the new
	 * Fitness function passed
	 * 
	 * @param customFn
	 *            the function by which we decide the worst individual
	 */
	public Gene getWorstIndividualCustom(Fitness customFn) {
		double worstFitness = Double.MAX_VALUE;
		Gene result = null;

		for (int i = 0; i < population.getPopulationSize(); i++) {
			double currFn = customFn.evaluate(population.getGene(i).getPhenotype());

			if (currFn < worstFitness) {
				worstFitness = currFn;
				result = population.getGene(i);
			}
		}

		return result;
	}

	/**
	 * Return the worst individual in the population according at the new
	 * Fitness and Embryogeny function passed
	 * 
	 * @param customFn
	 *            the function by which we decide the worst individual
	 * @param customEmbryo
	 *            the function by which we generate the phenotype
	 */
	public Gene getWorstIndividualCustom(Fitness customFn, Embryogeny customEmbryo) {
		double worstFitness = Double.MAX_VALUE;
		Gene result = null;

		for (int i = 0; i < population.getPopulationSize(); i++) {
			// it creates the embryogeny
			Object customPhenotype = customEmbryo.createPhenotype(population.getGene(i).getGenotype());
			double currFn = customFn.evaluate(customPhenotype);

			if (currFn < worstFitness) {
				worstFitness = currFn;
				result = population.getGene(i);
			}
		}

		return result;
	}

	/**
	 * Evaluate all the individual in the population according at the new
	 * Fitness function
	 * 
	 * @param customFn
	 *            the function by which we evaluate the individuals
	 */
	public Vector<Double> evaluateParentsCustom(Fitness customFn) {
		Vector<Double> result = new Vector<Double>();

		for (int i = 0; i < population.getPopulationSize(); i++) {
			result.add(customFn.evaluate(population.getGene(i).getPhenotype()));
		}

		return result;
	}

	/**
	 * Evaluate all the individual in the population according at the new
	 * Fitness function and Embryogeny
	 * 
	 * @param customFn
	 *            the function by which we evaluate the individuals
	 * @param customEmbryo
	 *            the function by which we generate the phenotype
	 */
	public Vector<Double> evaluateParentsCustom(Fitness customFn, Embryogeny customEmbryo) {
		Vector<Double> result = new Vector<Double>();

		for (int i = 0; i < population.getPopulationSize(); i++) {
			// it creates the embryogeny
			Object customPhenotype = customEmbryo.createPhenotype(population.getGene(i).getGenotype());
			result.add(customFn.evaluate(customPhenotype));
		}

		return result;
	}

	/**
	 * It return a set of "number" phenotypes chosen randomly in the population
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of phenotypes
	 */
	public Vector<Object> getRandomPhenotypes(int number) {
		Vector<Gene> genes = getRandomGenes(number);
		Vector<Object> result = new Vector<Object>();
		for (Gene g : genes) {
			result.add(g.getPhenotype());
		}

		return result;
	}

	/**
	 * It return a set of "number" genes chosen randomly in the population
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of genes
	 */
	public Vector<Gene> getRandomGenes(int number) {
		// The count is capped at the population size; otherwise the loop below could never finish.
		number = Math.min(number, population.getPopulationSize());

		Vector<Integer> rolls = new Vector<Integer>();
		while (rolls.size() < number) {
			// Draws repeat until unseen indexes are found, so the result holds distinct genes in
			// random order.
			int roll = RandomNumberManager.getRandomInt(0, population.getPopulationSize());
			if (!rolls.contains(roll)) {
				rolls.add(roll);
			}
		}

		Vector<Gene> result = new Vector<Gene>();
		for (int i = 0; i < rolls.size(); i++) {
			result.add(population.getGene(rolls.get(i)));
		}

		return result;
	}

	/**
	 * It return a set of "number" different phenotypes, which are very different
	 * from the gene passed
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @param target
	 *            All the genes returned are very different from this gene
	 * @return the vector of phenotypes
	 */
	public Vector<Object> getDifferentPhenotypes(int number, Gene target) {
		Vector<Gene> genes = getDifferentGenes(number, target);
		Vector<Object> result = new Vector<Object>();
		for (Gene g : genes) {
			result.add(g.getPhenotype());
		}

		return result;
	}

	/**
	 * It return a set of "number" different genes, which are very different
	 * from the gene passed
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @param target
	 *            All the genes returned are very different from this gene
	 * @return the vector of genes
	 */
	public Vector<Gene> getDifferentGenes(int number, Gene target) {
		number = Math.min(number, population.getPopulationSize());

		Vector<Float> differences = new Vector<Float>();
		Vector<Gene> result = new Vector<Gene>();

		for (int i = 0; i < population.getPopulationSize(); i++) {
			differences.add(target.getDifference(population.getGene(i)));
		}

		// Each pass picks the largest remaining difference; a difference of -1 or less is never
		// picked and maxIndex stays -1.
		while (result.size() < number) {
			float maxDiff = -1;
			int maxIndex = -1;
			for (int i = 0; i < differences.size(); i++) {
				if (differences.get(i) > maxDiff && !result.contains(population.getGene(i))) {
					maxIndex = i;
					maxDiff = differences.get(i);
				}
			}

			result.add(population.getGene(maxIndex));
		}

		return result;
	}

	/**
	 * It return a set of "number" phenotypes, sampled along the fitnesses of
	 * all the population
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of phenotypes
	 */
	public Vector<Object> getSamplePhenotypes(int number) {
		Vector<Gene> genes = getSampleGenes(number);
		Vector<Object> result = new Vector<Object>();
		for (Gene g : genes) {
			result.add(g.getPhenotype());
		}

		return result;
	}

	/**
	 * It return a set of "number" genes, sampled along the fitnesses of all the
	 * population
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of genes
	 */
	public Vector<Gene> getSampleGenes(int number) {
		number = Math.min(number, population.getPopulationSize());

		Vector<Gene> result = new Vector<Gene>();

		if (number <= 0)
			return result;

		double[] targetFitnesses = new double[number];
		// The targets are evenly spaced from maxFitness down, with the last one forced to
		// minFitness. For max 10, min 0 and 4 samples the targets are 10, 7.5, 5, 0.
		double increment = (maxFitness - minFitness) / number;

		for (int i = 0; i < number - 1; i++) {
			targetFitnesses[i] = maxFitness - (i * increment);
		}
		targetFitnesses[number - 1] = minFitness;

		int count = 0;
		// Relies on the sort putting higher fitness first so the targets are reached in order; the
		// statistics must be current.
		population.sortPopulation();
		for (int i = 0; i < population.getPopulationSize() && count < targetFitnesses.length; i++) {
			Gene currGene = population.getGene(i);
			double geneDistance = currGene.getFitness() - targetFitnesses[count];

			//takes the gene once its fitness has reached the current target
			if (currGene.getFitness() <= targetFitnesses[count]) {
				// Both branches add the gene the same way, so at most one gene is taken per
				// target.
				if (count < targetFitnesses.length - 1 && i > 0
						&& currGene.getFitness() <= targetFitnesses[count + 1]) {
					result.add(currGene);
					count += 1;
				} else {
					result.add(currGene);
					count += 1;
				}
			}
		}

		System.out.println("count " + count);

		return result;
	}

	/**
	 * It return a set of "number" phenotypes, which are the best individuals in
	 * the population
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of phenotypes
	 */
	public Vector<Object> getBestPhenotypes(int number) {
		Vector<Gene> genes = getBestGenes(number);
		Vector<Object> result = new Vector<Object>();
		for (Gene g : genes) {
			result.add(g.getPhenotype());
		}

		return result;
	}

	/**
	 * It return a set of "number" genes, which are the best individuals in the
	 * population
	 * fewer genes are returned when the population is smaller than number
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of genes
	 */
	public Vector<Gene> getBestGenes(int number) {
		Vector<Gene> result = new Vector<Gene>();

		// Sorting reorders the population itself, changing what getGene returns afterwards.
		population.sortPopulation();
		for (int i = 0; i < number; i++) {
			if(i<population.getPopulationSize())
				result.add(population.getGene(i));
		}
		return result;
	}

	/**
	 * It return a set of the best number of unique genes, which are the best individuals in the
	 * population
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of genes
	 */
	public Vector<Gene> getBestUniqueGenes(int number) {
		Vector<Gene> result = new Vector<Gene>();

		population.sortPopulation();
		int totalGenes = population.getPopulationSize();

		for (int i = 0; result.size() < number && i < totalGenes; i++) {
			//check the gene is unique
			boolean toAdd = true;
			for (int j = 0; j < result.size(); j++) {
				// A zero difference counts as a duplicate, so only the fittest copy of identical
				// genes is kept.
				if (population.getGene(i).getDifference(result.get(j)) == 0) {
					toAdd = false;
					break;
				}
			}
			if (toAdd) {
				result.add(population.getGene(i));
			}
		}

		return result;
	}

	/**
	 * It return a set of "number" diverse phenotypes, which are very different
	 * among all individuals in the population
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of phenotypes
	 */
	public Vector<Object> getDiversePhenotypes(int number) {
		Vector<Gene> genes = getDiverseGenes(number);
		Vector<Object> result = new Vector<Object>();
		for (Gene g : genes) {
			result.add(g.getPhenotype());
		}

		return result;
	}

	/**
	 * It return a set of "number" diverse genes, which are very different among
	 * the entire population
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @return the vector of genes
	 */
	public Vector<Gene> getDiverseGenes(int number) {
		number = Math.min(number, population.getPopulationSize());
		
		Vector<Float> differences = new Vector<Float>();
		Vector<Gene> result = new Vector<Gene>();

		// With a single gene the average below would divide by zero.
		if(population.getPopulationSize() == 1){
			//only gene available, so no comparison is possible
			result.add(population.getGene(0));
			return result;
		}

		for (int i = 0; i < population.getPopulationSize(); i++) {
			float avgDifference = 0;

			for (int j = 0; j < population.getPopulationSize(); j++) {
				if (j != i) {
					avgDifference += population.getGene(i).getDifference(population.getGene(j));
				}
			}

			// Averaged over the other n-1 genes; an empty population never reaches here since
			// number was capped at zero.
			avgDifference /= (population.getPopulationSize() - 1);

			differences.add(avgDifference);
		}

		while (result.size() < number) {
			float maxDiff = -1;
			int maxIndex = -1;
			for (int i = 0; i < differences.size(); i++) {
				if (differences.get(i) > maxDiff && !result.contains(population.getGene(i))) {
					maxIndex = i;
					maxDiff = differences.get(i);
				}
			}

			result.add(population.getGene(maxIndex));
		}

		return result;
	}

	/**
	 * It return a set of "number" diverse phenotypes, which are very different
	 * among all individuals in the population and according at the DifferenceFitness function passed
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @param dfn
	 *            It is the function of differences
	 * @return the vector of phenotypes
	 */
	public Vector<Object> getDiversePhenotypes(int number, DifferenceFitness dfn) {
		Vector<Gene> genes = getDiverseGenes(number, dfn);
		Vector<Object> result = new Vector<Object>();
		for (Gene g : genes) {
			result.add(g.getPhenotype());
		}

		return result;
	}

	/**
	 * It return a set of "number" diverse genes, which are very different among
	 * the entire population and according at the DifferenceFitness function passed
	 * 
	 * @param number
	 *            is the cardinality of the set returned
	 * @param dfn
	 *            It is the function of differences
	 * @return the vector of genes
	 */
	public Vector<Gene> getDiverseGenes(int number, DifferenceFitness dfn) {
		number = Math.min(number, population.getPopulationSize());

		Vector<Float> differences = new Vector<Float>();
		Vector<Gene> result = new Vector<Gene>();

		// With a single gene the average below would divide by zero, so it is returned directly.
		if(population.getPopulationSize() == 1){
			//only gene available, so no comparison is possible
			result.add(population.getGene(0));
			return result;
		}

		for (int i = 0; i < population.getPopulationSize(); i++) {
			float avgDifference = 0;

			for (int j = 0; j < population.getPopulationSize(); j++) {
				if (j != i) {
					// Phenotypes must already exist, since dfn compares phenotypes.
					avgDifference += dfn.evaluate(population.getGene(i).getPhenotype(), population.getGene(j)
							.getPhenotype());
				}
			}

			avgDifference /= (population.getPopulationSize() - 1);

			differences.add(avgDifference);
		}

		while (result.size() < number) {
			float maxDiff = -1;
			int maxIndex = -1;
			for (int i = 0; i < differences.size(); i++) {
				if (differences.get(i) > maxDiff && !result.contains(population.getGene(i))) {
					maxIndex = i;
					maxDiff = differences.get(i);
				}
			}

			result.add(population.getGene(maxIndex));
		}

		return result;
	}

	/**
	 * getter for "population"
	 * 
	 * @return population
	 */
	public GeneticAlgorithm getPopulation() {
		return population;
	}
	// ***************************************************
	// logging functions

	/**
	 * Writes the Fitness Progress to an appropriate logfile
	 */
	public void writeLogProgress() {
		writeFitnessProgress();
	}

	/**
	 * Writes the current fitness progress of the algorithm to the corresponding
	 * log
	 */
	protected abstract void writeFitnessProgress();

}// end class
