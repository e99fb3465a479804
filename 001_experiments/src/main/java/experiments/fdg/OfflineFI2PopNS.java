/*
 * Runs batches of FI-2Pop evolutionary experiments that generate strategy maps. Each run pairs a
 * feasible and an infeasible population inside a FI2PopTrainer, and novelty search drives one or
 * both of them. Each experiment overload repeats totalRuns independent runs of the given number of
 * generations. Every generation it logs fitness through two loggers, every tenth generation it
 * saves a thumbnail of the best feasible individual, and after each run it writes the elapsed time
 * and the best individual. The first overload also records feasible population size and diversity
 * and, when a testbed exists, exact tile matches and the smallest tile difference to it, as
 * semicolon-separated rows; set_experiment builds the shared parameters and fitness objects that
 * main launches.
 */
package experiments.fdg;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.GeneticAlgorithmTrainer;
import genetic.NoveltyTrainer;
import genetic.fitness.DifferenceFitness;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.BestFitnessLogger;
import genetic.logger.SingleFitnessLogger;

import processing.core.PApplet;
import processing.core.PImage;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.BrivoVioGeneticAlgorithm;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.genetic.fitness.InfeasibleFitness;
import strategymap.genetic.fitness.SketchDifferenceFitness;
import strategymap.visualization.MapVisualizer;

import util.collections.ParameterCollection;
import util.statics.LogManager;

/**
 * Holds the run count, the generation count and the testbed map that all experiment overloads
 * share.
 */
public class OfflineFI2PopNS {

	/**
	 * Runs are numbered from 1, so run folders and logger run indices start at 1, while the
	 * statistics arrays use column r-1.
	 */
	final int totalRuns = 120;
	/**
	 * The loop logs state before each train(1), so rows 0 to 100 cover the initial population
	 * through 100 training steps; the 101st step only affects the final best individual.
	 */
	final int generations = 101;
	/**
	 * Built once per object and reused across runs; when it is null, every testbed-dependent
	 * output and statistic is skipped.
	 */
	final BrivoVio testbed = Testbed.createTesbed2();
	
	public OfflineFI2PopNS() {
		
	}
	
	/**
	 * The feasible population is trained by novelty against dfn, the infeasible one by a plain
	 * trainer on ifn, which also serves as the FI2Pop feasibility check. rfn never drives
	 * selection; it only labels outputs and ranks feasible individuals for reporting.
	 */
	public void experiment(DifferenceFitness dfn, Fitness ifn, WeightedFitness rfn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		// Root folder per fitness label; each run writes beneath file+r.
		String file = name + "/"+rfn.getLabel()+"/";
		// Used only as a rendering context handed to MapVisualizer.
		PApplet p = new PApplet();
		// Both loggers are sized generations by totalRuns and collect data across all runs before
		// writeAllProgress.
		SingleFitnessLogger logger = new SingleFitnessLogger(generations,totalRuns,rfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, rfn);
		
		// Keys include the label so several fitness functions can share LogManager; a key must be
		// registered before LogManager.write uses it.
		LogManager.addLogfile("Best_" + rfn.getLabel(),file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_" + rfn.getLabel(),file+"/times.csv");
		
		if (testbed != null) {
			// Prints ifn's score for the testbed once, before any run starts.
			System.out.println("is infeasible "+ifn.evaluateSpecific(testbed));
			PImage thumb = MapVisualizer.renderThumbnail(p, testbed).getImage();
			thumb.save(file+"/testbed.png"); 	
		}

		// Indexed [generation][run-1]; each generation row later becomes one line in its CSV file.
		int[][] allFeasible = new int[generations][totalRuns];
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];
		for (int r = 1; r <= totalRuns; r++) {
			long startTime = System.currentTimeMillis();

			// Fresh embryogeny and algorithms per run keep runs independent; both populations
			// share the same parameters.
			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX,mapSizeY);
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
			

// randomly initialize both populations 
			ga.initializePopulation(); 
			iga.initializePopulation();

// feasible population supplied with novelty trainer
			NoveltyTrainer gaTrainer = new NoveltyTrainer(dfn, sme, ga, params);
// infeasible population supplied with regular trainer (to use feasibility constraint)
			GeneticAlgorithmTrainer igaTrainer = new GeneticAlgorithmTrainer(ifn,sme,iga,params);

// creating the FI2 trainer		
			FI2PopTrainer gTrainer = new FI2PopTrainer(ifn, gaTrainer,igaTrainer, params);

// shuffle the populations
			gTrainer.shufflePopulations();			

// start training loop
			gTrainer.setLogID(file+r+"/log");
			LogManager.addLogfile("MapOutput"+rfn.getLabel()+"_"+r,file+r+"/geneticalgorithm_map.log");

			// Statistics are taken before training, so row 0 describes the shuffled initial
			// population.
			for (int i = 0;i<generations;i++) {
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				
				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0;
				// Diversity: each gene's mean difference to every gene in the feasible population
				// (itself included, since tc counts all), averaged over genes. Example with three
				// genes whose differences from gene j are 0, 4 and 2: cf=6, tc=3, so gene j
				// contributes 2. An empty feasible population leaves the sum at 0, and the double
				// division at 109 yields NaN.
				for (int j=0;j<gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();j++) {
					Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);
					int tc = 0;
					int cf = 0;
					for (int k=0;k<gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();k++) {
						cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
						tc++;
					}
					currDiversity += ((double)cf)/tc;
					if (testbed != null) {
						// A tile difference of 0 counts as an exact match. bestDiff keeps the
						// minimum and stays Integer.MAX_VALUE if no feasible gene was checked.
						int currDiff = testbed.getTileDifference((BrivoVio)gTrainer.getFeasibleTrainer().getPopulation().getGene(j).getPhenotype());
						if (currDiff==0)
							matches++;
						if (currDiff<bestDiff)
							bestDiff=currDiff;
					}
				}
				feasibleDiversity[i][r-1] = currDiversity/gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				// Records how many individuals are currently in the feasible population, which
				// FI2Pop lets vary from generation to generation.
				allFeasible[i][r-1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r-1] = matches;
				bestDifference[i][r-1] = bestDiff;

				// Null when no feasible individual exists. Snapshots are taken at generations 0,
				// 10, …, 100 as 80x80 thumbnails.
				BrivoVioGene best = (BrivoVioGene)gTrainer.getBestFeasibleIndividualCustom(rfn);
				if (best!=null&&i%10==0) {
					BrivoVio im = (BrivoVio)sme.createPhenotype(best.getGenotype());
					PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
					img.save(file+r+"/bestIndividual"+i+".png");
					System.out.println(rfn.getLabel()+" ("+i+") "+ gTrainer.getFeasibleTrainer().getMaxFitness());
				}
					
				if (i<generations)
					gTrainer.train(1);
			}

