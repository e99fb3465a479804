package experiments.aiide;

import ai.pathfinder.Connector;
import ai.pathfinder.Node;
import ai.pathfinder.Pathfinder;

import common.PathLibrary;

import dungeon.Dungeon;
import dungeon.genetic.DungeonEmbryogeny;
import dungeon.genetic.DungeonGene;
import dungeon.genetic.DungeonGeneticAlgorithm;
import dungeon.genetic.fitness.FeasibleFitness;
import dungeon.genetic.fitness.InfeasibleFitness;
import dungeon.visualization.DungeonDetailVisualizer;
import dungeon.visualization.DungeonVisualizer;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.BestFitnessLogger;
import genetic.logger.SingleFitnessLogger;

import processing.core.PApplet;
import processing.core.PImage;

import renderer.Render2D;

import util.collections.ParameterCollection;
import util.math2d.Point2D;
import util.math2d.Vector2D;
import util.statics.LogManager;

/**
 * Trains the levels using FI2popGA
 */
public class FPS_FI2pop {
	//number of independent runs
	final int totalRuns = 20;
	//number of generations per run
	final int generations = 101;
	
	/**
	 * Draws a map as walls and corridors on a 10-pixel grid per tile. Open 2x2 blocks, isolated
	 * single tiles and axis-aligned path links are painted; everything else stays background.
	 */
	public static Render2D renderWalls(PApplet app, Dungeon map, int imgSizeX, int imgSizeY) {
        int gridSize = 10;
    	int corridorWidth = 2;
    	
		int[] color = new int[]{app.color(0),app.color(255),app.color(120,40,0), app.color(200,0,0), app.color(255,255,0), app.color(140,140,140)};
        
		// Return values are discarded; these calls are kept only for any side effects they may
		// have on the map.
		map.getRewardArray();
		map.getMonsterArray();
		map.getExitArray();
		
		boolean[][] passable = map.getPassableArray();
		
		boolean[][] chokePoints = map.getPaths().getChokePoints();
		boolean[][] deadEnds = map.getPaths().getDeadEnds();
		map.getPaths().getOpenAreas();
		
		//setup the renderer
        Render2D renderer = new Render2D(app,map.getMapSizeX()*gridSize, map.getMapSizeY()*gridSize, imgSizeX, imgSizeY);
        //render the gridlines
        renderer.renderGrid();
        
        renderer.renderBackground(color[0]);

        //render isolated walkable tiles
        for(int x = 0; x < passable.length; x++) {
        	for(int y = 0; y < passable[x].length; y++) {
        		//if the grid element is walkable, then draw it
        		if(passable[x][y] && !chokePoints[x][y] && !deadEnds[x][y]) {
        			//only draw single block standalone elements
        			if(passable[Math.max(0, x-1)][y] || passable[Math.min(passable.length-1, x+1)][y] || 
        					passable[x][Math.max(0, y-1)] || passable[x][Math.min(passable[0].length-1, y+1)]) continue;
        			
        			// Starting at 1 and stopping at gridSize-1 leaves a one-pixel border, so
        			// adjacent blocks keep a visible gap.
        			for(int i = 1; i < gridSize - 1; i++) {
        				for(int j = 1; j < gridSize - 1; j++) {
        		        	renderer.renderTile(x*gridSize + i, y*gridSize + j, color[1]);
        				}
        			}
        		}
        	}
        }

        //render every 2x2 block of walkable tiles as an open area
        for(int x = 0; x < passable.length; x++) {
        	for(int y = 0; y < passable[x].length; y++) {
        		// The bounds checks come first so x+1 and y+1 are never read past the last row or
        		// column.
        		if(y < passable[x].length - 1 && x < passable.length - 1 && passable[x][y] && passable[x][y+1] && passable[x+1][y] && passable[x+1][y+1]) {
        			// Fills a 2-tile-square area with a one-pixel margin; overlapping 2x2 blocks
        			// merge into one open region.
        			for(int i = 1; i < 2*gridSize - 1; i++) {
        				for(int j = 1; j < 2*gridSize - 1; j++) {
        		        	renderer.renderTile(x*gridSize + i, y*gridSize + j, color[1]);
        				}
        			}
        		}
        	}
        }

        //render the paths between walkable nodes
        if(map.getPaths() != null && map.getPaths().getAStar() != null) {

        	Pathfinder astar = map.getPaths().getAStar();
        	
            //loop through all of the nodes, drawing the connecting paths
	        for(int i = 0; i < astar.nodes.size(); i++) {
            	Node n = (Node)astar.nodes.get(i);
            	if(n.walkable) {
	        		Connector conn = null;
	        		for(int j = 0; j < n.links.size(); j++) {
	            		conn = (Connector)n.links.get(j);
	            		
	            		Point2D start = PathLibrary.transformNode(n);
	            		// The end point is the midpoint toward the neighbour, so each link draws
	            		// only half a corridor; the neighbour's own link draws the other half.
	            		Point2D end = Vector2D.interpolate(PathLibrary.transformNode(n), PathLibrary.transformNode(conn.n), 0.5f);

	                    //draw the connection if it is vertical or horizontal
	                    //and draw the midpoint at this connection
	            		if(start.x == end.x || start.y == end.y) {
		            		// Shifting by half a tile before scaling puts the line at the tile
		            		// centre: tile (3,4) maps to pixel (35,45).
		            		start.x += 0.5;
		            		start.y += 0.5;
		            		end.x += 0.5;
		            		end.y += 0.5;
	            			
		            		start.x *= gridSize;
		            		start.y *= gridSize;
		            		end.x *= gridSize;
		            		end.y *= gridSize;
		            		
		        			renderer.renderLine(start,
		        					end,
		        					color[1], corridorWidth);

		        			renderer.renderMidrect(start,
		        					color[1], corridorWidth, corridorWidth);
	            		}
	            	}
	            }
            }
        }
        
        return renderer;
	}

