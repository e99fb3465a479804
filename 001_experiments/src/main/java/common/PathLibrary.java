package common;

import ai.pathfinder.Node;
import ai.pathfinder.Pathfinder;

import java.util.ArrayList;
import java.util.Vector;

import strategymap.StrategyPaths;

import util.math2d.Point2D;

/**
 * Helpers for the node lists that Pathfinder.aStar returns: endpoint checks, length, and
 * conversion to points and tile masks.
 */
public class PathLibrary {
    
    //the node on (x, y), or null; the scan is StrategyPaths'
    public static Node findNode(int x, int y, Pathfinder pf){
        return StrategyPaths.findNode(x, y, pf);
    }
    
    //true if the first node of the path lies on (x, y); false for a null or empty path
    public static boolean hasStart(ArrayList path, int x, int y){
        if(path == null || path.isEmpty())
            return false;
        
        Node n = (Node)path.get(0);
        // Node coordinates are cast to int, so a node at 2.7 counts as tile 2.
        return (int)n.x == x && (int)n.y == y;
    }
    
    //true if the last node of the path lies on (x, y); false for a null or empty path
    public static boolean hasEnd(ArrayList path, int x, int y){
        if(path == null || path.isEmpty())
            return false;
        
        Node n = (Node)path.get(path.size() - 1);
        return (int)n.x == x && (int)n.y == y;
    }
    
    //sum of the Euclidean lengths of the steps, so a diagonal step counts sqrt(2)
    public static float calculateDistance(ArrayList path){
        float result = 0;
        
        // A path of zero or one node has length 0.
        for(int i = 1; i < path.size(); i++){
            Node a = (Node)path.get(i - 1);
            Node b = (Node)path.get(i);
            // For (0,0) to (1,1) to (2,1) this gives 1.414 + 1 = 2.414.
            result += Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
        }
        
        return result;
    }
    
    //a new point for each node, in path order, so callers may move the points freely
    public static Vector<Point2D> transformPath(ArrayList path){
        Vector<Point2D> result = new Vector();
        
        for(int i = 0; i < path.size(); i++)
            result.add(transformNode((Node)path.get(i)));
        
        return result;
    }
    
    //a sizeX x sizeY mask that is true on the tiles of the path
    public static boolean[][] transformPath(Vector<Point2D> path, int sizeX, int sizeY){
        boolean[][] result = new boolean[sizeX][sizeY];
        
        // Points outside the grid are skipped, and in-range fractional coordinates truncate to
        // their tile.
        for(Point2D p : path)
            if(p.x >= 0 && p.y >= 0 && p.x < sizeX && p.y < sizeY)
                result[(int)p.x][(int)p.y] = true;
        
        return result;
    }
    
    public static Point2D transformNode(Node n){
        return new Point2D(n.x, n.y);
    }
}
