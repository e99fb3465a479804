/*
 * Runs a generational experiment several times over and records, for each generation of each run,
 * how many feasible individuals there are and how spread out the pairwise differences between them
 * are. A subclass supplies the trainer through initializeTrainer by setting ifTrainer or nTrainer.
 * run then measures the population and steps that trainer one generation at a time. run reads dfn,
 * and for the novelty trainer also fCheck, but this class never assigns either of them. Results go
 * to CSV files with one row per generation and one column per run, and the elapsed time of each
 * run is logged as well.
 */
package experiments.gecco;

import genetic.Embryogeny;
import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.NoveltyTrainer;
import genetic.fitness.DifferenceFitness;
import genetic.fitness.Fitness;

import java.util.Collections;
import java.util.Vector;

import processing.core.PApplet;
import processing.core.PImage;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.visualization.MapVisualizer;

import util.collections.ParameterCollection;
import util.logs.Writer;
import util.statics.LogManager;

public abstract class OfflineExperiment {

	final int population;
	final int maxGenerations;
	/**
	 * Layout as used by initParameters: [0] and [1] are the map width and height, [2] and [3] the
	 * min and max bases, and [4] and [5] the min and max resources.
	 */
	final int[] generationMode;
	final int totalRuns;
	final boolean saveFeasible;
	
	/**
	 * All output goes under this directory plus filesuffix, and each run writes to a subfolder
	 * named by its run number.
	 */
	final String filepath = "./experiment/GECCO/neighb50_M/";
	final String filesuffix;
	
	NoveltyTrainer nTrainer;
	FI2PopTrainer ifTrainer;
	Fitness fCheck;
	
	DifferenceFitness dfn;
	
	ParameterCollection gaParameters;
	Embryogeny embryogeny;
	Embryogeny imgEmbryogeny;
	
	/**
	 * This Processing applet is initialised in the constructor and lent to the thumbnail
	 * embryogeny for rendering.
	 */
	PApplet p = new PApplet();
	
	/**
	 * Turns a BrivoVio map into an 80x80 thumbnail image, which run saves as PNG for feasible and
	 * best individuals.
	 */
	class BrivoVioImageEmbryogeny implements Embryogeny<BrivoVio,PImage> {
		
		PApplet p;

		public BrivoVioImageEmbryogeny(PApplet p) {
			this.p = p;
		}
		
		@Override
		public PImage createPhenotype(BrivoVio sketch) {
			return MapVisualizer.renderThumbnail(p,sketch, 80, 80).getImage();
		}
	}
	
	public OfflineExperiment(final int totalRuns, final int[] generationMode, final int population, final int maxGenerations, final String filesuffix, boolean saveSpaceships) {
		// init and setup run before any thumbnail is rendered through p.
		p.init();
		p.setup();
		
		this.totalRuns = totalRuns;
		this.generationMode = generationMode;
		this.population = population;
		this.maxGenerations = maxGenerations;
		this.filesuffix = filesuffix;
		this.saveFeasible = saveSpaceships;
		
		embryogeny = new BrivoVioEmbryogeny(generationMode[0],generationMode[1]);
		imgEmbryogeny = new BrivoVioImageEmbryogeny(p);
	}
	
	/**
	 * Loads the base XML settings and then overrides the map, genotype and mutation parameters
	 * from generationMode. Nothing in this class calls it, so gaParameters stays null until it is
	 * called.
	 */
	public void initParameters() {
		gaParameters = new ParameterCollection("./experiment/novelty_k50.xml");
		gaParameters.setParameter("repair", "1");
		gaParameters.setParameter("mapSizeX", generationMode[0]);
		gaParameters.setParameter("mapSizeY", generationMode[1]);
		gaParameters.setParameter("genotypeMinBases", generationMode[2]);
		gaParameters.setParameter("genotypeMaxBases", generationMode[3]);
		gaParameters.setParameter("genotypeMinResources", generationMode[4]);
		gaParameters.setParameter("genotypeMaxResources", generationMode[5]);
		
		gaParameters.setParameter("mutateShift","5");
		gaParameters.setParameter("mutateTile","5");
		gaParameters.setParameter("mutateDiagonal","0");
		gaParameters.setParameter("mutateOnlyProbability","101");
		gaParameters.setParameter("mutateAnyProbability","101");
		gaParameters.setParameter("mutateBase","0");
		gaParameters.setParameter("mutateResource","0");
		
		// between 5% and 20% of the map tiles are mutated
		gaParameters.setParameter("mutateTileMinNumber", generationMode[0]*generationMode[1]/20);
		// For an 8x8 map this gives a minimum of 64/20 = 3 and a maximum of 64/5 = 12 tiles, by
		// integer division.
		gaParameters.setParameter("mutateTileMaxNumber", generationMode[0]*generationMode[1]/5);
	}
	
