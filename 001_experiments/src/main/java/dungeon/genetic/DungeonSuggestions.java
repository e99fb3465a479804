/*
 * Manages dungeon edit suggestions for a caller that polls it. initParameters loads and adjusts
 * the shared GA parameters, createSuggestions samples mutated maps directly, and the init*Training
 * methods start one background preparation thread. The preparation, an inner Runnable, converts
 * the base map to a seed gene, builds mutated populations and wraps them in FI2PopTrainer objects.
 * updateTraining later starts one thread per trainer and, once every one has stopped, rebuilds
 * suggestions and their parallel labels from the best feasible maps. prepThread and gaThreads are
 * the shared state: both null means idle, and each start method acts only then.
 */
package dungeon.genetic;

import dungeon.Dungeon;
import dungeon.genetic.fitness.DungeonDifferenceFitness;
import dungeon.genetic.fitness.FeasibleFitness;
import dungeon.genetic.fitness.InfeasibleFitness;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.GeneticAlgorithmTrainer;
import genetic.NoveltyTrainer;
import genetic.fitness.DifferenceFitness;

import java.util.Vector;

import util.collections.ParameterCollection;

public class DungeonSuggestions {

    /**
     * Set by initParameters and handed by reference to every preparation, so initParameters must
     * run before any other method that reads it.
     */
    ParameterCollection gaParameters;

    /**
     * Base for the background jobs: each subclass's run fills its own gaTrainers field, which
     * shadows the outer field of the same name. updateTraining collects that list through
     * getTrainers once the thread has ended. As a non-static inner class, it reaches the outer
     * gaThreads and claimThreads directly.
     */
    abstract class DungeonSuggestionsPreparation implements Runnable {
        Dungeon baseMap;
        /**
         * Shadows the outer gaParameters, but every caller passes it that same object.
         */
        ParameterCollection gaParameters;
        Vector<FI2PopTrainer> gaTrainers;

        public DungeonSuggestionsPreparation(Dungeon baseMap, ParameterCollection gaParameters) {
            this.baseMap = baseMap;
            this.gaParameters = gaParameters;
        }

        /**
         * Returns null if run stopped before a successful claimThreads, since the list is only
         * created after the claim.
         */
        public Vector<FI2PopTrainer> getTrainers() {
            return gaTrainers;
        }
    }

    /**
     * Prepares one FI2PopTrainer per FeasibleFitness label, plus one more trainer built around a
     * NoveltyTrainer.
     */
    class DungeonCompositePreparation extends DungeonSuggestionsPreparation {

        public DungeonCompositePreparation(Dungeon baseMap, ParameterCollection gaParameters) {
            super(baseMap, gaParameters);
        }

