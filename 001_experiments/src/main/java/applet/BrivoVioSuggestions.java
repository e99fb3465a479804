package applet;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.GeneticAlgorithmTrainer;
import genetic.NoveltyTrainer;
import genetic.fitness.DifferenceFitness;

import java.util.Vector;

import strategymap.BrivoVio;
import strategymap.constraints.StrategyConstraints;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneConverter;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.genetic.fitness.SketchDifferenceFitness;

import util.collections.ParameterCollection;

/**
 * This class implements singleplayer strategy sketch suggestion functions for the Strategy Presenter applet.
 */
public class BrivoVioSuggestions
{
	/**
	 * Parameters of the Genetic Algorithm.
	 */
	ParameterCollection gaParameters;
	
	/**
	 * This is the conceptual parent class representative of the various map suggestion preparations (training initializers).
	 */
	abstract class BrivoVioSuggestionsPreparation implements Runnable
	{
		/**
		 * The strategy sketch used as the basis for suggestions.
		 */
		BrivoVio baseMap;
		/**
		 * The sketch constraints to bind suggestions to.
		 */
		StrategyConstraints sketchConstraints;
		/**
		 * Parameters of the Genetic Algorithm.
		 */
		ParameterCollection gaParameters;
		/**
		 * The Vector that is the result of the initializer.
		 */
		Vector<FI2PopTrainer> gaTrainers;
		
		/**
		 * Constructs a strategy sketch initializer based on the map, constraints and parameters provided.
		 * 
		 * @param baseMap The strategy sketch used as the basis for suggestions.
		 * @param sketchConstraints The sketch constraints to bind suggestions to.
		 * @param gaParameters Parameters of the Genetic Algorithm.
		 */
		public BrivoVioSuggestionsPreparation(BrivoVio baseMap, StrategyConstraints sketchConstraints, ParameterCollection gaParameters)
		{
			this.baseMap = baseMap;
			this.sketchConstraints = sketchConstraints;
			this.gaParameters = gaParameters;
		}
		
		/**
		 * Returns the result of the initializer.
		 * 
		 * @return The result of the initializer.
		 */
		public Vector<FI2PopTrainer> getTrainers()
		{
			return gaTrainers;
		}
	}
	
	/**
	 * This class prepares one Genetic Algorithm per feasible fitness function plus one with novelty search on the feasible population group.
	 */
	class BrivoVioCompositePreparation extends BrivoVioSuggestionsPreparation
	{
		/**
		 * Constructs a strategy sketch initializer based on the map, constraints and parameters provided.
		 * 
		 * @param baseMap The strategy sketch used as the basis for suggestions.
		 * @param sketchConstraints The sketch constraints to bind suggestions to.
		 * @param gaParameters Parameters of the Genetic Algorithm.
		 */
		public BrivoVioCompositePreparation(BrivoVio baseMap, StrategyConstraints sketchConstraints, ParameterCollection gaParameters)
		{
			super(baseMap, sketchConstraints, gaParameters);
		}
		
