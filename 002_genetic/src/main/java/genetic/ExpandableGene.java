/*
 * Holds a variable-length list of subgenes built from one template gene, and implements
 * randomizing, cloning, mutation, crossover and distance over that list. The template
 * (startingGene) is cloned and randomized whenever a new subgene is needed, by randomize,
 * addRandomGene and mutate alike. Crossover pairs each gene of the shorter parent with a randomly
 * chosen gene of the longer one and hands the pair to the subgenes' own produceOffspring. Settings
 * such as minimumGenes, maximumGenes, mutateAllGenes and mutateAddGene are read from the shared
 * ParameterCollection at call time, so changing them affects later calls on existing genes.
 */
package genetic;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

/**
 *
 * ExpandableGene is a gene consisting of an expandable number of subgenes
 * This vector of subgenes all must be of the same type for the ExpandableGene to work properly
 * ExpandableGene is a Gene, so nesting is possible
 */
public class ExpandableGene extends Gene {

    /**
     * Subgenes in order; replaced wholesale by clearGenes rather than emptied in place.
     */
    protected Vector<Gene> geneList;
    /**
     * Template for every new subgene; it is only ever cloned, never randomized itself.
     */
    protected Gene startingGene;
    
    public ExpandableGene(Gene startingGene, ParameterCollection gaParams) {
        this.parameters = gaParams;
        // Cloned so that later changes to the caller's gene do not alter this template.
        this.startingGene = startingGene.clone();
        this.geneList = new Vector<Gene>();
    }
    
    public void randomize() {
        // Clearing first means the result holds exactly minimumGenes subgenes; with no
        // minimumGenes parameter the list ends up empty.
        this.clearGenes(); 
        int minimumGenes = 0;
        if (this.parameters.contains("minimumGenes")) {
           minimumGenes = this.parameters.getInteger("minimumGenes"); 
        }
        this.addRandomGene(minimumGenes);
    }
    
    public int size() {
        return this.geneList.size(); 
    }
    
    public Gene getGene(int index) {
        return this.geneList.get(index);
    }
    
    public void clearGenes() {
        this.geneList = new Vector<Gene>();
    }
    
    public void addGene(Gene toAdd) {
        this.geneList.add(toAdd);    
    }
    
    public void addRandomGene() {
        this.addRandomGene(1);
    }
    
    public void addRandomGene(int number) {
        // add number random genes
        for (int i=0; i<number; i++) {
        
            // Each new subgene is a fresh clone, so randomizing it leaves the template and earlier
            // additions unchanged.
            Gene toAdd = this.startingGene.clone();
            toAdd.randomize();
            this.geneList.add(toAdd);
        }
    }
    
    public String toXML() {
        String result = "<expandableGene>";
        
        for (int i=0; i<this.geneList.size(); i++) {
            result += this.geneList.get(i).toXML();   
        }
        
        result += "</expandableGene>";   
        
        return result;
    }
    
    public Gene clone() {
        // startingGene is cloned here and again inside the constructor; the subgenes are cloned
        // one by one, so the copy shares no gene objects with this one.
        ExpandableGene result = new ExpandableGene(this.startingGene.clone(), this.parameters);
        
        result.geneList = new Vector<Gene>();
        
        for (int i=0; i<this.geneList.size(); i++) {
            result.geneList.add(this.geneList.get(i).clone());
        }
        
        return result;
    }

