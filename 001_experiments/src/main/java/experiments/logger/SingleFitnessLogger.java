package experiments.logger;

import genetic.Embryogeny;
import genetic.GeneticAlgorithmTrainerGeneric;
import genetic.fitness.Fitness;

import java.util.Vector;

import util.logs.Writer;
import util.statics.LogManager;
import util.statics.StatisticUtils;

/**
 * Records, per generation and per run, the maximum and average score of a trainer's parents under
 * one fitness function, and writes them out as semicolon-separated CSV files. Runs are numbered
 * from 1 by callers and stored at index run - 1.
 */
public class SingleFitnessLogger
{
    /**
     * Maximum fitnesses as multi-dimensional array.
     * First dimension is the generation, second is the run ID.
     */
    Vector<double[]> maxFitnesses;
    
    /**
     * Average fitnesses as multi-dimensional array.
     * First dimension is the generation, second is the run ID.
     */
    Vector<double[]> avgFitnesses;
    
    /**
     * Current fitness function to track.
     */
    Fitness currFitness;
    
    /**
     * A local embryogeny. Used for evaluating secondary fitnesses that itself uses an embryogeny.
     */
    Embryogeny currEmbryogeny;
    
    /**
     * Creates a new SingleFitnessLogger.
     * @param totalGenerations Total number of generations to keep track of.
     * @param totalRuns Total number of runs to track.
     * @param fn The function to output.
     */
    public SingleFitnessLogger(int totalGenerations, int totalRuns, Fitness fn)
    {
        this(totalGenerations, totalRuns, fn, null);
    }
    
    /**
     * Allocates one zero-filled array of totalRuns slots per generation, so storeGeneration can
     * index any generation below totalGenerations without growing the vectors. A null embryo makes
     * storeGeneration use the trainer's own evaluation.
     */
    public SingleFitnessLogger(int totalGenerations, int totalRuns, Fitness fn, Embryogeny embryo)
    {
        currFitness = fn;
        currEmbryogeny = embryo;
        maxFitnesses = new Vector<double[]>();
        avgFitnesses = new Vector<double[]>();
        
        for (int i = 0; i < totalGenerations; i++)
        {
            maxFitnesses.add(new double[totalRuns]);
            avgFitnesses.add(new double[totalRuns]);
        }
    }
    
    public Fitness getFitness()
    {
        return currFitness;
    }
    
    /**
     * Zeroes the per-generation arrays, so the logger can store a new set of runs.
     */
    public void reset()
    {
        for (int i = 0; i < maxFitnesses.size(); i++)
        {
            maxFitnesses.set(i, new double[maxFitnesses.get(i).length]);
            avgFitnesses.set(i, new double[avgFitnesses.get(i).length]);
        }
    }
    
    /**
     * Stores the current generation's maximum and average fitnesses.
     * @param currGeneration Current generation to store.
     * @param currRun Current run ID.
     * @param gTrainer The trainer whose parents are evaluated.
     */
    public void storeGeneration(int currGeneration, int currRun, GeneticAlgorithmTrainerGeneric gTrainer)
    {
        // Recalculate fitness for the entire population
        Vector<Double> actualFns;
        // A secondary fitness that needs its own embryogeny is evaluated with the logger's
        // embryogeny; otherwise the overload without one is used.
        if (currEmbryogeny != null)
        {
            actualFns = gTrainer.evaluateParentsCustom(currFitness, currEmbryogeny);
        }
        else
        {
            actualFns = gTrainer.evaluateParentsCustom(currFitness);
        }
        
        // Calculate maximum and average fitness of the population wrt current fitness function.
        maxFitnesses.get(currGeneration)[currRun - 1] = -Double.MAX_VALUE;
        // The max starts at -Double.MAX_VALUE so the first score always replaces it. An empty
        // population leaves it there, and the average becomes 0/0, which is NaN.
        avgFitnesses.get(currGeneration)[currRun - 1] = 0;

        // Calculate averages
        for (int m = 0; m < actualFns.size(); m++)
        {
            avgFitnesses.get(currGeneration)[currRun - 1] += actualFns.get(m);

            // Store max value
            if (actualFns.get(m) > maxFitnesses.get(currGeneration)[currRun - 1])
            {
                maxFitnesses.get(currGeneration)[currRun - 1] = actualFns.get(m);
            }
        }

        // The sum is turned into the mean in place, e.g. scores 2, 4 and 9 give a sum of 15, then
        // 15 / 3 = 5.
        avgFitnesses.get(currGeneration)[currRun - 1] = avgFitnesses.get(currGeneration)[currRun - 1] / actualFns.size();
    }
    
