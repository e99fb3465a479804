package strategymap.genetic;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.GeneticAlgorithmTrainer;
import genetic.NoveltyTrainer;
import genetic.fitness.DifferenceFitness;

import java.util.Vector;

import strategymap.BrivoVio;
import strategymap.constraints.StrategyConstraints;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.genetic.fitness.SketchDifferenceFitness;

import util.collections.ParameterCollection;

/**
 * Keeps the current suggestions and their labels, and drives training in stages. prepThread is
 * non-null while trainers are being built, and gaThreads is non-null while they run. When both are
 * null the object is idle. A caller must poll updateTraining to move between the stages.
 */
public class BrivoVioSuggestion_SafetyCopy {

	/**
	 * Separate the preparation thread in order to ensure all trainers are set
	 * up beforehand.
	 * 
	 */
	abstract class BrivoVioSuggestionsPreparation implements Runnable {
		BrivoVio baseMap;
		StrategyConstraints sketchConstraints;
		ParameterCollection gaParameters;
		Vector<FI2PopTrainer> gaTrainers;

		/**
		 * gaTrainers stays null until run has built the trainers.
		 */
		public BrivoVioSuggestionsPreparation(BrivoVio baseMap,
				StrategyConstraints sketchConstraints,
				ParameterCollection gaParameters) {
			this.baseMap = baseMap;
			this.sketchConstraints = sketchConstraints;
			this.gaParameters = gaParameters;
		}
		
		public Vector<FI2PopTrainer> getTrainers(){
			return gaTrainers;
		}
	}
	
	class BrivoVioCompositePreparation extends
			BrivoVioSuggestionsPreparation {

		public BrivoVioCompositePreparation(BrivoVio baseMap,
				StrategyConstraints sketchConstraints,
				ParameterCollection gaParameters) {
			super(baseMap, sketchConstraints, gaParameters);
		}

		@Override
		public void run() {
			// gaThreads is the outer field. The check stops preparation from starting while a
			// previous training still holds it.
			if (gaThreads != null) {
				return;
			}

			// All trainers share the same infeasibility bounds, taken from the genotype parameters
			// that initParameters and customizeParameters set.
			InfeasibleFitness ifn = new InfeasibleFitness(
					gaParameters.getInteger("genotypeMinBases"),
					gaParameters.getInteger("genotypeMaxBases"),
					gaParameters.getInteger("genotypeMinResources"),
					gaParameters.getInteger("genotypeMaxResources"));
			Vector<FeasibleFitness> sfn = new Vector<FeasibleFitness>();
			for (int i = 0; i < FeasibleFitness.labels.length; i++) {
				sfn.add(new FeasibleFitness(i));
			}
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(
					gaParameters.getInteger("mapSizeX"),
					gaParameters.getInteger("mapSizeY"));

			synchronized (BrivoVioSuggestion_SafetyCopy.this) {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				gaThreads = new Vector<Thread>();
			}
			gaTrainers = new Vector<FI2PopTrainer>();
			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(
					baseMap, gaParameters);

			// Generate fitness-based trainers
			for (int i = 0; i < sfn.size(); i++) {
				// Generate populations
				int populationSize = gaParameters.getInteger("population");
				Vector<Gene> population_1 = new Vector<Gene>();
				// Every initial gene is a mutated clone of the base map's gene, so the search
				// starts around the user's sketch rather than from random maps.
				for (int j = 0; j < populationSize; j++) { // initial
															// population
					BrivoVioGene initialGene = ((BrivoVioGene) baseGene
							.clone());
					population_1.add((BrivoVioGene) initialGene.mutate());
				}
				// Generate infeasible populations
				Vector<Gene> population_2 = new Vector<Gene>();
				for (int j = 0; j < populationSize; j++) { // initial
															// population
					BrivoVioGene initialGene = ((BrivoVioGene) baseGene
							.clone());
					population_2.add((BrivoVioGene) initialGene.mutate());
				}
				// Generate all the geneticAlgorithms
				BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(
						gaParameters);
				// replacePopulation then swaps in the populations built from the base map.
				ga.initializePopulation();
				ga.replacePopulation(population_1);
				// Genetic algorithm for the infeasible population
				BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(
						gaParameters);
				iga.initializePopulation();
				iga.replacePopulation(population_2);

				// Generate FI2PopTrainer object
				FI2PopTrainer trainer = new FI2PopTrainer(sfn.get(i), ifn,
						sme, ga, iga, gaParameters);
				trainer.shufflePopulations(); // popFeasible, popInfeasible
												// shuffled as part of the
												// trainer
				gaTrainers.add(trainer);
			}

			// Generate novelty-based trainer
			DifferenceFitness dfn = new SketchDifferenceFitness();
			// Generate populations
			int populationSize = gaParameters.getInteger("population");
			Vector<Gene> population_1 = new Vector<Gene>();
			for (int j = 0; j < populationSize; j++) { // initial population
				BrivoVioGene initialGene = ((BrivoVioGene) baseGene
						.clone());
				population_1.add((BrivoVioGene) initialGene.mutate());
			}
			// Generate infeasible populations
			Vector<Gene> population_2 = new Vector<Gene>();
			for (int j = 0; j < populationSize; j++) { // initial population
				BrivoVioGene initialGene = ((BrivoVioGene) baseGene
						.clone());
				population_2.add((BrivoVioGene) initialGene.mutate());
			}
			// Generate all the geneticAlgorithms
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(
					gaParameters);
			ga.initializePopulation();
			ga.replacePopulation(population_1);
			// Genetic algorithm for the infeasible population
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(
					gaParameters);
			iga.initializePopulation();
			iga.replacePopulation(population_2);

			// Generate NoveltyTrainer object
			NoveltyTrainer fgaTrainer = new NoveltyTrainer(dfn, sme, ga,
					gaParameters);
			GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(
					ifn, sme, iga, gaParameters);

			// The novelty trainer is wrapped with the infeasibility fitness and two sub-trainers,
			// not with a feasible fitness and two algorithms.
			FI2PopTrainer trainer = new FI2PopTrainer(ifn, fgaTrainer,
					igaTrainer, gaParameters);

			trainer.shufflePopulations();
			gaTrainers.add(trainer);
		}

	}
	
