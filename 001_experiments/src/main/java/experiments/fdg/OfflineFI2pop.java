/*
 * Runs 120 independent evolutionary runs of two-population (feasible and infeasible) map
 * generation, each recording 101 generations, and writes per-run and aggregate statistics under a
 * result directory. main picks the map and constraint settings. set_experiment turns them into a
 * ParameterCollection and an infeasible-population fitness. experiment then builds fresh genetic
 * algorithms and an FI2PopTrainer for every run. Within a run, each generation's feasible
 * population is measured (fitness loggers, mean pairwise difference, match count and closest tile
 * difference to the testbed map) before one training step is taken. Generation-by-run arrays hold
 * the statistics until all runs finish and are then written as semicolon-separated rows, while
 * timings, best-individual XML and thumbnails are written per run.
 */
package experiments.fdg;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.BestFitnessLogger;
import genetic.logger.SingleFitnessLogger;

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

public class OfflineFI2pop {

    /**
     * Runs are numbered 1 to 120 in the loop but stored at column r - 1 of every statistics array,
     * so each CSV row holds 120 values.
     */
    final int totalRuns = 120;
    /**
     * The generation loop uses i from 0 to 100, so 101 statistics rows are recorded and thumbnails
     * fall on i = 0, 10, ..., 100, eleven per run.
     */
    final int generations = 101;
    /**
     * Built once per instance and compared against every feasible individual in every generation;
     * when it is null the match and best-difference statistics are neither computed nor given log
     * files, and bestDifference keeps Integer.MAX_VALUE.
     */
    final BrivoVio testbed = Testbed.createTesbed2();

    public OfflineFI2pop() {
        // Nothing to do
    }

    /**
     * All output paths are built from name and the fitness label, so two calls with the same name
     * and label write into the same directory.
     */
    public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
        String file = name + "/" + sfn.getLabel() + "/";

        // Parent PApplet, necessary for processing.PImage
        PApplet p = new PApplet();

