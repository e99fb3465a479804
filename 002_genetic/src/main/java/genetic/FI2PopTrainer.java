/*
 * Runs two populations side by side, one trainer for genes judged feasible and one for the rest,
 * and moves genes between them after every generation. Each generation splits the combined
 * population size into offspring counts for the two trainers, lets each generate offspring, then
 * shufflePopulations re-tests every gene with the feasibility check and rebuilds both populations.
 * A gene counts as feasible only when the check returns exactly 0; when it moves, its phenotype is
 * rebuilt with the receiving trainer's embryogeny. Training stops after the generation limit or
 * once the feasible trainer's best fitness reaches minimumAcceptedFitness.
 */
package genetic;

import genetic.fitness.Fitness;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;

/**
 * FI2PopTrainer utilizes FI-2pop algorithm to train a population of solutions
 */
public class FI2PopTrainer implements Runnable {

    // algorithm
    GeneticAlgorithmTrainerGeneric feasibleTrainer, infeasibleTrainer;
    
    // how it decide feasibility of instances
    Fitness feasibilityCheck;
    /**
     * Compared by reference with each trainer's embryogeny to decide whether a gene's stored
     * phenotype can be reused.
     */
    Embryogeny fcEmbryogeny; // creates the phenotypes that the feasibility check evaluates
    
    // settings
    ParameterCollection parameters;
            
    /**
     * Passing null as the check makes the infeasible fitness function decide feasibility.
     */
    public FI2PopTrainer(Fitness feasible_fn, Fitness infeasible_fn, Embryogeny embryo, GeneticAlgorithm feasible_ga, GeneticAlgorithm infeasible_ga, ParameterCollection gaParams) {
        this(feasible_fn, infeasible_fn, null, embryo, feasible_ga, infeasible_ga, gaParams);
    }
    
    public FI2PopTrainer(Fitness feasible_fn, Fitness infeasible_fn, Fitness feasibilityCheck, Embryogeny embryo, GeneticAlgorithm feasible_ga, GeneticAlgorithm infeasible_ga, ParameterCollection gaParams) {
        // Passing null here makes the shared embryogeny build the phenotypes for the check.
        this(feasible_fn, infeasible_fn, feasibilityCheck, null, embryo, feasible_ga, infeasible_ga, gaParams);
    }
    
    public FI2PopTrainer(Fitness feasible_fn, Fitness infeasible_fn, Fitness feasibilityCheck, Embryogeny feasibilityCheckEmbryogeny, Embryogeny embryo, GeneticAlgorithm feasible_ga, GeneticAlgorithm infeasible_ga, ParameterCollection gaParams) {
        this.parameters = gaParams;
        
        this.feasibilityCheck = feasibilityCheck == null ? infeasible_fn : feasibilityCheck;
        this.fcEmbryogeny = feasibilityCheckEmbryogeny == null ? embryo : feasibilityCheckEmbryogeny;
        
        // Both trainers share gaParams and embryo but keep separate fitness functions and
        // algorithms.
        this.feasibleTrainer = new GeneticAlgorithmTrainer(feasible_fn, embryo, feasible_ga, gaParams);
        this.infeasibleTrainer = new GeneticAlgorithmTrainer(infeasible_fn, embryo, infeasible_ga, gaParams);
    }
    
    public FI2PopTrainer(Fitness feasibilityCheck, GeneticAlgorithmTrainerGeneric feasibleTrainer, GeneticAlgorithmTrainerGeneric infeasibleTrainer, ParameterCollection gaParams) {
        // Passing null makes the infeasible trainer's embryogeny build phenotypes for the check.
        this(feasibilityCheck, null, feasibleTrainer, infeasibleTrainer, gaParams);
    }
    
    public FI2PopTrainer(Fitness feasibilityCheck, Embryogeny feasibilityCheckEmbryogeny,GeneticAlgorithmTrainerGeneric feasibleTrainer, GeneticAlgorithmTrainerGeneric infeasibleTrainer, ParameterCollection gaParams) {
        this.parameters = gaParams;
        
        // Unlike the other constructors, a null check is kept as null here.
        this.feasibilityCheck = feasibilityCheck;
        this.fcEmbryogeny = feasibilityCheckEmbryogeny == null ? infeasibleTrainer.embryogeny : feasibilityCheckEmbryogeny;
        
        this.feasibleTrainer = feasibleTrainer;
        this.infeasibleTrainer = infeasibleTrainer;       
    }
        
