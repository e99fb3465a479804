/*
 * Measures how spread out a population is, once per logged generation and run, by comparing
 * individuals pairwise. Two individuals are compared either by the gap between their single scores
 * or by a pairwise measure. storeGeneration turns all pairwise distances into min, max, mean,
 * median and quartile figures and stores each in a [generation][run-1] cell of six parallel tables
 * sized by init; negative markers stand for an empty population or one with no comparable pair.
 * writeRun dumps one run's column. writeAllProgress averages each generation across runs, skipping
 * markers through withoutPlaceholders, and also writes the raw tables.
 */
package genetic.logger;

import genetic.GeneticAlgorithm;
import genetic.GeneticAlgorithmTrainerGeneric;
import genetic.fitness.DifferenceFitness;
import genetic.fitness.Fitness;

import java.util.Collections;
import java.util.Vector;

import util.logs.Writer;
import util.statics.LogManager;
import util.statics.StatisticUtils;

public class DiversityLogger {
	// if this fitness is not 0, disregard this individual
	Fitness fCheck;
	/**
	 * Scores one phenotype on its own; the distance between two individuals is then the absolute
	 * gap between their scores.
	 */
	Fitness currFitness;
	/**
	 * Scores a pair of phenotypes directly; storeGeneration uses it only when currFitness is null.
	 */
	DifferenceFitness currDifference;
	
	// for each interval, store an array of # of runs...
	Vector<double[]> minDiversities, maxDiversities, avgDiversities, medianDiversities, point25Diversities, point75Diversities;  
	
	/**
	 * Each constructor sets exactly one of currFitness or currDifference. fCheck stays null unless
	 * one is passed, and a null fCheck lets every individual through.
	 */
	public DiversityLogger(int totalGenerations, int totalRuns, Fitness fn) {
		fCheck = null;
		currFitness = fn;
		
		
		init(totalGenerations, totalRuns);
	}
	
	public DiversityLogger(int totalGenerations, int totalRuns, DifferenceFitness dfn) {
		fCheck = null;
		currDifference = dfn;
		
		init(totalGenerations, totalRuns);
	}
	
	public DiversityLogger(int totalGenerations, int totalRuns, Fitness fn, Fitness fCheck){
		this.fCheck = fCheck;
		currFitness = fn;
		
		init(totalGenerations, totalRuns);
	}
	
	public DiversityLogger(int totalGenerations, int totalRuns, DifferenceFitness dfn, Fitness fCheck){
		this.fCheck = fCheck;
		currDifference = dfn;
		
		init(totalGenerations, totalRuns);
	}

	// initialize arrays for storing min, max, avg, median, and quartile #'s
	protected void init(int totalGenerations, int totalRuns) {
		minDiversities = new Vector<double[]>(); 
		maxDiversities = new Vector<double[]>();
		avgDiversities = new Vector<double[]>();
		medianDiversities = new Vector<double[]>();
		point25Diversities = new Vector<double[]>();
		point75Diversities = new Vector<double[]>();
		
		// Each Vector gets one array per logged generation, indexed by run-1, matching the
		// [currGeneration][currRun-1] cells written in storeGeneration.
		for (int i = 0; i < totalGenerations; i++){
			minDiversities.add(new double[totalRuns]);
			maxDiversities.add(new double[totalRuns]);
			avgDiversities.add(new double[totalRuns]);
			medianDiversities.add(new double[totalRuns]);
			point25Diversities.add(new double[totalRuns]);
			point75Diversities.add(new double[totalRuns]);
		}
	}
	