        public void run() {
            // Does nothing while trainer threads, or a claim for them, already exist.
            if (gaThreads != null) return;

            // The infeasible fitness takes the exit, monster and reward bounds from gaParameters,
            // which customizeParameters may have raised.
            InfeasibleFitness ifn = new InfeasibleFitness(
                    gaParameters.getInteger("genotypeMinExits"),
                    gaParameters.getInteger("genotypeMaxExits"),
                    gaParameters.getInteger("genotypeMinMonsters"),
                    gaParameters.getInteger("genotypeMaxMonsters"),
                    gaParameters.getInteger("genotypeMinRewards"),
                    gaParameters.getInteger("genotypeMaxRewards")
            );

            Vector<FeasibleFitness> sfn = new Vector<FeasibleFitness>();
            for (int i=0; i<FeasibleFitness.labels.length; i++) {
                sfn.add(new FeasibleFitness(i));
            }

            DungeonEmbryogeny de = new DungeonEmbryogeny(
                    gaParameters.getInteger("mapSizeX"),
                    gaParameters.getInteger("mapSizeY")
            );

            // Claiming here, before any population is built, lets an interrupt that arrived during
            // setup end the job with no trainers. After a successful claim, gaThreads is an empty
            // list, which keeps isTraining true.
            if (!claimThreads()) return;
            gaTrainers = new Vector<FI2PopTrainer>();

            // Clone of the current map in chromosome form, to be used as seed.
            DungeonGene baseGene = DungeonGeneConverter.getGene(baseMap, gaParameters);

            // Each iteration builds two separate populations of mutated clones of baseGene.
            // population_1 goes to ga and population_2 to iga, and the trainer receives both
            // together with sfn.get(i) and ifn.
            for(int i=0; i<sfn.size(); i++) {

                // First, create initial populations varying the parameters by mutating randomly.
                int populationSize = gaParameters.getInteger("population");
                Vector<Gene> population_1 = new Vector<Gene>();
                for(int j=0; j<populationSize; j++) {
                    DungeonGene initialGene = baseGene.clone();
                    population_1.add(initialGene.mutate());
                }
                Vector<Gene> population_2 = new Vector<Gene>();
                for(int j=0; j<populationSize; j++) {
                    DungeonGene initialGene = baseGene.clone();
                    population_2.add(initialGene.mutate());
                }

                // Second, create Genetic Algorithm with initial population
                DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(gaParameters);
                // Each GA is first set up through initializePopulation and is then handed the
                // mutated seed clones through replacePopulation.
                ga.initializePopulation();
                ga.replacePopulation(population_1);
                DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(gaParameters);
                iga.initializePopulation();
                iga.replacePopulation(population_2);

                // Third, create FI2PopTrainer
                FI2PopTrainer trainer = new FI2PopTrainer(
                        sfn.get(i),
                        ifn,
                        de, ga, iga, gaParameters
                );
                trainer.shufflePopulations();
                gaTrainers.add(trainer);
            }

            // Novelty Search
            DifferenceFitness dfn = new DungeonDifferenceFitness();

            // First, create initial population varying the parameters by mutating randomly.
            int populationSize = gaParameters.getInteger("population");
            // The extra trainer gets its own pair of populations, built the same way as in the
            // loop above.
            Vector<Gene> population_1 = new Vector<Gene>();
            for(int j=0; j<populationSize; j++) {
                DungeonGene initialGene = baseGene.clone();
                population_1.add(initialGene.mutate());
            }
            Vector<Gene> population_2 = new Vector<Gene>();
            for(int j=0; j<populationSize; j++) {
                DungeonGene initialGene = baseGene.clone();
                population_2.add(initialGene.mutate());
            }

            // Second, create Genetic Algorithm with initial population
            DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(gaParameters);
            ga.initializePopulation();
            ga.replacePopulation(population_1);
            DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(gaParameters);
            iga.initializePopulation();
            iga.replacePopulation(population_2);

            // Third, create NoveltyTrainer
            NoveltyTrainer fgaTrainer = new NoveltyTrainer(
                    dfn,
                    de, ga, gaParameters
            );
            // Unlike the loop, ga goes into a NoveltyTrainer driven by dfn, and iga into a
            // GeneticAlgorithmTrainer driven by ifn. The FI2PopTrainer below is then built from
            // those two trainers.
            GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(
                    ifn,
                    de, iga, gaParameters
            );

            FI2PopTrainer trainer = new FI2PopTrainer(
                    ifn,
                    fgaTrainer,
                    igaTrainer,
                    gaParameters
            );
            trainer.shufflePopulations();
            gaTrainers.add(trainer);
        }
    }

    /**
     * Works like the composite preparation without the novelty trainer, so a completed run yields
     * exactly six FI2PopTrainer objects.
     */
    class DungeonFitnessPreparation extends DungeonSuggestionsPreparation {

        public DungeonFitnessPreparation(Dungeon baseMap, ParameterCollection gaParameters) {
            super(baseMap, gaParameters);
        }