	public void run() {
		// Each metric is indexed [generation][run-1], so the printed CSV has one row per
		// generation and one column per run.
		int allFeasible[][] = new int[maxGenerations][totalRuns];
		float minDiversities[][] = new float[maxGenerations][totalRuns];
		float maxDiversities[][] = new float[maxGenerations][totalRuns];
		float medianDiversities[][] = new float[maxGenerations][totalRuns];
		float point25Diversities[][] = new float[maxGenerations][totalRuns];
		float point75Diversities[][] = new float[maxGenerations][totalRuns];
		float avgDiversities[][] = new float[maxGenerations][totalRuns];
		
		LogManager.addLogfile("Times_"+filesuffix, filepath+filesuffix+"/times.csv");
		
		// Runs are numbered from 1, and that number names the run's log subfolder; the arrays use
		// r-1.
		for (int r=1;r<=totalRuns;r++) {
			long startTime = System.currentTimeMillis();
			
			// Both trainers are cleared so a trainer left over from the previous run cannot be
			// reused. If initializeTrainer sets neither one, the whole experiment stops before any
			// CSV is written.
			nTrainer = null;
			ifTrainer = null;
			
			initializeTrainer();
			if (ifTrainer!=null) {
				ifTrainer.setLogID(filepath+filesuffix+"/"+r);
			} else {
				if (nTrainer==null) {
					LogManager.writeError("Error", this, "no Trainer found!");
					return;
				}
				nTrainer.setLogID(filepath+filesuffix+"/"+r);
			}
			
			for (int i=0;i<maxGenerations;i++) {
				Vector<Float> differences = new Vector<Float>();
				// The -100 is overwritten by whichever trainer block runs. If both trainers are
				// set, the novelty count replaces the FI-2Pop count and both sets of differences
				// are pooled.
				int feasibleCount=-100;
				int tc=0;
				float cf=0;
				
				if (ifTrainer!=null) {
					feasibleCount = ifTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
					
					// This loop covers ordered pairs, so each pair is measured twice: n feasible
					// individuals give n*(n-1) differences, for example 4 give 12.
					for (int j=0;j<feasibleCount;j++) {
						for (int k=0;k<feasibleCount;k++) {
							if (k!=j) {
								float currDiff = (float) dfn.evaluate(ifTrainer.getFeasibleTrainer().getPopulation().getGene(j).getPhenotype(), ifTrainer.getFeasibleTrainer().getPopulation().getGene(k).getPhenotype());
								differences.add( currDiff );
								cf += currDiff;
								tc ++;
							}
						}
					}
					
					if (saveFeasible) {
						for (int j=0;j<ifTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();j++) {
							PImage bestDist = (PImage) imgEmbryogeny.createPhenotype(ifTrainer.getFeasibleTrainer().getPopulation().getGene(j).getPhenotype());
							bestDist.save(ifTrainer.getLogID()+"/gen"+i+"_"+j+".png");
						}
					}
				}
				
				if (nTrainer!=null) {
					// For the novelty trainer, feasibility is not tracked by the trainer itself,
					// so an individual counts as feasible only when fCheck scores its phenotype as
					// exactly 0.
					Vector<Gene> feasibleGenes = new Vector<Gene>();
					for (int j=0;j<nTrainer.getPopulation().getPopulationSize();j++) {
						if (fCheck.evaluate(nTrainer.getPopulation().getGene(j).getPhenotype())==0) {
							feasibleGenes.add( nTrainer.getPopulation().getGene(j) );
						}
					}
					
					feasibleCount = feasibleGenes.size();
					
					for (int j=0;j<feasibleGenes.size();j++) {
						for (int k=0;k<feasibleGenes.size();k++) {
							if (k!=j) {
								float currDiff = (float) dfn.evaluate(feasibleGenes.get(j).getPhenotype(), feasibleGenes.get(k).getPhenotype());
								differences.add( currDiff );
								cf += currDiff;
								tc ++;
							}
						}
					}
					
					if (saveFeasible) {
						for (int j=0;j<feasibleGenes.size();j++) {
							PImage bestDist = (PImage) imgEmbryogeny.createPhenotype( feasibleGenes.get(j).getPhenotype() );
							bestDist.save(nTrainer.getLogID()+"/gen"+i+"_"+j+".png");
						}
					}
				}
				
				// The differences are sorted in ascending order so that the min, max and quartiles
				// can be read off by index below.
				Collections.sort(differences);		
				
				allFeasible[i][r-1] = feasibleCount;
				System.out.println("i="+i+", feasibleGenes="+feasibleCount);
				
				// -1 marks a generation with no feasible individuals. -0.5 marks one with feasible
				// individuals but no pairs, which happens with a single feasible individual.
				if (feasibleCount==0) {
					minDiversities[i][r-1] = -1;
					maxDiversities[i][r-1] = -1;
					medianDiversities[i][r-1] = -1;
					point25Diversities[i][r-1] = -1;
					point75Diversities[i][r-1] = -1;
					avgDiversities[i][r-1] = -1;
				} else {
					if (differences.isEmpty()) {
						minDiversities[i][r-1] = -0.5f;
						minDiversities[i][r-1] = -0.5f;
						maxDiversities[i][r-1] = -0.5f;
						medianDiversities[i][r-1] = -0.5f;
						point25Diversities[i][r-1] = -0.5f;
						point75Diversities[i][r-1] = -0.5f;
						avgDiversities[i][r-1] = -0.5f;
					} else {
						minDiversities[i][r-1] = differences.firstElement();
						maxDiversities[i][r-1] = differences.lastElement();
						// With 12 differences, the indices are 0 for min, 3 for the 25% point, 6
						// for the median, 9 for the 75% point and 11 for max. Integer division
						// already floors, so Math.floor changes nothing.
						medianDiversities[i][r-1] = differences.get( (int)Math.floor(differences.size() / 2));
						
						point25Diversities[i][r-1] = differences.get( (int)Math.floor(differences.size() / 4));
						point75Diversities[i][r-1] = differences.get( (int)Math.floor((differences.size() * 3) / 4));
						
						// tc equals differences.size() and is non-zero here, so this is the mean
						// over all ordered pairs.
						avgDiversities[i][r-1] = cf / tc;
					}
				}
				
				// Every fifth generation, starting with generation 0, saves a thumbnail of the
				// best individual. For FI-2Pop this happens only if a feasible one exists, and if
				// both trainers are set, that image replaces the novelty one.
				if (i%5==0) {
				
					PImage bestDist = null;
					
					if (nTrainer!=null) {
						bestDist = (PImage) imgEmbryogeny.createPhenotype(nTrainer.getBestIndividual().getPhenotype());
					}
					
					if (ifTrainer!=null && feasibleCount>0) {
						bestDist = (PImage) imgEmbryogeny.createPhenotype(ifTrainer.getBestFeasibleIndividual().getPhenotype());
					}
				
					if (bestDist!=null) bestDist.save(filepath+filesuffix+"/"+r+"/gen"+i+"_bestDist.png");
				}
				
				// Training comes after measuring, so generation i's statistics describe the
				// population before its i-th step, and generation 0 is the initial population.
				if (nTrainer!=null) nTrainer.train(1);
				if (ifTrainer!=null) ifTrainer.train(1);
			}
			
			// The elapsed time includes the pairwise distance computation and the PNG saving, not
			// only training.
			long elapsedTime = System.currentTimeMillis() - startTime;
			LogManager.write("Times_"+filesuffix, elapsedTime+"");
		}
		
		printData(filepath+filesuffix+"/allFeasible.csv", allFeasible);
		printData(filepath+filesuffix+"/minDiversities.csv", minDiversities);
		printData(filepath+filesuffix+"/maxDiversities.csv", maxDiversities);
		printData(filepath+filesuffix+"/medianDiversities.csv", medianDiversities);
		printData(filepath+filesuffix+"/point25Diversities.csv", point25Diversities);
		printData(filepath+filesuffix+"/point75Diversities.csv", point75Diversities);
		printData(filepath+filesuffix+"/avgDiversities.csv", avgDiversities);
	}
	