    /**
     * Both populations are rebuilt from scratch, so a gene kept by this pass ends in exactly one
     * of the two lists.
     */
    public void shufflePopulations() {
        
        // make sure the genes of both populations have phenotypes
        this.feasibleTrainer.initializePhenotypes();
        // Needed because the reuse branch below reads g.getPhenotype() directly instead of
        // building it.
        this.infeasibleTrainer.initializePhenotypes();
        
        Vector<Gene> feasibleGenes = new Vector<Gene>();
        Vector<Gene> infeasibleGenes = new Vector<Gene>();
        
        // for each gene in feasible population, check whether it is still feasible (using feasibility check fitness function)
        for (int i=0; i<this.feasibleTrainer.getPopulation().getPopulationSize(); i++) {
            Gene g = this.feasibleTrainer.getPopulation().getGene(i);
            
            // if both embryogenies are the same, no need to recreate the phenotype
            Object fcPhenotype = (this.fcEmbryogeny != this.feasibleTrainer.embryogeny? 
                this.fcEmbryogeny.createPhenotype(g.getGenotype()) : g.getPhenotype());
            
            double fcCheck = this.feasibilityCheck.evaluate(fcPhenotype);
            // Any nonzero score, positive or negative, marks the gene infeasible.
            if (fcCheck != 0) {
                // newly infeasible, so recreate the genes phenotype with phenotype of the infeasible population and add it
                g.setPhenotype(this.infeasibleTrainer.embryogeny.createPhenotype(g.genotype));
                infeasibleGenes.add(g);
            }
            else {
                // still feasible, so add
                feasibleGenes.add(g);
            }
        }
        
        // for each gene in infeasible population, check whether new gene is feasible (using feasibility check fitness function)
        for (int i=0; i<this.infeasibleTrainer.getPopulation().getPopulationSize(); i++) {
            Gene g = this.infeasibleTrainer.getPopulation().getGene(i);
            
            // if both embryogenies are the same, no need to recreate the phenotype
            Object fcPhenotype = (this.fcEmbryogeny != this.infeasibleTrainer.embryogeny? 
                this.fcEmbryogeny.createPhenotype(g.getGenotype()) : g.getPhenotype());
            
            double fcCheck = this.feasibilityCheck.evaluate(fcPhenotype);
            if (fcCheck != 0) {
                // still infeasible, so add
                infeasibleGenes.add(g);
            }
            else {
                // newly feasible, so recreate the genes phenotype with phenotype of the feasible population and add it
                g.setPhenotype(this.feasibleTrainer.embryogeny.createPhenotype(g.genotype));
                feasibleGenes.add(g);
            }
        }

        // The feasible side is finished first: its population is replaced, re-evaluated and its
        // statistics recomputed before the infeasible side is touched.
        this.feasibleTrainer.getPopulation().replacePopulation(feasibleGenes);
        this.feasibleTrainer.evaluateParents();
        this.feasibleTrainer.calculateStatistics();
        
        // Lets novelty-based trainers record individuals from the rebuilt population.
        if (this.feasibleTrainer instanceof NoveltyTrainer)
            ((NoveltyTrainer)this.feasibleTrainer).saveNovelIndividuals();
        
        this.infeasibleTrainer.getPopulation().replacePopulation(infeasibleGenes);
        this.infeasibleTrainer.evaluateParents();
        this.infeasibleTrainer.calculateStatistics();
        
        if (this.infeasibleTrainer instanceof NoveltyTrainer)
            ((NoveltyTrainer)this.infeasibleTrainer).saveNovelIndividuals();
        
    }
    
    // services
    protected void init() {
        // Initializes the feasible trainer first, then the infeasible one.
        this.feasibleTrainer.init();
        this.infeasibleTrainer.init();        
    }
    
    public void evaluateParents() {
        this.feasibleTrainer.evaluateParents();
        this.infeasibleTrainer.evaluateParents();        
    }
    
    public void setLogID(String logID) {
        this.feasibleTrainer.setLogID(logID);
        // The suffix keeps the infeasible trainer's log separate from the feasible one under the
        // same base ID.
        this.infeasibleTrainer.setLogID(logID + "_infeasible");
    }
    
    public String getLogID() {
        return this.feasibleTrainer.getLogID();
    }
    
    public void run() {
        this.train();
    }
    
    public void train() {
        // Counts restart at zero and both trainers get the same limit, so their generation numbers
        // stay in step.
        this.feasibleTrainer.resetGenerationCount();
        this.infeasibleTrainer.resetGenerationCount();
        
        // Default limit when maxGenerations is not set.
        int maxGeneration = 1000;
        if (this.parameters.contains("maxGenerations")) {
            maxGeneration = this.parameters.getInteger("maxGenerations");
        }
        this.feasibleTrainer.setMaxGeneration(maxGeneration);
        this.infeasibleTrainer.setMaxGeneration(maxGeneration);
        
        train(maxGeneration);
    }
    