        public void run() {
            if (gaThreads != null) return;

            InfeasibleFitness ifn = new InfeasibleFitness(
                    gaParameters.getInteger("genotypeMinExits"),
                    gaParameters.getInteger("genotypeMaxExits"),
                    gaParameters.getInteger("genotypeMinMonsters"),
                    gaParameters.getInteger("genotypeMaxMonsters"),
                    gaParameters.getInteger("genotypeMinRewards"),
                    gaParameters.getInteger("genotypeMaxRewards")
            );

            Vector<FeasibleFitness> sfn = new Vector<FeasibleFitness>();
            // Uses the fixed indices 0 to 5, whereas the composite preparation uses
            // FeasibleFitness.labels.length.
            for (int i=0; i<6; i++) {
                sfn.add(new FeasibleFitness(i));
            }

            DungeonEmbryogeny de = new DungeonEmbryogeny(
                    gaParameters.getInteger("mapSizeX"),
                    gaParameters.getInteger("mapSizeY")
            );

            if (!claimThreads()) return;
            gaTrainers = new Vector<FI2PopTrainer>();

            // Clone of the current map in chromosome form, to be used as seed.
            DungeonGene baseGene = DungeonGeneConverter.getGene(baseMap, gaParameters);

            for(int i=0; i<sfn.size(); i++) {

                // First, create initial populations varying the parameters by mutating randomly.
                int populationSize = gaParameters.getInteger("population");
                Vector<Gene> population_1 = new Vector<Gene>();
                for(int j=0; j<populationSize; j++) {
                    DungeonGene initialGene = baseGene.clone();
                    population_1.add(initialGene.mutate());
                }
                Vector<Gene> population_2 = new Vector<Gene>();
                for(int j=0; j<populationSize; j++) {
                    DungeonGene initialGene = baseGene.clone();
                    population_2.add(initialGene.mutate());
                }

                // Second, create Genetic Algorithm with initial population
                DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(gaParameters);
                ga.initializePopulation();
                ga.replacePopulation(population_1);
                DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(gaParameters);
                iga.initializePopulation();
                iga.replacePopulation(population_2);

                // Third, create FI2PopTrainer
                FI2PopTrainer trainer = new FI2PopTrainer(
                        sfn.get(i),
                        ifn,
                        de, ga, iga, gaParameters
                );
                trainer.shufflePopulations();
                gaTrainers.add(trainer);
            }
        }
    }

    /**
     * Builds a single FI2PopTrainer around a NoveltyTrainer, so updateTraining later asks it for
     * 12 maps.
     */
    class DungeonNoveltyPreparation extends DungeonSuggestionsPreparation {

        public DungeonNoveltyPreparation(Dungeon baseMap, ParameterCollection gaParameters) {
            super(baseMap, gaParameters);
        }

        public void run() {
            if (gaThreads != null) return;

            InfeasibleFitness ifn = new InfeasibleFitness(
                    gaParameters.getInteger("genotypeMinExits"),
                    gaParameters.getInteger("genotypeMaxExits"),
                    gaParameters.getInteger("genotypeMinMonsters"),
                    gaParameters.getInteger("genotypeMaxMonsters"),
                    gaParameters.getInteger("genotypeMinRewards"),
                    gaParameters.getInteger("genotypeMaxRewards")
            );

            DungeonEmbryogeny de = new DungeonEmbryogeny(
                    gaParameters.getInteger("mapSizeX"),
                    gaParameters.getInteger("mapSizeY")
            );

            // Clone of the current map in chromosome form, to be used as seed.
            DungeonGene baseGene = DungeonGeneConverter.getGene(baseMap, gaParameters);

            // Novelty Search
            DifferenceFitness dfn = new DungeonDifferenceFitness();

            // First, create initial population varying the parameters by mutating randomly.
            int populationSize = gaParameters.getInteger("population");
            Vector<Gene> population_1 = new Vector<Gene>();
            for(int j=0; j<populationSize; j++) {
                DungeonGene initialGene = baseGene.clone();
                population_1.add(initialGene.mutate());
            }
            Vector<Gene> population_2 = new Vector<Gene>();
            for(int j=0; j<populationSize; j++) {
                DungeonGene initialGene = baseGene.clone();
                population_2.add(initialGene.mutate());
            }

            // Second, create Genetic Algorithm with initial population
            DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(gaParameters);
            ga.initializePopulation();
            ga.replacePopulation(population_1);
            DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(gaParameters);
            iga.initializePopulation();
            iga.replacePopulation(population_2);

            // Third, create NoveltyTrainer
            NoveltyTrainer fgaTrainer = new NoveltyTrainer(
                    dfn,
                    de, ga, gaParameters
            );
            GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(
                    ifn,
                    de, iga, gaParameters
            );

            // Here the claim comes after every population and trainer is built, so an interrupt
            // during that work is noticed only at this point, and the built objects are dropped.
            if (!claimThreads()) return;
            gaTrainers = new Vector<FI2PopTrainer>();

            FI2PopTrainer trainer = new FI2PopTrainer(
                    ifn,
                    fgaTrainer,
                    igaTrainer,
                    gaParameters
            );
            trainer.shufflePopulations();
            gaTrainers.add(trainer);
        }
    }

