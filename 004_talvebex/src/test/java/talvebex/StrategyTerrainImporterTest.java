package talvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.jme3.light.DirectionalLight;
import com.jme3.light.Light;
import com.jme3.renderer.Camera.FrustumIntersect;
import com.jme3.scene.Spatial;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;
import com.jme3.terrain.geomipmap.TerrainQuad;

import terrainviewer.data.DataProcess;

/**
 * Runs the viewer's own simpleInitApp in a headless jME context. The viewer reads its assets
 * relative to the working folder 004_talvebex/, so it runs in a child JVM started there (main
 * below), which prints what the scene holds.
 */
public class StrategyTerrainImporterTest {

	@Test
	public void placesOneBoxOnTheTerrainPerTrueCell() throws Exception {
		// The child uses the same java binary and class path, and runs in 004_talvebex so the
		// viewer's relative asset paths resolve.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), StrategyTerrainImporterTest.class.getName())
				.directory(new File("004_talvebex")).redirectErrorStream(true).start();
		List<String> out = new ArrayList<String>();
		// The output is read to its end before waitFor, so the child never blocks on a full pipe.
		try (BufferedReader r = new BufferedReader(new InputStreamReader(child.getInputStream()))) {
			for (String line; (line = r.readLine()) != null;)
				out.add(line);
		}
		assertTrue("viewer did not finish", child.waitFor(60, TimeUnit.SECONDS));

		// This path is relative to the folder the test runs in, one level above the child's.
		boolean[][] res = DataProcess.loadBooleanMatrix("004_talvebex/assets/Textures/Imported/resMatrix.dat");
		Set<String> cells = new HashSet<String>();
		for (int i = 0; i < res.length; i++)
			for (int j = 0; j < res[i].length; j++)
				if (res[i][j])
					cells.add(i + "," + j);

		assertTrue("no terrain in the scene: " + out, out.contains("terrain"));
		// rows run along z, columns along x: cell (i,j) lies at x=(j+0.5)*w-256.5, z=(i+0.5)*w-256.5
		float w = 513f / res.length;
		Set<String> placed = new HashSet<String>();
		int boxes = 0;
		for (String line : out) {
			String[] f = line.split(" ");
			if (f[0].equals("camSeesTerrain"))
				assertEquals("camera misses the terrain", "true", f[1]);
			if (f[0].equals("sunY"))
				assertTrue("light does not shine down", Float.parseFloat(f[1]) < 0);
			if (!f[0].equals("box"))
				continue;
			float x = Float.parseFloat(f[1]), y = Float.parseFloat(f[2]), z = Float.parseFloat(f[3]);
			// This inverts the formula above and rounds to the nearest cell index.
			long i = Math.round((z + 256.5f) / w - 0.5f), j = Math.round((x + 256.5f) / w - 0.5f);
			assertEquals(line, (j + 0.5f) * w - 256.5f, x, 1e-3f);
			assertEquals(line, (i + 0.5f) * w - 256.5f, z, 1e-3f);
			assertTrue("box off the terrain: " + line, !Float.isNaN(y));
			placed.add(i + "," + j);
			boxes++;
		}
		// The count catches two boxes in one cell, and the set comparison catches a missing or
		// misplaced box.
		assertEquals(cells.size(), boxes);
		assertEquals(cells, placed);
	}

	/** Child JVM: starts the viewer headless, prints the scene once simpleInitApp has run. */
	public static void main(String[] args) throws Exception {
		StrategyTerrainImporter app = new StrategyTerrainImporter();
		app.setShowSettings(false);
		// Default settings and no settings dialog, so the child starts without any input.
		app.setSettings(new AppSettings(true));
		// start returns at once; the scene is read in a task queued on the application thread.
		app.start(JmeContext.Type.Headless);
		try {
			// A queued task runs on the application thread after simpleInitApp, and get waits up
			// to 30 seconds for it.
			app.enqueue(() -> {
				for (Spatial s : app.getRootNode().getChildren()) {
					if (s instanceof TerrainQuad) {
						System.out.println("terrain");
						// The camera sees the terrain when its world bound is not wholly outside
						// the frustum.
						System.out.println("camSeesTerrain " + (app.getCamera().contains(s.getWorldBound()) != FrustumIntersect.Outside));
					}
					if (s.getName().equals("VertBox"))
						System.out.println("box " + s.getLocalTranslation().x + " " + s.getLocalTranslation().y + " " + s.getLocalTranslation().z);
				}
				for (Light l : app.getRootNode().getLocalLightList())
					if (l instanceof DirectionalLight)
						System.out.println("sunY " + ((DirectionalLight) l).getDirection().y);
				return null;
			}).get(30, TimeUnit.SECONDS);
		} finally {
			// if simpleInitApp failed, the task never runs and the printed scene stays empty
			System.exit(0);
		}
	}
}