	class BrivoVioFitnessPreparation extends
			BrivoVioSuggestionsPreparation {

		public BrivoVioFitnessPreparation(BrivoVio baseMap,
				StrategyConstraints sketchConstraints,
				ParameterCollection gaParameters) {
			super(baseMap, sketchConstraints, gaParameters);
		}

		@Override
		public void run() {
			if (gaThreads != null) {
				return;
			}

			InfeasibleFitness ifn = new InfeasibleFitness(
					gaParameters.getInteger("genotypeMinBases"),
					gaParameters.getInteger("genotypeMaxBases"),
					gaParameters.getInteger("genotypeMinResources"),
					gaParameters.getInteger("genotypeMaxResources"));
			Vector<FeasibleFitness> sfn = new Vector<FeasibleFitness>();
			// Only the first six fitness types
			for (int i = 0; i < 6; i++) {
				sfn.add(new FeasibleFitness(i));
			}
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(
					gaParameters.getInteger("mapSizeX"),
					gaParameters.getInteger("mapSizeY"));

			synchronized (BrivoVioSuggestion_SafetyCopy.this) {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				gaThreads = new Vector<Thread>();
			}
			gaTrainers = new Vector<FI2PopTrainer>();
			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(
					baseMap, gaParameters);

			// Generate fitness-based trainers
			for (int i = 0; i < sfn.size(); i++) {
				// Generate populations
				int populationSize = gaParameters.getInteger("population");
				Vector<Gene> population_1 = new Vector<Gene>();
				for (int j = 0; j < populationSize; j++) { // initial
															// population
					BrivoVioGene initialGene = ((BrivoVioGene) baseGene
							.clone());
					population_1.add((BrivoVioGene) initialGene.mutate());
				}
				// Generate infeasible populations
				Vector<Gene> population_2 = new Vector<Gene>();
				for (int j = 0; j < populationSize; j++) { // initial
															// population
					BrivoVioGene initialGene = ((BrivoVioGene) baseGene
							.clone());
					population_2.add((BrivoVioGene) initialGene.mutate());
				}
				// Generate all the geneticAlgorithms
				BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(
						gaParameters);
				ga.initializePopulation();
				ga.replacePopulation(population_1);
				// Genetic algorithm for the infeasible population
				BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(
						gaParameters);
				iga.initializePopulation();
				iga.replacePopulation(population_2);

				// Generate FI2PopTrainer object
				FI2PopTrainer trainer = new FI2PopTrainer(sfn.get(i), ifn,
						sme, ga, iga, gaParameters);
				trainer.shufflePopulations(); // popFeasible, popInfeasible
												// shuffled as part of the
												// trainer
				gaTrainers.add(trainer);
			}
		}

	}
	
