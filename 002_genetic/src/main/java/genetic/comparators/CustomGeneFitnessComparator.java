/*
 * Ranks Gene objects best-first by a supplied Fitness rather than by the fitness stored on each
 * gene. Without an Embryogeny it scores each gene's own phenotype; with one, it first rebuilds
 * phenotypes from the genotypes. Both genes are re-evaluated on every compare call, so a sort runs
 * the fitness several times per gene.
 */
package genetic.comparators;

import genetic.Embryogeny;
import genetic.Gene;
import genetic.fitness.Fitness;

import java.util.Comparator;

public class CustomGeneFitnessComparator implements Comparator {
	
	Fitness customFitness = null;
	Embryogeny customEmbryogeny = null;

	public CustomGeneFitnessComparator(Fitness fn) {
        this.customFitness = fn;
        this.customEmbryogeny = null;
    }
	
	public CustomGeneFitnessComparator(Fitness fn, Embryogeny embryo) {
        this.customFitness = fn;
        this.customEmbryogeny = embryo;
    }
	
	public int compare(Object curr, Object other) {
        // Non-Gene arguments are reported and count as equal rather than throwing.
        if (!(other instanceof Gene) || !(curr instanceof Gene)) {
            System.out.println("GeneFitnessComparator: not comparing with another Gene");
            return 0;
        }
        Object currPhenotype;
        Object otherPhenotype;
        if(customEmbryogeny==null){
        	   currPhenotype = ((Gene) curr).getPhenotype();
               otherPhenotype = ((Gene) other).getPhenotype();
        }
        else{
        	currPhenotype=customEmbryogeny.createPhenotype(((Gene) curr).getGenotype());
        	otherPhenotype=customEmbryogeny.createPhenotype(((Gene) other).getGenotype());
        }
        double currFitness = customFitness.evaluate(currPhenotype);
        double otherFitness = customFitness.evaluate(otherPhenotype);
        // sorts from highest to lowest fitness
        return -Double.compare(currFitness, otherFitness);
    }
}
