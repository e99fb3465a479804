/*
 * Runs repeated two-population evolutionary experiments on tile dungeons and saves their results
 * to disk. set_experiment builds one parameter set and one infeasible fitness, then calls
 * experiment four times, each with a differently weighted feasible fitness. Each experiment call
 * does 50 independent runs; each run records 101 generation snapshots and trains one generation
 * after each snapshot. It writes per-run logs, images of the best feasible individual every tenth
 * generation, and images of the final feasible population. After all runs it writes per-generation
 * tables of feasible population size and diversity; renderWalls draws a room-and-corridor picture
 * used for each run's final best.
 */
package experiments.thesis;

import ai.pathfinder.Connector;
import ai.pathfinder.Node;
import ai.pathfinder.Pathfinder;

import common.PathLibrary;

import dungeon.Dungeon;
import dungeon.genetic.DungeonEmbryogeny;
import dungeon.genetic.DungeonGene;
import dungeon.genetic.DungeonGeneticAlgorithm;

import fps.genetic.fitness.FeasibleFitness;
import fps.genetic.fitness.InfeasibleFitness;
import fps.visualization.FPSVisualizer;

import genetic.FI2PopTrainer;
import genetic.Gene;
import genetic.fitness.Fitness;
import genetic.fitness.WeightedFitness;
import genetic.logger.AllFitnessLogger;
import genetic.logger.BestFitnessLogger;

import processing.core.PApplet;
import processing.core.PImage;

import renderer.Render2D;

import util.collections.ParameterCollection;
import util.math2d.Point2D;
import util.math2d.Vector2D;
import util.statics.LogManager;

public class FPS_FI2pop {

	/**
	 * Draws open areas as white blocks and corridors as thin lines along the pathfinder graph, on
	 * a canvas of 10 units per tile. It returns the renderer so callers can take its image.
	 */
	public static Render2D renderWalls(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		int gridSize = 10;
		int corridorWidth = 2;

		// Only color[0] (black background) and color[1] (white floor) are read below.
		int[] color = { p.color(0), p.color(255), p.color(120,40,0), p.color(200,0,0), p.color(255,255,0), p.color(140,140,140) };
		
		map.getRewardArray();
		map.getMonsterArray();
		map.getExitArray();
		boolean[][] passable = map.getPassableArray();
		
		boolean[][] chokePoints = map.getPaths().getChokePoints();
		boolean[][] deadEnds = map.getPaths().getDeadEnds();
		map.getPaths().getOpenAreas();

		Render2D renderer = new Render2D(p, map.getMapSizeX() * gridSize, map.getMapSizeY() * gridSize, imgSizeX,imgSizeY);
		renderer.renderGrid();
		renderer.renderBackground(color[0]);
		
		for (int x = 0; x < passable.length; x++)
			for (int y = 0; y < passable[x].length; y++) {
				if (!passable[x][y]) {
					continue;
				}
				
				// Choke points and dead ends are left to the corridor pass, so they get no block
				// here.
				if (chokePoints[x][y] || deadEnds[x][y]) {
					continue;
				}
				// Neighbour indices are clamped, so at the map edge the clamped index is the tile
				// itself. That tile is passable, which makes this test fail: for x = 0 the left
				// check reads passable[0][y]. So only interior tiles with all four neighbours
				// blocked get a block.
				if ((!passable[Math.max(0, x - 1)][y] && !passable[Math.min(passable.length - 1, x + 1)][y])
						&& (!passable[x][Math.max(0, y - 1)] && !passable[x][Math.min(passable[0].length - 1, y + 1)])) {
					// isolated tile: all four neighbours are blocked
				} else
					continue;

				// Offsets 1..8 of a 10-unit cell leave a one-unit black margin around the tile.
				for (int i = 1; i < gridSize - 1; i++)
					for (int j = 1; j < gridSize - 1; j++)
						renderer.renderTile(x * gridSize + i, y * gridSize + j, color[1]);
			}
		
		// fill 2x2 blocks of passable tiles
		for (int x = 0; x < passable.length; x++)
			for (int y = 0; y < passable[x].length; y++) {
				// The bounds checks come first so the x+1 and y+1 reads cannot run past the array.
				if (!(y < passable[x].length-1 && x < passable.length-1 && passable[x][y] && passable[x][y+1] && passable[x+1][y] && passable[x+1][y+1]))
					continue;
				
				// Offsets 1..18 span two cells, so the four tiles become one 18x18 block with no
				// seam between them. Overlapping 2x2 blocks in a larger area merge into a single
				// region.
				for (int i = 1; i < 2*gridSize-1; i++)
					for (int j = 1; j < 2*gridSize-1; j++)
						renderer.renderTile(x * gridSize + i, y * gridSize + j, color[1]);
			}
		
		// Without a pathfinder graph only the blocks above are drawn.
		if (map.getPaths() == null || map.getPaths().getAStar()==null)
			return renderer;
				
		Pathfinder astar = map.getPaths().getAStar();
		for (int i = 0; i < astar.nodes.size(); i++) {
			Node n = (Node)astar.nodes.get(i);
			if (!n.walkable)
				continue;
			
			Connector conn = null;			
			for (int j = 0; j < n.links.size(); j++) {
				conn = (Connector)n.links.get(j);
				
				Point2D start = PathLibrary.transformNode(n);
				// The segment ends halfway to the neighbour; the neighbour draws the other half
				// from its side, so a link between two walkable nodes is fully drawn.
				Point2D end = Vector2D.interpolate(PathLibrary.transformNode(n), PathLibrary.transformNode(conn.n), 0.5f);
				
				// only axis-aligned links are drawn
				if (start.x != end.x && start.y != end.y) {
					continue;
				}
	
				// Tile coordinates become the centre of the tile's cell: tile (3,4) becomes
				// (35,45).
				start.x = (start.x + 0.5)*gridSize;
				start.y = (start.y + 0.5)*gridSize;
				end.x = (end.x + 0.5)*gridSize;
				end.y = (end.y + 0.5)*gridSize;
				
				renderer.renderLine(start, end, color[1],corridorWidth);
				// The small square at the node centre fills the joint where segments in different
				// directions meet.
				renderer.renderMidrect(start, color[1],corridorWidth,corridorWidth);
			}
		}
		
		return renderer;
	}
	