	/**
	 * Same procedure as the dungeon experiment, but additionally saves a rooms rendering and an
	 * ASCII dump of each run's best individual.
	 */
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		String file = name+"/"+sfn.getLabel()+"/";
		PApplet p = new PApplet();
		//initialize loggers
		SingleFitnessLogger logger = new SingleFitnessLogger(generations,totalRuns,sfn);

		BestFitnessLogger bLogger = new BestFitnessLogger(generations,totalRuns,sfn);
		
		LogManager.addLogfile("Best_"+sfn.getLabel(), file+"/bestIndividuals.xml");
		LogManager.addLogfile("Times_"+sfn.getLabel(), file+"/times.csv");
		
		int[][] allFeasible = new int[generations][totalRuns];
		int[][] allMatches = new int[generations][totalRuns];
		int[][] bestDifference = new int[generations][totalRuns];
		double[][] feasibleDiversity = new double[generations][totalRuns];
		
		for(int r = 1; r <= totalRuns; r++) {
			//start the timer
			long startTime = System.currentTimeMillis();
			
			DungeonEmbryogeny de = new DungeonEmbryogeny(mapSizeX, mapSizeY);
			DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(params);
			DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(params);
			//initialize populations
			ga.initializePopulation();
			iga.initializePopulation();
			
			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, de, ga, iga, params);
			//mixes up the initial populations, producing different initial populations
			gTrainer.shufflePopulations();
			
			//set the logging directory for this run
			gTrainer.setLogID(file+r+"/log");
			gTrainer.evaluateParents();
			gTrainer.setLogID(file+r+"/log");
			
			LogManager.addLogfile("MapOutput"+sfn.getLabel()+"_"+r, file+r+"/geneticalgorithm_map.log");
			
			for(int i = 0; i < generations; i++) {
				//store the fitness values for analysis
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());

				
				// These two values are never updated, so every generation records 0 and
				// Integer.MAX_VALUE.
				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0;
				
				for(int j = 0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
					Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);