    // UI-related fields
    Vector<Dungeon> suggestions = new Vector<Dungeon>();
    /**
     * suggestions and suggestionLabels are parallel lists filled together by updateTraining;
     * createSuggestions adds maps without adding labels.
     */
    Vector<String> suggestionLabels = new Vector<String>();
    /**
     * Taken from the finished preparation in updateTraining; it is a separate field from the
     * preparation's own gaTrainers.
     */
    Vector<FI2PopTrainer> gaTrainers;
    /**
     * null when idle, an empty list once a preparation has claimed it, and one thread per trainer
     * after updateTraining starts them.
     */
    Vector<Thread> gaThreads;
    /**
     * Stored by initParameters as the lower limits for customizeParameters.
     */
    int defaultMinExits, defaultMaxExits, defaultMinMonsters, defaultMaxMonsters, defaultMinRewards, defaultMaxRewards;

    // Background training preparation
    DungeonSuggestionsPreparation prep;
    /**
     * Base map of the last started training; updateTraining drops any result that matches it tile
     * for tile.
     */
    Dungeon baseMap;
    /**
     * Non-null from a training start until updateTraining starts the trainers or interruptTraining
     * cancels the preparation.
     */
    Thread prepThread;

    /**
     * Loads the parameter file and overrides the map size and the content bounds. The tile
     * mutation range scales with map area: a 20 by 10 map has 200 tiles, giving
     * mutateTileMinNumber 10 and mutateTileMaxNumber 40. Integer division rounds down, so a map of
     * fewer than 20 tiles gets a minimum of 0.
     */
    public void initParameters(int mapSizeX, int mapSizeY, int minExits, int maxExits, int minMonsters, int maxMonsters, int minRewards, int maxRewards) {
        defaultMinExits = minExits;
        defaultMaxExits = maxExits;
        defaultMinMonsters = minMonsters;
        defaultMaxMonsters = maxMonsters;
        defaultMinRewards = minRewards;
        defaultMaxRewards = maxRewards;
        gaParameters = new ParameterCollection("./resources/parameters/dungeonSuggestions.xml");
        gaParameters.setParameter("mapSizeX", mapSizeX);
        gaParameters.setParameter("mapSizeY", mapSizeY);
        gaParameters.setParameter("genotypeMinMonsters", minMonsters);
        gaParameters.setParameter("genotypeMaxMonsters", maxMonsters);
        gaParameters.setParameter("genotypeMinRewards", minRewards);
        gaParameters.setParameter("genotypeMaxRewards", maxRewards);
        gaParameters.setParameter("genotypeMinExits", minExits);
        gaParameters.setParameter("genotypeMaxExits", maxExits);
        gaParameters.setParameter("mutateTileMinNumber", mapSizeX * mapSizeY / 20);
        gaParameters.setParameter("mutateTileMaxNumber", mapSizeX * mapSizeY / 5);
    }

    /**
     * Only the upper bounds change, and never below the stored defaults: with a default maximum of
     * 5 monsters, userMonsters 8 sets 8, while userMonsters 3 keeps 5. The minimums stay as they
     * are, and the call is ignored while a preparation or training is running.
     */
    public void customizeParameters(int userExits, int userMonsters, int userRewards) {
        if (gaThreads==null && prepThread==null) {
            gaParameters.setParameter("genotypeMaxMonsters", Math.max(userMonsters, defaultMaxMonsters));
            gaParameters.setParameter("genotypeMaxRewards", Math.max(userRewards, defaultMaxRewards));
            gaParameters.setParameter("genotypeMaxExits", Math.max(userExits, defaultMaxExits));
        }
    }

    public Dungeon getSuggestion(int index) {
        return suggestions.get(index);
    }

    public Vector<Dungeon> getSuggestions() {
        return suggestions;
    }

    public String getSuggestionLabel(int index) {
        return suggestionLabels.get(index);
    }

    public Vector<String> getSuggestionLabels() {
        return suggestionLabels;
    }

    /**
     * Scores one suggestion with every FeasibleFitness index from 0 to labels.length - 1, so
     * result[j] is the score from FeasibleFitness(j).
     */
    public double[] getFitnesses(int index) {
        double[] result = new double[FeasibleFitness.labels.length];
        for (int j=0; j<result.length; j++) {
            FeasibleFitness fn = new FeasibleFitness(j);
            result[j] = fn.evaluate(suggestions.get(index));
        }
        return result;
    }

    /**
     * Returns one score array per suggestion, in suggestion order.
     */
    public Vector<double[]> getFitnesses() {
        Vector<double[]> result = new Vector<double[]>();
        for (int i=0; i<suggestions.size(); i++) {
            result.add(getFitnesses(i));
        }
        return result;
    }

