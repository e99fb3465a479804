/*
 * Runs repeated FI2Pop evolutions of strategy maps and records per-generation statistics of the
 * feasible population. Each run builds a feasible and an infeasible BrivoVioGeneticAlgorithm and
 * hands both to an FI2PopTrainer with the feasible and infeasible fitness functions. Each
 * generation then logs the state and runs one training step. Logging reads the trainer's feasible
 * population to get its size and mean pairwise difference. When a testbed map exists, it also
 * counts the genes that match it exactly and finds the smallest tile difference. Values for all
 * runs are kept in [generation][run] arrays and written as semicolon-separated rows after the last
 * run, while best-individual images and XML go under each run's folder.
 */
package experiments.aiide;

import experiments.fdg.Testbed;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.BestFitnessLogger;
import genetic.logger.SingleFitnessLogger;

import processing.core.PApplet;
import processing.core.PImage;

import strategymap.DetailConverter;
import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.visualization.MapVisualizer;

import util.collections.ParameterCollection;
import util.statics.LogManager;

public class StrategyGame_FI2pop {
    /**
     * Twenty independent runs, each filling one column of the statistics arrays.
     */
    final int totalRuns = 20;
    /**
     * With 101 iterations the generation index runs from 0 to 100, so the every-tenth-generation
     * snapshots fall on 0, 10, ..., 100, eleven in all.
     */
    final int generations = 101;
    /**
     * Reference map for the match statistics; every use is guarded by a null check, so a null
     * testbed only drops the matches and best-difference outputs.
     */
    final BrivoVio testbed = Testbed.createTesbed2();

