/*
 * Runs the strategy-map FI-2pop experiment built by StrategyMapRuns, logging each generation into
 * a temporary folder, then reads back the written CSV files and renders the best map. The
 * trainer's log ID is set before the parents are evaluated. The logger stores the feasible
 * population before each logged train step, then writes the run and the progress over all runs.
 */
package experiments.aiide;

import static experiments.aiide.StrategyMapRuns.*;
import static org.junit.Assert.*;

import genetic.FI2PopTrainer;
import genetic.logger.SingleFitnessLogger;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;

import strategymap.BrivoVio;
import strategymap.DetailConverter;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;
import strategymap.genetic.fitness.FeasibleFitness;
import strategymap.visualization.MapVisualizer;

import util.statics.LogManager;

/** StrategyGame_FI2pop's run (12x12, 4 bases, 6-15 resources), population 20, logged and drawn. */
public class StrategyGame_FI2popTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Trains until a feasible map exists, logs 3 more generations (best never dropping), and
	 * checks the populations, the logger's and trainer's logs and the best map's images.
	 */
	@Test
	public void evolvesLogsAndDrawsFeasibleMaps() throws Exception {
		LogManager.reset();
		int size = 12, gens = 3;
		// Exactly 4 bases and 6 to 15 resources.
		int[] b = {4, 4, 6, 15};
		FeasibleFitness sfn = new FeasibleFitness(1.0 / 4.0, 1.0 / 4.0, 0.0, 0.0, 1.0 / 4.0, 1.0 / 4.0);
		// Each algorithm holds 20 / 2 = 10, so the total checked is 20; on 12x12 the mutation
		// mutates between (int)7.2 = 7 and (int)28.8 = 28 tiles.
		FI2PopTrainer trainer = fi2pop(sfn, b, size, params(size, b, 20 / 2,
				new String[] {"enforceMinFeasiblePopulation", "0.5"}, thesisMutation(size, 1, 0)), false);
		String file = tmp.getRoot() + "/" + sfn.getLabel() + "/";
		trainer.setLogID(file + "1/log");
		trainer.evaluateParents();
		SingleFitnessLogger logger = new SingleFitnessLogger(gens, 1, sfn);
		// trained counts the generations spent reaching feasibility plus the 3 logged ones.
		int trained = train(trainer, b, 20, gens, i -> logger.storeGeneration(i, 1, trainer.getFeasibleTrainer()));
		logger.writeRun(1, file);
		logger.writeAllProgress(file);

		checkProgress(new File(file + "1/" + sfn.getLabel() + "-totalFitnessProgress.csv"), gens, 0, 1);
		checkProgress(new File(file + "1/log_fitnessProgress.csv"), trained, 0, 1);
		// Infeasible fitnesses must stay strictly negative, between -1 and -1e-9.
		checkProgress(new File(file + "1/log_infeasible_fitnessProgress.csv"), trained, -1, -1e-9);
		List<String[]> sizes = rows(new File(file + "1/log_populationProgress.csv"));
		// One header row plus one row per trained generation; each row's feasible and infeasible
		// counts add up to 20.
		assertEquals(trained + 1, sizes.size());
		for (String[] row : sizes.subList(1, sizes.size()))
			assertEquals(20, Integer.parseInt(row[0]) + Integer.parseInt(row[1]));
		assertEquals(gens, rows(new File(file + sfn.getLabel() + "-allMaximumFitnesses.csv")).size());

		BrivoVio im = new BrivoVioEmbryogeny(size, size).createPhenotype(((BrivoVioGene)trainer.getBestFeasibleIndividual()).getGenotype());
		assertEquals(trainer.getFeasibleTrainer().getMaxFitness(), sfn.evaluate(im), 1e-9);
		PApplet p = new PApplet();
		File png = new File(file + "1/bestIndividual0.png");
		MapVisualizer.renderThumbnail(p, im, 80, 80).getImage().save(png.getPath());
		// 80 / 12 is 6 in integer division, so the saved thumbnail is 72 px wide.
		assertEquals(80 / size * size, ImageIO.read(png).getWidth()); // whole 6-pixel tiles
		DetailConverter dc = new DetailConverter(im, 10, 10);
		dc.generateMap();
		// With 10x10 detail cells per tile, the gradient render is expected to be 12 * 10 = 120 px
		// wide.
		assertEquals(size * 10, MapVisualizer.renderGradient(p, dc, size * dc.getGridSizeX(), size * dc.getGridSizeY()).getImage().width);
	}
}