    public void train(int generations) {        
        // Without the parameter, training runs all generations.
        double minimumAcceptedFitness = -1;
        if (this.parameters.contains("minimumAcceptedFitness")) 
            minimumAcceptedFitness = this.parameters.getDouble("minimumAcceptedFitness"); 
               
        // run algorithm
        int e = 0;
        // The 0.00001 tolerance lets a best fitness just under the target stop training; with a
        // target of 1.0 a best of 0.999995 already counts as reached.
        while (e < generations && 
            !(this.parameters.contains("minimumAcceptedFitness") && this.feasibleTrainer.getMaxFitness() > minimumAcceptedFitness-0.00001)) { // not attained minimum fitness
                        
            // generate number of offspring in feasible population, and give remainder to infeasible population
            int totalPopulation = this.feasibleTrainer.getPopulation().getPopulationSize() + this.infeasibleTrainer.getPopulation().getPopulationSize();
            int feasibleOffspring = this.feasibleTrainer.getPopulation().getPopulationSize();
            
            // if minimum is given for amount of feasible individuals, set it that way
            if (this.parameters.contains("enforceMinFeasiblePopulation") && 
                feasibleOffspring > 0) {
                double ratio = this.parameters.getDouble("enforceMinFeasiblePopulation");
                if (ratio >= 0 && ratio <= 1) {
                    // Only raises the feasible share, never lowers it. Example: 10 feasible and 40
                    // infeasible give a total of 50; with ratio 0.3, round(15) = 15, so feasible
                    // gets 15 and infeasible 35. Ratios outside 0..1 are ignored.
                    feasibleOffspring = Math.max(feasibleOffspring, (int)Math.round(totalPopulation*ratio));
                }
            }      
            
            // Logged before breeding, so each row shows population sizes at the start of the
            // generation.
            this.writeLogProgress();
                    
            this.feasibleTrainer.generateOffspring(feasibleOffspring);
            this.infeasibleTrainer.generateOffspring(totalPopulation - feasibleOffspring);

            // Counters are advanced here rather than by the trainers' own loops, keeping both in
            // step with e.
            this.feasibleTrainer.currGeneration++;
            this.infeasibleTrainer.currGeneration++;
            e++;
            
            // Re-sorting after every generation is what lets offspring move to the population
            // matching their feasibility.
            shufflePopulations();
        }
    }
    
    /**
     * All queries below go to the feasible trainer only; infeasible genes are never returned as
     * results.
     */
    public Vector<Double> evaluateFeasibleParentsCustom(Fitness customFn) {
        return this.feasibleTrainer.evaluateParentsCustom(customFn);
    }
    
    public GeneticAlgorithmTrainerGeneric getFeasibleTrainer() {
        return this.feasibleTrainer;
    }
    
    public GeneticAlgorithmTrainerGeneric getInfeasibleTrainer() {
        return this.infeasibleTrainer;
    }
        
    public Gene getBestFeasibleIndividual() {
        return this.feasibleTrainer.getBestIndividual();
    }
    
    public Gene getBestFeasibleIndividualCustom(Fitness fn) {
        return this.feasibleTrainer.getBestIndividualCustom(fn);
    }    
    
    public Vector<Object> getBestFeasiblePhenotypes(int number) {
        return this.feasibleTrainer.getBestPhenotypes(number);
    }
    
    public Vector<Gene> getBestFeasibleGenes(int number) {
        return this.feasibleTrainer.getBestGenes(number);
    }
    
    public Vector<Object> getRandomFeasiblePhenotypes(int number) {
        return this.feasibleTrainer.getRandomPhenotypes(number);
    }
    
    public Vector<Gene> getRandomFeasibleGenes(int number) {
        return this.feasibleTrainer.getRandomGenes(number);
    }
    
    public Vector<Object> getDifferentFeasiblePhenotypes(int number, Gene target) {
        return this.feasibleTrainer.getDifferentPhenotypes(number, target);
    }
    
    public Vector<Gene> getDifferentFeasibleGenes(int number, Gene target) {
        return this.feasibleTrainer.getDifferentGenes(number, target);        
    }
    
    public Vector<Object> getSampleFeasiblePhenotypes(int number) {
        return this.feasibleTrainer.getSamplePhenotypes(number);
    }
    
    public Vector<Gene> getSampleFeasibleGenes(int number) {
        return this.feasibleTrainer.getSampleGenes(number); 
    }
    
    public boolean existsFeasible() {
        // Can be false even after training, if no gene ever passed the feasibility check.
        return this.feasibleTrainer.getPopulation().getPopulationSize() > 0;
    }
    
    public int getFeasibleSize() {
        return this.feasibleTrainer.getPopulation().getPopulationSize();
    }
    
    public int getInfeasibleSize() {
        return this.infeasibleTrainer.getPopulation().getPopulationSize();
    }
    
    /**
     * Progress reflects the feasible trainer only.
     */
    public double getProgress() {
        return this.feasibleTrainer.getProgress();
    }
        
    public void writeLogProgress() {
        this.feasibleTrainer.writeFitnessProgress();
        this.infeasibleTrainer.writeFitnessProgress();
        
        // With an empty log ID no population log is written.
        if (!this.feasibleTrainer.logID.isEmpty()) {
            // The header row is written only when addLogfile returns true; later calls just append
            // a "feasible;infeasible" size pair.
            if (LogManager.addLogfile(this.feasibleTrainer.logID+"_populationProgress", this.feasibleTrainer.logID+"_populationProgress.csv")) {
                LogManager.write(this.feasibleTrainer.logID+"_populationProgress", "feasible;infeasible");
            }
            LogManager.write(this.feasibleTrainer.logID+"_populationProgress", this.feasibleTrainer.getPopulation().getPopulationSize()+";"+
                this.infeasibleTrainer.getPopulation().getPopulationSize());
        }
        
    }
}
