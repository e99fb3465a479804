/*
 * Runs twenty FI2Pop evolutions of 8x8 strategy maps under one feasible fitness and logs the
 * feasible side's fitness progress. Each run creates randomized feasible and infeasible
 * populations and joins them in an FI2PopTrainer. Then, in each of 101 intervals, it writes the
 * map log, stores the feasible trainer's state in an AllFitnessLogger, trains and re-evaluates
 * parents. After a run it records the elapsed time, the final feasible diversity and a thumbnail
 * of the best feasible map, and the combined progress is written once all runs are done.
 */
package experiments.evogames;

import experiments.logger.AllFitnessLogger;

import genetic.FI2PopTrainer;
import genetic.fitness.WeightedFitness;

import processing.core.PApplet;
import processing.core.PImage;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.visualization.MapVisualizer;

import util.collections.ParameterCollection;
import util.statics.LogManager;

public class Experiment_Standard {
    final boolean saveBestMap = false;
    final int totalRuns = 20;
    final int intervals = 101;
    /**
     * Generations trained per interval; the logger holds intervals * genPerInterval slots and the
     * print check uses i * genPerInterval.
     */
    final int genPerInterval = 1;
    /**
     * Map dimensions and base and resource bounds used by set_experiment to fill the generator
     * parameters.
     */
    static final int mapSize = 8;
    static final int minBases = 2;
    static final int maxBases = 2;
    static final int minResources = 4;
    static final int maxResources = 10;

    public void offlineExperiment(WeightedFitness fn, ParameterCollection params, String name) {
        // Output root for this fitness, e.g.
        // ./logs/strategymap/evoGames_20runs/offline_simpleGA/<label>/ for the default run.
        String file = "./logs/strategymap/" + name + "/offline_simpleGA/" + fn.getLabel() + "/";
        PApplet p = new PApplet();

        // The infeasible GA gets its own collection built from params with two mutation-mode keys
        // set to 1 and 5, the same values set_experiment already puts in params.
        ParameterCollection infParams = new ParameterCollection(params);
        infParams.setParameter("mutateAnyProbability", "1");
        infParams.setParameter("mutateOnlyProbability", "5");

        AllFitnessLogger logger = new AllFitnessLogger(intervals * genPerInterval, totalRuns, fn);

        LogManager.addLogfile("Best_" + fn.getLabel(), file + "/bestIndividuals.xml");
        LogManager.addLogfile("Times_" + fn.getLabel(), file + "/times.csv");
        LogManager.addLogfile("Diversity_" + fn.getLabel(), file + "/diversity.csv");

        for (int r = 1; r <= totalRuns; r++) {
            // Bounds passed directly: 2 to 2 bases and 4 to 10 resources, the same numbers as the
            // static constants.
            InfeasibleFitness ifn = new InfeasibleFitness(2, 2, 4, 10);
            long startTime = System.currentTimeMillis();

            BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
            BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(infParams);
            ga.initializePopulation();
            // Both populations are initialized and then randomized before the trainer is built.
            ga.randomizePopulation();

            iga.initializePopulation();
            iga.randomizePopulation();

            BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSize, mapSize);
            FI2PopTrainer gTrainer = new FI2PopTrainer(fn, //Feasible Fitness Selector
                    ifn, //Infeasible Fitness Selector
                    sme, //Methods that generates phenotypes
                    ga, //Feasible Population
                    iga, //Infeasible Population
                    params); //Parameters
            gTrainer.shufflePopulations();
            gTrainer.setLogID(file + r + "/log");
            LogManager.addLogfile("MapOutput" + fn.getLabel() + "_" + r, file + r + "/geneticalgorithm_map.log");
            // Before the first interval only shufflePopulations has run; each interval stores
            // state at index i, trains, then evaluates parents, so row i reflects the state after
            // i intervals.
            for (int i = 0; i < intervals; i++) {
                LogManager.write("MapOutput" + fn.getLabel() + "_" + r, "generation " + i + "\n");
                LogManager.write("MapOutput" + fn.getLabel() + "_" + r,
                        "best fitness " + gTrainer.getFeasibleTrainer().getMaxFitness());

                BrivoVioGene best = (BrivoVioGene) gTrainer.getFeasibleTrainer().getBestIndividual();
                // With genPerInterval of 1 this prints at intervals 0, 10, ..., 100.
                if (best != null && i * genPerInterval % 10 == 0) {
                    System.out.println(fn.getLabel() + " (" + i * genPerInterval + ") "
                            + gTrainer.getFeasibleTrainer().getMaxFitness());
                }
                logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
                if (i < intervals) {
                    gTrainer.train(genPerInterval);
                }
                gTrainer.evaluateParents();
            }
            long elapsedTime = System.currentTimeMillis() - startTime;
            LogManager.write("Times_" + fn.getLabel(), elapsedTime + "");
            logger.writeRun(r, file);
            // Diversity is logged once per run, from the final feasible population.
            LogManager.write("Diversity_" + fn.getLabel(),
                    gTrainer.getFeasibleTrainer().getPopulation().getDiversity() + "");
            // A run ending with no feasible best individual saves no thumbnail.
            BrivoVioGene bestGene = (BrivoVioGene) gTrainer.getFeasibleTrainer()
                    .getBestIndividual();
            if (bestGene != null) {
                PImage thumb = MapVisualizer
                        .renderThumbnail(p, (BrivoVio) bestGene.getPhenotype()).getImage();
                thumb.save(file + "/bestThumb" + r + ".png");
            }
        }
        logger.writeAllProgress(file);
    }

    public static void set_experiment(String name, int population) {
        LogManager.reset();
        ParameterCollection params = new ParameterCollection();
        // Both GAs are built from these parameters, so 100 gives 50 for each.
        params.setParameter("population", population / 2); //population size
        params.setParameter("maxGenerations", "500");
        params.setParameter("normalizeFitness", "1");
        params.setParameter("steadyPercentage", "1");
        params.setParameter("enforceMinFeasiblePopulation", "0.5");
        params.setParameter("crossoverPoints", "2");
        //parameters for map generator
        params.setParameter("mapSizeX", mapSize + "");
        params.setParameter("mapSizeY", mapSize + "");
        params.setParameter("genotypeMinResources", minResources + "");
        params.setParameter("genotypeMaxResources", maxResources + "");
        params.setParameter("genotypeMinBases", minBases + "");
        params.setParameter("genotypeMaxBases", maxBases + "");
        //weight of different operators
        params.setParameter("mutateAnyProbability", "1");
        params.setParameter("mutateOnlyProbability", "5");
        params.setParameter("repair", "1");
        //paramerters for mutation operators
        params.setParameter("mutateTile", "5");
        params.setParameter("mutateBase", "0");
        params.setParameter("mutateResource", "1");
        params.setParameter("mutateShift", "15");
        params.setParameter("mutateDiagonal", "0");
        // Tile-mutation bounds are fixed at 2 to 6 rather than scaled with the map area.
        params.setParameter("mutateTileMinNumber", "" + 2);
        params.setParameter("mutateTileMaxNumber", "" + 6);
        Experiment_Standard smg = new Experiment_Standard();
        // Weights of 1/3 on the first, third and fifth fitness components and zero elsewhere.
        smg.offlineExperiment(new FeasibleFitness(1 / 3.0, 0.0, 1 / 3.0, 0.0, 1 / 3.0, 0.0), params, name);
    }

    public static void main(String[] args) {
        set_experiment("evoGames_20runs", 100);
    }

}