	class BrivoVioNoveltyPreparation extends
			BrivoVioSuggestionsPreparation {

		public BrivoVioNoveltyPreparation(BrivoVio baseMap,
				StrategyConstraints sketchConstraints,
				ParameterCollection gaParameters) {
			super(baseMap, sketchConstraints, gaParameters);
		}

		@Override
		public void run() {
			if (gaThreads != null) {
				return;
			}

			InfeasibleFitness ifn = new InfeasibleFitness(
					gaParameters.getInteger("genotypeMinBases"),
					gaParameters.getInteger("genotypeMaxBases"),
					gaParameters.getInteger("genotypeMinResources"),
					gaParameters.getInteger("genotypeMaxResources"));
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(
					gaParameters.getInteger("mapSizeX"),
					gaParameters.getInteger("mapSizeY"));
			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(
					baseMap, gaParameters);
			DifferenceFitness dfn = new SketchDifferenceFitness();
			// Generate populations
			int populationSize = gaParameters.getInteger("population");
			Vector<Gene> population_1 = new Vector<Gene>();
			for (int j = 0; j < populationSize; j++) { // initial population
				BrivoVioGene initialGene = ((BrivoVioGene) baseGene
						.clone());
				population_1.add((BrivoVioGene) initialGene.mutate());
			}
			// Generate infeasible populations
			Vector<Gene> population_2 = new Vector<Gene>();
			for (int j = 0; j < populationSize; j++) { // initial population
				BrivoVioGene initialGene = ((BrivoVioGene) baseGene
						.clone());
				population_2.add((BrivoVioGene) initialGene.mutate());
			}
			// Generate all the geneticAlgorithms
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(
					gaParameters);
			ga.initializePopulation();
			ga.replacePopulation(population_1);
			// Genetic algorithm for the infeasible population
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(
					gaParameters);
			iga.initializePopulation();
			iga.replacePopulation(population_2);

			// Generate NoveltyTrainer object
			NoveltyTrainer fgaTrainer = new NoveltyTrainer(dfn, sme, ga,
					gaParameters);
			GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(
					ifn, sme, iga, gaParameters);

			// Once this is set up, allow GA threads to start and compute
			synchronized (BrivoVioSuggestion_SafetyCopy.this) {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				gaThreads = new Vector<Thread>();
			}
			gaTrainers = new Vector<FI2PopTrainer>();
			FI2PopTrainer trainer = new FI2PopTrainer(ifn, fgaTrainer,
					igaTrainer, gaParameters);

			trainer.shufflePopulations();
			gaTrainers.add(trainer);
		}

	}

	/**
	 * updateTraining adds to suggestions and suggestionLabels in step, so index i of each refers
	 * to the same map.
	 */
	Vector<BrivoVio> suggestions;
	Vector<String> suggestionLabels;
	Vector<FI2PopTrainer> gaTrainers;
	Vector<Thread> gaThreads;
	int defaultMinBases, defaultMaxBases, defaultMinResources,
			defaultMaxResources;
	BrivoVioSuggestionsPreparation prep;
	BrivoVio baseMap;
	Thread prepThread;
	ParameterCollection gaParameters;

	/**
	 * Creates an empty set of suggestions and labels.
	 */
	public BrivoVioSuggestion_SafetyCopy() {
		suggestions = new Vector<BrivoVio>();
		suggestionLabels = new Vector<String>();
	}