    /**
     * The output folder is name/label/ and run r writes under name/label/r/; LogManager keys carry
     * the fitness label, so calls with differently labelled fitness functions write to separate
     * logs.
     */
    public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params,
            String name) {
        String file = name + "/" + sfn.getLabel() + "/";
        PApplet p = new PApplet();

        SingleFitnessLogger logger = new SingleFitnessLogger(generations, totalRuns, sfn);
        BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);

        LogManager.addLogfile("Best_" + sfn.getLabel(), file + "/bestIndividuals.xml");
        LogManager.addLogfile("Times_" + sfn.getLabel(), file + "/times.csv");

        // Indexed [generation][run - 1], because runs are numbered from 1 in paths but stored from
        // column 0.
        int[][] allFeasible = new int[generations][totalRuns];
        int[][] allMatches = new int[generations][totalRuns];
        int[][] bestDifference = new int[generations][totalRuns];
        double[][] feasibleDiversity = new double[generations][totalRuns];

        for (int r = 1; r <= totalRuns; r++) {
            long startTime = System.currentTimeMillis();
            //Create Embryogeny Solution
            BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);

            //Create Genetic Algorithm

            BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
            BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
            ga.initializePopulation();
            iga.initializePopulation();

            //Create Fitness Functions and Trainer
            FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, //Feasible Fitness Selector
                    ifn, //Infeasible Fitness Selector
                    sme, //Methods that generates phenotypes
                    ga, //Feasible Population
                    iga, //Infeasible Population
                    params); //Parameters
            // Populations are shuffled and parents evaluated before the loop, so the statistics
            // stored for generation 0 come from the initial, evaluated population.
            gTrainer.shufflePopulations();
            gTrainer.setLogID(file + r + "/log");

            gTrainer.evaluateParents();
            gTrainer.setLogID(file + r + "/log");
            // One map log per run, keyed by fitness label and run number.
            LogManager.addLogfile("MapOutput" + sfn.getLabel() + "_" + r, file + r + "/geneticalgorithm_map.log");

            for (int i = 0; i < generations; i++) {
                // Logging happens before train(1), so row i reflects the population after i
                // training steps, and row 100 is stored before the final training step.
                logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
                bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
                //log performance

                int matches = 0;
                // Stays Integer.MAX_VALUE when the feasible population is empty or there is no
                // testbed, and that value is what gets stored.
                int bestDiff = Integer.MAX_VALUE;
                double currDiversity = 0;
                // Mean pairwise difference, counting each gene against itself too: each gene's
                // average difference to the whole population is summed, then divided by the
                // population size. Example: two genes differing by 4 give 4/2 = 2 each, a sum of
                // 4, and a diversity of 4/2 = 2.
                for (int j = 0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
                    Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);
                    int tc = 0;
                    int cf = 0;
                    for (int k = 0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
                        cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
                        tc += 1;
                    }
                    currDiversity += ((double) cf / (double) tc);
                    if (testbed != null) {
                        int currDiff = testbed.getTileDifference((BrivoVio) cg.getPhenotype());
                        // A tile difference of zero counts as an exact match with the testbed.
                        if (currDiff == 0) {
                            matches += 1;
                        }
                        if (currDiff < bestDiff) {
                            bestDiff = currDiff;
                        }
                    }
                }
                // With an empty feasible population this is 0.0 / 0.0, so NaN is stored.
                feasibleDiversity[i][r - 1] = currDiversity / (double) gTrainer.getFeasibleTrainer().getPopulation()
                        .getPopulationSize();
                // Records the feasible population size, which can vary between generations and
                // runs.
                allFeasible[i][r - 1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
                allMatches[i][r - 1] = matches;
                bestDifference[i][r - 1] = bestDiff;

                //log best individual generated
                BrivoVioGene best = (BrivoVioGene) gTrainer.getBestFeasibleIndividual();
                // Every tenth generation this saves an 80x80 thumbnail, prints the current max
                // feasible fitness and saves a detailed gradient render whose pixel size is the
                // map size times the converter's grid size.
                if (best != null && i % 10 == 0) {
                    // Builds the phenotype from the best genotype with this run's embryogeny.
                    BrivoVio im = sme.createPhenotype(best.getGenotype());

                    PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
                    img.save(file + r + "/bestIndividual" + i + ".png");

                    System.out.println(sfn.getLabel() + " (" + i + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());
                    DetailConverter dc = new DetailConverter((BrivoVio) im, 10, 10);
                    dc.generateMap();
                    PImage sprite_img = MapVisualizer
                            .renderGradient(p, dc, mapSizeX * dc.getGridSizeX(), mapSizeY * dc.getGridSizeY()).getImage();
                    sprite_img.save(file + r + "/bestThumb" + i + "_sprite.png");
                }
                if (i < generations) {
                    gTrainer.train(1);
                }
            }

            //log timing
            long elapsedTime = System.currentTimeMillis() - startTime;
            // Elapsed milliseconds cover setup, all training and the snapshot rendering of this
            // run.
            LogManager.write("Times_" + sfn.getLabel(), elapsedTime + "");

            //write all logged data to file
            logger.writeRun(r, file);
            bLogger.writeRun(r, file);

            //output best individual from run
            if (gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
                // Runs only when the feasible trainer has a best individual: its XML, a
                // default-size thumbnail and a detailed render are saved.
                BrivoVioGene bestGene = (BrivoVioGene) gTrainer.getFeasibleTrainer()
                        .getBestIndividual();
                BrivoVio bestSketch = (BrivoVio) bestGene.getPhenotype();
                LogManager.write("Best_" + sfn.getLabel(), bestGene.toXML());
                PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
                thumb.save(file + "/bestThumb" + r + ".png");

                DetailConverter dc = new DetailConverter((BrivoVio) bestSketch, 10, 10);
                dc.generateMap();
                PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX * dc.getGridSizeX(),
                        mapSizeY * dc.getGridSizeY()).getImage();
                sprite_img.save(file + r + "/bestThumb" + r + "_sprite.png");
            }
        }
        // Progress files are written once, after all runs, from what the loggers gathered per run.
        logger.writeAllProgress(file);
        bLogger.writeAllProgress(file);
        // These CSV logs are registered only after every run has finished, just before their rows
        // are written.
        LogManager.addLogfile("FeasibleIndividuals" + sfn.getLabel(), file + "/feasibleIndividuals.csv");
        LogManager.addLogfile("FeasibleDiversity" + sfn.getLabel(), file + "/feasibleDiversity.csv");
        if (testbed != null)
            LogManager.addLogfile("Matches" + sfn.getLabel(), file + "/matches.csv");
        if (testbed != null)
            LogManager.addLogfile("BestDifference" + sfn.getLabel(), file + "/bestDifference.csv");

        //log feasible data
        String output1 = "";
        String output2 = "";
        String output3 = "";
        String output4 = "";
        // One line per generation, holding one value per run with a ';' after each, e.g. 20 values
        // for 20 runs; the strings are reset after each line.
        for (int i = 0; i < allFeasible.length; i++) {
            for (int r = 0; r < allFeasible[i].length; r++) {
                output1 += allFeasible[i][r] + ";";
                output2 += allMatches[i][r] + ";";
                output3 += bestDifference[i][r] + ";";
                output4 += feasibleDiversity[i][r] + ";";
            }
            LogManager.write("FeasibleIndividuals" + sfn.getLabel(), output1);
            LogManager.write("FeasibleDiversity" + sfn.getLabel(), output4);
            if (testbed != null)
                LogManager.write("Matches" + sfn.getLabel(), output2);
            if (testbed != null)
                LogManager.write("BestDifference" + sfn.getLabel(), output3);
            output1 = "";
            output2 = "";
            output3 = "";
            output4 = "";
        }
    }

    public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases,
            int minResources, int maxResources, int population) {
        LogManager.reset();
        StrategyGame_FI2pop smg = new StrategyGame_FI2pop();
        ParameterCollection params = new ParameterCollection();
        // Halved because both GAs are built from these same parameters, so 100 gives 50 for each.
        params.setParameter("population", population / 2); //population size
        params.setParameter("maxGenerations", "500");
        params.setParameter("normalizeFitness", "1");
        params.setParameter("steadyPercentage", "1");
        params.setParameter("enforceMinFeasiblePopulation", "0.5");
        //parameters of FI2Pop
        params.setParameter("normalizeFitness", "1");
        params.setParameter("steadyPercentage", "1");
        params.setParameter("repair", "1");
        params.setParameter("enforceMinFeasiblePopulation", "0.5");
        params.setParameter("crossoverPoints", "2");
        //parameters for map generator
        params.setParameter("mapSizeX", "" + mapSizeX);
        params.setParameter("mapSizeY", "" + mapSizeY);
        params.setParameter("genotypeMinResources", "" + minResources);
        params.setParameter("genotypeMaxResources", "" + maxResources);
        params.setParameter("genotypeMinBases", "" + minBases);
        params.setParameter("genotypeMaxBases", "" + maxBases);
        //weight of different operators
        params.setParameter("mutateAnyProbability", "1");
        params.setParameter("mutateOnlyProbability", "0");
        params.setParameter("mutateTile", "5");
        params.setParameter("mutateBase", "0");
        params.setParameter("mutateResource", "0");
        params.setParameter("mutateShift", "5");
        params.setParameter("mutateDiagonal", "0");
        //paramerters for mutation operators
        params.setParameter("mutateTileMinNumber", "" + (int) (0.05 * mapSizeX * mapSizeY));
        params.setParameter("mutateTileMaxNumber", "" + (int) (0.2 * mapSizeX * mapSizeY));
        params.setParameter("repair", "1");
        // The infeasible fitness takes the same base and resource bounds given to the genotype.
        Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);
        // Feasible fitness weights: 1/4 each on the first, second, fifth and sixth components, and
        // zero on the third and fourth.
        smg.experiment(new FeasibleFitness(1.0 / 4.0, 1.0 / 4.0, 0.0, 0.0, 1.0 / 4.0, 1.0 / 4.0), ifn, mapSizeX,
                mapSizeY, params, name);
    }

    public static void main(String[] args) {
        // A 12x12 map with exactly 4 bases, 6 to 15 resources and 100 individuals in total.
        set_experiment("experiment/aiide/strategy/12x12", 12, 12, 4, 4, 6, 15, 100);
    }

}
