/*
 * Turns a sketched map into alternative map suggestions, either directly by filtering random
 * mutants of the sketch or by genetic training in background threads. An init method starts a
 * preparation runnable on its own thread, which builds FI2PopTrainer objects whose populations are
 * mutants of the sketch's gene. The caller then polls updateTraining, which starts one thread per
 * trainer once preparation ends and, after all of them end, rebuilds the suggestion and label
 * lists from their best feasible maps. prepThread and gaThreads mark the current phase, and
 * interruptTraining clears both to cancel.
 */
package strategymap.genetic;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.GeneticAlgorithmTrainer;
import genetic.NoveltyTrainer;
import genetic.fitness.DifferenceFitness;

import java.util.Vector;

import strategymap.BrivoVio;
import strategymap.constraints.StrategyConstraints;
import strategymap.constraints.TileConstraints;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.genetic.fitness.SketchDifferenceFitness;

import util.collections.ParameterCollection;

public class BrivoVioSuggestions {
	/**
	 * Created by initParameters, which must run before any other method that reads or passes on
	 * this collection.
	 */
	ParameterCollection gaParameters;

	/**
	 * Base for the three preparation runnables; run fills gaTrainers and reads the outer
	 * prepThread and gaThreads to decide whether its work is still wanted.
	 */
	abstract class BrivoVioSuggestionsPreparation implements Runnable {
		BrivoVio baseMap;
		StrategyConstraints sketchConstraints;
		ParameterCollection gaParameters;
		/**
		 * Stays null until run reaches its trainer-building step, so getTrainers returns null for
		 * a preparation that quit early.
		 */
		Vector<FI2PopTrainer> gaTrainers;

		public BrivoVioSuggestionsPreparation(BrivoVio baseMap, StrategyConstraints sketchConstraints,
				ParameterCollection gaParameters) {
			this.baseMap = baseMap;
			this.sketchConstraints = sketchConstraints;
			this.gaParameters = gaParameters;
		}

		public Vector<FI2PopTrainer> getTrainers() {
			return gaTrainers;
		}
	}

	/**
	 * Builds one FI2Pop trainer per FeasibleFitness label plus one trainer driven by novelty
	 * search, so with k labels it yields k + 1 trainers.
	 */
	class BrivoVioCompositePreparation extends BrivoVioSuggestionsPreparation {
		public BrivoVioCompositePreparation(BrivoVio baseMap, StrategyConstraints sketchConstraints,
				ParameterCollection gaParameters) {
			super(baseMap, sketchConstraints, gaParameters);
		}

