/*
 * Breeds and mutates real-valued genes whose lengths may differ and may grow. produceOffspring
 * lays the shorter parent's genotype over a random window of the longer one and mixes that window
 * by uniform or n-point crossover. Alleles outside the window are copied unchanged from the longer
 * parent, so each child keeps one parent's length. mutate makes one kind of change per call:
 * appending random alleles, reversing the array, or perturbing single positions. Each new gene is
 * clamped by the base class's bindGenotype before it is returned.
 */
package genetic.bitarray;

import genetic.Gene;

import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

public class BAExpandableGene extends BAGene
{
    public BAExpandableGene(int arraySize, ParameterCollection gaParams)
    {
        super(arraySize, gaParams);
    }
    
    public BAExpandableGene(Gene copy)
    {
        super(copy);
    }
    
    public BAExpandableGene(double[] genotype, ParameterCollection gaParams)
    {
        super(genotype, gaParams);
    }
    
    /**
     * Recombines the genotypes of two chromosomes.
     * Used for every gene type.
     * @param other Chromosome to pair with.
     * @return Offspring produced from pairing ( usually 2 ).
     */
    public Vector<Gene> produceOffspring(Gene other)
    {
        // Stays empty when the partner is not a BAGene, so callers get no offspring rather than
        // null.
        Vector<Gene> result = new Vector<Gene>();
        
        // handle inconsistencies
        if (!(other instanceof BAGene))
        {
            LogManager.writeError("Error", this, "combining genes of different types");
            return result;
        }
        
        // getGenotype returns a copy, so reading otherGenotype never touches the partner.
        double otherGenotype[] = ((BAGene)other).getGenotype();
        
        // Positive when this parent is longer. The shorter genotype is laid over the longer one
        // starting at geneOffset. For a negative difference the offset is stored negated, so
        // -geneOffset is the start inside the partner. Example: lengths 6 and 4 give a difference
        // of 2, so the 4-long window sits at geneOffset inside this genotype and the positions
        // outside it stay with this parent.
        int geneLengthDifference = genotype.length - otherGenotype.length;
        
        int geneOffset = 0;
        if (geneLengthDifference > 0)
            geneOffset = RandomNumberManager.getRandomInt(0, geneLengthDifference+1);
        else if (geneLengthDifference < 0)
            geneOffset = -RandomNumberManager.getRandomInt(0, -geneLengthDifference);
        
        // Offspring 1 keeps this parent's length, offspring 2 the partner's.
        double offspring1Array[] = new double[genotype.length];
        double offspring2Array[] = new double[otherGenotype.length];
        
        // fill the genotype
        int crossoverPoints = 0;
        // A missing key, zero or a negative value picks uniform mixing; a positive count picks
        // n-point crossover.
        if (parameters.contains("crossoverPoints"))
            crossoverPoints = parameters.getInteger("crossoverPoints");
        
        // uniform recombination
        if (crossoverPoints <= 0)
        {
            double chanceToCopyOther = 0.5;
        
            // The chance is the partner's share of the summed fitness: fitness 1 here and 3 for
            // the partner gives 0.75. A sum of zero or less keeps 0.5, which also avoids dividing
            // by zero.
            if ( (other.getFitness() + fitness) > 0)
                chanceToCopyOther = other.getFitness() / (other.getFitness() + fitness);

            // This parent is longer, so offspring 1 takes this parent's head before the window and
            // its tail after it; only the window is mixed.
            if (geneLengthDifference > 0)
            {
                for(int i=0; i<geneOffset; ++i)
                    offspring1Array[i] = genotype[i];

                for(int i=0; i<otherGenotype.length; ++i)
                {
                    // A draw below the chance sends this parent's allele to offspring 1 and the
                    // partner's to offspring 2; otherwise they swap. At every window position the
                    // two children hold the two parents' alleles between them.
                    if (RandomNumberManager.getRandomDouble() < chanceToCopyOther)
                    {
                        offspring1Array[i+geneOffset] = genotype[i+geneOffset];
                        offspring2Array[i] = otherGenotype[i];
                    }
                    else
                    {
                        offspring1Array[i+geneOffset] = otherGenotype[i];
                        offspring2Array[i] = genotype[i+geneOffset];
                    }
                }

                for(int i=otherGenotype.length+geneOffset; i<offspring1Array.length; ++i)
                    offspring1Array[i] = genotype[i];
            }
            else
            {       
                // Here the partner is at least as long. With equal lengths geneOffset is 0, the
                // head and tail loops copy nothing, and this reduces to plain positional mixing.
                // Otherwise offspring 2 first takes the partner's head before the window at
                // -geneOffset.
                for(int i=0; i<-geneOffset; ++i)
                    offspring2Array[i] = otherGenotype[i];

                for(int i=0; i<genotype.length; ++i)
                {
                    if (RandomNumberManager.getRandomDouble() < chanceToCopyOther)
                    {
                        offspring1Array[i] = genotype[i];
                        // Subtracting the non-positive geneOffset shifts index i into the
                        // partner's window; for example, offset -2 pairs this genotype's position
                        // 0 with the partner's position 2.
                        offspring2Array[i-geneOffset] = otherGenotype[i-geneOffset];
                    }
                    else
                    {
                        offspring1Array[i] = otherGenotype[i-geneOffset];
                        offspring2Array[i-geneOffset] = genotype[i];
                    }
                }

                // Fills offspring 2 after the window from the partner's tail.
                for(int i=genotype.length-geneOffset; i<offspring2Array.length; ++i)
                    offspring2Array[i] = otherGenotype[i];
            }
        }
        // n point recombination
        else if (crossoverPoints > 0)
        {
            int crossoverLocations[] = new int[crossoverPoints];
            
            // The window is as long as the shorter genotype, so the crossover points are drawn
            // inside it.
            int minimalLength = Math.min(offspring1Array.length, offspring2Array.length);
        
            // generate the n crossover points
            crossoverLocations[0] = RandomNumberManager.getRandomInt(1, minimalLength-crossoverPoints);
            // The first point is drawn between 1 and minimalLength-crossoverPoints. Each later
            // draw uses the previous point as its lower argument and minimalLength-c as its upper
            // one, which leaves room for the points still to come.
            for(int c=1; c<crossoverPoints; ++c)
            {
                crossoverLocations[c] = RandomNumberManager.getRandomInt(crossoverLocations[c-1],
                                                                         minimalLength-c);
            }
            
            int currCrossover = 0;
                        
            if (geneLengthDifference > 0)
            {
                for(int i=0; i<geneOffset; ++i)
                    offspring1Array[i] = genotype[i];

                for(int i=0; i<otherGenotype.length; ++i)
                {
                    // At most one point is passed per index, so two equal points take effect at
                    // consecutive positions.
                    if (currCrossover < crossoverLocations.length)
                        if (i >= crossoverLocations[currCrossover])
                            currCrossover++;

                    // An even count of passed points keeps each parent's allele in its own child,
                    // and an odd count swaps them. Example: with points 2 and 5, window positions
                    // 0 to 1 and 5 onward are unswapped, and positions 2 to 4 are swapped.
                    if (currCrossover % 2 == 0)
                    {
                        offspring1Array[i+geneOffset] = genotype[i+geneOffset];
                        offspring2Array[i] = otherGenotype[i];
                    }
                    else
                    {
                        offspring1Array[i+geneOffset] = otherGenotype[i];
                        offspring2Array[i] = genotype[i+geneOffset];
                    }
                }

                for(int i=otherGenotype.length+geneOffset; i<offspring1Array.length; ++i)
                    offspring1Array[i] = genotype[i];
            }
            else
            {       
                for(int i=0; i<-geneOffset; ++i)
                    offspring2Array[i] = otherGenotype[i];

                for(int i=0; i<genotype.length; ++i)
                {
                    if (currCrossover < crossoverLocations.length)
                        if (i >= crossoverLocations[currCrossover])
                            currCrossover++;

                    if (currCrossover % 2 == 0)
                    {
                        offspring1Array[i] = genotype[i];
                        offspring2Array[i-geneOffset] = otherGenotype[i-geneOffset];
                    }
                    else
                    {
                        offspring1Array[i] = otherGenotype[i-geneOffset];
                        offspring2Array[i-geneOffset] = genotype[i];
                    }
                }

                for(int i=genotype.length-geneOffset; i<offspring2Array.length; ++i)
                    offspring2Array[i] = otherGenotype[i];
            }
        }
        
        // construct the new genes
        BAExpandableGene offspring1 = new BAExpandableGene(offspring1Array,
                                                         this.parameters);
        // Clamps the child to the genotypeMinValue and genotypeMaxValue bounds before it joins the
        // result. Offspring 1, with this parent's length, is always first.
        offspring1.bindGenotype();
        result.add( offspring1 );
        
        BAExpandableGene offspring2 = new BAExpandableGene(offspring2Array,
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
        // The constructor copies the array, so every change below lands on the copy and this gene
        // stays unchanged.
        BAExpandableGene result = new BAExpandableGene(genotype,
                                                        parameters);
       
        // default values for the algorithm parameters (no effect)
        int mutateAddBitsNumber = 0;
        int mutateAddBitsChance = 0;        
        // A negative cap lets the genotype grow without limit.
        int mutateMaxBitsNumber = -1;
        int mutateInvertArray = 0;
        int mutateGaussian = 0;
        int mutateRandomOffset = 0;
        int mutateNegativeBit = 0;
        int mutateBitMinNumber = 0;
        int mutateBitMaxNumber = 1;
        int genotypeMinInitialValue = 0;
        int genotypeMaxInitialValue = 1;
            
        if (parameters.contains("mutateAddBitsChance"))
            mutateAddBitsChance = parameters.getInteger("mutateAddBitsChance");
        if (parameters.contains("mutateAddBitsNumber"))
            mutateAddBitsNumber = parameters.getInteger("mutateAddBitsNumber");
        if (parameters.contains("mutateMaxBitsNumber"))
            mutateMaxBitsNumber = parameters.getInteger("mutateMaxBitsNumber");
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
        if (parameters.contains("genotypeMinInitialValue"))
            genotypeMinInitialValue = parameters.getInteger("genotypeMinInitialValue");
        if (parameters.contains("genotypeMaxInitialValue"))
            genotypeMaxInitialValue = parameters.getInteger("genotypeMaxInitialValue");
        
        // add new genes
        if  (RandomNumberManager.getRandomInt(0, 100) < mutateAddBitsChance)
        {
            // Once the growth roll succeeds, no other kind of mutation is tried, even if the
            // checks here block growth. Example: length 5 with mutateAddBitsNumber 2 and
            // mutateMaxBitsNumber 6 gives 7 > 6, so the result is only clamped.
            if (mutateAddBitsNumber > 0)
            {
                if (mutateMaxBitsNumber < 0 || (result.genotype.length + mutateAddBitsNumber) <= mutateMaxBitsNumber)
                {
                    // Old alleles keep their positions, and the added ones are appended at the
                    // end, drawn between genotypeMinInitialValue and genotypeMaxInitialValue.
                    double newGenotype[] = new double[result.genotype.length + mutateAddBitsNumber];
                    for(int i=0; i<newGenotype.length; ++i)
                    {
                        if (i < result.genotype.length)
                            newGenotype[i] = result.genotype[i];
                        else
                            newGenotype[i] = RandomNumberManager.getRandomDouble(genotypeMinInitialValue,
                                                                       genotypeMaxInitialValue);
                    }
                    result.genotype = newGenotype;
                }
            }
        }
        // invert genes
        else  if  (RandomNumberManager.getRandomInt(0, 100) < mutateInvertArray)
        {
            // invert the gene by swapping positions
            for(int i=0; i<result.genotype.length/2; ++i)
            {
                // Inversion is rolled only after the growth roll fails. Swapping mirrored pairs up
                // to the middle reverses the array, and an odd length leaves the centre allele in
                // place.
                double temp = result.genotype[i];
                result.genotype[i] = result.genotype[result.genotype.length-1-i];
                result.genotype[result.genotype.length-1-i] = temp;
            }
        }
        // specific genes
        else
        {
            // Records the positions already changed so that later passes skip them. contains scans
            // the vector, so each check is linear in the number of positions changed.
            Vector<Integer> mutatedIndexes = new Vector<Integer>();
            
            // Drawn between mutateBitMinNumber and mutateBitMaxNumber. A target of 0 or less means
            // the loop below is never entered.
            int bitsToMutate = RandomNumberManager.getRandomInt(mutateBitMinNumber, mutateBitMaxNumber);

            // Repeats full passes until enough distinct positions have changed. A position can be
            // picked at most once, yet one pass can go past bitsToMutate. If every chance is 0,
            // no position can change and the loop is skipped.
            while (     mutatedIndexes.size() < result.genotype.length
                    &&  mutatedIndexes.size() < bitsToMutate
                    &&  (mutateGaussian > 0 || mutateRandomOffset > 0 || mutateNegativeBit > 0))
            {
                for(int i=0; i<result.genotype.length; ++i)
                {
                    // Each free position rolls Gaussian noise first, then a random offset, then
                    // negation, and takes at most one of them per pass. A later kind is rolled
                    // only when the earlier ones fail.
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

        // Added noise and appended values can leave the bounds, so the result is clamped before it
        // is returned.
        result.bindGenotype();
        
        return result;
    }
    
    /**
     * Sums the absolute differences without dividing by the length, unlike the base class's
     * average; {0,1,2} against {1,1,0} gives 3. Only another BAExpandableGene of the same length
     * is compared; any other case logs an error and returns 0.
     */
    public float getDifference(Gene other)
    {
        // handle inconsistencies
        if (!(other instanceof BAExpandableGene))
        {
            LogManager.writeError("Error", this, "comparing genes of different types");
            return 0.0f;
        }
        
        BAExpandableGene ba_other = (BAExpandableGene)other;
            
        if (this.genotype.length != ba_other.genotype.length)
        {
            LogManager.writeError("Error", this, "comparing genes of different length");
            return 0.0f;
        }
        
        float result = 0.0f;
        
        for(int i=0; i<genotype.length; ++i)
            result += Math.abs(genotype[i]-ba_other.genotype[i] );
            
        return result;
    }
}