    public Vector<Gene> produceOffspring(Gene other) {
        
        // Only logs; execution continues.
        if (this.geneList.isEmpty()) {
            LogManager.writeError("Error", this, "Gene empty");
        }
        
        // if second gene is not an expandable gene, create expandable gene with one element that corresponds to the second gene
        ExpandableGene otherExpandable;
        if (other instanceof ExpandableGene) 
            otherExpandable = (ExpandableGene)other;
        else {
            // A plain gene is wrapped as a one-element list whose template is a clone of it, while
            // the list holds the original object.
            otherExpandable = new ExpandableGene(other, other.parameters);
            otherExpandable.addGene(other);
        }
            
        // choose parent with smallest number of items
        boolean smallestOther = this.geneList.size() > otherExpandable.geneList.size();        
        
        Vector<Gene> base = new Vector<Gene>();
        Vector<Gene> candidates = new Vector<Gene>();
        
        if (smallestOther) {
            base.addAll(otherExpandable.geneList);
            candidates.addAll(this.geneList);
        } 
        else {
            base.addAll(this.geneList);
            candidates.addAll(otherExpandable.geneList);
        }
        
        // go through smallest set and compare with genes in largest set, after which remove both elements from lists
        Vector<Gene> offspring1genes = new Vector<Gene>();
        Vector<Gene> offspring2genes = new Vector<Gene>();
        
        // Each pass consumes one base gene and one randomly picked candidate, so the loop runs
        // base-size times and leaves candidates with the size difference.
        while (!base.isEmpty()) {
            
            // roll is used as an index into candidates and removed from it after breeding, so no
            // candidate is paired twice.
            int roll = RandomNumberManager.getRandomInt(0, candidates.size());
            Vector<Gene> offspringFragments = base.get(0).produceOffspring(candidates.get(roll));
            
            if (offspringFragments.size() == 2) {
                offspring1genes.add(offspringFragments.get(0));
                offspring2genes.add(offspringFragments.get(1));  
            }
            else if (offspringFragments.size() == 1) { // when no crossover is possible or selected
                offspring1genes.add(offspringFragments.get(0));
                // Cloning keeps the two offspring from sharing the same subgene object.
                offspring2genes.add(offspringFragments.get(0).clone());
            }
            else {
                LogManager.writeError("Error", this, "offspring fragments are invalid");
            }
            
            base.remove(0);
            candidates.remove(roll);
            
        }
        
        // add the remaining unpaired genes to the first offspring
        if (!candidates.isEmpty()) {
            // These leftovers are the parent's own gene objects, added without cloning, and only
            // to the first offspring; with sizes 3 and 5 it gets 5 subgenes and the second gets 3.
            offspring1genes.addAll(candidates);
        }
        
        Vector<Gene> result = new Vector<Gene>();
        // The first child gene becomes the new template (the constructor clones it), so later
        // random additions to this offspring are built from it rather than from this.startingGene.
        ExpandableGene offspring1 = new ExpandableGene(offspring1genes.firstElement(), this.parameters);
        for (int i=0; i<offspring1genes.size(); i++) {
            offspring1.addGene(offspring1genes.get(i));
        }
        result.add(offspring1);

        ExpandableGene offspring2 = new ExpandableGene(offspring2genes.firstElement(), this.parameters);
        for (int i=0; i<offspring2genes.size(); i++) {
            offspring2.addGene(offspring2genes.get(i));
        }      
        result.add(offspring2);
        
        return result;
    }
    
