/*
 * Evolves strategy maps with a trainer that keeps a feasible and an infeasible genetic algorithm
 * population, repeating each configuration over many runs and writing fitness logs, rendered
 * images and per-generation statistics. main calls set_experiment once per population size;
 * set_experiment builds the parameters and fitness functions and then calls experiment. experiment
 * runs totalRuns runs of the static generations count, recording statistics before each single
 * training step, writing per-run files after each run and aggregate files after the last. Because
 * experiment reads the static generations field to size its loggers and arrays, that field must be
 * set before each set_experiment call.
 */
package experiments.tciaig;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.AllFitnessLogger;
import genetic.logger.BestFitnessLogger;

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

/**
 * Runs the strategy game genetic algorithm experiment for several population sizes.
 */
public class StrategyGame_MultiObj
{
    /**
     * Total runs per config.
     */
    final int totalRuns = 50;
    
    /**
     * Total number of generations per run (+1).
     */
    static int generations = 101;
    
    /**
     * The testbed to evaluate against.
     */
    final BrivoVio testbed = null;
    
    /**
     * Output paths are built from the file prefix, so every run writes below file + r + "/", while
     * aggregate results go directly into file. Both loggers and all four statistic arrays are
     * sized from generations and totalRuns, so storing at an index beyond them would overflow.
     */
    public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name)
    {
        String file = name + "/" + sfn.getLabel() + "/";
        
        // This applet is only a drawing context: it is passed to every MapVisualizer render call
        // below.
        PApplet p = new PApplet();
        
        // Create a Fitness logger
        final AllFitnessLogger logger = new AllFitnessLogger(generations, totalRuns, sfn);
        
        // Adds one extra logger for a FeasibleFitness built with each index of
        // FeasibleFitness.labels, so each is tracked next to sfn itself.
        for (int i = 0; i < FeasibleFitness.labels.length; i++)
        {
            logger.addFitnessLogger(new FeasibleFitness(i));
        }
        
        // We also want to keep track of best individuals
        final BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, sfn);
        
        // Log files are registered under keys that include the fitness label, and the later
        // LogManager.write calls must use the same keys.
        LogManager.addLogfile("Best_" + sfn.getLabel(), file + "/bestIndividuals.xml");
        LogManager.addLogfile("Times_" + sfn.getLabel(), file + "/times.csv");
        
                        
        // Main loop
        int[][] allFeasible = new int[generations][totalRuns];
        // Like allFeasible, these arrays are indexed [generation][run - 1].
        int[][] allMatches = new int[generations][totalRuns];
        int[][] bestDifference = new int[generations][totalRuns];
        double[][] feasibleDiversity = new double[generations][totalRuns]; // How diverse is population?
        // Run IDs start at 1 because they are passed to the loggers and used in file paths; the
        // arrays use r - 1.
        for (int r = 1; r <= totalRuns; r++)
        {
            long startTime = System.currentTimeMillis();
            
            // A new embryogeny and two new genetic algorithms are created for each run, so no
            // population carries over between runs. Both populations are initialized before the
            // trainer is built from them.
            BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);

            final BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
            final BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
            ga.initializePopulation();
            iga.initializePopulation();
            
            FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, sme, ga, iga, params);
            
            // Shuffle populations
            gTrainer.shufflePopulations();
            
            // Set up logging for this run
            gTrainer.setLogID(file + r + "/log");
            
            // Set up initial images
            for (int k = 0; k < gTrainer.getFeasibleSize(); k++)
            {
                // Each genotype is turned into a map through the embryogeny and saved as a
                // thumbnail under file + r + "/initial/" with its population index as the name.
                BrivoVio im = (BrivoVio) sme.createPhenotype(((BrivoVioGene) gTrainer.getFeasibleTrainer().getPopulation().getGene(k)).getGenotype());
                PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
                img.save(file + r + "/initial/" + k + ".png");
            }
            
            // Set up logging
            LogManager.addLogfile("MapOutput" + sfn.getLabel() + "_" + r, file + r + "/geneticalgorithm_map.log");
              
            // Each generation first records statistics and then trains one step. Index 0 therefore
            // records the untrained population, and the last index records the state after
            // generations - 1 training steps.
            for (int i = 0; i < generations; i++)
            {
                logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
                bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
                
                int matches = 0;
                int bestDiff = Integer.MAX_VALUE;
                double currDiversity = 0;
                // Diversity is the mean, over every gene j, of its average difference to every
                // gene k, including itself. Example: with 5 genes whose differences to j sum to
                // 20, j adds 20 / 5 = 4. The loop is quadratic in population size.
                for (int j = 0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++)
                {
                    Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);
                    
                    int tc = 0;
                    int cf = 0;
                    for (int k = 0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++)
                    {
                        cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
                        tc++;
                    }
                    
                    currDiversity += (double) cf / (double) tc;
                    
                    // Tile comparison needs a testbed. While testbed is null, matches stays 0 and
                    // bestDiff stays Integer.MAX_VALUE, and the matching output files are neither
                    // registered nor written.
                    if (testbed != null)
                    {
                        int currDiff = testbed.getTileDifference((BrivoVio) cg.getPhenotype());

                        // A tile difference of zero counts as an exact match with the testbed.
                        if (currDiff == 0)
                        {
                            matches++;
                        }

                        if (currDiff < bestDiff)
                        {
                            bestDiff = currDiff;
                        }
                    }
                }

                // The feasible population size is stored per generation because it is read again
                // for every generation rather than fixed once.
                feasibleDiversity[i][r - 1] = currDiversity / gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
                allFeasible[i][r - 1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
                allMatches[i][r - 1] = matches;
                bestDifference[i][r - 1] = bestDiff;
                
                // The best feasible individual is rendered only on generations 0, 10, 20 and so
                // on, and only when one exists.
                BrivoVioGene best = (BrivoVioGene) gTrainer.getBestFeasibleIndividual();
                
                if (best != null && i % 10 == 0)
                {
                    BrivoVio im = (BrivoVio) sme.createPhenotype(best.getGenotype());
                    PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
                    img.save(file + r + "/bestIndividual" + i + ".png");
                
                    System.out.println(sfn.getLabel() + " (" + i + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());
                    
                    // The gradient image size scales the map size by the converter's grid size, so
                    // a 16-wide map gives 16 * getGridSizeX() pixels.
                    DetailConverter dc = new DetailConverter(im, 10, 10);
                    dc.generateMap();
                    PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX * dc.getGridSizeX(), mapSizeY * dc.getGridSizeY()).getImage();
                    sprite_img.save(file + r + "/bestThumb" + i + "_sprite.png");
                }
                
                // This condition holds on every iteration, so training also runs after the last
                // recorded generation.
                if (i < generations)
                    gTrainer.train(1);
            }
            // The elapsed time covers the whole run, including rendering and logging, not only
            // training.
            long elapsedTime = System.currentTimeMillis() - startTime;
            LogManager.write("Times_" + sfn.getLabel(), elapsedTime + "");
            
            // Per-run files are written once all generations of run r have been stored.
            logger.writeRun(r, file);
            bLogger.writeRun(r, file);
            
            // The final best individual is logged as XML and rendered as both a thumbnail and a
            // gradient sprite image.
            if (gTrainer.getFeasibleTrainer().getBestIndividual() != null)
            {                                
                BrivoVioGene bestGene = (BrivoVioGene) gTrainer.getFeasibleTrainer().getBestIndividual();
                BrivoVio bestSketch = (BrivoVio) bestGene.getPhenotype();
                
                LogManager.write("Best_" + sfn.getLabel(), bestGene.toXML());
                
                PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
                thumb.save(file + "/bestThumb" + r + ".png");
                
                DetailConverter dc = new DetailConverter(bestSketch, 10, 10);
                dc.generateMap();
                PImage sprite_img = MapVisualizer.renderGradient(p, dc, mapSizeX * dc.getGridSizeX(), mapSizeY * dc.getGridSizeY()).getImage();
                sprite_img.save(file + r + "/bestThumb" + r + "_sprite.png");
            }

            // Set up final images
            for (int k = 0; k < gTrainer.getFeasibleSize(); k++)
            {
                BrivoVio im = (BrivoVio) sme.createPhenotype(((BrivoVioGene) gTrainer.getFeasibleTrainer().getPopulation().getGene(k)).getGenotype());
                PImage img = MapVisualizer.renderThumbnail(p, im).getImage();
                img.save(file + r + "/final/" + k + ".png");
            }
        }
        // Aggregate statistics over all runs are written only after the last run finishes.
        logger.writeAllProgress(file);
        bLogger.writeAllProgress(file);
        
        // These log files are registered here because they are written only after all runs have
        // finished.
        LogManager.addLogfile("FeasibleIndividuals" + sfn.getLabel(), file + "/feasibleIndividuals.csv");
        LogManager.addLogfile("FeasibleDiversity" + sfn.getLabel(), file + "/feasibleDiversity.csv");
        if (testbed != null) LogManager.addLogfile("Matches" + sfn.getLabel(), file + "/matches.csv");
        if (testbed != null) LogManager.addLogfile("BestDifference" + sfn.getLabel(), file + "/bestDifference.csv");
        
        String output1 = "";
        String output2 = "";
        String output3 = "";
        String output4 = "";
        // Each generation becomes one line holding one value per run, each followed by ";". For
        // example, 50 runs give 50 values and a trailing separator. The strings are cleared after
        // each line.
        for (int i = 0; i < allFeasible.length; i++)
        {
            for (int r = 0; r < allFeasible[i].length; r++)
            {
                output1 += allFeasible[i][r] + ";";
                output2 += allMatches[i][r] + ";";
                output3 += bestDifference[i][r] + ";";
                output4 += feasibleDiversity[i][r] + ";";
            }

            LogManager.write("FeasibleIndividuals" + sfn.getLabel(), output1);
            LogManager.write("FeasibleDiversity" + sfn.getLabel(), output4);
            if (testbed != null) LogManager.write("Matches" + sfn.getLabel(), output2);
            if (testbed != null) LogManager.write("BestDifference" + sfn.getLabel(), output3);

            output1 = "";
            output2 = "";
            output3 = "";
            output4 = "";
        }
    }

    /**
     * Set up the entire experiment, including parameters and feasibility function.
     * @param population Total population size, split between both populations.
     */
    public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population)
    {
        LogManager.reset();
        
        StrategyGame_MultiObj smg = new StrategyGame_MultiObj();
        
        ParameterCollection params = new ParameterCollection();
        // The given population is split equally between the two trainers using integer division,
        // so 10 gives 5 each and 15 would give 7 each.
        params.setParameter("population", population/2); // x2, one for each trainer
        params.setParameter("maxGenerations", "500");
        params.setParameter("normalizeFitness", "1");
        params.setParameter("steadyPercentage", "1");
        params.setParameter("repair", "1");
        params.setParameter("enforceMinFeasiblePopulation", "0.5");

        // Params to do with the BrivoVioEmbryogeny and its genotype
        params.setParameter("crossoverPoints", "2");

        params.setParameter("mapSizeX", "" + mapSizeX);
        params.setParameter("mapSizeY", "" + mapSizeY);
        
        params.setParameter("genotypeMinResources", "" + minResources);
        params.setParameter("genotypeMaxResources", "" + maxResources);
        
        params.setParameter("genotypeMinBases", "" + minBases);
        params.setParameter("genotypeMaxBases", "" + maxBases);

        params.setParameter("mutateAnyProbability", "101");
        params.setParameter("mutateOnlyProbability", "101");

        params.setParameter("mutateTile", "5");
        params.setParameter("mutateBase", "0");
        params.setParameter("mutateResource", "0");
        params.setParameter("mutateShift", "5");
        params.setParameter("mutateDiagonal", "0");
        
        // The number of tiles mutated ranges from 5% to 20% of the map, truncated. For 16 by 16,
        // that is 0.05 * 256 = 12.8 truncated to 12, up to 0.2 * 256 = 51.2 truncated to 51.
        params.setParameter("mutateTileMinNumber", "" + (int) (0.05 * (double) mapSizeX * (double) mapSizeY));
        params.setParameter("mutateTileMaxNumber", "" + (int) (0.2 * (double) mapSizeX * (double) mapSizeY));
         
        Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);
       
        // The d suffix forces floating-point division; the integer expression 1/6 would give 0 and
        // zero every weight.
        FeasibleFitness all_fn = new FeasibleFitness(1/6d, 1/6d, 1/6d, 1/6d, 1/6d, 1/6d);
        all_fn.setLabel("all");
        
        // Run the experiment with the overall fitness function
        smg.experiment(all_fn, ifn, mapSizeX, mapSizeY, params, name);
    }
    
    /**
     * Main function of the experiment class. Run this to automatically run this experiment.
     * @param args 
     */
    public static void main(String[] args)
    {
        // Four configurations share the same map and genotype bounds. generations is lowered as
        // population grows: 101 for 10, 51 for 20, 21 for 50 and 6 for 200.
        set_experiment("experiment/tciaig/strategy_mutation/large/10pop/", 16, 16, 2, 10, 4, 30, 10);
        
        generations = 51;
        
        set_experiment("experiment/tciaig/strategy_mutation/large/20pop/", 16, 16, 2, 10, 4, 30, 20);
        
        generations = 21;
        
        set_experiment("experiment/tciaig/strategy_mutation/large/50pop/", 16, 16, 2, 10, 4, 30, 50);
        
        generations = 6;
        
        set_experiment("experiment/tciaig/strategy_mutation/large/200pop/", 16, 16, 2, 10, 4, 30, 200);
    }
}