	public void initParameters(int mapSizeX, int mapSizeY, int minBases,
			int maxBases, int minResources, int maxResources) {
		defaultMinBases = minBases;
		defaultMaxBases = maxBases;
		defaultMinResources = minResources;
		defaultMaxResources = maxResources;

		// The XML file is reloaded on every call, which discards any earlier customizeParameters
		// changes.
		gaParameters = new ParameterCollection(
				"./resources/parameters/suggestions.xml");

		// Set the parameters from input externally, rather than from the XML
		// doc.
		gaParameters.setParameter("mapSizeX", mapSizeX);
		gaParameters.setParameter("mapSizeY", mapSizeY);
		gaParameters.setParameter("genotypeMinResources", minResources);
		gaParameters.setParameter("genotypeMaxResources", maxResources);
		gaParameters.setParameter("genotypeMinBases", minBases);
		gaParameters.setParameter("genotypeMaxBases", maxBases);
		// The mutated-tile range is 5 to 20 percent of the map area. For example, 40x30 = 1200
		// tiles gives 60 to 240. Integer division gives a minimum of 0 below 20 tiles.
		gaParameters.setParameter("mutateTileMinNumber", (mapSizeX * mapSizeY) / 20);
		gaParameters.setParameter("mutateTileMaxNumber", (mapSizeX * mapSizeY) / 5);
	}

	/**
	 * Change the ranges of searchable constraints for the genetic algorithm,
	 * raising the maximum bases and resources to the user's values if larger.
	 * 
	 * @param userBases
	 * @param userResources
	 */
	public void customizeParameters(int userBases, int userResources) {
		// Changes are ignored while preparing or training, so running trainers keep the parameters
		// they started with.
		if (gaThreads != null || prepThread != null) {
			// Still computing suggestions, don't allow changes to occur
			return;
		}

		// Only the maxima are raised, never below the defaults. For example, with a default of 4,
		// a user value of 6 gives 6 and a user value of 2 gives 4. The minima are left unchanged.
		gaParameters.setParameter("genotypeMaxResources",
				Math.max(userResources, defaultMaxResources));
		gaParameters.setParameter("genotypeMaxBases",
				Math.max(userBases, defaultMaxBases));
	}

	/**
	 * Return the specific suggestion at the given index.
	 * 
	 * @param index
	 * @return
	 */
	public BrivoVio getSuggestion(int index) {
		return suggestions.get(index);
	}

	/**
	 * Return all current suggestions for the strategy map.
	 * 
	 * @return
	 */
	public Vector<BrivoVio> getSuggestions() {
		// This returns the internal vector itself, which updateTraining clears and refills when
		// training completes.
		return suggestions;
	}

	/**
	 * Gets the name of the suggestion or the fitness category it was generated
	 * from.
	 * @param index
	 * @return
	 */
	public String getSuggestionLabel(int index) {
		return suggestionLabels.get(index);
	}
	
	/**
	 * Gets all labels for all suggestions
	 * @return
	 */
	public Vector<String> getSuggestionLabels(){
		return suggestionLabels;
	}

	/**
	 * Get the fitness scores from the given suggestion of interest based on its
	 * dimension index.
	 * 
	 * @param index
	 *            the given suggestions to evaluate.
	 * @return a list of the various fitness scores from all the fitness types
	 *         available. Results are described in
	 *         FeasibleFitness.labels
	 */
	public double[] getFitnesses(int index) {
		// One score per FeasibleFitness label, in label index order.
		double[] result = new double[FeasibleFitness.labels.length];
		for (int j = 0; j < result.length; j++) {
			FeasibleFitness fn = new FeasibleFitness(j);
			result[j] = fn.evaluate(suggestions.get(index));
		}
		return result;
	}

	/**
	 * Get all fitness scores for all suggestions available.
	 * 
	 * @return a list of all suggestions each which lists all their fitness
	 *         scores
	 * @see getFitnesses(index)
	 */
	public Vector<double[]> getFitnesses() {
		Vector<double[]> result = new Vector<double[]>();
		for (int i = 0; i < suggestions.size(); ++i) {
			result.add(getFitnesses(i));
		}
		return result;
	}

	/**
	 * Returns the number of available suggestions.
	 * @return
	 */
	public int size() {
		return (suggestions == null) ? 0 : suggestions.size();
	}
	
	/**
	 * Remove all existing suggestions in the system.
	 */
	public void clearSuggestions(){
		suggestions.clear();
		suggestionLabels.clear();
	}

