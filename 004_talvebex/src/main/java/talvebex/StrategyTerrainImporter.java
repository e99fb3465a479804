/*
 * Builds a textured heightmap terrain and marks each true cell of a boolean resource matrix with a
 * blue box standing on the terrain surface. simpleInitApp registers the asset folder, sets up the
 * camera and sun, builds the terrain through the inherited initHeightMap, and then calls
 * initResources. That order matters because initResources reads the terrain's size and heights.
 */
package talvebex;

import com.jme3.asset.plugins.FileLocator;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Box;
import com.jme3.system.AppSettings;
import com.jme3.terrain.geomipmap.TerrainQuad;

import terrainviewer.TerrainImporter;
import terrainviewer.data.DataProcess;

public class StrategyTerrainImporter extends TerrainImporter {
	
	public void initResources(String resourceFile, TerrainQuad terrain, Vector3f pos, Vector3f scale){
		boolean[][] resMap = DataProcess.loadBooleanMatrix(resourceFile);
		
		float totalSize=terrain.getTotalSize();
		
		int sizeX = resMap.length;
		// Reading resMap[0] needs at least one row, so an empty matrix throws here.
		int sizeY = resMap[0].length;
		
		// Gives the world width of one matrix cell. For example, a total size of 512 with 64 rows
		// and scale 1 gives 8 units per cell.
		float gridSizeX = scale.x*totalSize/sizeX;
		float gridSizeY = scale.z*totalSize/sizeY;
		
		Material mat_grid = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");  // create a simple material
        mat_grid.setColor("Color", ColorRGBA.Blue);   // set color of material to blue
        
        // Every box geometry shares this one mesh. It spans 0 to 2 on each axis, so it is not
        // centred on its placement point.
        Box vertBox = new Box(Vector3f.ZERO,Vector3f.UNIT_XYZ.mult(2));
		
		for(int x=0; x<sizeX; x++){
			for(int y=0; y<sizeY; y++){
				if(resMap[x][y]){
					
					// rows of the resource map run along the world z axis, columns along x
					float itemPos_z = pos.x + (x+0.5f)*gridSizeX - totalSize/2;
					// The +0.5 puts the box at the cell centre, and subtracting half the size
					// aligns the cells with the centred terrain. With 8-unit cells, index 0 gives
					// 4 − 256 = −252.
					float itemPos_x = pos.z + (y+0.5f)*gridSizeY - totalSize/2;
					
					
					float itemPos_y = pos.y +terrain.getHeight(new Vector2f(itemPos_x,itemPos_z)) + pos.y;
					
					
					Spatial wall = new Geometry("VertBox", vertBox);
					wall.setMaterial(mat_grid);
					wall.setLocalTranslation(itemPos_x, itemPos_y, itemPos_z);
					rootNode.attachChild(wall);
				}
			}
		}
		
		viewPort.setBackgroundColor(ColorRGBA.White);		
		
	}
	
	@Override
	public void simpleInitApp() {
		
		String terrainFile = "Textures/Imported/heightImage.png";
		String alphaFile = "Textures/Imported/alphaImage.png";
		// This path keeps the assets/ prefix because DataProcess reads it directly, not through
		// the asset locator registered below.
		String resourceFile = "assets/Textures/Imported/resMatrix.dat";
		
		assetManager.registerLocator("assets/", FileLocator.class);
		
		
		String[] tileFiles = new String[3];
		tileFiles[0] = "Textures/Terrain/stone.DDS";
		tileFiles[1] = "Textures/Terrain/desert.DDS";
		tileFiles[2] = "Textures/Terrain/splat/road.jpg";
		
		initCam(Vector3f.UNIT_Y.mult(900), 80f);
		
		
		initSun(new Vector3f(-1,1,0));
		
		TerrainQuad terrain;
		terrain = initHeightMap(terrainFile,64,Vector3f.ZERO, Vector3f.UNIT_XYZ,alphaFile,tileFiles,64);
		
		initResources(resourceFile,terrain,Vector3f.ZERO,Vector3f.UNIT_XYZ);
		
	}
	

	public static void main(String[] args) {
		
		
		AppSettings settings = new AppSettings(true);
		settings.setResolution(640, 480);
		
		StrategyTerrainImporter app = new StrategyTerrainImporter();
		
		// Skipping the launcher dialog makes the 640x480 settings take effect unchanged.
		app.setShowSettings(false);
		
		app.setSettings(settings);
		app.start();

	}

}
