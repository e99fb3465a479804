package genetic;

import genetic.comparators.GeneFitnessComparator;
import genetic.fitness.DifferenceFitness;
import genetic.fitness.Fitness;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import util.collections.ParameterCollection;
import util.logs.Writer;
import util.statics.LogManager;

/**
 * The NoveltyTrainer loads a standard GeneticAlgorithm and trains it. The difference to the classical generic
 * approach is that the novelty search trainer doesn't confine itself to most fit genes. It rather explicitly
 * maximizes the difference to other individuals. Because it has first to evaluate all individuals to find the
 * distances to all other individuals, the DifferenceFitness is usually expensive to compute. For that
 * reason, the trainer will only compute the parameters->maxNeighbours closest neighbours of every individual. 
 * To decide which individuals to save the trainer uses two factors: novelIndividualThreshold, which is a simple cutoff,
 * and novelIndividualsPerGeneration, which specifies the maximum number of novel individuals saved per generation
 */
public class NoveltyTrainer extends GeneticAlgorithmTrainerGeneric {

	protected DifferenceFitness distanceFunction;
	protected Fitness evaluationFunction;
	protected Vector<Gene> novelIndividuals;  //the ones found so far

	/**
	 * The constructor
	 * @param distFunction      The distance function to use to calculate the distance between two individuals
	 * @param embryo            The embryogeny to use
	 * @param ga                The GeneticAlgorithm to train
	 * @param gaParams          Parameters of the trainer. For a list of relevant parameters see classDescription
	 */	
	public NoveltyTrainer(DifferenceFitness distFunction, Embryogeny embryo, GeneticAlgorithm ga, ParameterCollection gaParams) {
		this(distFunction, null, embryo, ga, gaParams);
	}
	
	/**
	 * The constructor
	 * @param distFunction      The distance function to use to calculate the distance between two individuals
	 * @param evalFunction      The evaluation function used to calculate the fitness (on top of the distance based fitness), or null
	 * @param embryo            The embryogeny to use
	 * @param ga                The GeneticAlgorithm to train
	 * @param gaParams          Parameters of the trainer. For a list of relevant parameters see classDescription
	 */
	public NoveltyTrainer(DifferenceFitness distFunction, Fitness evalFunction, Embryogeny embryo, GeneticAlgorithm ga, ParameterCollection gaParams) {
		super();
		this.population  = ga;
		this.parameters  = gaParams;
		this.distanceFunction = distFunction;
		this.evaluationFunction = evalFunction;
		this.embryogeny  = embryo;

		resetNovelIndividuals();
		
		init();
	}
	
	/**
	 * Generates one offspring generation, replaces old population.
	 */
	public void generateOffspring() {
		/* Normalize fitness if requested */
		boolean nrmFitness = false;
		if (parameters.contains("normalizeFitness")) nrmFitness = parameters.getBoolean("normalizeFitness");
		if (nrmFitness) normalizeFitness();

		Vector<Gene> offspring = population.generateOffspring();
		population.replacePopulation(offspring);
	}
	
	/**
	 * Generates one offspring generation of the given size, replaces old population.
	 */
	public void generateOffspring(int number) {
		/* Normalize fitness if requested */
		boolean nrmFitness = false;
		if (parameters.contains("normalizeFitness")) nrmFitness = parameters.getBoolean("normalizeFitness");
		if (nrmFitness) normalizeFitness();

		Vector<Gene> offspring = population.generateOffspring(number);
		population.replacePopulation(offspring);
	}
	
	/**
	 * Resets the novel individuals for a clean start
	 */
	public void resetNovelIndividuals() {
		novelIndividuals = new Vector<Gene>();
	}
	
	/**
	 * Runs the training procedure for the given number of generations. Set parameters->
	 * minimumAcceptedFitness if you want the training to stop early.
	 * @param generations       Number of generations to train
	 */
	public void train(int generations) {
		// An empty population returns before any parameter is read, so no statistics, logs or
		// novel individuals are produced.
		if (population.getPopulationSize() == 0) return;
		double minimumAcceptedFitness = -1;
		if (parameters.contains("minimumAcceptedFitness")) minimumAcceptedFitness = parameters.getDouble("minimumAcceptedFitness");
		evaluateParents();
		for (int e = 0; e < generations; e++) {
			// Stops once the best fitness reaches minimumAcceptedFitness (within 0.00001); without
			// the parameter, training runs all generations.
			if (parameters.contains("minimumAcceptedFitness") && maxFitness > minimumAcceptedFitness-0.00001) break;
			// Archiving happens before offspring replace the population, so the archive holds the
			// evaluated parents of this generation.
			saveNovelIndividuals();
			writeLogProgress();
			writeDiversityProgress();
			generateOffspring();
			currGeneration++;
			// Re-evaluation after each generation keeps maxFitness current for the stop test at
			// the top of the next iteration.
			evaluateParents();
		}
	}
	