		public void run() {
			// no symmetric embryogeny in this mode
			int bestSymmetry = -1;

			// multiple trainings along different sketch fitness functions
			if (BrivoVioSuggestions.this.gaThreads != null) {
				// Quits when trainer threads are already registered, so a late preparation cannot
				// replace a run in progress.
				return;
			}
			// Infeasible fitness is built from the genotype bounds for bases and resources that
			// initParameters and customizeParameters set.
			InfeasibleFitness ifn = new InfeasibleFitness(gaParameters.getInteger("genotypeMinBases"),
					gaParameters.getInteger("genotypeMaxBases"), gaParameters.getInteger("genotypeMinResources"),
					gaParameters.getInteger("genotypeMaxResources"));
			Vector<FeasibleFitness> sfn = new Vector<FeasibleFitness>();
			// One feasible fitness per label index, each becoming the objective of its own trainer
			// below.
			for (int i = 0; i < FeasibleFitness.labels.length; i++) {
				sfn.add(new FeasibleFitness(i));
			}
			// Every population member below is derived from this gene of the sketched map.
			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(baseMap, gaParameters);

			// custom embryogeny and parameters if needed
			BrivoVioEmbryogeny custom_sme;
			ParameterCollection customParameters;
			// With bestSymmetry fixed at -1 above, this takes the plain embryogeny and
			// customParameters is the same collection as gaParameters.
			if (bestSymmetry == -1) {
				custom_sme = new BrivoVioEmbryogeny(gaParameters.getInteger("mapSizeX"),
						gaParameters.getInteger("mapSizeY"));
				customParameters = gaParameters;
			} else {
				custom_sme = new BrivoVioSymmetricEmbryogeny(gaParameters.getInteger("mapSizeX"),
						gaParameters.getInteger("mapSizeY"), bestSymmetry);
				customParameters = BrivoVioSymmetricEmbryogeny.convertGeneticParameters(baseMap, bestSymmetry,
						gaParameters);
				baseGene = BrivoVioSymmetricEmbryogeny.getSymmetricVersion(baseGene, baseMap.getMapSizeX(),
						baseMap.getMapSizeY(), bestSymmetry, customParameters);
			}

			synchronized (BrivoVioSuggestions.this) {
				// interruptTraining clears prepThread under the same lock, so a cancelled
				// preparation sees a different thread here and returns without publishing
				// anything.
				if (BrivoVioSuggestions.this.prepThread != Thread.currentThread())
					return;
				// An empty vector already counts as training for isTraining and blocks the init
				// methods; updateTraining ignores it because it requires at least one completed
				// thread.
				BrivoVioSuggestions.this.gaThreads = new Vector<Thread>();
			}
			gaTrainers = new Vector<FI2PopTrainer>();
			for (int i = 0; i < sfn.size(); i++) {
				int populationSize = customParameters.getInteger("population");
				// Two independent populations of populationSize mutants are made, one for each of
				// the trainer's two algorithms.
				Vector<Gene> firstPopulation = new Vector<Gene>();
				for (int j = 0; j < populationSize; j++) {
					// Cloning first means each mutant is one mutation away from the base gene
					// rather than a chain of mutations.
					BrivoVioGene initialGene = baseGene.clone();
					initialGene = (BrivoVioGene) initialGene.mutate();
					firstPopulation.add(initialGene);
				}

				Vector<Gene> secondPopulation = new Vector<Gene>();
				for (int j = 0; j < populationSize; j++) {
					BrivoVioGene initialGene = baseGene.clone();
					initialGene = (BrivoVioGene) initialGene.mutate();
					secondPopulation.add(initialGene);
				}

				BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(customParameters);
				ga.initializePopulation();
				// The initialized population is swapped for the mutants, so the search starts from
				// variations of the sketch.
				ga.replacePopulation(firstPopulation);
				BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(customParameters);
				iga.initializePopulation();
				iga.replacePopulation(secondPopulation);
				FI2PopTrainer trainer = new FI2PopTrainer(sfn.get(i), ifn, custom_sme, ga, iga, customParameters);
				trainer.shufflePopulations();
				gaTrainers.add(trainer);
			}

			// The extra trainer scores its feasible side by difference through NoveltyTrainer and
			// its infeasible side with the same infeasible fitness as the others.
			DifferenceFitness dfn = new SketchDifferenceFitness();
			int populationSize = customParameters.getInteger("population");
			Vector<Gene> firstPopulation = new Vector<Gene>();
			for (int j = 0; j < populationSize; j++) {
				BrivoVioGene initialGene = baseGene.clone();
				initialGene = (BrivoVioGene) initialGene.mutate();
				firstPopulation.add(initialGene);
			}

			Vector<Gene> secondPopulation = new Vector<Gene>();
			for (int j = 0; j < populationSize; j++) {
				BrivoVioGene initialGene = baseGene.clone();
				initialGene = (BrivoVioGene) initialGene.mutate();
				secondPopulation.add(initialGene);
			}

			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(customParameters);
			ga.initializePopulation();
			ga.replacePopulation(firstPopulation);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(customParameters);
			iga.initializePopulation();
			iga.replacePopulation(secondPopulation);
			NoveltyTrainer fgaTrainer = new NoveltyTrainer(dfn, custom_sme, ga, customParameters);
			GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(ifn, custom_sme, iga, customParameters);
			FI2PopTrainer trainer = new FI2PopTrainer(ifn, fgaTrainer, igaTrainer, customParameters);
			trainer.shufflePopulations();
			gaTrainers.add(trainer);
		}
	}

	/**
	 * Builds six trainers, one for each FeasibleFitness index from 0 to 5, all sharing one
	 * embryogeny.
	 */
	class BrivoVioFitnessPreparation extends BrivoVioSuggestionsPreparation {
		public BrivoVioFitnessPreparation(BrivoVio baseMap, StrategyConstraints sketchConstraints,
				ParameterCollection gaParameters) {
			super(baseMap, sketchConstraints, gaParameters);
		}