    /**
     * Writes one run's max and average per generation to fileBase + run + "/" + label +
     * "-totalFitnessProgress.csv". The run number is 1-based and must lie within 1..totalRuns.
     */
    public void writeRun(int run, String fileBase)
    {
        if (run < 1 || maxFitnesses.isEmpty() || run > maxFitnesses.get(0).length)
        {
            LogManager.writeError("Error", this, "run to write out of bounds");
            return;
        }
        
        // From here run is a 0-based index; it is turned back to 1-based for the directory name.
        run--;
        
        String result_totalFitnessProgress = "";
        
        result_totalFitnessProgress += "maximum fitness;average fitness\n";
        for (int i = 0; i < maxFitnesses.size() ; i++)
        {
            result_totalFitnessProgress += maxFitnesses.get(i)[run] + ";" + avgFitnesses.get(i)[run] + "\n";
        }
        
        Writer totalFitnessProgress = new Writer(fileBase + (run + 1) + "/" + currFitness.getLabel() + "-totalFitnessProgress.csv");
        totalFitnessProgress.write(result_totalFitnessProgress);
    }
    
    /**
     * Stores maximum and average fitness progress of the logger's particular functions.
     * @param fileBase The base to write files out to, including directory, e.g. /results/experiment1/.
     */
    public void writeAllProgress(String fileBase)
    {        
        String result_totalFitnessProgress = "";
        
        String result_allAverageFitnesses = "";
        String result_allMaximumFitnesses = "";
        
        // Assumes at least one generation is stored; after reset() this throws. Every generation
        // holds the same number of runs.
        int totalRuns = maxFitnesses.get(0).length;
        int intervals = maxFitnesses.size();
        
        double[] maxFitnesses_avg = new double[intervals];
        double[] avgFitnesses_avg = new double[intervals];
        double[] maxFitnesses_stdev = new double[intervals];
        double[] avgFitnesses_stdev = new double[intervals];
        
        double maxTotal;
        double avgTotal;
        
        // Write out max/average fitness progress to result_totalFitnessProgress
        result_totalFitnessProgress += "maximum fitness;maximum fitness stdev;average fitness;average fitness stdev\n";
        // Runs not yet stored still hold 0 and are counted in the mean and the standard deviation.
        for (int i = 0; i < intervals; i++)
        {
            maxFitnesses_stdev[i] = StatisticUtils.standardDeviation(maxFitnesses.get(i));
            avgFitnesses_stdev[i] = StatisticUtils.standardDeviation(avgFitnesses.get(i));
            
            maxTotal = 0;
            avgTotal = 0;
            for (int j = 0; j < totalRuns; j++)
            {
                maxTotal += maxFitnesses.get(i)[j];
                avgTotal += avgFitnesses.get(i)[j];
            }
                
            // This is a mean over runs of the per-run average, e.g. run averages 3 and 5 give 4,
            // not a mean over all individuals.
            avgFitnesses_avg[i] = avgTotal/totalRuns;
            maxFitnesses_avg[i] = maxTotal/totalRuns;
            result_totalFitnessProgress += maxFitnesses_avg[i] + ";" + maxFitnesses_stdev[i] + ";" + avgFitnesses_avg[i] + ";" + avgFitnesses_stdev[i] + "\n";
        }
        
        // Write out data to standard CSV file, with rows being generations and columns being runs.
        for (int i = 0; i < intervals; i++)
        {
            String maxPrintout = "";
            String avgPrintout = ""; 
            
            for (int j = 0; j < totalRuns; j++)
            {
                maxPrintout += maxFitnesses.get(i)[j];
                avgPrintout += avgFitnesses.get(i)[j];
                
                // Joins values with ';' and leaves no trailing separator, so each row has exactly
                // totalRuns columns.
                if (j < totalRuns - 1)
                {
                    maxPrintout += ";";
                    avgPrintout += ";";
                }
            }
            
            result_allMaximumFitnesses += maxPrintout + "\n";
            result_allAverageFitnesses += avgPrintout + "\n";
        }
        
        Writer totalFitnessProgress = new Writer(fileBase + currFitness.getLabel() + "-totalFitnessProgress.csv");
        totalFitnessProgress.write(result_totalFitnessProgress);
        
        Writer allAverageFitnesses = new Writer(fileBase + currFitness.getLabel() + "-allAverageFitnesses.csv");
        allAverageFitnesses.write(result_allAverageFitnesses);
        
        Writer allMaximumFitnesses = new Writer(fileBase + currFitness.getLabel() + "-allMaximumFitnesses.csv");
        allMaximumFitnesses.write(result_allMaximumFitnesses);
    } 
}
