/*
 * Gathers summary statistics about a strategy map from a parent BrivoVio and stores them as
 * integers. The statistics are base and resource counts, a used-space percentage, the shortest,
 * average and longest base path distances, and counts of choke points, dead ends and open areas.
 * update() recomputes every field, and the getters and getDataArray() return the values from the
 * latest update.
 */
package strategymap;

import common.PathLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import util.math2d.Matrix2D;

/**
 *  Capture information on metrics for this strategy sketch
 * 
 */
public class StrategyMetrics
{
    /**
     * Source of all data; update() dereferences it directly, so it must be non-null.
     */
    BrivoVio parent = null;
   
    int bases;
    int resources;
    int used_space;
    int max_base_distance;
    int avg_base_distance;
    int min_base_distance;
    int choke_points;
    int dead_ends;
    int open_areas;
    
    public StrategyMetrics(BrivoVio a_parent)
    {
        parent = a_parent;
        reset();
    }   
    
    /**
     * Empty, so every field keeps Java's default of 0 until update() runs.
     */
    public void reset() 
    {
    }
    
    public void update() 
    {
        bases = parent.getBaseLength();
        resources = parent.getResourceLength();
        // Percentage of map cells not counted as unused; e.g. 25 unused cells on a 10x10 map gives
        // 100 - 25 = 75.
        used_space = (int) (100 - (100 * Matrix2D.count(parent.getPaths().getUnusedSpaces()) / (parent.getMapSizeX() * parent.getMapSizeY())));

        Vector<ArrayList> all_paths = parent.getPaths().getBasePaths();
        if (all_paths.size() > 0) {
            float[] d_all_paths = new float[all_paths.size()];
            float avg = 0;
            for(int i = 0;i<all_paths.size();i++) {
                ArrayList path = all_paths.get(i);
                d_all_paths[i] = PathLibrary.calculateDistance(path);
                avg += d_all_paths[i];
            }
            avg /= all_paths.size();
            // The average is summed before sorting, so reordering does not change it; after
            // sorting, index 0 holds the shortest path and the last index the longest.
            Arrays.sort(d_all_paths);
            max_base_distance = (int)d_all_paths[d_all_paths.length - 1];
            avg_base_distance = (int)avg;
            min_base_distance = (int)d_all_paths[0];
        } else {
            max_base_distance = 0;
            avg_base_distance = 0;
            min_base_distance = 0;
        }        
        choke_points = Matrix2D.count(parent.getPaths().getChokePoints()); 
        dead_ends = Matrix2D.count(parent.getPaths().getDeadEnds());
        open_areas = Matrix2D.count(parent.getPaths().getOpenAreas());    
    }
    
    public int getBases() 
    {
        return bases;
    }

    public int getResources() 
    {
        return resources;
    }

    public int getUsedSpace() 
    {
        return used_space;
    }

    public int getMaxBaseDistance() 
    {
        return max_base_distance;
    }

    public int getAvgBaseDistance() 
    {
        return avg_base_distance;
    }

    public int getMinBaseDistance() 
    {
        return min_base_distance;
    }
        
    public int getChokePoints() 
    {
        return choke_points;
    }    
    
    public int getDeadEnds() 
    {
        return dead_ends;
    }     
    
    public int getOpenAreas() 
    {
        return open_areas;
    }    
    
    public int[] getDataArray() 
    {
        // Positions 0 to 8 follow the field declaration order, and callers read values by index.
        int[] res = new int[9];
        
        res[0] = bases;
        res[1] = resources;
        res[2] = used_space;
        res[3] = max_base_distance;
        res[4] = avg_base_distance;
        res[5] = min_base_distance;
        res[6] = choke_points;   
        res[7] = dead_ends;          
        res[8] = open_areas; 
        
        return res;        
    }
    
}