	/**
	 * Number of independent runs per experiment call; run numbers 1..50 name the output
	 * subfolders.
	 */
	final int totalRuns = 50;
	/**
	 * Number of snapshots per run, taken at generations 0 through 100.
	 */
	final int generations = 101;

	/**
	 * Outputs go under name/label/, with one numbered subfolder per run. sfn drives the feasible
	 * population and ifn the infeasible one.
	 */
	public void experiment(WeightedFitness sfn, Fitness ifn, int mapSizeX, int mapSizeY, ParameterCollection params, String name) {
		String file = name + "/" + sfn.getLabel() + "/";
		PApplet p = new PApplet();

		BestFitnessLogger bLogger = new BestFitnessLogger(generations,totalRuns,sfn);
		AllFitnessLogger logger = new AllFitnessLogger(generations,
				totalRuns, sfn);
		for (int i = 0; i < FeasibleFitness.labels.length; i++)
			logger.addFitnessLogger(new FeasibleFitness(i));

		LogManager.addLogfile("Best_" + sfn.getLabel(), file
				+ "/bestIndividuals.xml");
		LogManager.addLogfile("Times_" + sfn.getLabel(), file + "/times.csv");
		
		// Each table is indexed [generation][run - 1]; runs count from 1, so the run index is
		// shifted to fit the array.
		int allFeasible[][] = new int[generations][totalRuns]; // feasible population size per generation and run
		int allMatches[][] = new int[generations][totalRuns];
		int bestDifference[][] = new int[generations][totalRuns];
		double feasibleDiversity[][] = new double[generations][totalRuns];

		for (int r = 1; r <= totalRuns; r++) {
			long startTime = System.currentTimeMillis();

			DungeonEmbryogeny de = new DungeonEmbryogeny(mapSizeX, mapSizeY);
			DungeonGeneticAlgorithm ga = new DungeonGeneticAlgorithm(params);
			// The feasible and infeasible populations evolve in separate algorithms built from the
			// same parameters.
			DungeonGeneticAlgorithm iga = new DungeonGeneticAlgorithm(params);
			ga.initializePopulation();
			iga.initializePopulation();

			FI2PopTrainer gTrainer = new FI2PopTrainer(sfn, ifn, de, ga, iga, params);
			gTrainer.shufflePopulations();
			gTrainer.setLogID(file + "" + r + "/log");
			gTrainer.evaluateParents();
			gTrainer.setLogID(file + "" + r + "/log");

			LogManager.addLogfile("MapOutput" + sfn.getLabel() + "_" + r,
					file + "" + r + "/geneticalgorithm_map.log");

			// The snapshot is taken before train(1), so generation 0 is the evaluated initial
			// population. The last train call runs after the last snapshot, so the final images
			// below show one more generation than the logs.
			for (int i = 0; i < generations; i++) {
				logger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());
				bLogger.storeGeneration(i, r, gTrainer.getFeasibleTrainer());

				int matches = 0;
				int bestDiff = Integer.MAX_VALUE;
				double currDiversity = 0;
				
				// Diversity is the mean over all ordered pairs, self-pairs included, of
				// getDifference. With two genes differing by 4 and zero difference to themselves,
				// each gene averages (0+4)/2 = 2, and the population value is 2.
				for (int j = 0; j < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); j++) {
					Gene cg = gTrainer.getFeasibleTrainer().getPopulation().getGene(j);

					int tc = 0;
					int cf = 0;
					for (int k = 0; k < gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize(); k++) {
						cf += gTrainer.getFeasibleTrainer().getPopulation().getGene(k).getDifference(cg);
						tc++;
					}

					currDiversity += cf / (double) (tc);
				}

				// If the feasible population is empty, this is 0.0 / 0 and stores NaN.
				feasibleDiversity[i][r - 1] = currDiversity / gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();

				allFeasible[i][r - 1] = gTrainer.getFeasibleTrainer().getPopulation().getPopulationSize();
				allMatches[i][r - 1] = matches;
				bestDifference[i][r - 1] = bestDiff;
				
				DungeonGene best = (DungeonGene) gTrainer.getBestFeasibleIndividual();
				// Images are saved only at generations 0, 10, ..., 100, and only when a best
				// feasible individual exists.
				if ((best != null) && (i % 10 == 0)) {
					Dungeon im = de.createPhenotype(best.getGenotype());

					PImage img = FPSVisualizer.renderThumbnail(p, im, mapSizeX, mapSizeY).getImage();
					img.save(file + "" + r + "/bestIndividual" + i + ".png");
					
					// Corridor images use 20 pixels per tile and sprite images 16, versus one
					// pixel per tile for the thumbnail.
					PImage dung_img = FPSVisualizer.renderCorridors(p, im, mapSizeX*20 , mapSizeY*20 ).getImage();
					dung_img.save(file + "" + r + "/bestIndividual" + i + "_dungeon.png");					
					
					PImage sprite_img = FPSVisualizer.renderSprite(p, im, mapSizeX*16 , mapSizeY*16 ).getImage();
					sprite_img.save(file + "" + r + "/bestIndividual" + i + "_sprite.png");
					

					System.out.println(sfn.getLabel() + " (" + i + ") " + gTrainer.getFeasibleTrainer().getMaxFitness());
				}
				
				if (i < generations)
					gTrainer.train(1);
			}
			long elapsedTime = System.currentTimeMillis() - startTime;