			// The measured time includes logging and image saving as well as training.
			long elapsedTime = System.currentTimeMillis() - startTime;
			LogManager.write("Times_" + rfn.getLabel(),elapsedTime+"");
	        // Per-run fitness data goes to the run's output, and the combined progress across all
	        // runs is written after the loop.
	        logger.writeRun(r,file);
	        bLogger.writeRun(r,file);

			// Like the other overloads, a run ending with no feasible individual skips the
			// best-individual outputs.
			BrivoVioGene bestGene =  (BrivoVioGene)gTrainer.getBestFeasibleIndividualCustom(rfn);
			if (bestGene!=null) {
				BrivoVio bestSketch = (BrivoVio)bestGene.getPhenotype();
		        LogManager.write("Best_" + rfn.getLabel(), bestGene.toXML());
				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				thumb.save(file+"/bestThumb"+r+".png"); 	
			}
		}
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);

		// The CSV files are registered only after all runs finish; matches and best-difference
		// files exist only with a testbed.
		LogManager.addLogfile("FeasibleIndividuals"+ rfn.getLabel(),file+"/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity"+ rfn.getLabel(),file+"/feasibleDiversity.csv");
		if (testbed != null) {
			LogManager.addLogfile("Matches"+ rfn.getLabel(),file+"/matches.csv");
		}
		if (testbed != null) {
			LogManager.addLogfile("BestDifference"+ rfn.getLabel(),file+"/bestDifference.csv");
		}
		String output1 = "";
		String output2 = "";
		String output3 = "";
		String output4 = "";
		
		// Each row lists all totalRuns values for one generation, each followed by ";". The
		// buffers are cleared after writing, so every row holds exactly one generation.
		for (int i=0;i<allFeasible.length;i++) {
			for (int r=0;r<allFeasible[i].length;r++) {
				output1+=allFeasible[i][r]+";";
				output2+=allMatches[i][r]+";";
				output3+=bestDifference[i][r]+";";
				output4+=feasibleDiversity[i][r]+";";
			}
			LogManager.write("FeasibleIndividuals"+ rfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity"+ rfn.getLabel(), output4);
			if (testbed != null) {
				LogManager.write("Matches"+ rfn.getLabel(), output2);
			}
			if (testbed != null) {
				LogManager.write("BestDifference"+ rfn.getLabel(), output3);
			}
			output1 = "";
			output2 = "";
			output3 = "";
			output4 = "";
		}
	}

	/**
	 * Reverses the roles: the feasible population is selected directly on rfn, the infeasible one
	 * by novelty on dfn, and fcheck decides feasibility. No diversity or testbed statistics are
	 * collected.
	 */
	public void experiment(WeightedFitness rfn, DifferenceFitness dfn, Fitness fcheck, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		String file = name + "/"+rfn.getLabel()+"/";
		PApplet p = new PApplet();
		SingleFitnessLogger logger = new SingleFitnessLogger(generations,totalRuns,rfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, rfn);
		
		LogManager.addLogfile("Best_" + rfn.getLabel(),file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_" + rfn.getLabel(),file+"/times.csv");

		for (int r = 1; r <= totalRuns; r++) {
			long startTime = System.currentTimeMillis();

			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX,mapSizeY);
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
			

// randomly initialize both populations 
			ga.initializePopulation(); 
			iga.initializePopulation();

			
// normal GA used fitness trainer
			GeneticAlgorithmTrainer gaTrainer = new GeneticAlgorithmTrainer(rfn, sme, ga, params);
// infeasible population supplied with novelty trainer
			NoveltyTrainer igaTrainer = new NoveltyTrainer(dfn,sme,iga,params);
// creating the FI2 trainer		
			FI2PopTrainer gTrainer = new FI2PopTrainer(fcheck, gaTrainer,igaTrainer, params);

// shuffle the populations
			gTrainer.shufflePopulations();			

// start training loop
			gTrainer.setLogID(file+r+"/log");
			LogManager.addLogfile("MapOutput"+rfn.getLabel()+"_"+r,file+r+"/geneticalgorithm_map.log");

			for (int i = 0;i<generations;i++) {
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				
				BrivoVioGene best = (BrivoVioGene)gTrainer.getBestFeasibleIndividualCustom(rfn);
				if (best!=null&&i%10==0) {
					BrivoVio im = (BrivoVio)sme.createPhenotype(best.getGenotype());
					PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
					img.save(file+r+"/bestIndividual"+i+".png");
					System.out.println(rfn.getLabel()+" ("+i+") "+ gTrainer.getFeasibleTrainer().getMaxFitness());
				}
					
				if (i<generations)
					gTrainer.train(1);
			}

			long elapsedTime = System.currentTimeMillis() - startTime;
			LogManager.write("Times_" + rfn.getLabel(),elapsedTime+"");
	        logger.writeRun(r,file);
	        bLogger.writeRun(r,file);

	        // Output is gated on the feasible trainer having a best individual, while the gene
	        // saved is the one rfn ranks best.
	        if (gTrainer.getFeasibleTrainer().getBestIndividual()!=null) {
		        BrivoVioGene bestGene =  (BrivoVioGene)gTrainer.getBestFeasibleIndividualCustom(rfn);
				BrivoVio bestSketch = (BrivoVio)bestGene.getPhenotype();
		        LogManager.write("Best_" + rfn.getLabel(), bestGene.toXML());

				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				thumb.save(file+"/bestThumb"+r+".png"); 	
	        }

		}
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
	}

	/**
	 * Both populations are trained by novelty search, fn for feasible and ifn for infeasible, with
	 * fcheck deciding feasibility; rfn again only ranks what is reported.
	 */
	public void experiment(DifferenceFitness fn, DifferenceFitness ifn, WeightedFitness rfn, Fitness fcheck, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		String file = name + "/"+rfn.getLabel()+"/";
		PApplet p = new PApplet();
		SingleFitnessLogger logger = new SingleFitnessLogger(generations,totalRuns,rfn);
		BestFitnessLogger bLogger = new BestFitnessLogger(generations, totalRuns, rfn);
		
		LogManager.addLogfile("Best_" + rfn.getLabel(),file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_" + rfn.getLabel(),file+"/times.csv");

		for (int r = 1; r <= totalRuns; r++) {
			long startTime = System.currentTimeMillis();

			BrivoVioEmbryogeny sme = new BrivoVioEmbryogeny(mapSizeX,mapSizeY);
			BrivoVioGeneticAlgorithm ga = new BrivoVioGeneticAlgorithm(params);
			BrivoVioGeneticAlgorithm iga = new BrivoVioGeneticAlgorithm(params);
			

// randomly initialize both populations 
			ga.initializePopulation(); 
			iga.initializePopulation();

			NoveltyTrainer gaTrainer = new NoveltyTrainer(fn, sme, ga, params);
			NoveltyTrainer igaTrainer = new NoveltyTrainer(ifn,sme,iga,params);
			FI2PopTrainer gTrainer = new FI2PopTrainer(fcheck, gaTrainer,igaTrainer, params);

			gTrainer.shufflePopulations();			

// start training loop
			gTrainer.setLogID(file+r+"/log");
			LogManager.addLogfile("MapOutput"+rfn.getLabel()+"_"+r,file+r+"/geneticalgorithm_map.log");

			for (int i = 0;i<generations;i++) {
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				
				BrivoVioGene best = (BrivoVioGene)gTrainer.getBestFeasibleIndividualCustom(rfn);
				if (best!=null&&i%10==0) {
					BrivoVio im = (BrivoVio)sme.createPhenotype(best.getGenotype());
					PImage img = MapVisualizer.renderThumbnail(p, im, 80, 80).getImage();
					img.save(file+r+"/bestIndividual"+i+".png");
					System.out.println(rfn.getLabel()+" ("+i+") "+ gTrainer.getFeasibleTrainer().getMaxFitness());
				}
					
				if (i<generations)
					gTrainer.train(1);
			}

			long elapsedTime = System.currentTimeMillis() - startTime;
			LogManager.write("Times_" + rfn.getLabel(),elapsedTime+"");
	        logger.writeRun(r,file);
	        bLogger.writeRun(r,file);

	        if (gTrainer.getFeasibleTrainer().getBestIndividual()!=null) {
		        BrivoVioGene bestGene =  (BrivoVioGene)gTrainer.getBestFeasibleIndividualCustom(rfn);
				BrivoVio bestSketch = (BrivoVio)bestGene.getPhenotype();
		        LogManager.write("Best_" + rfn.getLabel(), bestGene.toXML());

				PImage thumb = MapVisualizer.renderThumbnail(p, bestSketch).getImage();
				thumb.save(file+"/bestThumb"+r+".png"); 	
	        }

		}
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
	}

	/**
	 * Resets LogManager so log keys from an earlier configuration are cleared, then builds one
	 * parameter set shared by every trainer and algorithm in all runs.
	 */
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minBases, int maxBases, int minResources, int maxResources, int population) {
	    LogManager.reset();
		OfflineFI2PopNS smg = new OfflineFI2PopNS();
		ParameterCollection params = new ParameterCollection();
// Genetic Algorithm Parameters
		params.setParameter("population", population/2);
        params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");
		params.setParameter("steadyPercentage", "1");
		params.setParameter("enforceMinFeasiblePopulation", "0.5");
		params.setParameter("maxNeighbours", "20");
		params.setParameter("novelIndividualsPerGeneration", "5");
		params.setParameter("novelIndividualThreshold", "0.1");

// Crossover points
        params.setParameter("crossoverPoints", "2");
	
// BrivoVioEmbryogeny Parameters
        params.setParameter("mapSizeX", ""+mapSizeX);
        params.setParameter("mapSizeY", ""+mapSizeY);
        // The genotype bounds match the values given to InfeasibleFitness below, so feasibility is
        // judged against the same base and resource limits.
        params.setParameter("genotypeMinResources", ""+minResources);
        params.setParameter("genotypeMaxResources", ""+maxResources);
        params.setParameter("genotypeMinBases", ""+minBases);
        params.setParameter("genotypeMaxBases", ""+maxBases);

		
// BrivoVioGene and BrivoVioGeneticAlgorithm parameters
        params.setParameter("mutateAnyProbability", "5");
		params.setParameter("mutateOnlyProbability", "1");
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateBase", "0");
		params.setParameter("mutateResource", "1");
		params.setParameter("mutateShift", "15");
		params.setParameter("mutateDiagonal", "10");
		params.setParameter("mutateTileMinNumber", "2");                                           
		params.setParameter("mutateTileMaxNumber", "6");
		
		
		// Infeasible individuals are scored against the same min/max base and resource counts used
		// for genotypes.
		Fitness ifn = new InfeasibleFitness(minBases,maxBases,minResources,maxResources);
		DifferenceFitness dfn = new SketchDifferenceFitness();

		// Passed as FeasibleFitness's first argument. Only the first overload is run, with output
		// under name+"F/"+mapSizeX+"x"+mapSizeY+"/" and the fitness label appended.
		int i = 0;

// Feasible Fitness Functions
		smg.experiment(dfn, ifn, new FeasibleFitness(i,true), mapSizeX, mapSizeY, params, name+"F/"+mapSizeX+"x"+mapSizeY+"/");
	}
	
	public static void main(String args[]) {
		// 8x8 maps, exactly 2 bases, 4 to 10 resources, and a total population of 100, giving 50
		// per population, written under experiment/novelty.
		set_experiment("experiment/novelty", 8, 8, 2, 2, 4, 10, 100);
	}
	
}
