/*
 * Runs the whole OfflineCollection experiment once and then reads back the CSV and PNG files it
 * writes for each of six run prefixes. It checks per-generation feasible counts, diversity
 * quantiles, timing rows, best-map images and, for the FI-2pop runs, population sizes. A second
 * test samples random genes without repair and checks how often they break the bounds.
 */
package experiments.gecco;

import static experiments.aiide.StrategyMapRuns.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Test;

import strategymap.BrivoVio;
import strategymap.genetic.BrivoVioEmbryogeny;
import strategymap.genetic.BrivoVioGene;

import util.collections.ParameterCollection;
import util.statics.LogManager;

/** The GECCO experiments on 8x8 maps with 2 bases and 4-10 resources. */
public class OfflineCollectionTest {

	/**
	 * Map width and height, followed by the bounds in BOUNDS order; MODE[0] and MODE[1] serve as
	 * map size.
	 */
	static final int[] MODE = {8, 8, 2, 2, 4, 10};
	/**
	 * File-name prefixes of the "<stat>Diversities.csv" files; index 5 (avg) is checked against
	 * min and max.
	 */
	static final String[] STATS = {"min", "point25", "median", "point75", "max", "avg"};

	/**
	 * new OfflineCollection(1 run, population 10, 3 generations): each of its six runs writes, a
	 * generation, its feasible count and diversity quantiles (-1 without feasible maps, -0.5 with
	 * one, else ordered in [0,1]); its time; an 80x80 best map if any; FI-2pop population sizes;
	 * MCNS no novelty while no map is feasible.
	 */
	@Test
	public void writesEveryRunsStatistics() throws IOException {
		String[] runs = {"FI2NS_", "FI2NS_boost_", "FINS_", "FINS_boost_", "MCNS_", "NoveltySearch_"};
		// The output goes to a fixed directory in the working directory, so stale files from a
		// previous run are removed first.
		for (String run : runs)
			try (Stream<Path> old = Files.walk(new File(dir(run)).toPath())) {
				// Reverse path order lists children before their parents, so each directory is
				// already empty when it is deleted.
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (NoSuchFileException none) { // first run
			}
		LogManager.reset();
		new OfflineCollection(1, MODE, 10, 3);

		for (String run : runs) {
			List<String[]> feasible = rows(new File(dir(run) + "allFeasible.csv"));
			assertEquals(3, feasible.size());
			for (int i = 0; i < 3; i++) {
				int count = Integer.parseInt(feasible.get(i)[0]);
				double[] v = new double[STATS.length];
				for (int s = 0; s < v.length; s++)
					v[s] = Double.parseDouble(rows(new File(dir(run) + STATS[s] + "Diversities.csv")).get(i)[0]);
				assertTrue(count >= 0 && count <= 10);
				// With fewer than two feasible maps there is no pairwise diversity, and every stat
				// holds a marker: -1 for none, -0.5 for one.
				if (count < 2)
					for (double x : v)
						assertEquals(count == 0 ? -1 : -0.5, x, 0);
				else
					assertTrue(run + i, 0 <= v[0] && v[0] <= v[1] && v[1] <= v[2] && v[2] <= v[3] && v[3] <= v[4] && v[4] <= 1
							&& v[0] <= v[5] + 1e-6 && v[5] <= v[4] + 1e-6);
			}
			assertEquals(1, rows(new File(dir(run) + "times.csv")).size());
			File png = new File(dir(run) + "1/gen0_bestDist.png");
			boolean novelty = run.startsWith("MCNS") || run.startsWith("Novelty");
			// Novelty runs always write the image; the others write it only if generation 0 had a
			// feasible map.
			assertEquals(novelty || !feasible.get(0)[0].equals("0"), png.isFile());
			assertTrue(!png.isFile() || ImageIO.read(png).getWidth() == 80);
			if (run.startsWith("MCNS")) // infeasible maps have no novelty
				for (int i = 0; i < 3; i++)
					assertTrue(!feasible.get(i)[0].equals("0") || Double.parseDouble(rows(new File(dir(run) + "1_fitnessProgress.csv")).get(i + 1)[0]) == 0);
			if (!novelty) {
				List<String[]> sizes = rows(new File(dir(run) + "1_populationProgress.csv"));
				for (int i = 0; i < 3; i++) {
					assertEquals(feasible.get(i)[0], sizes.get(i + 1)[0]);
					// Feasible plus infeasible must equal the population of 10, and the first
					// column must match allFeasible.
					assertEquals(10, Integer.parseInt(sizes.get(i + 1)[0]) + Integer.parseInt(sizes.get(i + 1)[1]));
				}
			}
		}
	}

	static String dir(String run) {
		// The suffix matches the MODE, population 10 and 1 run used above.
		return "./experiment/GECCO/neighb50_M/" + run + "8x8_b2-2_r4-10_10_1/";
	}

	/** TestFeasibility's sampling with initParameters: unrepaired, most maps break the bounds. */
	@Test
	public void samplesUnrepairedMaps() {
		ParameterCollection params = TestFeasibility.initParameters(MODE);
		int outOfBounds = 0;
		for (int i = 0; i < 200; i++) {
			BrivoVioGene entry = new BrivoVioGene(MODE[0], MODE[1], params);
			entry.randomize();
			BrivoVio temp = new BrivoVioEmbryogeny(MODE[0], MODE[1]).createPhenotype(entry.getGenotype());
			boolean inBounds = temp.getBaseLength() == 2 && temp.getResourceLength() >= 4 && temp.getResourceLength() <= 10;
			outOfBounds += inBounds ? 0 : 1;
			// Any map outside the bounds must have a nonzero infeasible fitness.
			assertTrue(inBounds || ifn(new int[] {2, 2, 4, 10}).evaluate(temp) != 0);
		}
		// More than 100 of the 200 samples, so most unrepaired maps break the bounds.
		assertTrue(outOfBounds > 100);
	}
}
