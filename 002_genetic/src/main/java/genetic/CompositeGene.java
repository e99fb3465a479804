package genetic;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;

/**
 *
 * CompositeGene is a Gene that is acts as a collection of genes of equal size
 * It is possible to produce offspring of two parents (in various ways, depending on the subgenes)
 * Mutation mutates all genes of the composite
 * CompositeGene is itself a gene, so it is possible to nest them
 * NB: offspring selects corresponding subgenes and thus requires the same genotype for both parents,
 * meaning the size of both parents needs to match and the order of the genes needs to be the same
 */
public class CompositeGene extends Gene {

    protected Vector<Gene> geneList;
        
    public CompositeGene(ParameterCollection gaParams) {
        this.parameters = gaParams;
        this.geneList = new Vector<Gene>();
    }
    
    public void addGene(Gene other) {
        this.geneList.add(other);
    }
    
    public void randomize() {
        for (int i=0; i<this.geneList.size(); i++) {
            this.geneList.get(i).randomize();
        }
    }
    
    public Gene mutate() {
        CompositeGene result = new CompositeGene(parameters);
        for (int i=0; i<this.geneList.size(); i++) {
            result.addGene(this.geneList.get(i).mutate());
        }
        return result;
    }
    
    public int size() {
        return this.geneList.size();    
    }
    
    public Gene getGene(int index) {
        return this.geneList.get(index);
    }
            
    public Vector<Gene> produceOffspring(Gene other) {
        if (other instanceof CompositeGene) {
            CompositeGene otherComposite = (CompositeGene) other;
            
            // A length mismatch returns null rather than an empty vector, so callers must check
            // for null before using the offspring.
            if (otherComposite.geneList.size() != this.geneList.size()) { return null; }
            
            CompositeGene offspring1 = new CompositeGene(this.parameters);
            CompositeGene offspring2 = new CompositeGene(otherComposite.parameters);

            for (int i=0; i<this.geneList.size(); i++) {
                // Subgenes are paired strictly by index, which is why both parents need the same
                // genotype layout in the same order.
                Vector<Gene> offspringFragments = this.geneList.get(i).produceOffspring(otherComposite.geneList.get(i));
                
                if (offspringFragments.size() == 2) {
                    offspring1.addGene(offspringFragments.get(0));
                    offspring2.addGene(offspringFragments.get(1));
                }
                else if (offspringFragments.size() == 1) { // when no crossover is possible or selected
                    offspring1.addGene(offspringFragments.get(0));
                    offspring2.addGene(offspringFragments.get(0).clone());
                }
                else {
                    // The slot is skipped here, so the affected child ends up shorter than its
                    // parents and later pairings by index shift out of line.
                    LogManager.writeError("Error", this, "offspring fragments are invalid");
                }
            }

            Vector<Gene> result = new Vector<Gene>();
            result.add(offspring1);
            result.add(offspring2);
            return result;
        }
        else {
            return null;
        }
    }

    public String toXML() {
        String result = "<compositeGene>";
        
        for (int i=0; i<this.geneList.size(); i++) {
            result += this.geneList.get(i).toXML();
        }
        
        result += "</compositeGene>";
        
        return result;
    }
    
    @Override
    public Gene clone() {
        CompositeGene result = new CompositeGene(parameters);
        
        result.geneList = new Vector<Gene>();
        
        for (int i=0; i<this.geneList.size(); i++) {
            result.geneList.add(this.geneList.get(i).clone());
        }
        
        return result;
    }
    
    @Override
    public float getDifference(Gene other) {
        if (other instanceof CompositeGene) {            
            
            CompositeGene otherComposite = (CompositeGene) other;
            
            // A length mismatch or a non-composite gene scores as the largest possible float,
            // keeping such genes farthest from everything.
            if (otherComposite.geneList.size() != this.geneList.size()) { return Float.MAX_VALUE; }

            float result = 0;

            for (int i=0; i<this.geneList.size(); i++) {
                result += this.geneList.get(i).getDifference(otherComposite.geneList.get(i));
            }

            // The sum is averaged over the subgenes, so subgene distances of 2, 4 and 6 give 4; an
            // empty composite divides 0 by 0 and yields NaN.
            result /= (float)this.geneList.size();

            return result;
        }
        else {
            return Float.MAX_VALUE;
        }

    }
    
}
