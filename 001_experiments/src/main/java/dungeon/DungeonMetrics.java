package dungeon;

import common.PathLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import util.math2d.Matrix2D;

/**
 *  Capture information on metrics for this dungeon sketch; the base distances are the path
 *  lengths between exits.
 * 
 */
public class DungeonMetrics
{
    Dungeon parent = null;
   
    int exits;
    int monsters;
    int rewards;
    int used_space;
    int max_base_distance;
    int avg_base_distance;
    int min_base_distance;
    int choke_points;
    int dead_ends;
    int open_areas;
    
    public DungeonMetrics(Dungeon a_parent)
    {
        parent = a_parent;
    }   
    
    /**
     * Everything is read through parent.getPaths(), so the paths must be calculated first, as
     * finalizeSketch does. For example, 16 unused cells of 64 give used_space 100 - 1600/64 = 75.
     */
    public void update() 
    {
        exits = parent.getExitLength();
        monsters = parent.getMonsterLength();
        rewards = parent.getRewardLength();
        // Percentage of map cells that are not unused, truncated to int.
        used_space = (int) (100 - (100 * Matrix2D.count(parent.getPaths().getUnusedSpaces()) / (parent.getMapSizeX() * parent.getMapSizeY())));

        Vector<ArrayList> all_paths = parent.getPaths().getExitPaths();
        // With no reachable exit pair, all three distances are 0.
        if (all_paths.size() > 0) {
            float[] d_all_paths = new float[all_paths.size()];
            float avg = 0;
            for(int i = 0;i<all_paths.size();i++) {
                d_all_paths[i] = PathLibrary.calculateDistance(all_paths.get(i));
                avg += d_all_paths[i];
            }
            avg /= all_paths.size();
            // Values are truncated to int: lengths 2.4 and 3.9 give min 2, max 3 and avg 3 (from
            // 3.15).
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
    
    /**
     * Ten values in the order of the stats panels' data labels: exits, monsters, rewards, used
     * space, max/avg/min base distance, choke points, dead ends, open areas.
     */
    public int[] getDataArray() 
    {
        int[] res = new int[10];
        
        res[0] = exits;
        res[1] = monsters;
        res[2] = rewards;
        res[3] = used_space;
        res[4] = max_base_distance;
        res[5] = avg_base_distance;
        res[6] = min_base_distance;
        res[7] = choke_points;   
        res[8] = dead_ends;          
        res[9] = open_areas; 
        
        return res;        
    }
    
}