	/**
	 * Writes one line per row, with every value, including the last, followed by a semicolon.
	 */
	protected void printData(String filename, int[][] data) {
		Writer temp = new Writer(filename);
		String output = "";
		
		for (int i=0;i<data.length;i++) {
			for (int r=0;r<data[i].length;r++) {
				output += data[i][r]+";";
			}
			output += "\n";
		}
		
		temp.write(output);
		temp.close();
	}
	
	protected void printData(String filename, float[][] data) {
		Writer temp = new Writer(filename);
		String output = "";
		
		for (int i=0;i<data.length;i++) {
			for (int r=0;r<data[i].length;r++) {
				output += data[i][r]+";";
			}
			output += "\n";
		}
		
		temp.write(output);
		temp.close();
	}
	
	/**
	 * Builds a gene at the configured map size and repairs its genotype before returning it;
	 * nothing in this class calls it.
	 */
	protected BrivoVioGene initializeFeasible() {
		int sizeX = gaParameters.getInteger("mapSizeX");
		int sizeY = gaParameters.getInteger("mapSizeY");
		BrivoVioGene result = new BrivoVioGene(sizeX,sizeY,gaParameters);
		result.repairGenotype();
		return result;
	}
	
	/**
	 * The implementation must set ifTrainer or nTrainer, otherwise run logs an error and returns.
	 */
	protected abstract void initializeTrainer();
}