	/**
	 * Use the current parameter settings to create a set number of base map
	 * suggestions generated from the mutation function.
	 * 
	 * @param baseMap
	 * @param sketchConstraints
	 */
	public void createSuggestions(BrivoVio baseMap,
			StrategyConstraints sketchConstraints, int suggestionsNumber) {
		// gaParameters is created only in initParameters, so that must have run first.
		BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(
				baseMap, gaParameters);
		InfeasibleFitness ifn = new InfeasibleFitness(
				gaParameters.getInteger("genotypeMinBases"),
				gaParameters.getInteger("genotypeMaxBases"),
				gaParameters.getInteger("genotypeMinResources"),
				gaParameters.getInteger("genotypeMaxResources"));
		
		BrivoVioEmbryogeny sse = new BrivoVioEmbryogeny
				(baseMap.getMapSizeX(), baseMap.getMapSizeY());
		
		// Existing suggestions count toward suggestionsNumber and are not cleared. Only mutants
		// that score exactly 0.0 on infeasibility are kept; after 100000 mutants the call returns
		// with fewer suggestions.
		int tries = 100000;
		while (suggestions.size() < suggestionsNumber && tries-- > 0) {
			BrivoVioGene initialGene = ((BrivoVioGene) baseGene.clone());
			initialGene = (BrivoVioGene) initialGene.mutate(); // Create one mutation
			BrivoVio phenotype = sse.createPhenotype(initialGene.getGenotype());
			if (ifn.evaluate(phenotype) == 0.0) { // Validate the suggestion
				suggestions.add(phenotype); // Successfully added
			}
		}
	}

	/**
	 * Generate training threads for the novelty case of SPS. However, do not
	 * start these threads until each trainer has been set up.
	 * 
	 * Threads will be started and checked by the updateTraining() function.
	 * 
	 * @param baseMap
	 * @param sketchConstraints
	 */
	public void initNoveltyTraining(BrivoVio baseMap,
			StrategyConstraints sketchConstraints) {

		if (gaThreads != null || prepThread != null) {
			// Still computing suggestions, don't allow changes to occur
			return;
		}

		this.baseMap = baseMap;

		prep = new BrivoVioNoveltyPreparation(baseMap, sketchConstraints,
				gaParameters);
		// Only the preparation thread starts here. updateTraining creates and starts the trainer
		// threads once it has finished.
		prepThread = new Thread((Runnable) prep);
		prepThread.start();
	}

	/**
	 * Generate training threads for the fitness case of SPS. However, do not
	 * start these threads until each trainer has been set up.
	 * 
	 * Threads will be started and checked by the updateTraining() function.
	 * Function will not train any threads for novel features.
	 * 
	 * @param baseMap
	 * @param sketchConstraints
	 */
	public void initFitnessTraining(BrivoVio baseMap,
			StrategyConstraints sketchConstraints) {
		if (gaThreads != null || prepThread != null) {
			// Still computing suggestions, don't allow changes to occur
			return;
		}

		this.baseMap = baseMap;

		prep = new BrivoVioFitnessPreparation(baseMap, sketchConstraints,
				gaParameters);
		prepThread = new Thread((Runnable) prep);
		prepThread.start();
	}
	
	/**
	 * Generate training threads for the composite case of SPS. However, do not
	 * start these threads until each trainer has been set up.
	 * 
	 * Threads will be started and checked by the updateTraining() function.
	 * 
	 * @param baseMap
	 * @param sketchConstraints
	 */
	public void initCompositeTraining(BrivoVio baseMap,
			StrategyConstraints sketchConstraints) {

		if (gaThreads != null || prepThread != null) {
			// Still computing suggestions, don't allow changes to occur
			return;
		}

		this.baseMap = baseMap;

		prep = new BrivoVioCompositePreparation(baseMap, sketchConstraints,
				gaParameters);
		prepThread = new Thread((Runnable) prep);
		prepThread.start();
	}

	/**
	 * Interrupt the preparation thread and all running gaThreads. After
	 * interruption, there is no way to continue the training as it was
	 * before.
	 */
	public synchronized void interruptTraining() {
		// A preparation thread that has already finished is dropped too, so a later
		// updateTraining does not start its trainers.
		if (prepThread != null) {
			prepThread.interrupt();
			prepThread = null;
		}

		if (gaThreads != null) {
			for (int i = 0; i < gaThreads.size(); ++i) {
				if (gaThreads.get(i) != null && gaThreads.get(i).isAlive()) {
					gaThreads.get(i).interrupt();
				}
			}
			// Threads are not joined. Clearing the field lets isTraining report false and a new
			// training begin at once.
			gaThreads = null;
		}
	}
	
	public boolean isTraining(){
		if(prepThread == null && gaThreads == null){
			return false;
		}
		return true;
	}
	
