package generic;

import ai.pathfinder.Node;
import ai.pathfinder.Pathfinder;

import common.PathLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import util.math2d.Point2D;

/**
 * Paths over a TileMap, on the same grid path finder as strategymap.StrategyPaths. Results of a
 * calculation are stored as named variables, suffixed with the id the caller gives.
 */
public class TileMapPaths {
    
    TileMap parent;
    /**
     * Null until init runs; getPath needs it set.
     */
    Pathfinder astar;
    
    HashMap<String, Object> variables;
    
    public TileMapPaths(TileMap parent){
        this.parent = parent;
        variables = new HashMap<String, Object>();
    }
    
    public void init(){
        astar = new Pathfinder();
        // A spacing of 1 gives one node per tile, so node x/y are tile coordinates.
        astar.setCuboidNodes(parent.getMapSizeX(), parent.getMapSizeY(), 1);
        
        for(Object temp : astar.nodes){
            Node n = (Node)temp;
            // The int casts match tiles exactly only because the spacing is 1.
            n.walkable = parent.isPassable((int)n.x, (int)n.y);
        }
        // Walkability must be set on every node before this call, which cuts links according to
        // the walkable flags.
        astar.radialDisconnectUnwalkables();
    }
    
    //Calculates the path between every unordered pair of the tiles and stores, suffixed with id:
    //  "paths"+id:        Vector<ArrayList> of the paths found
    //  "disconnected"+id: Integer count of the pairs with no path
    public void calculateAllPaths(Vector<Point2D> tiles, String id){
        if(astar == null)
            init();
        
        Vector<ArrayList> paths = new Vector<ArrayList>();
        int disconnected = 0;
        // j starts at i+1 so each unordered pair is searched once: n tiles give n(n-1)/2 searches,
        // so 5 tiles give 10.
        for(int i=0; i<tiles.size(); i++){
            for(int j=i+1; j<tiles.size(); j++){
                ArrayList path = getPath(tiles.get(i), tiles.get(j));
                if(path != null)
                    paths.add(path);
                else
                    disconnected++;
            }
        }
        
        // Overwrites any earlier result stored under the same id.
        variables.put("paths"+id, paths);
        variables.put("disconnected"+id, disconnected);
    }
    
    /**
     * The pathfinder's result is only accepted if it really joins the two tiles: it runs from p2
     * back to p1. Any other result, including a failed search, yields null.
     */
    public ArrayList getPath(Point2D p1, Point2D p2){
        int x1 = (int)p1.x, y1 = (int)p1.y, x2 = (int)p2.x, y2 = (int)p2.y;
        // The points are truncated to whole tile coordinates before their nodes are looked up.
        ArrayList result = astar.aStar(PathLibrary.findNode(x1, y1, astar), PathLibrary.findNode(x2, y2, astar));
        
        if(PathLibrary.hasStart(result, x2, y2) && PathLibrary.hasEnd(result, x1, y1))
            return result;
        else
            return null;
    }
    
    //null for a name no calculation has stored
    public Object getVariable(String name){
        // Values come back as Object, so the caller casts them to the types listed at
        // calculateAllPaths.
        return variables.get(name);
    }
}
