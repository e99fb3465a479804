package terrainviewer;

import com.jme3.app.SimpleApplication;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.terrain.geomipmap.TerrainQuad;
import com.jme3.terrain.heightmap.ImageBasedHeightMap;
import com.jme3.texture.Texture;

/**
 * Base of the terrain viewers: a jME application that builds a textured terrain from an imported
 * heightmap image and alpha map. Subclasses set up their scene in simpleInitApp with the helpers
 * below.
 */
public abstract class TerrainImporter extends SimpleApplication {

	/**
	 * Puts the camera at location, looking straight down with image top at screen top, and sets
	 * the fly camera's move speed.
	 */
	protected void initCam(Vector3f location, float moveSpeed) {
		cam.setLocation(location);
		cam.lookAtDirection(new Vector3f(0, -1, 0), Vector3f.UNIT_Z.negate());
		flyCam.setMoveSpeed(moveSpeed);
	}

	/**
	 * Lights the scene with a sun. sunDir points from the scene toward the sun, so the light
	 * shines the opposite way. A weak ambient light keeps the slopes facing away from it visible.
	 */
	protected void initSun(Vector3f sunDir) {
		DirectionalLight sun = new DirectionalLight();
		// negate returns a new vector, so normalizeLocal leaves the caller's sunDir as it was
		// passed.
		sun.setDirection(sunDir.negate().normalizeLocal());
		sun.setColor(ColorRGBA.White);
		rootNode.addLight(sun);

		AmbientLight ambient = new AmbientLight();
		// At 30 % strength, slopes facing away from the sun stay visible without flattening the
		// shading.
		ambient.setColor(ColorRGBA.White.mult(0.3f));
		rootNode.addLight(ambient);
	}

	/**
	 * Builds a terrain from the gray heightmap image heightFile (brightness 0-255 gives the
	 * height), textured by the alpha map alphaFile: its red, green and blue channels weigh the
	 * three tile textures of tileFiles, each repeated tileScale times across the terrain. The
	 * image must be square with a power of two side, since the terrain has 2^N+1 vertices a side.
	 * The terrain is attached to the root node and returned.
	 */
	protected TerrainQuad initHeightMap(String heightFile, int patchSize, Vector3f position, Vector3f scale,
			String alphaFile, String[] tileFiles, int tileScale) {

		// A height scale of 1 keeps each pixel's brightness of 0-255 as its height.
		ImageBasedHeightMap heightMap = new ImageBasedHeightMap(assetManager.loadTexture(heightFile).getImage(), 1f);
		// load must run before getSize and getHeightMap are read. A 512-pixel image then gives a
		// terrain of 513 vertices a side.
		heightMap.load();

		// patch and total sizes count vertices, one more than the squares between them
		TerrainQuad terrain = new TerrainQuad("terrain", patchSize + 1, heightMap.getSize() + 1, heightMap.getHeightMap());

		Material mat_terrain = new Material(assetManager, "Common/MatDefs/Terrain/TerrainLighting.j3md");
		mat_terrain.setTexture("AlphaMap", assetManager.loadTexture(alphaFile));

		// TerrainLighting weighs DiffuseMap by the alpha map's red channel, _1 by green and _2 by
		// blue, so tileFiles needs at least three entries.
		String[] mapNames = {"DiffuseMap", "DiffuseMap_1", "DiffuseMap_2"};
		String[] scaleNames = {"DiffuseMap_0_scale", "DiffuseMap_1_scale", "DiffuseMap_2_scale"};
		for (int i = 0; i < mapNames.length; i++) {
			Texture tile = assetManager.loadTexture(tileFiles[i]);
			// Repeat wrap lets the texture tile tileScale times instead of stretching its edge
			// pixels.
			tile.setWrap(Texture.WrapMode.Repeat);
			mat_terrain.setTexture(mapNames[i], tile);
			mat_terrain.setFloat(scaleNames[i], tileScale);
		}

		terrain.setMaterial(mat_terrain);
		terrain.setLocalTranslation(position);
		terrain.setLocalScale(scale);
		rootNode.attachChild(terrain);

		return terrain;
	}
}