	/**
	 * Calculates the fitness for the current parent generation
	 */
	public void evaluateParents() {
		if (population.getPopulationSize() == 0) return;
		/* Initialize all phenotypes */
		initializePhenotypes();
		/* If an evaluation function is present, we also need to calculate the non-novelty based fitness,
		 * which is logged separately
		 */
		if (evaluationFunction != null) {
			for (int i = 0; i < population.getPopulationSize(); i++) {
				Gene g = population.getGene(i);
				double currFitness = evaluationFunction.evaluate(g.getPhenotype());
				g.setFitness(currFitness);
			}
			calculateStatistics();
			writeEvaluationFitnessProgress();
		}
		/* Now the calculation of the distance based fitness */
		int maxNeighbours = (parameters.contains("maxNeighbours") ? parameters.getInteger("maxNeighbours") : population.getPopulationSize()+novelIndividuals.size());
		/* NOTE: The parent Genes have phenotypes already now. */
		for (int i = 0; i < population.getPopulationSize(); i++) {
			// Each gene is scored against parents that were already scored earlier in this loop,
			// but the distance does not depend on fitness, so the loop order has no effect on
			// results.
			double fitness = calculateAverageDistance(population.getGene(i), maxNeighbours);
			population.getGene(i).setFitness(fitness);
		}
		/* Calculate statistics */
		calculateStatistics();
	}
	
	/**
	 * Evaluates the given gene (with its phenotype) according to this trainer and returns a novelty-based fitness
	 * NOTE: Does NOT use the evaluation-function
	 * @param g				the Gene to evaluate
	 */
	public double evaluate(Gene g) {
		int maxNeighbours = (parameters.contains("maxNeighbours") ? parameters.getInteger("maxNeighbours") : population.getPopulationSize()+novelIndividuals.size());
		return calculateAverageDistance(g, maxNeighbours);
	}
	
	/**
	 * Inspects the parent generation for whatever is novel (as of now: above a given threshold fitness, and out of the n most-novel individuals)
	 * And saves them. Relevant parameters: novelIndividualsPerGeneration, novelIndividualThreshold
	 */
	protected void saveNovelIndividuals() {
		if (population.getPopulationSize() == 0) return;
		
		/* The necessary parameters */
		int novelIndividualsPerGeneration = (parameters.contains("novelIndividualsPerGeneration") ? parameters.getInteger("novelIndividualsPerGeneration") : -1);
		// The default threshold of -1 admits every gene, since distance-based fitness is never
		// negative when distances are non-negative.
		double novelIndividualThreshold   = (parameters.contains("novelIndividualThreshold") ? parameters.getDouble("novelIndividualThreshold") : -1);

		/* Find the list of pot. novel individuals */
		Vector<Gene> addedNovelIndividuals = new Vector<Gene>();
		/* Add every gene with high enough fitness */
		for (int i = 0; i < population.getPopulationSize(); i++) {
			if (population.getGene(i).getFitness() >= novelIndividualThreshold)
				addedNovelIndividuals.add(population.getGene(i));
		}
		/* Sort them by novelty, only add the top X */
		/* Negative values mean unlimited */
		if (novelIndividualsPerGeneration > 0) {
			// Whether the top of the sorted list is the most novel depends on
			// GeneFitnessComparator ordering by descending fitness.
			Collections.sort(addedNovelIndividuals, new GeneFitnessComparator());
			for (int i = 0; i < Math.min(novelIndividualsPerGeneration, addedNovelIndividuals.size()); i++)
				novelIndividuals.add(addedNovelIndividuals.get(i));
		} else if (novelIndividualsPerGeneration < 0) {
			// Zero archive size per generation falls through both branches and adds nothing.
			novelIndividuals.addAll(addedNovelIndividuals);
		}
	}
	