		/**
		 * Prepares the fitness-based Genetic Algorithms and the one modified with novelty search.
		 */
		@Override
		public void run()
		{
			// gaThreads here is the outer object's field, while gaTrainers is this preparation's
			// own field, which shadows the outer one. The outer list is set to an empty Vector
			// below so the object reports itself as training until updateTraining starts the real
			// threads.
			if(gaThreads != null)
				return;
			
			InfeasibleFitness ifn = new InfeasibleFitness(gaParameters.getInteger("genotypeMinBases"), gaParameters.getInteger("genotypeMaxBases"), gaParameters.getInteger("genotypeMinResources"), gaParameters.getInteger("genotypeMaxResources"));
			Vector<FeasibleFitness> sfn = new Vector<FeasibleFitness>();
			for(int i = 0; i<FeasibleFitness.labels.length; i++)
				sfn.add(new FeasibleFitness(i));
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(gaParameters.getInteger("mapSizeX"), gaParameters.getInteger("mapSizeY"));
			gaThreads = new Vector<Thread>();
			gaTrainers = new Vector<FI2PopTrainer>();
			
			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(baseMap, gaParameters);
			for(int i = 0; i<sfn.size(); i++)
			{
				int populationSize = gaParameters.getInteger("population");
				
				Vector<Gene> firstPopulation = new Vector<Gene>();
				// Each individual is a mutation of its own clone, so the base gene stays unchanged
				// and each member starts from it independently. Both populations are seeded this
				// way but separately.
				for(int j = 0; j<populationSize; j++)
				{
					BrivoVioGene initialGene = baseGene.clone();
					firstPopulation.add(initialGene.mutate());
				}
				Vector<Gene> secondPopulation = new Vector<Gene>();
				for(int j = 0; j<populationSize; j++)
				{
					BrivoVioGene initialGene = baseGene.clone();
					secondPopulation.add(initialGene.mutate());
				}
				
				BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);
				// initializePopulation runs first. replacePopulation then overwrites its result
				// with the seeded individuals, so the search starts near the base map.
				ga.initializePopulation();
				ga.replacePopulation(firstPopulation);
				BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(gaParameters);
				iga.initializePopulation();
				iga.replacePopulation(secondPopulation);
				
				// This is one feasible-infeasible trainer for each FeasibleFitness index. All of
				// them share the same infeasible fitness and embryogeny.
				FI2PopTrainer trainer = new FI2PopTrainer(sfn.get(i), ifn, sme, ga, iga, gaParameters);
				trainer.shufflePopulations();
				gaTrainers.add(trainer);
			}
			
			DifferenceFitness dfn = new SketchDifferenceFitness();

			{
				int populationSize = gaParameters.getInteger("population");
				
				Vector<Gene> firstPopulation = new Vector<Gene>();
				for(int j = 0; j<populationSize; j++)
				{
					BrivoVioGene initialGene = baseGene.clone();
					firstPopulation.add(initialGene.mutate());
				}
				Vector<Gene> secondPopulation = new Vector<Gene>();
				for(int j = 0; j<populationSize; j++)
				{
					BrivoVioGene initialGene = baseGene.clone();
					secondPopulation.add(initialGene.mutate());
				}
				
				BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);
				ga.initializePopulation();
				ga.replacePopulation(firstPopulation);
				BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(gaParameters);
				iga.initializePopulation();
				iga.replacePopulation(secondPopulation);
				
				// The feasible side uses novelty search with a difference measure, while the
				// infeasible side keeps the plain infeasible-fitness search.
				NoveltyTrainer fgaTrainer = new NoveltyTrainer(dfn, sme, ga, gaParameters);
				
				GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(ifn, sme, iga, gaParameters);