        // Initialized data
        SingleFitnessLogger logger = new SingleFitnessLogger(generations, totalRuns, sfn);
        BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);

        // Prepare log files
        LogManager.addLogfile("Best_" + sfn.getLabel(), file + "/bestIndividuals.xml");
        LogManager.addLogfile("Times_" + sfn.getLabel(), file + "/times.csv");

        int[][] allFeasible = new int[generations][totalRuns];
        int[][] allMatches = new int[generations][totalRuns];
        int[][] bestDifference = new int[generations][totalRuns];
        double[][] feasibleDiversity = new double[generations][totalRuns];

        // Start the experiments
        for (int r = 1; r <= totalRuns; r++) {
            // Timing covers the whole run, including thumbnail rendering and saving, and is logged
            // in milliseconds once the run ends.
            long startTime = System.currentTimeMillis();

            // Initialized trainers
            BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
            // Both algorithms read the same params, so the feasible and infeasible populations
            // start with identical settings; new instances per run mean no population carries over
            // between runs.
            BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
            BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
            ga.initializePopulation();
            iga.initializePopulation();

            // Trainer for the feasible and infeasible populations
            FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, sme, ga, iga, params);

            // Shuffle populations
            gTrainer.shufflePopulations();

            gTrainer.setLogID(file + r + "/log");
            gTrainer.evaluateParents();
            gTrainer.setLogID(file + r + "/log");

            // Prepare map file
            LogManager.addLogfile("MapOutput" + sfn.getLabel() + "_" + r, file + r + "/geneticalgorithm_map.log");

            // Each iteration records statistics of the current feasible population first and only
            // then trains one step, so row i describes the population after i training steps.
            for (int i = 0; i < generations; i++) {
                // Data gather
                logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
                bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
                // matches counts feasible individuals whose tile difference to the testbed is
                // exactly 0; bestDiff starts at Integer.MAX_VALUE so the first compared individual
                // always replaces it.
                int matches = 0;
                int bestDiff = Integer.MAX_VALUE;

                // Calculate diversity of feasible individuals
                double currDiversity = 0;
                // For each individual the inner loop averages getDifference against every member,
                // itself included; for example, differences 0, 4 and 8 in a population of three
                // give 12 / 3 = 4. Cost grows with the square of the population size.
                for (int j = 0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
                    Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);
                    int tc = 0;
                    int cf = 0;
                    for (int k = 0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
                        cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
                        tc++;
                    }

                    currDiversity += (double) cf / tc;

                    // Compare the individual's tiles with the testbed map
                    if (testbed != null) {
                        int currDiff = testbed.getTileDifference((BrivoVio) cg.getPhenotype());
                        if (currDiff == 0) {
                            matches++;
                        }
                        if (currDiff < bestDiff) {
                            bestDiff = currDiff;
                        }
                    }
                }
                // Mean of the per-individual averages; with an empty feasible population no terms
                // are added and 0.0 / 0 stores NaN, while allFeasible records 0.
                feasibleDiversity[i][r - 1] = (currDiversity / gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize());
                allFeasible[i][r - 1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
                allMatches[i][r - 1] = matches;
                bestDifference[i][r - 1] = bestDiff;

                // Data gather for thumbnails
                BrivoVioGene best = (BrivoVioGene) gTrainer.getBestFeasibleIndividual();
                // Thumbnails use getBestFeasibleIndividual and are skipped in generations where it
                // is null, so a run with no feasible individual yet produces no image for that
                // generation.
                if (best != null && i % 10 == 0) {
                    BrivoVio im = sme.createPhenotype(best.getGenotype());
                    PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
                    img.save(file + r + "/bestIndividual" + i + ".png");
                    System.out.println(sfn.getLabel() + " " + "(" + i + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());
                }

                if (i < generations) {
                    gTrainer.train(1);
                }
            }

            long elapsedTime = System.currentTimeMillis() - startTime;
            LogManager.write("Times_" + sfn.getLabel(), elapsedTime + "");
            logger.writeRun(r, file);
            bLogger.writeRun(r, file);

            // We write out the entire map (xml), and a thumbnail
            if (gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
                // The final best is read from the feasible trainer after all 101 training steps,
                // so it can be newer than any recorded generation; its XML goes to the shared Best
                // log and its full-size thumbnail is named by run number.
                BrivoVioGene bestGene = (BrivoVioGene) gTrainer.getFeasibleTrainer().getBestIndividual();
                BrivoVio bestSketch = (BrivoVio) bestGene.getPhenotype();
                LogManager.write("Best_" + sfn.getLabel(), bestGene.toXML());

                PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
                thumb.save(file + "/bestThumb" + r + ".png");
            }
        }

        // Aggregate progress is written only after every run has finished, from the data the
        // loggers stored per generation and run.
        logger.writeAllProgress(file);
        bLogger.writeAllProgress(file);

        // These files are registered only after all runs; their content comes solely from the
        // in-memory arrays filled during the runs.
        LogManager.addLogfile("FeasibleIndividuals" + sfn.getLabel(), file + "/feasibleIndividuals.csv");
        LogManager.addLogfile("FeasibleDiversity" + sfn.getLabel(), file + "/feasibleDiversity.csv");
        if (testbed != null) {
            LogManager.addLogfile("Matches" + sfn.getLabel(), file + "/matches.csv");
        }
        if (testbed != null) {
            LogManager.addLogfile("BestDifference" + sfn.getLabel(), file + "/bestDifference.csv");
        }

        String output1 = "";
        String output2 = "";
        String output3 = "";
        String output4 = "";
        // Each outer iteration builds one line per file with the 120 run values of generation i,
        // each followed by ';', then clears the buffers so the next generation starts a new line.
        for (int i = 0; i < allFeasible.length; i++) {
            for (int r = 0; r < allFeasible[i].length; r++) {
                output1 += allFeasible[i][r] + ";";
                output2 += allMatches[i][r] + ";";
                output3 += bestDifference[i][r] + ";";
                output4 += feasibleDiversity[i][r] + ";";
            }
            LogManager.write("FeasibleIndividuals" + sfn.getLabel(), output1);
            LogManager.write("FeasibleDiversity" + sfn.getLabel(), output4);
            if (testbed != null) {
                LogManager.write("Matches" + sfn.getLabel(), output2);
            }
            if (testbed != null) {
                LogManager.write("BestDifference" + sfn.getLabel(), output3);
            }
            output1 = "";
            output2 = "";
            output3 = "";
            output4 = "";
        }
    }

    /**
     * Halves population with integer division before storing it (100 gives 50) and passes one
     * collection to both genetic algorithms and the trainer; the feasible fitness gets a fixed
     * argument while the infeasible one receives the base and resource bounds.
     */
    public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population) {
        LogManager.reset();
        OfflineFI2pop smg = new OfflineFI2pop();

        // General Parameter collection
        ParameterCollection params = new ParameterCollection();

        // General Genetic Algorithm parameters
        params.setParameter("population", (population / 2));
        params.setParameter("maxGenerations", "500");
        params.setParameter("normalizeFitness", "1");
        params.setParameter("steadyPercentage", "1");

        params.setParameter("enforceMinFeasiblePopulation", "0.5");

        // Strategy Map Specific genetic algorithm parameters
        params.setParameter("crossoverPoints", "2");
        params.setParameter("mapSizeX", mapSizeX + "");
        params.setParameter("mapSizeY", mapSizeY + "");
        params.setParameter("genotypeMinResources", minResources + "");
        params.setParameter("genotypeMaxResources", maxResources + "");
        params.setParameter("genotypeMinBases", minBases + "");
        params.setParameter("genotypeMaxBases", maxBases + "");
        params.setParameter("mutateAnyProbability", "5");
        params.setParameter("mutateOnlyProbability", "1");
        params.setParameter("mutateTile", "5");
        params.setParameter("mutateBase", "" + 0);
        params.setParameter("mutateResource", "1");
        params.setParameter("mutateShift", "15");
        params.setParameter("mutateDiagonal", "10");
        params.setParameter("mutateTileMinNumber", "2");
        params.setParameter("mutateTileMaxNumber", "6");

        params.setParameter("repair", "1");

        Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);

        smg.experiment(new FeasibleFitness(0), ifn, mapSizeX, mapSizeY, params, name);
    }

    public static void main(String args[]) {
        // Runs one configuration: 8x8 maps, exactly 2 bases, 4 to 10 resources and a population
        // argument of 100, with results under experiment/standard/8x8/ followed by the feasible
        // fitness label.
        set_experiment("experiment/standard/8x8", 8, 8, 2, 2, 4, 10, 100);
    }

}
