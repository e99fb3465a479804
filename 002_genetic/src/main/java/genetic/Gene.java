package genetic;

import java.util.Vector;

import util.collections.ParameterCollection;

/**
 *
 * Gene is genotype-model that can be trained by a GeneticAlgorithm to deliver a phenotype-object
 */
public abstract class Gene<G> {
    
    /**
     * The parameters are the GA settings shared with child genes; composites pass them on to every
     * gene they create.
     */
    protected ParameterCollection parameters;
    protected G genotype;
    protected Object phenotype;
    
    /**
     * Fitness and species ID are set from outside and are not copied by the subclass clone methods
     * shown.
     */
    protected double fitness;
    protected int speciesID;
        
    public void setFitness(double value) {
        this.fitness = value;
    }
    
    public double getFitness() {
        return this.fitness;
    }
    
    public void setPhenotype(Object phenotype) {
        this.phenotype = phenotype;
    }
    
    public Object getPhenotype() {
        return this.phenotype;
    }
    
    public void setSpeciesID(int id) {
        this.speciesID = id;
    }
    
    public int getSpeciesID() {
        return this.speciesID;
    }
    
    public G getGenotype() {
        // The composite and expandable subclasses never set the genotype, so it stays null for
        // them.
        return genotype;
    }
    
    // randomize given parameters
    public abstract void randomize();
    
    // export gene as XML
    public abstract String toXML();
    
    // genotype cloning/copying
    @Override
    public abstract Gene clone();
    
    // breeding with other gene
    public abstract Vector<Gene> produceOffspring(Gene other);
    
    // mutation based on given parameters
    public abstract Gene mutate();
    
    // get difference/distance between two genes (adopt some implement that works best for you, such as LCS or euclidian distance)
    public abstract float getDifference(Gene other);
    
}