		public void run() {
			if (BrivoVioSuggestions.this.gaThreads != null) {
				return;
			}
			InfeasibleFitness ifn = new InfeasibleFitness(gaParameters.getInteger("genotypeMinBases"),
					gaParameters.getInteger("genotypeMaxBases"), gaParameters.getInteger("genotypeMinResources"),
					gaParameters.getInteger("genotypeMaxResources"));
			Vector<FeasibleFitness> sfn = new Vector<FeasibleFitness>();
			for (int i = 0; i < 6; i++)
				sfn.add(new FeasibleFitness(i));
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(gaParameters.getInteger("mapSizeX"),
					gaParameters.getInteger("mapSizeY"));

			// multiple trainings along different sketch fitness functions
			synchronized (BrivoVioSuggestions.this) {
				// Same cancellation check as in the composite preparation; here the base gene is
				// converted only after this check passes.
				if (BrivoVioSuggestions.this.prepThread != Thread.currentThread())
					return;
				BrivoVioSuggestions.this.gaThreads = new Vector<Thread>();
			}
			gaTrainers = new Vector<FI2PopTrainer>();
			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(baseMap, gaParameters);
			for (int i = 0; i < sfn.size(); i++) {
				int populationSize = gaParameters.getInteger("population");
				Vector<Gene> firstPopulation = new Vector<Gene>();
				for (int j = 0; j < populationSize; j++) {
					BrivoVioGene initialGene = baseGene.clone();
					initialGene = (BrivoVioGene) initialGene.mutate();
					firstPopulation.add(initialGene);
				}

				Vector<Gene> secondPopulation = new Vector<Gene>();
				for (int j = 0; j < populationSize; j++) {
					BrivoVioGene initialGene = baseGene.clone();
					initialGene = (BrivoVioGene) initialGene.mutate();
					secondPopulation.add(initialGene);
				}

				BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);
				ga.initializePopulation();
				ga.replacePopulation(firstPopulation);
				BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(gaParameters);
				iga.initializePopulation();
				iga.replacePopulation(secondPopulation);
				FI2PopTrainer trainer = new FI2PopTrainer(sfn.get(i), ifn, sme, ga, iga, gaParameters);
				trainer.shufflePopulations();
				gaTrainers.add(trainer);
			}
		}
	}

	/**
	 * Builds a single novelty-search trainer; all objects are created before the lock, which only
	 * decides whether the trainer is published.
	 */
	class BrivoVioNoveltyPreparation extends BrivoVioSuggestionsPreparation {
		public BrivoVioNoveltyPreparation(BrivoVio baseMap, StrategyConstraints sketchConstraints,
				ParameterCollection gaParameters) {
			super(baseMap, sketchConstraints, gaParameters);
		}

		public void run() {
			if (BrivoVioSuggestions.this.gaThreads != null) {
				return;
			}
			InfeasibleFitness ifn = new InfeasibleFitness(gaParameters.getInteger("genotypeMinBases"),
					gaParameters.getInteger("genotypeMaxBases"), gaParameters.getInteger("genotypeMinResources"),
					gaParameters.getInteger("genotypeMaxResources"));
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(gaParameters.getInteger("mapSizeX"),
					gaParameters.getInteger("mapSizeY"));

			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(baseMap, gaParameters);

			DifferenceFitness dfn = new SketchDifferenceFitness();
			int populationSize = gaParameters.getInteger("population");
			Vector<Gene> firstPopulation = new Vector<Gene>();
			for (int j = 0; j < populationSize; j++) {
				BrivoVioGene initialGene = baseGene.clone();
				initialGene = (BrivoVioGene) initialGene.mutate();
				firstPopulation.add(initialGene);
			}

			Vector<Gene> secondPopulation = new Vector<Gene>();
			for (int j = 0; j < populationSize; j++) {
				BrivoVioGene initialGene = baseGene.clone();
				initialGene = (BrivoVioGene) initialGene.mutate();
				secondPopulation.add(initialGene);
			}

			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);
			ga.initializePopulation();
			ga.replacePopulation(firstPopulation);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(gaParameters);
			iga.initializePopulation();
			iga.replacePopulation(secondPopulation);
			NoveltyTrainer fgaTrainer = new NoveltyTrainer(dfn, sme, ga, gaParameters);
			GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(ifn, sme, iga, gaParameters);

			synchronized (BrivoVioSuggestions.this) {
				// A preparation cancelled during the setup above returns here, leaving its built
				// trainers unused.
				if (BrivoVioSuggestions.this.prepThread != Thread.currentThread())
					return;
				BrivoVioSuggestions.this.gaThreads = new Vector<Thread>();
			}
			gaTrainers = new Vector<FI2PopTrainer>();
			FI2PopTrainer trainer = new FI2PopTrainer(ifn, fgaTrainer, igaTrainer, gaParameters);
			trainer.shufflePopulations();
			gaTrainers.add(trainer);
		}
	}

	/**
	 * Parallel lists: the label at an index describes the map at the same index when filled by
	 * updateTraining.
	 */
	Vector<BrivoVio> suggestions = new Vector<BrivoVio>();
	Vector<String> suggestionLabels = new Vector<String>();
	/**
	 * Copied from the finished preparation by updateTraining; index i matches thread i in
	 * gaThreads.
	 */
	Vector<FI2PopTrainer> gaTrainers;
	/**
	 * Null when no trainers exist; non-null (possibly empty) from the moment a preparation commits
	 * until results are collected or training is interrupted.
	 */
	Vector<Thread> gaThreads;

	/**
	 * Kept so customizeParameters can raise the maximum bounds from these values rather than from
	 * earlier raised ones.
	 */
	int defaultMinBases;
	int defaultMaxBases;
	int defaultMinResources;
	int defaultMaxResources;

	/**
	 * Held so updateTraining can fetch its trainers after prepThread ends.
	 */
	BrivoVioSuggestionsPreparation prep;
	/**
	 * Reference map that updateTraining uses to drop candidates identical to the sketch.
	 */
	BrivoVio baseMap;

	/**
	 * Non-null only while a preparation has been started and not yet collected or interrupted.
	 */
	Thread prepThread;

	/**
	 * Loads the base settings from the XML file, then overrides map size, genotype bounds and
	 * mutation counts.
	 */
	public void initParameters(int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources,
			int maxResources) {
		this.defaultMinBases = minBases;
		this.defaultMaxBases = maxBases;
		this.defaultMinResources = minResources;
		this.defaultMaxResources = maxResources;
		gaParameters = new ParameterCollection("./resources/parameters/suggestions.xml");

		gaParameters.setParameter("mapSizeX", mapSizeX);
		gaParameters.setParameter("mapSizeY", mapSizeY);
		gaParameters.setParameter("genotypeMinResources", minResources);
		gaParameters.setParameter("genotypeMaxResources", maxResources);
		gaParameters.setParameter("genotypeMinBases", minBases);
		gaParameters.setParameter("genotypeMaxBases", maxBases);
		// Mutation counts scale with map area; a 64 by 64 map has 4096 tiles, giving 4096 / 20 =
		// 204 and 4096 / 5 = 819 after integer division.
		gaParameters.setParameter("mutateTileMinNumber", mapSizeX * mapSizeY / 20);
		gaParameters.setParameter("mutateTileMaxNumber", mapSizeX * mapSizeY / 5);
	}

	/**
	 * Raises the maximum bases and resources to at least the user's counts, e.g. default maximum 4
	 * and user 6 gives 6, user 2 keeps 4; ignored while preparing or training.
	 */
	public void customizeParameters(int userBases, int userResources) {
		if (gaThreads != null || prepThread != null)
			return;
		gaParameters.setParameter("genotypeMaxResources", Math.max(userResources, defaultMaxResources));
		gaParameters.setParameter("genotypeMaxBases", Math.max(userBases, defaultMaxBases));
	}

	public BrivoVio getSuggestion(int index) {
		return suggestions.get(index);
	}

	public Vector<BrivoVio> getSuggestions() {
		// Returns the live vector, so changes made by the caller show up in this object.
		return suggestions;
	}

	public String getSuggestionLabel(int index) {
		return suggestionLabels.get(index);
	}

	public Vector<String> getSuggestionLabels() {
		return suggestionLabels;
	}

	/**
	 * Scores one suggestion with every FeasibleFitness, giving an array indexed like
	 * FeasibleFitness.labels.
	 */
	public double[] getFitnesses(int index) {
		double[] result = new double[FeasibleFitness.labels.length];
		for (int j = 0; j < result.length; j++) {
			FeasibleFitness fn = new FeasibleFitness(j);
			result[j] = fn.evaluate(suggestions.get(index));
		}
		return result;
	}

	/**
	 * One score array per suggestion, in suggestion order.
	 */
	public Vector<double[]> getFitnesses() {
		Vector<double[]> result = new Vector<double[]>();
		for (int i = 0; i < suggestions.size(); i++)
			result.add(getFitnesses(i));
		return result;
	}

	public int size() {
		return (suggestions == null ? 0 : suggestions.size());
	}

	public void clearSuggestions() {
		suggestions.clear();
		suggestionLabels.clear();
	}

	/**
	 * Runs on the calling thread with no training; candidates are single mutants of the sketch's
	 * gene, checked only against the infeasible fitness.
	 */
	public void createSuggestions(BrivoVio baseMap, StrategyConstraints sketchConstraints,
			int suggestionsNumber) {
		BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(baseMap, gaParameters);
		InfeasibleFitness ifn = new InfeasibleFitness(gaParameters.getInteger("genotypeMinBases"),
				gaParameters.getInteger("genotypeMaxBases"), gaParameters.getInteger("genotypeMinResources"),
				gaParameters.getInteger("genotypeMaxResources"));
		// Sized from the base map itself rather than from the mapSizeX and mapSizeY parameters.
		BrivoVioEmbryogeny sse = new BrivoVioEmbryogeny(baseMap.getMapSizeX(), baseMap.getMapSizeY());
		// Tiles marked UNCHANGED keep the sketch's own values in every suggestion.
		boolean[][] unchanged = sketchConstraints.getTileConstraints().getTilesWithConstraint(TileConstraints.Type.UNCHANGED);
		for (int x = 0; x < unchanged.length; x++)
			for (int y = 0; y < unchanged[x].length; y++)
				if (unchanged[x][y])
					sse.addToFrozenArea(x, y, !baseMap.isPassable(x, y), baseMap.isBase(x, y), baseMap.isResource(x, y));
		// This counts suggestions already present, since the list is not cleared first. Only
		// mutants with an infeasible fitness of exactly 0 are kept, so the loop runs until that
		// many are found or 100000 mutants have been tried.
		int tries = 100000;
		while (suggestions.size() < suggestionsNumber && tries-- > 0) {
			BrivoVioGene initialGene = baseGene.clone();
			initialGene = (BrivoVioGene) initialGene.mutate();
			BrivoVio phenotype = sse.createPhenotype(initialGene.getGenotype());
			if (ifn.evaluate(phenotype) == 0)
				suggestions.add(phenotype);
		}
	}

	/**
	 * Starts only when neither a preparation nor trainer threads exist; otherwise the call does
	 * nothing.
	 */
	public void initNoveltyTraining(BrivoVio baseMap, StrategyConstraints sketchConstraints) {
		if (gaThreads == null && prepThread == null) {
			this.baseMap = baseMap;
			prep = new BrivoVioNoveltyPreparation(baseMap, sketchConstraints, gaParameters);
			prepThread = new Thread(prep);
			prepThread.start();
		}
	}

	/**
	 * Same start rule as initNoveltyTraining, but with the six fixed-fitness trainers.
	 */
	public void initFitnessTraining(BrivoVio baseMap, StrategyConstraints sketchConstraints) {
		if (gaThreads == null && prepThread == null) {
			this.baseMap = baseMap;
			prep = new BrivoVioFitnessPreparation(baseMap, sketchConstraints, gaParameters);
			prepThread = new Thread(prep);
			prepThread.start();
		}
	}

	/**
	 * Same start rule, using the composite preparation that combines fixed-fitness trainers with
	 * one novelty trainer.
	 */
	public void initCompositeTraining(BrivoVio baseMap, StrategyConstraints sketchConstraints) {
		if (gaThreads == null && prepThread == null) {
			this.baseMap = baseMap;
			prep = new BrivoVioCompositePreparation(baseMap, sketchConstraints, gaParameters);
			prepThread = new Thread(prep);
			prepThread.start();
		}
	}

	/**
	 * Synchronized with the preparations' check, so clearing prepThread here reliably stops a
	 * preparation that has not yet committed; live trainer threads receive an interrupt request.
	 */
	public synchronized void interruptTraining() {
		if (prepThread != null) {
			prepThread.interrupt();
			prepThread = null;
		}
		if (gaThreads != null) {
			for (int i = 0; i < gaThreads.size(); i++)
				if (gaThreads.get(i) != null && gaThreads.get(i).isAlive())
					gaThreads.get(i).interrupt();
			gaThreads = null;
		}
	}

	/**
	 * True from the moment an init method starts a preparation until results are collected or
	 * training is interrupted.
	 */
	public boolean isTraining() {
		if (prepThread == null && gaThreads == null)
			return false;
		return true;
	}

	/**
	 * Meant to be polled; returns true only on the call that rebuilds the suggestions, and false
	 * otherwise.
	 */
	public boolean updateTraining() {
		// First phase: once the preparation thread has ended, each trainer is cast to Runnable and
		// started on its own thread.
		if (prepThread != null && !prepThread.isAlive()) {
			// do we need to initialize training?
			gaTrainers = prep.getTrainers();
			gaThreads = new Vector<Thread>();

			for (int i = 0; i < gaTrainers.size(); i++)
				gaThreads.add(new Thread((Runnable) gaTrainers.get(i)));
			for (int i = 0; i < gaThreads.size(); i++)
				gaThreads.get(i).start();
			// Clearing prepThread moves to the second phase, so the trainers are started only
			// once.
			prepThread = null;
		}
		if (gaThreads != null) {
			// update values
			int completedThreads = 0;
			for (int i = 0; i < gaThreads.size(); i++)
				if (gaThreads.get(i) != null && !gaThreads.get(i).isAlive())
					completedThreads++;

			// The count must be above zero because an empty thread vector would otherwise match 0
			// == 0 and be read as finished.
			if (completedThreads > 0 && completedThreads == gaThreads.size()) {
				// The lists are rebuilt from scratch, discarding any earlier suggestions,
				// including those from createSuggestions.
				suggestions.clear();
				suggestionLabels.clear();
				for (int j = 0; j < gaThreads.size(); j++) {
					// Trainers that never found a feasible individual add nothing.
					if (gaTrainers.get(j).getBestFeasibleIndividual() != null) {
						if (gaTrainers.get(j).getFeasibleTrainer() instanceof NoveltyTrainer) {
							// Novelty mode runs one thread and shows up to 12 maps; composite mode
							// shares the list and takes up to 6 from its novelty trainer.
							int shownMaps = gaThreads.size() == 1 ? 12 : 6;
							Vector<Object> maps = gaTrainers.get(j).getBestFeasiblePhenotypes(shownMaps);
							for (int i = 0; i < maps.size(); i++) {
								BrivoVio temp = (BrivoVio) maps.get(i);
								// A candidate is kept only if it differs from the sketch in at
								// least one tile and matches no map already kept.
								if (baseMap.getTileDifference(temp) > 0) {
									boolean addMap = true;
									for (BrivoVio s : suggestions) {
										if (s.getTileDifference(temp) == 0) {
											addMap = false;
											break;
										}
									}
									if (addMap) {
										suggestions.add(temp);
										suggestionLabels.add("noveltySearch");
									}
								}
							}
						} else if (gaTrainers.get(j).getFeasibleTrainer() instanceof GeneticAlgorithmTrainer) {
							// Fixed-fitness trainers contribute only their single best feasible
							// map.
							BrivoVio temp = (BrivoVio) gaTrainers.get(j).getBestFeasibleIndividual()
									.getPhenotype();
							if (baseMap.getTileDifference(temp) > 0) {
								boolean addMap = true;
								for (BrivoVio s : suggestions) {
									if (s.getTileDifference(temp) == 0) {
										addMap = false;
										break;
									}
								}
								if (addMap) {
									suggestions.add(temp);
									// The label is the label of the trainer's fitness function, so
									// the user can see which objective produced the map.
									suggestionLabels.add(((GeneticAlgorithmTrainer) gaTrainers.get(j).getFeasibleTrainer()).getFitnessFunction().getLabel());
								}
							}
						} else {
							// Any other trainer type goes through the same checks but gets the
							// generic label.
							BrivoVio temp = (BrivoVio) gaTrainers.get(j).getBestFeasibleIndividual()
									.getPhenotype();
							if (baseMap.getTileDifference(temp) > 0) {
								boolean addMap = true;
								for (BrivoVio s : suggestions) {
									if (s.getTileDifference(temp) == 0) {
										addMap = false;
										break;
									}
								}
								if (addMap) {
									suggestions.add(temp);
									suggestionLabels.add("unknown");
								}
							}
						}
						
					}

				}
				gaThreads = null; // don't compute updates anymore
				// Returns true only on this call; later calls return false because gaThreads is
				// now null.
				return true;
			}
		}
		return false;
	}
}