	/**
	 * Collects a distance for every ordered pair (i, j) with i != j in which both individuals pass
	 * fCheck. Each unordered pair is therefore counted twice, so 4 passing individuals give 12
	 * entries.
	 */
	public void storeGeneration(int currGeneration, int currRun, GeneticAlgorithmTrainerGeneric gTrainer){
		Vector<Float> differences = new Vector<Float>();
		
		// tc counts compared pairs and cf sums their distances, so tc always ends equal to
		// differences.size().
		int tc = 0;
		float cf = 0;
		
		GeneticAlgorithm population = gTrainer.getPopulation(); 
		
		// An empty population skips both loops and lands in the -1 branch below.
		int populationSize = population.getPopulationSize(); 
		for (int i = 0; i < populationSize; i++){//for each individual in population
			
			// Only an fCheck score of exactly 0 passes; the check is evaluated again for j on
			// every inner pass rather than stored.
			if (fCheck == null || fCheck.evaluate(population.getGene(i).getPhenotype()) == 0) {
				if (currFitness != null) { 
					// Scores are narrowed to float before subtracting, so the distances and their
					// sort are in float precision.
					float fVal = (float)currFitness.evaluate(population.getGene(i).getPhenotype());
					
					for (int j = 0; j < populationSize; j++){	//compare to other individuals
						if (j == i) continue;
						
						if (fCheck == null || fCheck.evaluate(population.getGene(j).getPhenotype()) == 0) {
							float tVal = (float)currFitness.evaluate(population.getGene(j).getPhenotype());
							float currDiff = Math.abs(tVal-fVal);
			
							differences.add(currDiff);//store differences
							cf += currDiff;
							tc++;
						}
					}
				} else if (currDifference != null) { 
					for (int j = 0; j < populationSize; j++){	//compare to other individuals
						if (j == i) continue;
						
						if (fCheck == null || fCheck.evaluate(population.getGene(j).getPhenotype()) == 0) {
							// The pair is scored as (i, j) here and again as (j, i) when the outer
							// loop reaches j, so a measure that differs by order contributes both
							// values.
							float currDiff = (float)currDifference.evaluate(population.getGene(i).getPhenotype(), 
									population.getGene(j).getPhenotype());
	
							// store difference in fitness
							differences.add(currDiff);
							cf += currDiff;
							tc++;
						}
					}
				}
			}
		}
		
		// sort ascending so min, max and quantiles can be read by index
		Collections.sort(differences);

		// check if it is a "dead" population
		if (populationSize == 0){
			// -1 marks an empty population. The -0.5 branch below marks a population where no pair
			// passed fCheck. writeAllProgress leaves both placeholders out of averages when real values exist.
			minDiversities.get(currGeneration)[currRun-1] = -1;
			maxDiversities.get(currGeneration)[currRun-1] = -1;
			medianDiversities.get(currGeneration)[currRun-1] = -1;
			point25Diversities.get(currGeneration)[currRun-1] = -1;
			point75Diversities.get(currGeneration)[currRun-1] = -1;
			avgDiversities.get(currGeneration)[currRun-1] = -1;
		}
		// check if it got past the fCheck test
		else if (differences.isEmpty()) {
			minDiversities.get(currGeneration)[currRun-1] = -.5;
			minDiversities.get(currGeneration)[currRun-1] = -.5;
			maxDiversities.get(currGeneration)[currRun-1] = -.5;
			medianDiversities.get(currGeneration)[currRun-1] = -.5;
			point25Diversities.get(currGeneration)[currRun-1] = -.5;
			point75Diversities.get(currGeneration)[currRun-1] = -.5;
			avgDiversities.get(currGeneration)[currRun-1] = -.5;
		}
		else {
			// Quantiles are read straight from the sorted list, and integer division runs before
			// Math.floor. With 6 distances the median is index 3, p25 is index 1 and p75 is index
			// 4 (18/4); with 1 distance all three are index 0.
			minDiversities.get(currGeneration)[currRun-1] = differences.firstElement();
			maxDiversities.get(currGeneration)[currRun-1] = differences.lastElement();
			medianDiversities.get(currGeneration)[currRun-1] = differences.get((int)Math.floor(differences.size()/2));
			point25Diversities.get(currGeneration)[currRun-1] = differences.get((int)Math.floor(differences.size()/4));
			point75Diversities.get(currGeneration)[currRun-1] = differences.get((int)Math.floor(differences.size()*3/4));
			
			// tc is positive here because differences is non-empty.
			avgDiversities.get(currGeneration)[currRun-1] = (float)cf/(float)tc;
		}
	}
	