					int tc = 0;
					int cf = 0;
					for(int k = 0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
						cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
						tc++;
					}
					// Each term includes the gene's zero difference with itself, and tc equals the
					// population size.
					currDiversity += (double)cf / (double)tc;
				}
				
				// An empty feasible population produces NaN here.
				feasibleDiversity[i][r-1] = currDiversity / gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allFeasible[i][r-1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r-1] = matches;
				bestDifference[i][r-1] = bestDiff;
				
				//every 10 generations, save snapshots of the best feasible individual
				DungeonGene best = (DungeonGene)gTrainer.getBestFeasibleIndividual();
				if(best != null && i % 10 == 0) {

					Dungeon im = de.createPhenotype(best.getGenotype());
					//to save just the thumbnail image of the dungeon
					PImage img = dungeon.visualization.DungeonVisualizer.renderThumbnail(p, im, mapSizeX, mapSizeY).getImage();
					img.save(file+r+"/bestIndividual"+i+".png");
					
					//to save the dungeon image snapshot
					PImage dung_img = dungeon.visualization.DungeonVisualizer.renderDungeon(p, im, mapSizeX*20, mapSizeY*20).getImage();
					dung_img.save(file+r+"/bestIndividual"+i+"_dungeon.png");
					
					//to save the detailed sprite image snapshot of the dungeon
					PImage sprite_img = dungeon.visualization.DungeonDetailVisualizer.renderDungeon(p, im, mapSizeX*20, mapSizeY*20).getImage();
					sprite_img.save(file+r+"/bestIndividual"+i+"_sprite.png");

					System.out.println(sfn.getLabel()+" ("+i+") "+gTrainer.getFeasibleTrainer().getMaxFitness());
				}
				// This check always passes, so the final training step runs but its result is
				// never logged.
				if(i < generations) gTrainer.train(1);
			}
			
			//record the elapsed time
			long elapsedTime = System.currentTimeMillis() - startTime;
			//total elapsed time in milliseconds
			LogManager.write("Times_"+sfn.getLabel(), elapsedTime+"");
			
			//write out this run
			logger.writeRun(r, file);
			bLogger.writeRun(r, file);
			
			//log information about the best individual
			if(gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
				DungeonGene bestGene = (DungeonGene)gTrainer.getFeasibleTrainer().getBestIndividual();
				Dungeon bestSketch = (Dungeon)bestGene.getPhenotype();
				LogManager.write("Best_"+sfn.getLabel(), bestGene.toXML());
				
				PImage thumb = dungeon.visualization.DungeonVisualizer.renderThumbnail(p, bestSketch, 80, 80).getImage();
				thumb.save(file+"/bestThumb"+r+".png");
				// Image size is 10 pixels per tile, matching renderWalls' gridSize, so the drawing
				// is not rescaled.
				renderWalls(p, bestSketch, bestSketch.getMapSizeX()*10, bestSketch.getMapSizeY()*10).getImage().save(file+"/bestRooms"+r+".png");
				// The ASCII form is split on ';' so each map row is saved as its own text line.
				p.saveStrings(file+"/bestAscii"+r+".txt", bestSketch.toASCII().split(";"));
			}
			
		}
		
		//all of the experiments are finished
		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);

		
		LogManager.addLogfile("FeasibleIndividuals"+sfn.getLabel(), file+"/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity"+sfn.getLabel(), file+"/feasibleDiversity.csv");

		
		String output1 = "", output2 = "", output3 = "", output4="";
		for(int i = 0; i < allFeasible.length; i++) {
			for(int r = 0; r < allFeasible[i].length; r++) {
				output1 += allFeasible[i][r]+";";
				output2 += allMatches[i][r]+";";
				output3 += bestDifference[i][r]+";";
				output4 += feasibleDiversity[i][r]+";";
			}
			LogManager.write("FeasibleIndividuals"+sfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity"+sfn.getLabel(), output4);
			output1="";
			output2="";
			output3="";
			output4="";
		}

	}
	
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, int minExits, int maxExits, int minMonsters, int maxMonsters, int minRewards, int maxRewards, int population){
		LogManager.reset();
		FPS_FI2pop smg = new FPS_FI2pop();
		ParameterCollection params = new ParameterCollection();
		// Half the population goes to each of the feasible and infeasible populations: 100 gives
		// 50 each.
		params.setParameter("population", population/2);
		params.setParameter("maxGenerations", "500");
		params.setParameter("normalizeFitness", "1");	
		//maintain 100% of the population each generation
		params.setParameter("steadyPercentage", "1");
		//repair illegal gene requirements
		params.setParameter("repair", "1");
		//enforce that 50% of the population must be feasible
		params.setParameter("enforceMinFeasiblePopulation", "0.5");
		//use 2 crossover points
		params.setParameter("crossoverPoints", "2");
		//set the width/height of the levels
		params.setParameter("mapSizeX", ""+mapSizeX);
		params.setParameter("mapSizeY", ""+mapSizeY);
		//set the bounds for the number of exits, monsters and rewards
		params.setParameter("genotypeMinExits", ""+minExits);
		params.setParameter("genotypeMaxExits", ""+maxExits);
		params.setParameter("genotypeMinMonsters", ""+minMonsters);
		params.setParameter("genotypeMaxMonsters", ""+maxMonsters);
		params.setParameter("genotypeMinRewards", ""+minRewards);
		params.setParameter("genotypeMaxRewards", ""+maxRewards);

		//allow mutation of any of the parameters
		params.setParameter("mutateAnyProbability", "1");
		//never allow mutation of a single element
		params.setParameter("mutateOnlyProbability", "0");
		//set the probability of mutation for each type.  The higher the value, the more likely it is to mutate
		params.setParameter("mutateTile", "5");
		params.setParameter("mutateExit", "0");
		params.setParameter("mutateMonster", "0");
		params.setParameter("mutateReward", "0");
		params.setParameter("mutateShift", "5");
					
		params.setParameter("mutateDiagonal", "0");

		//how many tiles can be modified when mutating
		params.setParameter("mutateTileMinNumber", ""+(int)((double)0.05*mapSizeX*mapSizeY));
		params.setParameter("mutateTileMaxNumber", ""+(int)((double)0.2*mapSizeX*mapSizeY));
		
		Fitness ifn = new InfeasibleFitness(minExits,maxExits,minMonsters,maxMonsters,minRewards,maxRewards);
		
		// Zero weights drop the first and fourth fitness terms; the six remaining weights of 1/6
		// sum to 1.
		FeasibleFitness cfn = new FeasibleFitness(0, 1/6.0,1/6.0,0,1/6.0,1/6.0,1/6.0,1/6.0);
		cfn.setLabel("fps");
		smg.experiment(cfn, ifn, mapSizeX, mapSizeY, params, name);
	}

	public static void main(String args[]) {
		
		set_experiment("experiment/aiide/fps/12x12", 12, 12, 2, 2, 6, 10, 4, 6, 100);

	}
	
}