    /**
     * Returns a new gene and leaves this one unchanged: subgenes are either mutated copies or
     * clones.
     */
    public Gene mutate() {
        if (this.geneList.isEmpty()) {
            LogManager.writeError("Error", this, "Gene empty");
        }
        
        // mutates expandable gene, based on user parameters
        boolean mutateAllGenes = false;
        if (this.parameters.contains("mutateAllGenes")) {
           mutateAllGenes = this.parameters.getBoolean("mutateAllGenes"); 
        }
        int mutateAddGene = 0;
        if (this.parameters.contains("mutateAddGene")) {
           mutateAddGene = this.parameters.getInteger("mutateAddGene"); 
        }
        
        Vector<Gene> mutatedGenes = new Vector<Gene>();
        if (mutateAllGenes) {
            // mutate all sub-genes
            for (int i=0; i<this.geneList.size(); i++) {
                mutatedGenes.add(this.geneList.get(i).mutate());
            }
        }
        else {
            // choose one random sub-gene to mutate
            int geneIndex = RandomNumberManager.getRandomInt(0, this.geneList.size());
            for (int i=0; i<this.geneList.size(); i++) {
                if (i == geneIndex) {
                    mutatedGenes.add(this.geneList.get(i).mutate());
                }
                else {
                    mutatedGenes.add(this.geneList.get(i).clone());
                }       
            }
        }

        ExpandableGene result = new ExpandableGene(this.startingGene.clone(), this.parameters);
        result.clearGenes();
        for (int i=0; i<mutatedGenes.size(); i++) {
            result.addGene(mutatedGenes.get(i));
        }
        
        // check chance to add gene and add one random gene
        int maximumGenes = Integer.MAX_VALUE;
        if (this.parameters.contains("maximumGenes")) {
           maximumGenes = this.parameters.getInteger("maximumGenes"); 
        }

        // mutateAddGene is compared with a roll from getRandomInt(0, 100), so it acts as a percent
        // chance; the default 0 turns the addition off. The size check uses the mutated list, so a
        // gene already at maximumGenes never grows.
        if (result.geneList.size() < maximumGenes && RandomNumberManager.getRandomInt(0, 100) < mutateAddGene) {
            result.addRandomGene();
        }
        
        return result;
    }

    @Override
    public float getDifference(Gene other) {
        
        // Only logs; the calculation below still runs.
        if (this.geneList.isEmpty()) {
            LogManager.writeError("Error", this, "Gene empty");
        }
        
        if (other instanceof ExpandableGene)  {
            ExpandableGene otherExpandable = (ExpandableGene) other;
            if (otherExpandable.geneList.isEmpty()) {
                LogManager.writeError("Error", this, "Other gene is empty");
            }

            float avgMinDifferences = 0;

            // calculate minimum difference for each element from left array
            for (int i=0; i<this.geneList.size(); i++) {
                float minDifference = Float.POSITIVE_INFINITY;

                for (int j=0; j<otherExpandable.geneList.size(); j++) {

                    float currDifference = this.geneList.get(i).getDifference(otherExpandable.geneList.get(j));

                    if (currDifference < minDifference) {
                        minDifference = currDifference;
                    }
                }

                avgMinDifferences += minDifference;
            }
            avgMinDifferences /= (float)this.geneList.size();
            
            return avgMinDifferences;
        }
        else {
            // give the minimum distance between one of the elements of the expandable gene and the other gene
            float minDifference = Float.MAX_VALUE;
            // With an empty list no comparison happens and Float.MAX_VALUE is returned.
            for (int i=0; i<this.geneList.size(); i++) {
                float currDifference = this.geneList.get(i).getDifference(other);
                if (currDifference < minDifference) {
                    minDifference = currDifference;
                }
            }
            return minDifference;
        }
    }
    
    // returns the index of the most similar gene
    protected int findClosestIndex(Gene other) {
        // Stays -1 when no comparison is made, as with an empty list on either side.
        int closestIndex = -1;
        
        if (other instanceof ExpandableGene)  {
            ExpandableGene otherExpandable = (ExpandableGene) other;
            
            float minDifference = Float.POSITIVE_INFINITY;

            // NOTE: this compares with each gene in the other expandablegene, which is expensive

            for (int i=0; i<this.geneList.size(); i++) {

                // Only the index i into this list is kept, for the pair with the overall smallest
                // difference; strict < keeps the earliest pair on ties.
                for (int j=0; j<otherExpandable.geneList.size(); j++) {

                    float currDifference = this.geneList.get(i).getDifference(otherExpandable.geneList.get(j));

                    if (currDifference < minDifference) {
                        minDifference = currDifference;
                        closestIndex = i;
                    }
                }
            }
        }
        else {    
            float minDifference = Float.POSITIVE_INFINITY;
            for (int i=0; i<this.geneList.size(); i++) {
                float currDifference = this.geneList.get(i).getDifference(other);
                if (currDifference < minDifference) {
                    minDifference = currDifference;
                    closestIndex = i;
                }
            }            
        }
        
        return closestIndex;
    }
    
}
