/*
 * Holds a gene as an array of doubles and provides its recombination, mutation, distance, clamping
 * and text form. Allele ranges come from the parameter collection: randomize draws from the
 * initial bounds, and bindGenotype clamps to the value bounds. produceOffspring and mutate call
 * bindGenotype on each gene they create. toXML and loadFromString write and read the same
 * semicolon-separated text inside gene and array tags. Each constructor here allocates a fresh
 * genotype array and resets fitness and phenotype.
 */
package genetic.bitarray;

import genetic.Gene;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

/**
 * The BA stands for BitArray, which is actually a
 * misleading name because in fact bits are represented as doubles.
 */
public class BAGene extends Gene<double[]>
{    
    /**
     * A new double array starts filled with zeros; randomize draws starting values into it.
     */
    public BAGene(int arraySize, ParameterCollection gaParams)
    {
        super();
        parameters = gaParams;
        phenotype = null;
        fitness = 0.0;
        genotype = new double[arraySize];
    }
    
    /**
     * Carries over only the parameters and a copy of the genotype; fitness returns to 0 and
     * phenotype to null. A non-BAGene argument is logged, and the constructor returns before
     * assigning any of these fields.
     */
    public BAGene(Gene copy)
    {
        super();
        
        // handle inconsistencies
        if (!(copy instanceof BAGene))
        {
            LogManager.writeError("Error", this, "combining genes of different types");
            return;
        }
        
        BAGene ba_copy = (BAGene) copy;
        
        parameters = ba_copy.parameters;
        phenotype = null;
        fitness = 0.0;
        
        genotype = new double[ba_copy.genotype.length];
        for(int i=0; i<genotype.length; ++i)
            genotype[i] = ba_copy.genotype[i];
    }
    
    public BAGene(double[] genotype_, ParameterCollection gaParams)
    {
        super();
        parameters = gaParams;
        phenotype = null;
        fitness = 0.0;
        // Copies element by element, so later edits to genotype_ do not reach this gene; a null
        // array throws NullPointerException at its length.
        genotype = new double[genotype_.length];
        for(int i=0; i<genotype_.length; ++i)
            genotype[i] = genotype_[i];
    }
    
    /** Randomizes the genotype. 
     */
    public void randomize()
    {
        // Values are drawn from 0 to 1 when the initial bounds are missing. They are not passed
        // through bindGenotype here.
        int genotypeMinInitialValue = 0;
        int genotypeMaxInitialValue = 1;
        
        if (parameters.contains("genotypeMinInitialValue"))
            genotypeMinInitialValue = parameters.getInteger("genotypeMinInitialValue");
        if (parameters.contains("genotypeMaxInitialValue"))
            genotypeMaxInitialValue = parameters.getInteger("genotypeMaxInitialValue");
        
        for(int i=0; i<genotype.length; ++i)
            genotype[i] = RandomNumberManager.getRandomDouble(genotypeMinInitialValue,
                                                               genotypeMaxInitialValue);
    }
    
    public static BAGene loadFromString(String xml, ParameterCollection gaParams)
    {
        // Only the four exact tags are removed; the rest is split on semicolons and parsed, so
        // <gene><array>0.5;1.0</array></gene> becomes {0.5, 1.0}. For a gene with no alleles the
        // remaining text is empty, split returns one empty string, and Double.parseDouble throws
        // NumberFormatException.
        String localXml = new String(xml);
        
        localXml = localXml.replace("<gene>", "");
        localXml = localXml.replace("<array>", "");
        localXml = localXml.replace("</array>", "");
        localXml = localXml.replace("</gene>", "");
        
        String allelesStr[] = localXml.split(";");
        
        double alleles[] = new double[allelesStr.length];
        
        for(int i=0; i<alleles.length; ++i)
            alleles[i] = Double.parseDouble(allelesStr[i]);
        
        return new BAGene(alleles, gaParams);
    }
    