	// write one parameter value to designated file
	public void writeRun(int run, String fileBase) {
		// run is 1-based and checked against the run count of the first generation; get(0) throws
		// if no generations were allocated.
		if (run >= 1 && run <= maxDiversities.get(0).length) {
			run--;
		} else {
			LogManager.writeError("Error", this, "run to write out of bounds");
			return;
		}
		
		// write total fitness progress
		String result_totalDiversityProgress = "";
		result_totalDiversityProgress = result_totalDiversityProgress + "maxDiversity;minDiversity;avgDiversity;medianDiversity;p25Diversity;p75Diversity";
		result_totalDiversityProgress = result_totalDiversityProgress + "\n";
		// One row per logged generation, in header order, with max before min.
		for (int i = 0; i < maxDiversities.size(); i++) {
			result_totalDiversityProgress += maxDiversities.get(i)[run] + ";" + minDiversities.get(i)[run] + ";";
			result_totalDiversityProgress += avgDiversities.get(i)[run] + ";" + medianDiversities.get(i)[run] + ";";
			result_totalDiversityProgress += point25Diversities.get(i)[run] + ";" + point75Diversities.get(i)[run] + "\n";
		}				
		
		// The label comes from whichever measure the constructor set and names the file inside the
		// run's folder, fileBase followed by the 1-based run number.
		String filename = "";
		if (currFitness != null)
			filename = fileBase + (run+1) + "/" + currFitness.getLabel() + "-" + "totalDiversityProgress.csv";
		else if (currDifference != null)
			filename = fileBase + (run+1) + "/" + currDifference.getLabel() + "-" + "totalDiversityProgress.csv";
		
		Writer totalDiversityProgress = new Writer(filename); 
		totalDiversityProgress.write(result_totalDiversityProgress); 
	}
	
	// drop the -1 and -0.5 markers; keep the values as they are when nothing else remains
	static double[] withoutPlaceholders(double[] values) {
		int n = 0;
		for (double v : values) if (v != -1 && v != -.5) n++;
		// When every entry is a marker the input array itself is returned, so callers then average
		// the markers: all -1 gives mean -1.
		if (n == 0) return values;
		double[] kept = new double[n];
		int k = 0;
		for (double v : values) if (v != -1 && v != -.5) kept[k++] = v;
		return kept;
	}
	