			LogManager.write("Times_" + sfn.getLabel(), (elapsedTime) + "");

			logger.writeRun(r, file);
			bLogger.writeRun(r, file);

			// Each member of the final feasible population is saved as a thumbnail under the run's
			// final/ folder.
			for (int k = 0; k < gTrainer.getFeasibleSize(); k++) {
				Dungeon im = de.createPhenotype(((DungeonGene) gTrainer.getFeasibleTrainer().getPopulation().getGene(k)).getGenotype());
				PImage img = FPSVisualizer.renderThumbnail(p, im, mapSizeX, mapSizeY).getImage();
				img.save(file + "" + r + "/final/" + k + ".png");
			}

			if (gTrainer.getFeasibleTrainer().getBestIndividual() != null) {
				DungeonGene bestGene = (DungeonGene) gTrainer.getFeasibleTrainer().getBestIndividual();
				// The phenotype is taken from the gene itself, whereas earlier snapshots rebuild
				// it through the embryogeny.
				Dungeon bestSketch = (Dungeon) bestGene.getPhenotype();

				LogManager.write("Best_" + sfn.getLabel(), bestGene.toXML());

				PImage thumb = FPSVisualizer.renderThumbnail(p, bestSketch, 80, 80).getImage();
				thumb.save(file + "/bestThumb" + r + ".png");
				
				PImage sprite_img = FPSVisualizer.renderSprite(p, bestSketch, mapSizeX*16 , mapSizeY*16 ).getImage();
				sprite_img.save(file + "/bestSprite" + r + ".png");

				// The image size equals renderWalls' canvas of 10 units per tile, so the drawing
				// is not rescaled.
				renderWalls(p, bestSketch, bestSketch.getMapSizeX() * 10,bestSketch.getMapSizeY() * 10).getImage().save( file + "/bestRooms" + r + ".png");
				// toASCII separates rows with ';', so each row becomes one line of the text file.
				p.saveStrings(file + "/bestAscii" + r + ".txt", bestSketch.toASCII().split(";"));
			}
		}

		logger.writeAllProgress(file);
		bLogger.writeAllProgress(file);
		

		LogManager.addLogfile("FeasibleIndividuals" + sfn.getLabel(), file
				+ "/feasibleIndividuals.csv");
		LogManager.addLogfile("FeasibleDiversity" + sfn.getLabel(), file
				+ "/feasibleDiversity.csv");

		String output1 = "", output2 = "", output3 = "", output4 = "";
		// Each output line is one generation, with one ';'-terminated value per run. With 50 runs,
		// each line holds 50 values.
		for (int i = 0; i < allFeasible.length; i++) {
			for (int r = 0; r < allFeasible[i].length; r++) {
				output1 += (allFeasible[i][r]) + ";";
				output2 += (allMatches[i][r]) + ";";
				output3 += (bestDifference[i][r]) + ";";
				output4 += (feasibleDiversity[i][r]) + ";";
			}

			LogManager.write("FeasibleIndividuals" + sfn.getLabel(), output1);
			LogManager.write("FeasibleDiversity" + sfn.getLabel(), output4);

			// The buffers are reset so each line holds only its own generation.
			output1 = "";
			output2 = "";
			output3 = "";
			output4 = "";
		}
	}

	/**
	 * Sets up and runs four experiments that share the same map size, content limits and genetic
	 * parameters.
	 */
	public static void set_experiment(String name, int mapSizeX, int mapSizeY, 
															 int minExits, int maxExits, int minMonsters, int maxMonsters, int minRewards, int maxRewards, int population) {
		LogManager.reset();
		FPS_FI2pop smg = new FPS_FI2pop();

		ParameterCollection params = new ParameterCollection();
		// Both algorithms read this parameter, so the total is split between them: 100 gives 50
		// feasible and 50 infeasible slots.
		params.setParameter("population", (population / 2));
		params.setParameter("maxGenerations", "" + 500);
		params.setParameter("normalizeFitness", "" + 1);
		params.setParameter("steadyPercentage", "" + 1);
		params.setParameter("repair", "" + 1);
		params.setParameter("enforceMinFeasiblePopulation", "" + 0.5);
		params.setParameter("crossoverPoints", "" + 2);

		params.setParameter("mapSizeX", "" + mapSizeX);
		params.setParameter("mapSizeY", "" + mapSizeY);
		params.setParameter("genotypeMinExits", "" + minExits);
		params.setParameter("genotypeMaxExits", "" + maxExits);
		params.setParameter("genotypeMinMonsters", "" + minMonsters);
		params.setParameter("genotypeMaxMonsters", "" + maxMonsters);
		params.setParameter("genotypeMinRewards", "" + minRewards);
		params.setParameter("genotypeMaxRewards", "" + maxRewards);

		params.setParameter("mutateAnyProbability", "" + 1);
		params.setParameter("mutateOnlyProbability", "" + 0);
		params.setParameter("mutateTile", "" + 5);
		params.setParameter("mutateExit", "" + 0);
		params.setParameter("mutateMonster", "" + 0);
		params.setParameter("mutateReward", "" + 0);
		params.setParameter("mutateShift", "" + 5);
		params.setParameter("mutateDiagonal", "" + 0);

		// Tile mutation touches between 5% and 20% of the tiles; for 16x16, 0.05 × 256 = 12.8
		// truncates to 12 and 0.2 × 256 = 51.2 truncates to 51.
		params.setParameter("mutateTileMinNumber", ""  + (int)(0.05 * mapSizeX * mapSizeY));
		params.setParameter("mutateTileMaxNumber", ""  + (int)(0.2 * mapSizeX * mapSizeY));
		
		Fitness ifn = new InfeasibleFitness(minExits, maxExits, minMonsters, maxMonsters, minRewards, maxRewards);
		
		// The first three experiments put equal weight on a single pair of fitness terms: the last
		// pair, the third and fourth, then the fifth and sixth.
		smg.experiment(new FeasibleFitness(0.0,0.0,0.0,0.0,0.0,0.0,0.5,0.5), ifn, mapSizeX, mapSizeY, params, name);
		
		smg.experiment(new FeasibleFitness(0.0,0.0,0.5,0.5,0.0,0.0,0.0,0.0), ifn, mapSizeX, mapSizeY, params, name);
		smg.experiment(new FeasibleFitness(0.0,0.0,0.0,0.0,0.5,0.5,0.0,0.0), ifn, mapSizeX, mapSizeY, params, name);
		
		// combined weights
		FeasibleFitness cfn = new FeasibleFitness(0.0,0.0,1.0/6.0,1.0/6.0,1.0/6.0,1.0/6.0,1.0/6.0,1.0/6.0);
		// The combined run is labelled "all", so its outputs go to their own folder under that
		// label.
		cfn.setLabel("all");
		smg.experiment(cfn, ifn, mapSizeX, mapSizeY, params, name);
	}
	
	public static void main(String[] args) {
		// A 16x16 map with 2 exits, 10 to 15 monsters, 6 rewards, and a total population of 100.
		set_experiment("experiment/thesis/fps/16x16", 16, 16, 2, 2, 10, 15, 6, 6, 100);
	}
}