    public BAGene clone()
    {
        // Goes through the copy constructor, so the clone starts with fitness 0. Called on a
        // BAExpandableGene it still yields a plain BAGene, because that subclass does not override
        // clone.
        return (new BAGene(this));
    }
    
    public String toXML()
    {
        String result = "";
        
        result += "<gene>";
        
        result += "<array>";
        
        for(int i=0; i<genotype.length; ++i)
        {
            // Each double uses Java's default string form, such as 0.5 or 1.0E-4, which
            // Double.parseDouble in loadFromString reads back.
            result += genotype[i];
            if (i < genotype.length-1)
                result += ";";
        }
        
        result += "</array>";
        
        result += "</gene>";
        
        return result;
    }
    
    /**
     * Recombines the genotypes of two chromosomes.
     * Used for every gene type.
     * @param other Chromosome to pair with.
     * @return Offspring produced from pairing ( usually 2 ).
     */
    public Vector<Gene> produceOffspring(Gene other)
    {
        // A non-BAGene partner yields this empty vector, while mismatched or empty genotypes below
        // yield null, so callers must handle both.
        Vector<Gene> result = new Vector<Gene>();
        
        // handle inconsistencies
        if (!(other instanceof BAGene))
        {
            LogManager.writeError("Error", this, "combining genes of different types");
            return result;
        }
        
        BAGene ba_other = (BAGene) other;
        
        double offspring1Array[] = new double[genotype.length];
        double offspring2Array[] = new double[genotype.length];
        
        // make sure the genes are of the same length
        if (this.genotype.length != ba_other.genotype.length)
        {
            LogManager.writeError("Error", this, "recombining genes of different length");
            return null;
        }
        
        // make sure both genes are ok
        if (this.genotype.length == 0 || ba_other.genotype.length == 0)
        {
            // The lengths already match at this point, so both arrays are empty together.
            LogManager.writeError("Error", this, "one or more of the genes are empty");
            return null;
        }
        
        // fill the genotype
        int crossoverPoints = 0;
        if (parameters.contains("crossoverPoints"))
            crossoverPoints = parameters.getInteger("crossoverPoints");
        
        // uniform recombination
        if (crossoverPoints <= 0)
        {   
            // Fitness 2 here and 2 for the partner gives 0.5; a partner fitness of 6 gives 0.75.
            // Each draw below the chance keeps this parent's allele in offspring 1.
            double chanceToCopyOther = 0.5;
        
            if ( (ba_other.getFitness() + fitness) > 0)
                chanceToCopyOther = ba_other.getFitness() / (ba_other.getFitness() + fitness);

            for(int i=0; i<offspring1Array.length; ++i)
            {
                if (RandomNumberManager.getRandomDouble() < chanceToCopyOther)
                {
                    offspring1Array[i] = genotype[i];
                    offspring2Array[i] = ba_other.genotype[i];
                }
                else
                {
                    offspring1Array[i] = ba_other.genotype[i];
                    offspring2Array[i] = genotype[i];
                }
            }
        }
        // n point recombination
        else if (crossoverPoints > 0)
        {
            // The points mark positions where the source swaps. The first lies between 1 and
            // length-crossoverPoints, and each later one is drawn with the previous point as its
            // lower argument and length-c as its upper one.
            int crossoverLocations[] = new int[crossoverPoints];
        
            // generate the n crossover points
            crossoverLocations[0] = RandomNumberManager.getRandomInt(1, offspring1Array.length-crossoverPoints);
            for(int c=1; c<crossoverPoints; ++c)
            {
                crossoverLocations[c] = RandomNumberManager.getRandomInt(crossoverLocations[c-1], 
                                                                         offspring1Array.length-c);
            }
            
            int currCrossover = 0;
            // Walks the positions once, counting passed points, and an odd count swaps the
            // parents. With length 8 and points {3, 6}, positions 0 to 2 and 6 to 7 follow their
            // own parent and positions 3 to 5 are swapped. At most one point is passed per
            // position.
            for(int i=0; i<offspring1Array.length; ++i)
            {
                if (currCrossover < crossoverLocations.length)
                    if (i >= crossoverLocations[currCrossover])
                        currCrossover++;
                
                if (currCrossover % 2 == 0)
                {
                    offspring1Array[i] = genotype[i];
                    offspring2Array[i] = ba_other.genotype[i];
                }
                else
                {
                    offspring1Array[i] = ba_other.genotype[i];
                    offspring2Array[i] = genotype[i];
                }
            }
        }
        
        // construct the new genes
        BAGene offspring1 = new BAGene(offspring1Array,
                                                         this.parameters);
        offspring1.bindGenotype();
        result.add( offspring1 );
        
        BAGene offspring2 = new BAGene(offspring2Array,
                                                         this.parameters);
        offspring2.bindGenotype();
        result.add( offspring2 );
        
        // return both offspring
        return result;
    }
    
