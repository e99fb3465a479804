/*
 * Breeds dungeon layouts for the generic GeneticAlgorithm base class. initializePopulationHelper
 * fills allGenes with randomized DungeonGene objects of the configured map size.
 * generateOffspringHelper builds the next generation from allGenes: it first copies the fittest
 * genes as elites, then fills the remaining slots by fitness-proportional roulette selection. Each
 * remaining slot is filled either by mutating one parent or by recombining two parents, with
 * optional mutation of each child. Both methods read their settings from the inherited parameters
 * collection, and breeding relies on getFitness of every gene in allGenes.
 */
package dungeon.genetic;

import genetic.Gene;
import genetic.GeneticAlgorithm;
import genetic.comparators.GeneFitnessComparator;

import java.util.Collections;
import java.util.Vector;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

public class DungeonGeneticAlgorithm extends GeneticAlgorithm {

    public DungeonGeneticAlgorithm(ParameterCollection gaParams) {
        super(gaParams);
    }

    public void initializePopulationHelper() {
        // Initialize all genes: generate and submit them to allGenes
        allGenes = new Vector<Gene>();

        // Read parameters
        int population = parameters.getInteger("population");
        int mapSizeX = parameters.getInteger("mapSizeX");
        int mapSizeY = parameters.getInteger("mapSizeY");
        // A non-positive size is only logged; execution continues and the genes are still built
        // with that size.
        if (mapSizeX<=0 || mapSizeY<=0) {
            LogManager.writeError("Error", this, "arraySize not defined");
        }

        for(int i=0; i<population; i++) {
            DungeonGene entry = new DungeonGene(mapSizeX, mapSizeY, parameters);
            entry.randomize();
            allGenes.add(entry);
        }
    }

    public Vector<Gene> generateOffspringHelper(Vector<Gene> parents, int offspringCount) {
        Vector<Gene> result = new Vector<Gene>();
        if (offspringCount<=0) return result;

        // The three tuning values are optional percentages; any that is absent stays 0.
        int mutateAnyProbability=0;
        if (parameters.contains("mutateAnyProbability")) {
            mutateAnyProbability = parameters.getInteger("mutateAnyProbability");
        }

        int mutateOnlyProbability=0;
        if (parameters.contains("mutateOnlyProbability")) {
            mutateOnlyProbability = parameters.getInteger("mutateOnlyProbability");
        }
        int steadyPercentage=0;
        if (parameters.contains("steadyPercentage")) {
            steadyPercentage = parameters.getInteger("steadyPercentage");
        }
        // At least one elite is always kept: steadyPercentage 10 with offspringCount 50 gives 5,
        // and 0 still gives 1. If the elite count reaches offspringCount, the remaining count
        // drops to zero or below and the breeding loop never runs.
        int steadyGeneCount = Math.max(1, steadyPercentage*offspringCount/100);
        offspringCount -= steadyGeneCount;
        // Elites are taken from the front of the sorted list, and the fitness range is read from
        // its first and last elements, so this relies on the comparator placing the highest
        // fitness first.
        Collections.sort(allGenes, new GeneFitnessComparator());
        for(int i=0; i<steadyGeneCount; i++) {
            result.add(new DungeonGene((Gene)allGenes.get(i)));
        }

        // Roulette wheel construction, using the normalized fitness
        Vector<Integer> roulette = new Vector<Integer>();
        int totalFitness = 0;
        double maxFitness = allGenes.firstElement().getFitness();
        double minFitness = allGenes.lastElement().getFitness();
        // Each fitness is scaled to 1..1000 and accumulated: fitnesses 10, 5 and 0 give weights
        // 1000, 500 and 1, so roulette holds 1000, 1500, 1501 and totalFitness is 1501. When all
        // fitnesses are equal, every weight is 1 and selection is uniform.
        for(int i=0; i<allGenes.size(); i++) {
            int nrmFtn = 1;
            if (maxFitness>minFitness) {
                nrmFtn = (int)Math.max(1, 1000*(allGenes.get(i).getFitness()-minFitness)/(maxFitness-minFitness));
            }
            totalFitness += nrmFtn;
            roulette.add(totalFitness);
        }

        while(offspringCount>0) {
            Gene firstChild=null, secondChild=null;

            // Picks the first gene whose cumulative total exceeds the roll; with the totals above,
            // a roll of 1200 selects the second gene.
            int roll_firstChild = RandomNumberManager.getRandomInt(0, totalFitness);
            for(int i=0; i<allGenes.size(); i++) {
                if (roll_firstChild<roulette.get(i)) {
                    firstChild = allGenes.get(i);
                    break;
                }
            }

            int roll = RandomNumberManager.getRandomInt(0, 100);
            // Mutation alone is used when the roll falls below mutateOnlyProbability, and always
            // when one slot is left, so recombination only happens with at least two slots open.
            if (roll<mutateOnlyProbability || offspringCount<=1) {
                secondChild = null;
            } else {
                // In order to try to select a different parents for recombination,
                // try to get two different parents.
                for (int tries=100; tries>0; tries--) {
                    // If no draw yields a different gene within 100 tries, secondChild stays equal
                    // to firstChild and recombination still goes ahead.
                    int roll_secondChild = RandomNumberManager.getRandomInt(0, totalFitness+1);
                    for(int i=0; i<allGenes.size(); i++) {
                        if (roll_secondChild<roulette.get(i)) {
                            secondChild = allGenes.get(i);
                            break;
                        }
                    }
                    // If we have two different parents, proceed
                    if (secondChild!=firstChild) break;
                }
            }

            // Mutate without recombination ("empty" slots in the new population)
            if (secondChild==null) {
                result.add(firstChild.mutate());
                offspringCount--;
            } // Recombination plus optional mutation
            else {
                // Recombination
                Vector<Gene> offspring = firstChild.produceOffspring(secondChild);

                // Mutation; mutate returns a mutated copy, which replaces the child
                for (int i=0; i<offspring.size(); i++) {
                    int roll_mutate = RandomNumberManager.getRandomInt(0,100);
                    // Children mutate when the roll is below mutateAnyProbability, so a
                    // higher value means more mutations; with the default 0 no child mutates.
                    if (roll_mutate<mutateAnyProbability) {
                        offspring.set(i, offspring.get(i).mutate());
                    }
                }

                // Submit offspring to the new population.
                result.addAll(offspring);
                // The remaining count falls by however many children produceOffspring returned,
                // not by a fixed two.
                offspringCount -= offspring.size();
            }
        }
        return result;
    }
}