    public int size() {
        return suggestions==null? 0 : suggestions.size();
    }

    public void clearSuggestions() {
        suggestions.clear();
    }

    /**
     * Quick path without training: it repeatedly mutates a clone of the base gene, grows it into a
     * map, and keeps the map only when the infeasible fitness is exactly 0. New maps are appended,
     * and the target counts existing suggestions too: with 3 already present and suggestionsNumber
     * 5, only 2 more are added. The embryogeny uses the base map's own size rather than the
     * mapSize parameters.
     */
    public void createSuggestions(Dungeon baseMap, int suggestionsNumber) {

        // Clone of the current map in chromosome form, to be used as seed.
        DungeonGene baseGene = DungeonGeneConverter.getGene(baseMap, gaParameters);

        // Create Infeasible fitness function.
        InfeasibleFitness ifn = new InfeasibleFitness(
                gaParameters.getInteger("genotypeMinExits"),
                gaParameters.getInteger("genotypeMaxExits"),
                gaParameters.getInteger("genotypeMinMonsters"),
                gaParameters.getInteger("genotypeMaxMonsters"),
                gaParameters.getInteger("genotypeMinRewards"),
                gaParameters.getInteger("genotypeMaxRewards")
        );

        // Embryogeny method for phenotype generation.
        DungeonEmbryogeny de = new DungeonEmbryogeny(baseMap.getMapSizeX(), baseMap.getMapSizeY());

        // Keep mutated maps whose infeasible fitness evaluates to zero, trying at most 100000.
        int tries = 100000;
        while (suggestions.size()<suggestionsNumber && tries-- > 0) {
            DungeonGene initialGene = baseGene.clone();
            initialGene = initialGene.mutate();
            Dungeon phenotype = de.createPhenotype(initialGene.getGenotype());
            if (ifn.evaluate(phenotype)==0) {
                suggestions.add(phenotype);
            }
        }
    }

    /**
     * Starts the novelty preparation on a new thread only when nothing is running; otherwise the
     * call is ignored. baseMap is kept for the comparison in updateTraining.
     */
    public void initNoveltyTraining(Dungeon baseMap) {
        if (gaThreads==null && prepThread==null) {
            this.baseMap = baseMap;
            prep = new DungeonNoveltyPreparation(baseMap, gaParameters);
            prepThread = new Thread(prep);
            prepThread.start();
        }
    }

    /**
     * Same start rule as initNoveltyTraining, but with the six-fitness preparation.
     */
    public void initFitnessTraining(Dungeon baseMap) {
        if (gaThreads==null && prepThread==null) {
            this.baseMap = baseMap;
            prep = new DungeonFitnessPreparation(baseMap, gaParameters);
            prepThread = new Thread(prep);
            prepThread.start();
        }
    }

    /**
     * Same start rule, but with the preparation that combines the per-label trainers and novelty
     * search.
     */
    public void initCompositeTraining(Dungeon baseMap) {
        if (gaThreads==null && prepThread==null) {
            this.baseMap = baseMap;
            prep = new DungeonCompositePreparation(baseMap, gaParameters);
            prepThread = new Thread(prep);
            prepThread.start();
        }
    }

    /**
     * Interrupts the preparation and any live trainer threads, then clears both fields, so
     * isTraining reports false at once. It shares its lock with claimThreads, so a preparation
     * either claims first, and the claimed list is dropped here, or sees its interrupt flag when
     * claiming and quits without trainers.
     */
    public synchronized void interruptTraining() {
        if (prepThread!=null) {
            prepThread.interrupt();
            prepThread = null;
        }

        if (gaThreads!=null) {
            for (int i=0; i<gaThreads.size(); i++) {
                if (gaThreads.get(i)!=null && gaThreads.get(i).isAlive()) {
                    gaThreads.get(i).interrupt();
                }
            }
            gaThreads = null;
        }
    }

    /**
     * Runs on the preparation thread. It returns false when that thread has been interrupted;
     * otherwise it marks trainer threads as claimed by setting gaThreads to an empty list.
     */
    private synchronized boolean claimThreads() {
        if (Thread.currentThread().isInterrupted()) return false;
        gaThreads = new Vector<Thread>();
        return true;
    }

    /**
     * True from a training start until updateTraining has collected the results or
     * interruptTraining has run.
     */
    public boolean isTraining() {
        if (prepThread==null && gaThreads==null) {
            return false;
        }
        return true;
    }