				FI2PopTrainer trainer = new FI2PopTrainer(ifn, fgaTrainer, igaTrainer, gaParameters);
				trainer.shufflePopulations();
				gaTrainers.add(trainer);
			}
			
		}
	}
	
	/**
	 * This class prepares Genetic Algorithms that use only feasible fitness on the feasible population group.
	 */
	class BrivoVioFitnessPreparation extends BrivoVioSuggestionsPreparation
	{
		/**
		 * Constructs a strategy sketch initializer based on the map, constraints and parameters provided.
		 * 
		 * @param baseMap The strategy sketch used as the basis for suggestions.
		 * @param sketchConstraints The sketch constraints to bind suggestions to.
		 * @param gaParameters Parameters of the Genetic Algorithm.
		 */
		public BrivoVioFitnessPreparation(BrivoVio baseMap, StrategyConstraints sketchConstraints, ParameterCollection gaParameters)
		{
			super(baseMap, sketchConstraints, gaParameters);
		}
		
		/**
		 * Prepares one Genetic Algorithm per feasible fitness function.
		 */
		@Override
		public void run()
		{
			if(gaThreads != null)
				return;
			
			InfeasibleFitness ifn = new InfeasibleFitness(gaParameters.getInteger("genotypeMinBases"), gaParameters.getInteger("genotypeMaxBases"), gaParameters.getInteger("genotypeMinResources"), gaParameters.getInteger("genotypeMaxResources"));
			Vector<FeasibleFitness> sfn = new Vector<FeasibleFitness>();
			// Exactly indices 0 to 5 are used here, each producing its own trainer.
			for(int i = 0; i<6; i++)
				sfn.add(new FeasibleFitness(i));
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(gaParameters.getInteger("mapSizeX"), gaParameters.getInteger("mapSizeY"));
			gaThreads = new Vector<Thread>();
			gaTrainers = new Vector<FI2PopTrainer>();
			
			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(baseMap, gaParameters);
			for(int i = 0; i<sfn.size(); i++)
			{
				int populationSize = gaParameters.getInteger("population");
				
				Vector<Gene> firstPopulation = new Vector<Gene>();
				for(int j = 0; j<populationSize; j++)
				{
					BrivoVioGene initialGene = baseGene.clone();
					firstPopulation.add(initialGene.mutate());
				}
				Vector<Gene> secondPopulation = new Vector<Gene>();
				for(int j = 0; j<populationSize; j++)
				{
					BrivoVioGene initialGene = baseGene.clone();
					secondPopulation.add(initialGene.mutate());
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
	 * This class prepares Genetic Algorithms with novelty search on the feasible population group.
	 */
	class BrivoVioNoveltyPreparation extends BrivoVioSuggestionsPreparation
	{
		/**
		 * Constructs a strategy sketch initializer based on the map, constraints and parameters provided.
		 * 
		 * @param baseMap The strategy sketch used as the basis for suggestions.
		 * @param sketchConstraints The sketch constraints to bind suggestions to.
		 * @param gaParameters Parameters of the Genetic Algorithm.
		 */
		public BrivoVioNoveltyPreparation(BrivoVio baseMap, StrategyConstraints sketchConstraints, ParameterCollection gaParameters)
		{
			super(baseMap, sketchConstraints, gaParameters);
		}
		
		/**
		 * Prepares a Genetic Algorithm modified with novelty search.
		 */
		@Override
		public void run()
		{
			if(gaThreads != null)
				return;
			
			InfeasibleFitness ifn = new InfeasibleFitness(gaParameters.getInteger("genotypeMinBases"), gaParameters.getInteger("genotypeMaxBases"), gaParameters.getInteger("genotypeMinResources"), gaParameters.getInteger("genotypeMaxResources"));
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(gaParameters.getInteger("mapSizeX"), gaParameters.getInteger("mapSizeY"));

			BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(baseMap, gaParameters);
			
			DifferenceFitness dfn = new SketchDifferenceFitness();

			{
				int populationSize = gaParameters.getInteger("population");
				
				Vector<Gene> firstPopulation = new Vector<Gene>();
				for(int j = 0; j<populationSize; j++)
				{
					BrivoVioGene initialGene = baseGene.clone();
					firstPopulation.add(initialGene.mutate());
				}
				Vector<Gene> secondPopulation = new Vector<Gene>();
				for(int j = 0; j<populationSize; j++)
				{
					BrivoVioGene initialGene = baseGene.clone();
					secondPopulation.add(initialGene.mutate());
				}
				
				BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(gaParameters);
				ga.initializePopulation();
				ga.replacePopulation(firstPopulation);
				BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(gaParameters);
				iga.initializePopulation();
				iga.replacePopulation(secondPopulation);
				
				NoveltyTrainer fgaTrainer = new NoveltyTrainer(dfn, sme, ga, gaParameters);

				GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(ifn, sme, iga, gaParameters);
				
				// The outer gaThreads stays null, and this preparation's gaTrainers stays null,
				// until both populations and trainers have been built.
				gaThreads = new Vector<Thread>();
				gaTrainers = new Vector<FI2PopTrainer>();

				FI2PopTrainer trainer = new FI2PopTrainer(ifn, fgaTrainer, igaTrainer, gaParameters);
				trainer.shufflePopulations();
				gaTrainers.add(trainer);
			}
		}
	}

	/**
	 * The resulting strategy sketches of the last successful initialization.
	 */
	Vector<BrivoVio> suggestions = new Vector<BrivoVio>();
	/**
	 * The labels of the resulting strategy sketches of the last successful initialization.
	 */
	Vector<String> suggestionLabels = new Vector<String>();
	/**
	 * The last set of configured genetic algorithm trainers.
	 */
	Vector<FI2PopTrainer> gaTrainers;
	/**
	 * The last set of genetic algorithm threads.
	 */
	Vector<Thread> gaThreads;
	
	/**
	 * The defaults are kept so that customizeParameters can never lower the maxima below what
	 * initParameters set.
	 */
	int defaultMinBases;
	
	int defaultMaxBases;
	
	int defaultMinResources;
	
	int defaultMaxResources;
	
	/**
	 * Starts the parameter initialization procedure.
	 * 
	 * @param mapSizeX The X dimension of the map to configure to.
	 * @param mapSizeY The Y dimension of the map to configure to.
	 * @param minBases The minimum number of base included in the base map.
	 * @param maxBases The maximum number of base included in the base map.
	 * @param minResources The minimum number of resources tiles of the base map.
	 * @param maxResources The maximum number of resources tiles of the base map.
	 */
	public void initParameters(int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources)
	{
		defaultMinBases = minBases;
		defaultMaxBases = maxBases;
		defaultMinResources = minResources;
		defaultMaxResources = maxResources;
		
		gaParameters = new ParameterCollection();
		gaParameters.setParameter("population", "10");
		gaParameters.setParameter("maxGenerations", "10");
		gaParameters.setParameter("normalizeFitness", "1");
		gaParameters.setParameter("steadyPercentage", "1");
		gaParameters.setParameter("crossoverPoints", "2");
		gaParameters.setParameter("mutateTile", "5");
		gaParameters.setParameter("mutateBase", "1");
		gaParameters.setParameter("mutateResource", "2");
		gaParameters.setParameter("mutateShift", "15");
		gaParameters.setParameter("mutateDiagonal", "10");
		gaParameters.setParameter("mapSizeX", mapSizeX);
		gaParameters.setParameter("mapSizeY", mapSizeY);
		gaParameters.setParameter("genotypeMinResources", minResources);
		gaParameters.setParameter("genotypeMaxResources", maxResources);
		gaParameters.setParameter("genotypeMinBases", minBases);
		gaParameters.setParameter("genotypeMaxBases", maxBases);
		// Integer division sets the number of tiles mutated to between 5% and 20% of the map. A
		// 64x64 map gives 204 and 819, and a 4x4 map gives 0 and 3.
		gaParameters.setParameter("mutateTileMinNumber", mapSizeX*mapSizeY/20);
		gaParameters.setParameter("mutateTileMaxNumber", mapSizeX*mapSizeY/5);
	}
	
	public void customizeParameters(int userBases, int userResources)
	{
		// Changes are refused while training is pending because the preparation reads this same
		// ParameterCollection.
		if(gaThreads != null || prepThread != null)
			return;
		
		// Max bounds can only be raised: with a default of 4 bases, 6 gives 6 and 2 gives 4. The
		// min bounds are never changed. The new values stay until initParameters rebuilds the
		// collection.
		gaParameters.setParameter("genotypeMaxResources", Math.max(userResources, defaultMaxResources));
		gaParameters.setParameter("genotypeMaxBases", Math.max(userBases, defaultMaxBases));
	}
	
	public BrivoVio getSuggestion(int index)
	{
		return suggestions.get(index);
	}
	
	public Vector<BrivoVio> getSuggestions()
	{
		return suggestions;
	}

	public String getSuggestionLabel(int index)
	{
		return suggestionLabels.get(index);
	}
	
	public Vector<String> getSuggestionLabels()
	{
		return suggestionLabels;
	}
	
	public double[] getFitnesses(int index)
	{
		// Gives one score per FeasibleFitness index, in the same order as FeasibleFitness.labels.
		double[] result = new double[FeasibleFitness.labels.length];
		for(int j = 0; j<result.length; j++)
		{
			FeasibleFitness fn = new FeasibleFitness(j);
			result[j] = fn.evaluate(suggestions.get(index));
		}
		return result;
	}
	
	public Vector<double[]> getFitnesses()
	{
		Vector<double[]> result = new Vector<double[]>();
		for(int i = 0; i < suggestions.size(); i++)
			result.add(getFitnesses(i));
		return result;
	}
	
	public int size()
	{
		return (suggestions == null) ? 0 : suggestions.size();
	}
	
	public void clearSuggestions()
	{
		suggestions.clear();
		suggestionLabels.clear();
	}
	
	public void createSuggestions(BrivoVio baseMap, StrategyConstraints sketchConstraints, int suggestionsNumber)
	{
		BrivoVioGene baseGene = BrivoVioGeneConverter.getGene(baseMap, gaParameters);
		InfeasibleFitness ifn = new InfeasibleFitness(gaParameters.getInteger("genotypeMinBases"), gaParameters.getInteger("genotypeMaxBases"), gaParameters.getInteger("genotypeMinResources"), gaParameters.getInteger("genotypeMaxResources"));
		// The map size is taken from the base map itself, not from the mapSizeX and mapSizeY
		// parameters.
		BrivoVioEmbryogeny sse = new BrivoVioEmbryogeny(baseMap.getMapSizeX(), baseMap.getMapSizeY());
		// Sampling repeats until enough maps have been collected. Only mutants whose infeasible
		// fitness is exactly 0.0 are kept. After 100000 mutants it stops with fewer maps.
		int tries = 100000;
		while(suggestions.size() < suggestionsNumber && tries-- > 0)
		{
			BrivoVioGene initialGene = baseGene.clone();
			initialGene = initialGene.mutate();
			BrivoVio phenotype = sse.createPhenotype(initialGene.getGenotype());
			if(ifn.evaluate(phenotype) == 0.0)
			{
				// New maps are appended to any existing suggestions, and no label is added, so
				// suggestionLabels can end up shorter than suggestions.
				suggestions.add(phenotype);
			}
		}
	}
	
	/**
	 * The preparation that sets up the training.
	 */
	BrivoVioSuggestionsPreparation prep;
	/**
	 * The base map of suggestions.
	 */
	BrivoVio baseMap;
	/**
	 * The Thread that prepares the map suggestions.
	 */
	Thread prepThread;
	
	/**
	 * Launches a Thread that prepares the novelty search training, unless a training is already pending.
	 */
	public void initNoveltyTraining(BrivoVio baseMap, StrategyConstraints sketchConstraints)
	{
		// Only one training can be pending at a time. The call is ignored while a preparation or
		// trainer threads are still present.
		if(gaThreads != null || prepThread != null)
			return;
		
		this.baseMap = baseMap;
		prep = new BrivoVioNoveltyPreparation(baseMap, sketchConstraints, gaParameters);
		prepThread = new Thread(prep);
		prepThread.start();
	}
	
	/**
	 * Launches a Thread that prepares the fitness-based training, unless a training is already pending.
	 */
	public void initFitnessTraining(BrivoVio baseMap, StrategyConstraints sketchConstraints)
	{
		if(gaThreads != null || prepThread != null)
			return;
		
		this.baseMap = baseMap;
		prep = new BrivoVioFitnessPreparation(baseMap, sketchConstraints, gaParameters);
		prepThread = new Thread(prep);
		prepThread.start();
	}
	
	/**
	 * Launches a Thread that prepares the composite (fitness and novelty search) training, unless a training is already pending.
	 */
	public void initCompositeTraining(BrivoVio baseMap, StrategyConstraints sketchConstraints)
	{
		if(gaThreads != null || prepThread != null)
			return;
		
		this.baseMap = baseMap;
		prep = new BrivoVioCompositePreparation(baseMap, sketchConstraints, gaParameters);
		prepThread = new Thread(prep);
		prepThread.start();
	}

	/**
	 * Interrupts the active threads.
	 */
	public void interruptTraining()
	{
		// Trainer threads are interrupted but not awaited, while the preparation thread is awaited
		// so that it cannot set gaThreads afterwards. Nulling the references makes isTraining report
		// false and lets a new training start. Existing suggestions are left as they
		// are.
		if(prepThread != null)
		{
			prepThread.interrupt();
			try
			{
				prepThread.join();
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			prepThread = null;
		}
		
		if(gaThreads != null)
		{
			for(int i = 0; i<gaThreads.size(); i++)
			{
				if(gaThreads.get(i) != null && gaThreads.get(i).isAlive())
					gaThreads.get(i).interrupt();
			}
			gaThreads = null;
		}
	}
	
	/**
	 * Returns whether there is suggestion creation pending.
	 * 
	 * @return Whether there is suggestion creation pending.
	 */
	public boolean isTraining()
	{
		// Returns true both while the preparation runs and while the trainer threads run,
		// including the interval when gaThreads is still empty.
		if(prepThread == null && gaThreads == null)
			return false;
		
		return true;
	}
	
	/**
	 * Updates the training state.
	 * 
	 * @return Whether the map suggestions have been finalized and ready for retrieval.
	 */
	public boolean updateTraining()
	{
		// The poll that first sees the preparation thread finished takes its trainers and starts
		// one thread per trainer. Clearing prepThread afterwards keeps this from happening twice.
		if(prepThread != null && prepThread.isAlive() == false)
		{
			gaTrainers = prep.getTrainers();
			
			gaThreads = new Vector<Thread>();
			for(int i = 0; i<gaTrainers.size(); i++)
				gaThreads.add(new Thread((Runnable)gaTrainers.get(i)));
			
			for(int i = 0; i<gaThreads.size(); i++)
				gaThreads.get(i).start();
			prepThread = null;
		}
		if(gaThreads != null)
		{
			int completedThreads = 0;
			for(int i = 0; i<gaThreads.size(); i++)
			{
				if(gaThreads.get(i) != null && gaThreads.get(i).isAlive() == false)
				{
					completedThreads++;
				}
			}
			
			// The completedThreads > 0 check keeps an empty thread list from counting as finished.
			// A preparation sets gaThreads to an empty Vector before updateTraining swaps in the
			// real threads, and 0 == 0 would otherwise clear the suggestions with nothing to
			// replace them.
			if(completedThreads > 0 && completedThreads == gaThreads.size())
			{
				// Earlier suggestions are cleared only once every trainer has finished, so the
				// previous results stay readable while training runs.
				suggestions.clear();
				suggestionLabels.clear();
				for(int j = 0; j<gaThreads.size(); j++)
				{
					// A trainer that found no feasible individual adds nothing, so fewer
					// suggestions than trainers may come back, or none at all.
					if(gaTrainers.get(j).getBestFeasibleIndividual() != null)
					{
						if(gaTrainers.get(j).getFeasibleTrainer() instanceof NoveltyTrainer)
						{
							// A novelty run on its own supplies 12 candidate maps. Alongside the
							// fitness trainers it supplies 6, so it does not crowd out their
							// single best maps.
							int shownMaps = (gaThreads.size() == 1) ? 12 : 6;
							Vector<Object> maps = gaTrainers.get(j).getBestFeasiblePhenotypes(shownMaps);
							for(int i = 0; i<maps.size(); i++)
							{
								BrivoVio temp = (BrivoVio)maps.get(i);
								// A candidate is kept only if it differs from the base map in at
								// least one tile and matches no map already kept. Suggestions and
								// suggestionLabels grow together, so equal indices stay paired.
								if(baseMap.getTileDifference(temp) > 0)
								{
									boolean addMap = true;
									for(BrivoVio s : suggestions)
									{
										if(s.getTileDifference(temp) == 0)
										{
											addMap = false;
											break;
										}
									}
									if(addMap)
									{
										suggestions.add(temp);
										suggestionLabels.add("noveltySearch");
									}
								}
							}
						}
						else if(gaTrainers.get(j).getFeasibleTrainer() instanceof GeneticAlgorithmTrainer)
						{
							// A fitness-driven trainer contributes only its single best feasible
							// phenotype, labelled with the fitness function's label.
							BrivoVio temp = (BrivoVio)gaTrainers.get(j).getBestFeasibleIndividual().getPhenotype();
							if(baseMap.getTileDifference(temp) > 0)
							{
								boolean addMap = true;
								for(BrivoVio s : suggestions)
								{
									if(s.getTileDifference(temp) == 0)
									{
										addMap = false;
										break;
									}
								}
								if(addMap)
								{
									suggestions.add(temp);
									suggestionLabels.add(((GeneticAlgorithmTrainer)gaTrainers.get(j).getFeasibleTrainer()).getFitnessFunction().getLabel());
								}
							}
						}
						else
						{
							BrivoVio temp = (BrivoVio)gaTrainers.get(j).getBestFeasibleIndividual().getPhenotype();
							if(baseMap.getTileDifference(temp) > 0)
							{
								boolean addMap = true;
								for(BrivoVio s : suggestions)
								{
									if(s.getTileDifference(temp) == 0)
									{
										addMap = false;
										break;
									}
								}
								if(addMap)
								{
									suggestions.add(temp);
									suggestionLabels.add("unknown");
								}
							}
						}
					}
				}
				// Clearing gaThreads ends the training, so later calls return false until a new
				// training finishes.
				gaThreads = null;
				return true;
			}
		}
		return false;
	}
}
