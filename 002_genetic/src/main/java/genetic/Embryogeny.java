package genetic;

/**
 *
 * Embryogeny creates phenotype objects from genotypes (which are encapsulated within Gene objects)
 */
public interface Embryogeny<G,E> {
    
    // allows multiple phenotypes to correspond to a single genotype
    public abstract E createPhenotype(G genotype);
    
}
