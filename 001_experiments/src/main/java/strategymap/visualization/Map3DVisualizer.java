/*
 * Draws a detailed map as layered terrain and overlays its resources, bases and base-to-base
 * paths. Each method starts from the converter's impassable tile pattern and draws it in layers.
 * Every layer runs a cellular filter ten times and draws each pass a little lighter. A sparse
 * random filter then thins the pattern before the next layer, so inner regions get lighter shades.
 * renderHeightmap uses gray levels with black markers, and renderTerrainAlpha shades from green to
 * red with blue markers.
 */
package strategymap.visualization;

import common.PathLibrary;

import java.util.ArrayList;
import java.util.Vector;

import processing.core.PApplet;

import renderer.Render2D;

import strategymap.DetailConverter;

import util.math2d.Point2D;

/*
* Creates 3D maps instead of simple 2D ones
*/
public class Map3DVisualizer {

	public static Render2D renderHeightmap(PApplet p, DetailConverter converter, int imgSizeX, int imgSizeY) {

		final int layers = 10;
		final int[] colors = {20, 80, 120, 160, 200};

		boolean[][] impassable = converter.getMapPatterns();
		// The grid size comes from the pattern's dimensions, so the pattern must have at least one
		// row.
		Render2D renderer = new Render2D(p, impassable.length, impassable[0].length, imgSizeX, imgSizeY);
		renderer.renderGrid();
        renderer.renderTiles(impassable, p.color(colors[0]), p.color(0));

		for (int i = 1; i < colors.length; i++)
        {
            for (int j = 0; j < layers; j++)
            {
                impassable = DetailConverter.runCellularFilter(impassable);
                // Each of the ten passes adds 3 to the layer's base level, e.g. level 80 is drawn
                // from 80 up to 107.
                renderer.renderTiles(impassable, p.color(colors[i] + 3 * j));
            }
            //go lighter
            impassable = DetailConverter.runSparseRandomizeFilter(impassable);
        }

		//resources
		for (int i = 0; i < converter.getMap().getResourceLength(); i++)
        {
            // Resources are given in detailed-map coordinates and are drawn without scaling.
            renderer.renderMidpoint(converter.getMap().getResource(i), p.color(0), 7);
        }

		//get the size of the grid squares
        int gridModX = converter.getMap().getMapSizeX() / converter.getSketch().getMapSizeX();
        int gridModY = converter.getMap().getMapSizeY() / converter.getSketch().getMapSizeY();

		//bases
        for (int i = 0; i < converter.getSketch().getBaseLength(); i++)
        {
            Point2D tile = converter.getSketch().getBase(i);
            // Adding 0.5 centres the marker in its sketch tile: tile x = 2 with 8 cells per tile
            // lands at 20.
            renderer.renderMidpoint((int)((0.5d + tile.x) * gridModX), (int)((0.5d + tile.y) * gridModY), p.color(0), 25);
        }

		//paths
		if (converter.getSketch().getPaths().getBasePaths() != null)
        {
            for (int i = 0; i < converter.getSketch().getPaths().getBasePathLength(); i++)
            {
                // The converted path points are scaled in place from sketch tiles to map cells,
                // the same way as base markers.
                Vector<Point2D> path = PathLibrary.transformPath((ArrayList)converter.getSketch().getPaths().getBasePaths().get(i));
                //scale
                for (int j = 0; j < path.size(); j++)
                {
                    path.get(j).x = (0.5d + path.get(j).x) * gridModX;
                    path.get(j).y = (0.5d + path.get(j).y) * gridModY;
                }
                renderer.renderPath(path, p.color(0), 7.0f);
            }
        }
		
		return renderer;
	}

	//heightmap colored from green to red
	public static Render2D renderTerrainAlpha(PApplet p, DetailConverter converter, int imgSizeX, int imgSizeY)
    {
        final int layers = 10;
        final int[] colors = {20, 80, 120, 160, 200 };

        boolean[][] impassable = converter.getMapPatterns();
        Render2D renderer = new Render2D(p, impassable.length, impassable[0].length, imgSizeX, imgSizeY);
        // Starts from pure green and the first level's color, whose red and green sum to 255.
        renderer.renderTiles(impassable, p.color(0, 255, 0), p.color(colors[0], 255-colors[0], 0));

        for (int i = 1; i < colors.length; i++)
        {
            for (int j = 0; j < layers; j++)
            {
                //gradually become red
                int redHue = colors[i] + 3 * j;
                impassable = DetailConverter.runCellularFilter(impassable);
                // Green falls twice as fast as red rises, so the terrain turns redder with each
                // pass; redHue 80 gives (80, 95, 0).
                renderer.renderTiles(impassable, p.color(redHue, 255-redHue*2, 0));
            }
            //go lighter
            impassable = DetailConverter.runSparseRandomizeFilter(impassable);
        }

        //get the size of the grid squares
        int gridModX = converter.getMap().getMapSizeX() / converter.getSketch().getMapSizeX();
        int gridModY = converter.getMap().getMapSizeY() / converter.getSketch().getMapSizeY();

        //player base paths
        if (converter.getSketch().getPaths().getBasePaths() != null)
        {
            for (int i = 0; i < converter.getSketch().getPaths().getBasePathLength(); i++)
            {
                Vector<Point2D> path = PathLibrary.transformPath((ArrayList)converter.getSketch().getPaths().getBasePaths().get(i));
                //scale
                for (int j = 0; j < path.size(); j++)
                {
                    path.get(j).x = (0.5d + path.get(j).x) * gridModX;
                    path.get(j).y = (0.5d + path.get(j).y) * gridModY;
                }
                // Here paths are drawn before the resources and bases, so those markers appear on
                // top of the paths.
                renderer.renderPath(path, p.color(0, 0, 255), 5.0f);
            }
        }

        //resources
        for (int i = 0; i < converter.getMap().getResourceLength(); i++)
        {
            renderer.renderMidpoint(converter.getMap().getResource(i), p.color(0, 0, 255), 7);
        }

        //bases
        for (int i = 0; i < converter.getSketch().getBaseLength(); i++)
        {
            Point2D tile = converter.getSketch().getBase(i);
            renderer.renderMidpoint((int)((0.5d + tile.x) * gridModX), (int)((0.5d + tile.y) * gridModY), p.color(0, 0, 255), 25);
        }

        return renderer;
    }
}