    /**
     * Applies mutation to the gene, which is affected by the
     * corresponding parameters in the parameter collection.
     * Used for every gene type.
     * @return Mutated offspring.
     */
    public BAGene mutate()
    {
        // The constructor's copy takes every change below, leaving this gene as it was.
        BAGene result = new BAGene(genotype,
                                                        parameters);
       
        // default values for the algorithm parameters (no effect)
        int mutateInvertArray = 0;
        int mutateGaussian = 0;
        int mutateRandomOffset = 0;
        int mutateNegativeBit = 0;
        int mutateBitMinNumber = 0;
        int mutateBitMaxNumber = 1;
            
        if (parameters.contains("mutateInvertArray"))
            mutateInvertArray = parameters.getInteger("mutateInvertArray");
        if (parameters.contains("mutateGaussian"))
            mutateGaussian = parameters.getInteger("mutateGaussian");
        if (parameters.contains("mutateRandomOffset"))
            mutateRandomOffset = parameters.getInteger("mutateRandomOffset");
        if (parameters.contains("mutateNegativeBit"))
            mutateNegativeBit = parameters.getInteger("mutateNegativeBit");
        if (parameters.contains("mutateBitMinNumber"))
            mutateBitMinNumber = parameters.getInteger("mutateBitMinNumber");
        if (parameters.contains("mutateBitMaxNumber"))
            mutateBitMaxNumber = parameters.getInteger("mutateBitMaxNumber");
        
        // invert genes
        if  (RandomNumberManager.getRandomInt(0, 100) < mutateInvertArray)
        {
            // invert the gene by swapping positions
            for(int i=0; i<result.genotype.length/2; ++i)
            {
                // Inversion is rolled first; when it happens, no position mutation follows in the
                // same call. Swapping mirrored pairs up to half the length reverses the array, and
                // the middle of an odd length stays in place.
                double temp = result.genotype[i];
                result.genotype[i] = result.genotype[result.genotype.length-(i+1)];
                result.genotype[result.genotype.length-(i+1)] = temp;
            }
        }
        // specific genes
        else
        {
            Vector<Integer> mutatedIndexes = new Vector<Integer>();
            
            int bitsToMutate = RandomNumberManager.getRandomInt(mutateBitMinNumber, mutateBitMaxNumber);

            // Stops after enough distinct positions have changed or once every position has been
            // used. If every chance is 0, no position can change and the loop is skipped.
            while (     mutatedIndexes.size() < result.genotype.length
                    &&  mutatedIndexes.size() < bitsToMutate
                    &&  (mutateGaussian > 0 || mutateRandomOffset > 0 || mutateNegativeBit > 0))
            {
                for(int i=0; i<result.genotype.length; ++i)
                {
                    // Each untouched position rolls Gaussian noise, then a random offset, then
                    // negation, and takes at most one per pass. A single pass can change more
                    // positions than the target.
                    if (!mutatedIndexes.contains(i))
                    {
                        // apply Gaussian noise
                        if  (RandomNumberManager.getRandomInt(0, 100) < mutateGaussian)
                        {
                            mutatedIndexes.add(i);
                            result.genotype[i] += RandomNumberManager.getRandomGaussian();
                        }
                        // apply random offset
                        else if  (RandomNumberManager.getRandomInt(0, 100) < mutateRandomOffset)
                        {
                            mutatedIndexes.add(i);
                            result.genotype[i] += RandomNumberManager.getRandomDouble();
                        }
                        // make negative
                        else if  (RandomNumberManager.getRandomInt(0, 100) < mutateNegativeBit)
                        {
                            mutatedIndexes.add(i);
                            result.genotype[i] = -result.genotype[i];
                        }
                    }
                }
            }
        }

        result.bindGenotype();
        
        return result;
    }
    