	/**
	 * Monitors the average pairwise distance of the current population according to the DifferenceFunction
	 */
	protected void writeDiversityProgress() {
		if (!logID.isEmpty()) {
			/* Calculate pop diversity */
			int comparisons = 0;
			double diversity = 0;
			for (int i = 0; i < population.getPopulationSize(); i++) {
				for (int j = 0; j < i; j++) {
					diversity += distanceFunction.evaluate(population.getGene(i).getPhenotype(), population.getGene(j).getPhenotype());
					comparisons++;
				}
			}
			// With fewer than two genes comparisons stays 0 and the logged diversity is NaN.
			diversity /= comparisons;
			/* Write diversity */
			LogManager.addLogfile(logID+"_diversityProgress", logID+"_diversityProgress.csv");
			LogManager.write(logID+"_diversityProgress", ""+diversity);
		}
	}
	
	/**
	 * Additional logging method for the evaluation fitness, if an evaluation function is used.
	 * Does the same as writeFitnessProgress().
	 */
	protected void writeEvaluationFitnessProgress() {
		if (!logID.isEmpty()) {
			// addLogfile is used as "newly created", so the CSV header is written only once per
			// log.
			if (LogManager.addLogfile(logID+"_evaluationFitnessProgress", logID+"_evaluationFitnessProgress.csv"))
				LogManager.write(logID+"_evaluationFitnessProgress", "maxFitness;avgFitness");
			LogManager.write(logID+"_evaluationFitnessProgress", maxFitness+";"+avgFitness);
		}
	}
	
	/**
	 * Writes the current average and max fitness for the current generation. Only used by all the trainer methods
	 * if a logID is set.
	 */
	protected void writeFitnessProgress() {
		if (!logID.isEmpty()) {
			if (LogManager.addLogfile(logID+"_fitnessProgress", logID+"_fitnessProgress.csv"))
				LogManager.write(logID+"_fitnessProgress", "maxFitness;avgFitness");
			LogManager.write(logID+"_fitnessProgress", maxFitness+";"+avgFitness);
		}
	}
	
	/**
	 * Returns a reference to the vector containing the novel individuals found so far. NOTE: Do NOT change. If you 
	 * want to change this vector, clone it first
	 */
	public Vector<Gene> getNovelIndividuals() {
		return novelIndividuals;
	}
	
	/**
	 * Assigns clones of the given list of genes
	 * @param genes      Vector of genes to set as the novel individuals
	 */
	public void setNovelIndividuals(Vector<Gene> genes) {
		novelIndividuals.clear();
		// Clones are stored so the caller's genes and the archive never share instances.
		for (int i = 0; i < genes.size(); i++) novelIndividuals.add(genes.get(i).clone());
	}
	
	/**
	 * Helper method. Calculates the average pairwise difference between a given gene and the parents in population and novel individuals. 
	 * Uses the n neighbours with smallest distance.
	 * @param geneIndex    The index of the gene inside the parent list
	 * @param maxNeighbours  The number n of closest neighbours to take into account, or <= 0 if you want all neighbours
	 * @return             The average distance, or -1 if the index is out of bounds
	 */
	public double calculateAverageDistance(int geneIndex, int maxNeighbours) {
		if (geneIndex < 0 || geneIndex >= population.getPopulationSize()) {
			LogManager.writeError("Error",this, "geneIndex out of bounds");
			// -1 doubles as the error value, which a valid distance average can never be when
			// distances are non-negative.
			return -1;
		}
		return calculateAverageDistance(population.getGene(geneIndex), maxNeighbours);
	}
	
	/**
	 * Helper method. Calculates the average pairwise difference between a given gene and the parents in population and novel individuals. 
	 * Uses the n neighbours with smallest distance.
	 * @param gene         The gene to calculate the distances for (which should already have a phenotype)
	 * @param maxNeighbours  The number n of closest neighbours to take into account, or <= 0 if you want all neighbours
	 * @return             The average distance
	 */
	public double calculateAverageDistance(Gene gene, int maxNeighbours) {
		/* Set max neighbours to default if <= 0 */
		if (maxNeighbours <= 0) maxNeighbours = population.getPopulationSize()+novelIndividuals.size();
		/* Calculate distances */
		double[] distanceMatrix = new double[maxNeighbours];
		int currIndex = 0;
		for (int j = 0; j < population.getPopulationSize()+novelIndividuals.size(); j++) {
			Gene otherGene = (j < population.getPopulationSize() ? population.getGene(j) : novelIndividuals.get(j-population.getPopulationSize()));
			/* Skip the gene itself */
			if (gene != otherGene) {
				double distance = distanceFunction.evaluate(gene.getPhenotype(), otherGene.getPhenotype());
				if (currIndex < maxNeighbours) {
					// currIndex is always below maxNeighbours here, so the min() never changes the
					// index.
					distanceMatrix[Math.min(currIndex,maxNeighbours-1)] = distance;
					currIndex++;
					// Only the filled prefix is sorted, so zero-initialised unused slots never
					// move ahead of real distances.
					Arrays.sort(distanceMatrix, 0, currIndex);
				} else if (distance < distanceMatrix[distanceMatrix.length-1]) {
					distanceMatrix[distanceMatrix.length-1] = distance;
					Arrays.sort(distanceMatrix, 0, distanceMatrix.length);
				}
			}
		}
		/* Calculate average distance */
		double avgDistance = 0.0;
		for (int j = 0; j < distanceMatrix.length; j++) avgDistance += distanceMatrix[j];
		// The divisor is the slot count, not the number of distances found; with fewer others than
		// slots the unfilled zeros lower the average. Example: slots 5, distances 2 and 4, result
		// 1.2.
		avgDistance /= distanceMatrix.length;
		return avgDistance;
	}
	