    /**
     * Meant to be polled; it returns true only on the call that rebuilds the suggestions. The
     * first phase starts the trainers once the preparation thread has ended, and the second checks
     * whether every trainer thread has ended.
     */
    public boolean updateTraining() {
        // Start the trainers once preparation has finished
        if (prepThread!=null && !prepThread.isAlive()) {
            gaTrainers = prep.getTrainers();
            gaThreads = new Vector<Thread>();
            // Each FI2PopTrainer is cast to Runnable and run on its own thread.
            for (int i=0; i<gaTrainers.size(); i++) {
                gaThreads.add(new Thread((Runnable)gaTrainers.get(i)));
            }
            for (int i=0; i<gaThreads.size(); i++) {
                gaThreads.get(i).start();
            }
            // Clearing prepThread keeps this phase from starting the trainers a second time.
            prepThread = null;
        }

        // Wait until all trainers are finished
        if (gaThreads!=null) {
            int completedThreads = 0;
            for (int i=0; i<gaThreads.size(); i++) {
                if (gaThreads.get(i)!=null && !gaThreads.get(i).isAlive()) {
                    completedThreads++;
                }
            }

            // The completedThreads>0 test stops an empty list, as left by claimThreads while the
            // preparation is still running, from counting as finished. Existing suggestions and
            // labels are replaced only once every thread has stopped.
            if (completedThreads>0 && completedThreads==gaThreads.size()) {
                suggestions.clear();
                suggestionLabels.clear();
                for (int j=0; j<gaThreads.size(); j++) {
                    // A trainer with no best feasible individual contributes nothing.
                    if (gaTrainers.get(j).getBestFeasibleIndividual()!=null) {
                        if (gaTrainers.get(j).getFeasibleTrainer() instanceof NoveltyTrainer) {
                            // A single trainer, as from the novelty preparation, asks for 12 maps;
                            // with several trainers, as from the composite preparation, each
                            // novelty trainer asks for 6.
                            int shownMaps = gaThreads.size()==1? 12 : 6;
                            Vector<Object> maps = gaTrainers.get(j).getBestFeasiblePhenotypes(shownMaps);
                            for (int i=0; i<maps.size(); i++) {
                                Dungeon temp = (Dungeon)maps.get(i);
                                // A map is kept only if it differs from baseMap in at least one
                                // tile and matches no suggestion already collected, so duplicates
                                // across trainers are dropped.
                                if (baseMap.getTileDifference(temp)>0) {
                                    boolean addMap = true;
                                    for (Dungeon s : suggestions) {
                                        if (s.getTileDifference(temp)==0) {
                                            addMap = false;
                                            break;
                                        }
                                    }
                                    if(addMap) {
                                        suggestions.add(temp);
                                        suggestionLabels.add("noveltySearch");
                                    }
                                }
                            }
                        }
                        else if (gaTrainers.get(j).getFeasibleTrainer() instanceof GeneticAlgorithmTrainer) {
                            Dungeon temp = (Dungeon)gaTrainers.get(j).getBestFeasibleIndividual().getPhenotype();
                            if (baseMap.getTileDifference(temp)>0) {
                                boolean addMap = true;
                                for (Dungeon s : suggestions) {
                                    if (s.getTileDifference(temp)==0) {
                                        addMap = false;
                                        break;
                                    }
                                }
                                if(addMap) {
                                    suggestions.add(temp);
                                    suggestionLabels.add(((GeneticAlgorithmTrainer)gaTrainers.get(j).getFeasibleTrainer()).getFitnessFunction().getLabel());
                                }
                            }
                        }
                        else {
                            // Any other kind of trainer still contributes its best feasible map,
                            // under the label unknown.
                            Dungeon temp = (Dungeon)gaTrainers.get(j).getBestFeasibleIndividual().getPhenotype();
                            if (baseMap.getTileDifference(temp)>0) {
                                boolean addMap = true;
                                for (Dungeon s : suggestions) {
                                    if (s.getTileDifference(temp)==0) {
                                        addMap = false;
                                        break;
                                    }
                                }
                                if(addMap) {
                                    suggestions.add(temp);
                                    suggestionLabels.add("unknown");
                                }
                            }
                        }
                    }
                }
                // Clearing gaThreads ends the training state, since prepThread is already null, so
                // isTraining reports false and a new training may start.
                gaThreads = null;
                return true;
            }
        }
        return false;
    }
}
