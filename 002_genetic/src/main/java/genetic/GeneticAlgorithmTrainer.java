package genetic;

import genetic.fitness.Fitness;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.StatisticUtils;

/**
 * class that implement the correct behavour for a trainer of a specific task
 * 
 * 
 */
public class GeneticAlgorithmTrainer extends GeneticAlgorithmTrainerGeneric {

	/**
	 * It manages the fitness of the individuals and take the informations for
	 * compute it
	 */
	protected Fitness fitnessFunction;

	/**
	 * This constructor creates a new GeneticAlgorithmTrainer
	 * 
	 * @param fn
	 *            {@link Fitness} that we want to use
	 * @param embryo
	 *            {@link Embryogeny} used to create the phenotypes
	 * @param ga
	 *            {@link GeneticAlgorithm} holding the population
	 * @param gaParams
	 *            {@link ParameterCollection} that contains the parameters
	 *            chosen for this {@link GeneticAlgorithm}
	 */
	public GeneticAlgorithmTrainer(Fitness fn, Embryogeny embryo, GeneticAlgorithm ga, ParameterCollection gaParams) {
		// init() runs after the fields are set, so it only resets counters and the log ID.
		super();

		population = ga;
		parameters = gaParams;
		fitnessFunction = fn;
		embryogeny = embryo;

		init();
	}

	/**
	 * It creates a new offspring using the {@link GeneticAlgorithm} method of
	 * the population
	 */
	@Override
	public void generateOffspring() {
		// Normalization happens only when the parameter exists and is true; it uses the statistics
		// from the last evaluation.
		boolean normalizeFitness = false;
		if (parameters.contains("normalizeFitness"))
			normalizeFitness = parameters.getBoolean("normalizeFitness");
		if (normalizeFitness)
			normalizeFitness();

		// The offspring fully replace the population; no parent survives unless the subclass
		// copies it into the offspring.
		Vector<Gene> offspring = population.generateOffspring();
		population.replacePopulation(offspring);
	}

	/**
	 * It creates a new offspring using the {@link GeneticAlgorithm} method of
	 * the population
	 */
	@Override
	public void generateOffspring(int number) {
		boolean normalizeFitness = false;
		if (parameters.contains("normalizeFitness"))
			normalizeFitness = parameters.getBoolean("normalizeFitness");
		if (normalizeFitness)
			normalizeFitness();

		Vector<Gene> offspring = population.generateOffspring(number);
		population.replacePopulation(offspring);
	}

	/**
	 * This method is called by GeneticAlgorithmTrainerGeneric class to evaluate
	 * parents'fitnesses
	 */
	@Override
	public void evaluateParents() {
		// Phenotypes are built first because the fitness function evaluates phenotypes, not
		// genotypes.
		initializePhenotypes();

		for (int i = 0; i < population.getPopulationSize(); i++) {
			Gene g = population.getGene(i);

			double currFitness = fitnessFunction.evaluate(g.getPhenotype());
			g.setFitness(currFitness);
		}

		// Statistics are refreshed here so maxFitness, used by the training loop's stop test,
		// reflects this evaluation.
		calculateStatistics();
	}

	/**
	 * It return the fitness of the indivual passed
	 */
	@Override
	public double evaluate(Gene g) {
		return fitnessFunction.evaluate(g.getPhenotype());
	}

	@Override
	protected void writeFitnessProgress() {
		// An empty log ID disables logging.
		if (!logID.isEmpty()) {
			// creates the logfile if necessary
			if (LogManager.addLogfile(logID + "_fitnessProgress", logID + "_fitnessProgress.csv"))
				LogManager.write(logID + "_fitnessProgress",
						"maxFitness;avgFitness");

			LogManager.write(logID + "_fitnessProgress", maxFitness + ";" + avgFitness);
		}
	}
	
	public void writeSpeciesProgress(){
		// Nothing is written unless a log ID is set and speciation is in use.
		if (!logID.isEmpty() && population.speciesLib != null) {
			// creates the logfile if necessary
			if (LogManager.addLogfile(logID + "_speciesProgress", logID + "_speciesProgress.csv"))
				LogManager.write(logID + "_speciesProgress",
				"totalSpecies;currDifferenceThreshold;avgSize;stdSize;maxSize;minSize;avgFitness;stdFitness;maxFitness;minFitness;avgAge;stdAge;avgUpdate;stdUpdate");
			double[] fitness = new double[ population.speciesLib.size()];
			double[] size = new double[ population.speciesLib.size()];
			double[] age = new double[ population.speciesLib.size()];
			double[] updateDiff = new double[ population.speciesLib.size()];

			for (int i = 0; i <  population.speciesLib.size(); i++) {
				fitness[i] =  population.speciesLib.get(i).getFitness();
				size[i] =  population.speciesLib.get(i).getMemberCount();
				age[i] =  population.speciesLib.get(i).getAge();
				// The difference between a species' last update and its age; the units depend on
				// the Species accessors.
				updateDiff[i] =  population.speciesLib.get(i).getLastUpdate() -  population.speciesLib.get(i).getAge();
			} 
			// Column order must match the header line written above.
			LogManager.write(
					logID + "_speciesProgress",
					 population.speciesLib.size()
							+ ";"
							+  population.speciesLib.currDifferenceThreshold
							+ ";"
							+ StatisticUtils.average(size)
							+ ";"
							+ StatisticUtils.standardDeviation(size)
							+ ";"
							+ StatisticUtils.maximum(size)
							+ ";"
							+ StatisticUtils.minimum(size)
							+ ";"
							+ StatisticUtils.average(fitness)
							+ ";"
							+ StatisticUtils.standardDeviation(fitness)
							+ ";"
							+ StatisticUtils.maximum(fitness)
							+ ";"
							+ StatisticUtils.minimum(fitness)
							+ ";"
							+ StatisticUtils.average(age)
							+ ";"
							+ StatisticUtils.standardDeviation(age)
							+ ";"
							+ StatisticUtils.average(updateDiff)
							+ ";"
							+ StatisticUtils.standardDeviation(updateDiff));
		}
	}

	/**
	 * getter for "fitnessFunction"
	 * 
	 * @return fitnessFunction
	 */
	public Fitness getFitnessFunction() {
		return fitnessFunction;
	}
}// end class