	/**
	 * Filters the novel individuals through two thresholds: the minimum distance and the average distance to the closest neighbours
	 * @param maxNeighbours             the number of neighbours to consider when computing this, or <= 0 for all
	 * @param cutoffAvgDifferenceThreshold  average distance must be greater than this
	 * @param cutoffMinDifferenceThreshold  minimum distance must be greater than this
	 * @return                          the novel individuals passing both thresholds
	 */
	public Vector<Gene> filterNovelIndividuals(int maxNeighbours, double cutoffAvgDifferenceThreshold, double cutoffMinDifferenceThreshold) {
		Vector<Gene> result = new Vector<Gene>();
		/* Set max neighbours to default if <= 0 */
		if (maxNeighbours <= 0) maxNeighbours = Math.max(1, novelIndividuals.size()-1);
		for (int i = 0; i < novelIndividuals.size(); i++) {
			/* Get gene */
			Gene gene = novelIndividuals.get(i);
			/* Calculate distances */
			double[] distanceMatrix = new double[maxNeighbours];
			int currIndex = 0;
			for (int j = 0; j < novelIndividuals.size(); j++) {
				if (i != j) {
					Gene otherGene = novelIndividuals.get(j);
					double distance = distanceFunction.evaluate(gene.getPhenotype(), otherGene.getPhenotype());
					if (currIndex < maxNeighbours) {
						distanceMatrix[Math.min(currIndex,maxNeighbours-1)] = distance;
						currIndex++;
						Arrays.sort(distanceMatrix, 0, currIndex);
					} else if (distance < distanceMatrix[distanceMatrix.length-1]) {
						distanceMatrix[distanceMatrix.length-1] = distance;
						Arrays.sort(distanceMatrix, 0, distanceMatrix.length);
					}
				}
			}
			/* Calculate minimum distance */
			double minDistance = distanceMatrix[0];
			/* Calculate average distance */
			double avgDistance = 0.0;
			for (int j = 0; j < distanceMatrix.length; j++) avgDistance += distanceMatrix[j];
			avgDistance /= distanceMatrix.length;
			/* Check for thresholds */
			if (minDistance > cutoffMinDifferenceThreshold && avgDistance > cutoffAvgDifferenceThreshold) {
				result.add(gene);
			}
		}
		
		return result;
	}
	
	/**
	 * Filters the novel individuals only by the distance to their closest neighbour
	 * @param cutoffMinDifferenceThreshold  min distance must be greater than this
	 * @return                          the novel individuals passing the threshold
	 */
	public Vector<Gene> filterNovelIndividuals(double cutoffMinDifferenceThreshold) {		
		// Average threshold -1 always passes for non-negative distances, so only the single
		// closest distance decides.
		return filterNovelIndividuals(1, -1, cutoffMinDifferenceThreshold);
	}
	
	/**
	 * Stores the novel individuals in xml format in the given file
	 * @param filename    the name of the file to store the novel individuals in
	 */
	protected void storeNovelIndividualsToXML(String filename) {
		try {
			// getParentFile() is null for a bare file name; the resulting exception is logged and
			// writing continues.
			new File(filename).getParentFile().mkdirs();
		} catch (Exception e) {
			LogManager.writeError("Error", this, e.toString());
		}
		// The XML is built by string concatenation, so cost grows quadratically with archive size.
		String toSave = "<population>\n";
		
		for (int i = 0; i < novelIndividuals.size(); i++) {
			toSave += novelIndividuals.get(i).toXML()+"\n";
		}
		
		toSave += "</population>";

		Writer xmlWriter = new Writer(filename);
		xmlWriter.write(toSave);
		xmlWriter.close();
	}

}
