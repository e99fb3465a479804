/*
 * Estimates how random maps score by sampling them until 50,000 pass the infeasibility check. Each
 * feasible sample is saved as a thumbnail, then scored by every single-component fitness plus six
 * weighted combinations. For each fitness it prints and saves average, standard deviation, maximum
 * and minimum, two summary rows joined by " & ", and a file listing every raw score.
 * set_experiment builds the parameters and infeasibility fitness, and main calls it for three map
 * sizes.
 */
package experiments.thesis;

import genetic.fitness.Fitness;

import java.util.Vector;

import processing.core.PApplet;
import processing.core.PImage;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.visualization.MapVisualizer;

import util.collections.ParameterCollection;
import util.statics.LogManager;
import util.statics.StatisticUtils;

public class StrategyGame_Random {
	/**
	 * Number of feasible maps collected before scoring starts.
	 */
	final int targetSize = 50000;

	public void experiment(Fitness ifn, int mapSizeX, int mapSizeY,
			ParameterCollection params, String folderName) {
		PApplet p = new PApplet();
		
		Vector<BrivoVio> allFeasibleGenes = new Vector<BrivoVio>();
		// Rejection sampling: each candidate is randomized and built into a map, and kept only
		// when the infeasibility fitness is exactly 0; rejected ones leave no trace.
		while (allFeasibleGenes.size() < targetSize) {
			BrivoVioGene genotype = new BrivoVioGene(mapSizeX, mapSizeY, params);
			genotype.randomize();
			
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX, mapSizeY);
			BrivoVio entry = sme.createPhenotype(genotype.getGenotype());
			
			if (ifn.evaluate(entry) != 0)
				continue;
			
			allFeasibleGenes.add(entry);
			
			PImage img = MapVisualizer.renderThumbnail(p, entry).getImage();
			// Named by the collection size after adding, so files run from 1.png to 50000.png.
			img.save(folderName+"/"+allFeasibleGenes.size()+".png");
			// A progress dot per 100 kept maps, 500 dots in total.
			if (allFeasibleGenes.size()%100 == 0)
				System.out.print(".");
		}
		
		System.out.print("\n\n");
		
		// One fitness per label, then six weighted mixes: three pairs, two alternating triples and
		// the equal six-way split.
		Vector<Fitness> fitnesses = new Vector<Fitness>();
		for (int i=0; i<FeasibleFitness.labels.length; i++)
			fitnesses.add(new FeasibleFitness(i));
		fitnesses.add(new FeasibleFitness(0.5d, 0.5d, 0d, 0d, 0d, 0d));
		fitnesses.add(new FeasibleFitness(0d, 0d, 0.5d, 0.5d, 0d, 0d));
		fitnesses.add(new FeasibleFitness(0d, 0d, 0d, 0d, 0.5d, 0.5d));
		fitnesses.add(new FeasibleFitness(1d/3d, 0d, 1d/3d, 0d, 1d/3d, 0d));
		fitnesses.add(new FeasibleFitness(0d, 1d/3d, 0d, 1d/3d, 0d, 1d/3d));
		fitnesses.add(new FeasibleFitness(1d/6d, 1d/6d, 1d/6d, 1d/6d, 1d/6d, 1d/6d));
		
		// Four lines per fitness at j*4 to j*4+3 (average with deviation, average, maximum,
		// minimum), then two last rows that accumulate labels and "avg (sdev)" cells.
		String[] report = new String[fitnesses.size()*4+2];
		for (int i=0; i<report.length; i++)
			report[i] = "";
		String[] allValuesReport = new String[fitnesses.size()];
		for (int i=0;i<allValuesReport.length; i++)
			allValuesReport[i] = "";
		
		
		for (int j=0; j<fitnesses.size(); j++) {
			// Scores follow collection order, so value i belongs to image i+1.
			double[] values = new double[allFeasibleGenes.size()];
			for (int i=0; i<allFeasibleGenes.size(); i++)
				values[i] = fitnesses.get(j).evaluate(allFeasibleGenes.get(i));
			
			double max = StatisticUtils.maximum(values);
			double min = StatisticUtils.minimum(values);
			double avg = StatisticUtils.average(values);
			double sdev = StatisticUtils.standardDeviation(values);
			
			report[j*4] = ""+fitnesses.get(j).getLabel()+": "+avg+ " ("+sdev+")";
			report[j*4+1] = "avg "+fitnesses.get(j).getLabel()+": "+avg;
			report[j*4+2] = "max "+fitnesses.get(j).getLabel()+": "+max;
			report[j*4+3] = "min "+fitnesses.get(j).getLabel()+": "+min;
			
			report[fitnesses.size()*4] += fitnesses.get(j).getLabel()+" & ";
			// E.g. average 0.41234 with deviation 0.1 appends "0.412 (0.100) & ".
			report[fitnesses.size()*4+1] += ""+String.format("%.3f", avg)+" ("+String.format("%.3f", sdev)+")"+" & ";
			
			// Each fitness gets one line of all its scores, each followed by ";".
			for (int v=0; v<values.length; v++)
				allValuesReport[j] += values[v]+";";
		}
		
		for (int i=0; i<report.length; i++)
			System.out.println(report[i]);
		
		// saveStrings writes each array element as one line of the file.
		p.saveStrings(folderName+"/"+"report.txt", report);
		p.saveStrings(folderName+"/"+"allValuesReport.txt", allValuesReport);
	}
	
	
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases,
			int maxBases, int minResources, int maxResources) {
		LogManager.reset();
		
		StrategyGame_Random smg = new StrategyGame_Random();
		
		ParameterCollection params = new ParameterCollection();
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("repair", "1"); // 0=none, 1=start, 2=all
		params.setParameter("enforceMinFeasiblePopulation", "0.5");
		params.setParameter("crossoverPoints", "2");
		params.setParameter("mapSizeX", ""+mapSizeX);
		params.setParameter("mapSizeY", ""+mapSizeY);
		params.setParameter("genotypeMinResources", ""+minResources);
		params.setParameter("genotypeMaxResources", ""+maxResources);
		params.setParameter("genotypeMinBases", ""+minBases);
		params.setParameter("genotypeMaxBases", ""+maxBases);
		
		params.setParameter("mutateAnyProbability", "1");
		params.setParameter("mutateOnlyProbability", "0");
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateBase", "0");
		params.setParameter("mutateResource", "0");
		params.setParameter("mutateShift", "5");
		params.setParameter("mutateDiagonal", "0");
		// Truncated area fractions: 12x12 gives 7 and 28.
		params.setParameter("mutateTileMinNumber", ""+(int)(0.05*mapSizeX*mapSizeY));
		params.setParameter("mutateTileMaxNumber", ""+(int)(0.20*mapSizeX*mapSizeY));
		
		Fitness ifn = new InfeasibleFitness(minBases, maxBases, minResources, maxResources);

		smg.experiment(ifn, mapSizeX, mapSizeY, params, name);
	}

	
	public static void main(String[] args) {
		// Maps are 8x8, 12x12 and 16x16, each written to its own folder.
		System.out.print("Small:\n");
		set_experiment("experiment/thesis/strategy/random/small", 8, 8, 2, 2, 4, 10);
		System.out.print("Medium:\n");
		set_experiment("experiment/thesis/strategy/random/medium", 12, 12, 4, 4, 8, 20);
		System.out.print("Large:\n");
		set_experiment("experiment/thesis/strategy/random/large", 16, 16, 2, 10, 4, 30);
	}
}