    /**
     * Gets the average difference between the genes.
     * @return Average absolute difference per position.
     */
    public float getDifference(Gene other)
    {
        // handle inconsistencies
        if (!(other instanceof BAGene))
        {
            LogManager.writeError("Error", this, "comparing genes of different types");
            return 0.0f;
        }
        
        // Accepts any BAGene, including the expandable subclass, but only of equal length;
        // otherwise it logs and returns 0.
        BAGene ba_other = (BAGene)other;
            
        if (this.genotype.length != ba_other.genotype.length)
        {
            LogManager.writeError("Error", this, "comparing genes of different length");
            return 0.0f;
        }
        
        float result = 0.0f;
        
        // sum the absolute differences
        for(int i=0; i<genotype.length; ++i)
            result += Math.abs(genotype[i]-ba_other.genotype[i] );
        
        // Turns the sum into a mean per position: {0, 1} against {1, 1} gives 0.5. Two empty
        // genotypes make this 0/0, which yields NaN for floats.
        result /= (float)genotype.length;
            
        return result;
    }
    
    /**
     * Clamps the genotype to the configured min/max values.
     */
    public void bindGenotype()
    {
        bindGenotype(false);
    }
    
    public void bindGenotype(boolean initialValues)
    {
        // Both bounds default to 0, so when no bound key is present every allele is clamped to 0.
        boolean genotypeInteger = false;
        int genotypeMinValue = 0;
        int genotypeMaxValue = 0;
            
        if (parameters.contains("genotypeInteger"))
            genotypeInteger = parameters.getBoolean("genotypeInteger");
        // With initialValues set, the initial bounds win and the value bounds fill in only where
        // an initial bound is missing; without it, only the value bounds are read.
        if (initialValues && parameters.contains("genotypeMinInitialValue"))
            genotypeMinValue = parameters.getInteger("genotypeMinInitialValue");
        if (initialValues && parameters.contains("genotypeMaxInitialValue"))
            genotypeMaxValue = parameters.getInteger("genotypeMaxInitialValue");
        if ((!initialValues || !parameters.contains("genotypeMinInitialValue")) && parameters.contains("genotypeMinValue"))
            genotypeMinValue = parameters.getInteger("genotypeMinValue");
        if ((!initialValues || !parameters.contains("genotypeMaxInitialValue")) && parameters.contains("genotypeMaxValue"))
            genotypeMaxValue = parameters.getInteger("genotypeMaxValue");
        
        for(int i=0; i<genotype.length; ++i)
        {
            // Raising to the minimum before lowering to the maximum means the maximum wins when
            // the bounds cross: with min 2 and max 1, 0 becomes 1.
            genotype[i] = Math.max(genotype[i], genotypeMinValue);
            genotype[i] = Math.min(genotype[i], genotypeMaxValue);
        }
    }
    
    public double[] getGenotype()
    {
        // Returns a copy, so callers such as the subclass's produceOffspring cannot alter this
        // gene through it.
        double result[] = new double[genotype.length];
        for(int i=0; i<result.length; ++i)
            result[i] = genotype[i];
        return result;
    }
}