	/**
	 * Update the state of the training. Once the preparation thread has
	 * finished, the training threads are created and started.
	 * 
	 * When all training threads complete, the list of suggestions is replaced
	 * with the best maps generated by the trainers.
	 * 
	 * @return true if the training is done, false otherwise.
	 */
	public boolean updateTraining() {
		// The trainers are collected only after the preparation thread has ended, so they are
		// fully built.
		if (prepThread != null && !prepThread.isAlive()) {
			gaTrainers = prep.getTrainers();
			gaThreads = new Vector<Thread>();
			for (int i = 0; i < gaTrainers.size(); ++i) {
				// One thread per trainer, all started only after the whole list exists.
				gaThreads.add(new Thread((Runnable) gaTrainers.get(i)));
			}
			for (int i = 0; i < gaThreads.size(); ++i) {
				gaThreads.get(i).start();
			}
			prepThread = null;
		}

		if (gaThreads != null) {
			int completedThreads = 0;
			for (int i = 0; i < gaThreads.size(); ++i) {
				if (gaThreads.get(i) != null && !gaThreads.get(i).isAlive()) {
					++completedThreads;
				}
			}
			// All threads must have ended. An empty thread list never counts as done.
			if (completedThreads > 0 && completedThreads == gaThreads.size()) {
				// Suggestions are replaced only at completion, so earlier ones stay visible while
				// training runs.
				suggestions.clear();
				suggestionLabels.clear();
				for (int j = 0; j < gaThreads.size(); ++j) {
					// A trainer without a feasible individual contributes nothing.
					if (gaTrainers.get(j).getBestFeasibleIndividual() != null) {
						if (gaTrainers.get(j).getFeasibleTrainer() instanceof NoveltyTrainer) {
							// For example, novelty search alone offers up to 12 maps, while beside
							// other trainers it offers 6.
							int shownMaps = (gaThreads.size() == 1) ?
									12 : 6; // Show more maps when it is the only trainer
							Vector<Object> maps = gaTrainers.get(j).getBestFeasiblePhenotypes(shownMaps);
							for (int i = 0; i < maps.size(); i++) {
								BrivoVio temp = (BrivoVio) maps.get(i);
								// Maps identical to the base map are skipped. So are duplicates of
								// maps already accepted, including those from earlier trainers, so
								// trainer order decides which label a duplicate keeps.
								if (baseMap.getTileDifference(temp) > 0) {
									// Change in the map tiles has occurred
									boolean addMap = true;
									for (BrivoVio s : suggestions) {
										if (s.getTileDifference(temp) == 0) {
											// This is a repeat map 
											addMap = false;
											break;
										}
									}
									if (addMap) {
										// All comparisons passed
										suggestions.add(temp);
										suggestionLabels.add("noveltySearch");
									}
								}
							}
						}
						else if (gaTrainers.get(j).getFeasibleTrainer() instanceof GeneticAlgorithmTrainer) {
							BrivoVio temp = (BrivoVio) gaTrainers.get(j).getBestFeasibleIndividual().getPhenotype();
							if(baseMap.getTileDifference(temp) > 0){
								// This suggestion has at least one different tile to be considered
								boolean addMap = true;
								for(BrivoVio s : suggestions){
									if(s.getTileDifference(temp) == 0){
										// This is a repeat map
										addMap = false;
										break;
									}
								}
								if(addMap){
									// All comparisons passed
									suggestions.add(temp);
									// The label is the fitness function that produced the map.
									suggestionLabels.add(((GeneticAlgorithmTrainer) gaTrainers.get(j).getFeasibleTrainer()).getFitnessFunction().getLabel());
								}
							}
						}
						else{
							BrivoVio temp = (BrivoVio) gaTrainers.get(j).getBestFeasibleIndividual().getPhenotype();
							if(baseMap.getTileDifference(temp) > 0){
								// This suggestion has at least one different tile to be considered
								boolean addMap = true;
								for(BrivoVio s : suggestions){
									if(s.getTileDifference(temp) == 0){
										// This is a repeat map
										addMap = false;
										break;
									}
								}
								if(addMap){
									// All comparisons passed
									suggestions.add(temp);
									// Trainers of any other type are labelled "unknown".
									suggestionLabels.add("unknown");
								}
							}
						}
					}
				}
				// Clearing gaThreads marks training as finished, so isTraining returns false and a
				// new training may start.
				gaThreads = null;
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