	/**
	 * Writes seven files under fileBase, each named with the measure's label. One holds, for each
	 * interval, the cross-run means followed by the standard deviations. The other six are
	 * matrices with one row per interval and one column per run, holding the raw values, markers
	 * included.
	 */
	public void writeAllProgress(String fileBase){
		// averages and stdevs over all runs, one row per interval
		String result_totalDiversityProgress = "";

		// min,max,avg,med,p25,p75 fitness values: key [interval][run]
		String result_allAverageDiversities = "";
		String result_allMedianDiversities = "";
		String result_allMaximumDiversities = ""; 
		String result_allMinimumDiversities = "";
		String result_allP25Diversities = "";
		String result_allP75Diversities = "";

		// The run count is read from the first interval, so this throws when no generations were
		// allocated.
		int totalRuns = maxDiversities.get(0).length;

		int intervals = maxDiversities.size();
		double[] maxDiversities_avg = new double[intervals];
		double[] minDiversities_avg = new double[intervals];
		double[] avgDiversities_avg = new double[intervals];
		double[] medDiversities_avg = new double[intervals];
		double[] p25Diversities_avg = new double[intervals];
		double[] p75Diversities_avg = new double[intervals];
		double[] maxDiversities_stdev = new double[intervals];
		double[] minDiversities_stdev = new double[intervals];
		double[] avgDiversities_stdev = new double[intervals];
		double[] medDiversities_stdev = new double[intervals];
		double[] p25Diversities_stdev = new double[intervals];
		double[] p75Diversities_stdev = new double[intervals];

		result_totalDiversityProgress = result_totalDiversityProgress + 
				"maxDiversity;minDiversity;avgDiversity;medianDiversity;p25Diversity;p75Diversity;";
		result_totalDiversityProgress = result_totalDiversityProgress + 
				"maxDiversity_stdev;minDiversity_stdev;avgDiversity_stdev;medianDiversity_stdev;p25Diversity_stdev;p75Diversity_stdev\n";
		
		
		// average all runs for each interval
		for (int i = 0; i < intervals; i++) {
			// calculate stdevs
			maxDiversities_stdev[i] = StatisticUtils.standardDeviation(withoutPlaceholders(maxDiversities.get(i)));
			// Every mean and stdev in this loop is taken after markers are removed, so runs {2,
			// -0.5, 4} give mean 3, while the raw per-run files below still show -0.5.
			minDiversities_stdev[i] = StatisticUtils.standardDeviation(withoutPlaceholders(minDiversities.get(i)));
			avgDiversities_stdev[i] = StatisticUtils.standardDeviation(withoutPlaceholders(avgDiversities.get(i)));
			medDiversities_stdev[i] = StatisticUtils.standardDeviation(withoutPlaceholders(medianDiversities.get(i)));
			p25Diversities_stdev[i] = StatisticUtils.standardDeviation(withoutPlaceholders(point25Diversities.get(i)));
			p75Diversities_stdev[i] = StatisticUtils.standardDeviation(withoutPlaceholders(point75Diversities.get(i)));
			
			// flatten data (collect averages)
			maxDiversities_avg[i] = StatisticUtils.average(withoutPlaceholders(maxDiversities.get(i)));
			minDiversities_avg[i] = StatisticUtils.average(withoutPlaceholders(minDiversities.get(i)));
			avgDiversities_avg[i] = StatisticUtils.average(withoutPlaceholders(avgDiversities.get(i)));
			medDiversities_avg[i] = StatisticUtils.average(withoutPlaceholders(medianDiversities.get(i)));
			p25Diversities_avg[i] = StatisticUtils.average(withoutPlaceholders(point25Diversities.get(i)));
			p75Diversities_avg[i] = StatisticUtils.average(withoutPlaceholders(point75Diversities.get(i)));
			
			result_totalDiversityProgress +=  
					maxDiversities_avg[i] + ";" + minDiversities_avg[i] + ";" +
					avgDiversities_avg[i] + ";" + medDiversities_avg[i] + ";" + 
					p25Diversities_avg[i] + ";" + p75Diversities_avg[i] + ";";				

			result_totalDiversityProgress += 
					maxDiversities_stdev[i] + ";" + minDiversities_stdev[i] + ";" +
					avgDiversities_stdev[i] + ";" + medDiversities_stdev[i] + ";" + 
					p25Diversities_stdev[i] + ";" + p75Diversities_stdev[i] + "\n";
		} 


		// write out min,max,avg,med,25,75 (each set for each individual run, for each interval)
		for (int i = 0; i < intervals; i++) { 
			String maxPrintout = "";
			String minPrintout = "";
			String avgPrintout = "";
			String medPrintout = "";
			String p25Printout = "";
			String p75Printout = "";

			// Runs are joined with ';' and no trailing separator, so a row for 3 runs reads like
			// 0.2;0.5;-1.0.
			for (int j = 0; j < totalRuns; j++) {
				maxPrintout = maxPrintout + maxDiversities.get(i)[j];
				minPrintout = minPrintout + minDiversities.get(i)[j];
				avgPrintout = avgPrintout + avgDiversities.get(i)[j];
				medPrintout = medPrintout + medianDiversities.get(i)[j];
				p25Printout = p25Printout + point25Diversities.get(i)[j];
				p75Printout = p75Printout + point75Diversities.get(i)[j];

				if (j < totalRuns-1) { 
					maxPrintout = maxPrintout + ";";
					minPrintout = minPrintout + ";";
					avgPrintout = avgPrintout + ";";
					medPrintout = medPrintout + ";";
					p25Printout = p25Printout + ";";
					p75Printout = p75Printout + ";";
				}
			}
			result_allMaximumDiversities += maxPrintout + "\n";	
			result_allMinimumDiversities += minPrintout + "\n";	
			result_allAverageDiversities += avgPrintout + "\n";	
			result_allMedianDiversities += medPrintout + "\n";	
			result_allP25Diversities += p25Printout + "\n";	
			result_allP75Diversities += p75Printout + "\n";	
		}
		
		// currFitness is used when set; otherwise currDifference must be non-null or this throws.
		String label = (currFitness != null) ? currFitness.getLabel() : currDifference.getLabel(); 
		
		Writer totalDiversityProgress = new Writer(fileBase+label + "-" + "totalDiversityProgress.csv"); 
		totalDiversityProgress.write(result_totalDiversityProgress); 

		Writer allMaxDiversities = new Writer(fileBase+label + "-" + "allMaxDiversities.csv"); 
		allMaxDiversities.write(result_allMaximumDiversities); 
		
		Writer allMinDiversities = new Writer(fileBase+label + "-" + "allMinDiversities.csv"); 
		allMinDiversities.write(result_allMinimumDiversities); 
		
		Writer allAverageDiversities = new Writer(fileBase+label + "-" + "allAvgDiversities.csv"); 
		allAverageDiversities.write(result_allAverageDiversities); 
		
		Writer allMedianDiversities = new Writer(fileBase+label + "-" + "allMedianDiversities.csv"); 
		allMedianDiversities.write(result_allMedianDiversities); 
		
		Writer allP25Diversities = new Writer(fileBase+label + "-" + "allP25Diversities.csv"); 
		allP25Diversities.write(result_allP25Diversities); 
		
		Writer allP75Diversities = new Writer(fileBase+label + "-" + "allP75Diversities.csv"); 
		allP75Diversities.write(result_allP75Diversities); 
	}
}
