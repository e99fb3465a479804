package strategymap;

import java.util.Vector;

import util.math2d.Point2D;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

/**
 * A strategy sketch: mapSizeX x mapSizeY tiles, each passable or impassable, with lists of bases
 * and resources. Arrays are indexed [x][y]. Paths and metrics are recomputed by finalizeSketch
 * after edits.
 */
public class BrivoVio {
    
    int mapSizeX, mapSizeY;
    
    /**
     * Java fills new boolean arrays with false, so a new map starts with every tile passable.
     */
    boolean impassable[][];
    Vector<Point2D> bases;
    Vector<Point2D> resources;
    
    StrategyPaths paths;
    StrategyMetrics metrics;
    
    //an empty map: all tiles passable, no bases or resources
    public BrivoVio(int mapSizeX, int mapSizeY){
        this.mapSizeX = mapSizeX;
        this.mapSizeY = mapSizeY;
        
        impassable = new boolean[mapSizeX][mapSizeY];
        bases = new Vector<Point2D>();
        resources = new Vector<Point2D>();
        
        paths = new StrategyPaths(this);
        metrics = new StrategyMetrics(this);
    }
    
    //copies tiles, bases and resources; the copy is not finalized
    public BrivoVio(BrivoVio copy){
        // this(...) gives the copy its own new paths and metrics; none are shared with the source
        // map.
        this(copy.mapSizeX, copy.mapSizeY);
        
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                impassable[x][y] = copy.impassable[x][y];
        
        for(Point2D b : copy.bases)
            bases.add(new Point2D(b.x, b.y));
        for(Point2D r : copy.resources)
            resources.add(new Point2D(r.x, r.y));
    }
    
    public int getMapSizeX(){
        return mapSizeX;
    }
    
    public int getMapSizeY(){
        return mapSizeY;
    }
    
    boolean inBounds(int x, int y){
        return x >= 0 && y >= 0 && x < mapSizeX && y < mapSizeY;
    }
    
    //false outside the map
    public boolean isPassable(int x, int y){
        return inBounds(x, y) && !impassable[x][y];
    }
    
    public boolean isBase(int x, int y){
        return indexOf(bases, x, y) >= 0;
    }
    
    public boolean isResource(int x, int y){
        return indexOf(resources, x, y) >= 0;
    }
    
    /**
     * Coordinates are compared after truncation to int. This is a linear search, so one isBase or
     * isResource call costs time in proportion to the list size.
     */
    static int indexOf(Vector<Point2D> points, int x, int y){
        for(int i = 0; i < points.size(); i++)
            if((int)points.get(i).x == x && (int)points.get(i).y == y)
                return i;
        return -1;
    }
    
    // Only the tile flag changes; bases and resources on the tile are left to the caller.
    public void setImpassable(int x, int y){
        if(inBounds(x, y))
            impassable[x][y] = true;
        else
            LogManager.writeError("Error", this, "Tile out of bounds");
    }
    
    public void setPassable(int x, int y){
        if(inBounds(x, y))
            impassable[x][y] = false;
        else
            LogManager.writeError("Error", this, "Tile out of bounds");
    }
    
    //a tile holds at most one base; the tile is not checked for passability
    public void addBase(int x, int y){
        if(!inBounds(x, y))
            LogManager.writeError("Error", this, "Base out of bounds");
        else if(!isBase(x, y))
            bases.add(new Point2D(x, y));
    }
    
    public void addResource(int x, int y){
        if(!inBounds(x, y))
            LogManager.writeError("Error", this, "Resource out of bounds");
        else if(!isResource(x, y))
            resources.add(new Point2D(x, y));
    }
    
    //does nothing if there is no base on the tile
    public void removeBase(int x, int y){
        int i = indexOf(bases, x, y);
        if(i >= 0)
            bases.remove(i);
    }
    
    public void removeResource(int x, int y){
        int i = indexOf(resources, x, y);
        if(i >= 0)
            resources.remove(i);
    }
    
    public int getBaseLength(){
        return bases.size();
    }
    
    public int getResourceLength(){
        return resources.size();
    }
    
    //the stored point itself, so it can be found again in vectors by identity
    public Point2D getBase(int index){
        return bases.get(index);
    }
    
    public Point2D getResource(int index){
        return resources.get(index);
    }
    
    //a copy of the impassable flags
    public boolean[][] getImpassableArray(){
        boolean[][] result = new boolean[mapSizeX][mapSizeY];
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                result[x][y] = impassable[x][y];
        return result;
    }
    
    public boolean[][] getBaseArray(){
        return toArray(bases);
    }
    
    public boolean[][] getResourceArray(){
        return toArray(resources);
    }
    
    boolean[][] toArray(Vector<Point2D> points){
        boolean[][] result = new boolean[mapSizeX][mapSizeY];
        for(Point2D p : points)
            result[(int)p.x][(int)p.y] = true;
        return result;
    }
    
    public StrategyPaths getPaths(){
        return paths;
    }
    
    public StrategyMetrics getMetrics(){
        return metrics;
    }
    
    /**
     * Counts the tiles whose passability, base or resource differs from the other map, each tile
     * at most once: moving one base one step gives 2. Maps of different sizes give
     * Integer.MAX_VALUE.
     */
    public int getTileDifference(BrivoVio other){
        if(other.mapSizeX != mapSizeX || other.mapSizeY != mapSizeY)
            return Integer.MAX_VALUE;
        
        int result = 0;
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                if(impassable[x][y] != other.impassable[x][y] || isBase(x, y) != other.isBase(x, y) || isResource(x, y) != other.isResource(x, y))
                    result++;
        return result;
    }
    
    /**
     * Recomputes paths and metrics after edits. The paths object is rebuilt because its caches
     * are never cleared.
     */
    public void finalizeSketch(){
        // Paths are rebuilt and calculated before metrics.update, so the kept metrics object is
        // updated after the new paths exist.
        paths = new StrategyPaths(this);
        paths.init();
        paths.calculateAllPaths();
        metrics.update();
    }
    
    //clears all obstacles, then blocks chunkCount random tiles (a tile may be picked twice)
    public void randomizeChunks(int chunkCount){
        // A new array replaces the old one rather than clearing it; copies returned earlier by
        // getImpassableArray are not touched.
        impassable = new boolean[mapSizeX][mapSizeY];
        
        for(int i = 0; i < chunkCount; i++)
            impassable[RandomNumberManager.getRandomInt(0, mapSizeX)][RandomNumberManager.getRandomInt(0, mapSizeY)] = true;
    }
    
    /**
     * Replaces bases and resources by up to baseCount bases and resourceCount resources, each on
     * a random passable, empty tile; a try that hits an occupied or impassable tile is dropped.
     */
    public void randomize(int baseCount, int resourceCount){
        // Both lists are emptied first, so only the new placements remain.
        bases.clear();
        resources.clear();
        
        for(int i = 0; i < baseCount; i++){
            int x = RandomNumberManager.getRandomInt(0, mapSizeX);
            int y = RandomNumberManager.getRandomInt(0, mapSizeY);
            if(isPassable(x, y) && !isBase(x, y) && !isResource(x, y))
                addBase(x, y);
        }
        
        // Resources are placed after bases, so their tries also avoid the new bases.
        for(int i = 0; i < resourceCount; i++){
            int x = RandomNumberManager.getRandomInt(0, mapSizeX);
            int y = RandomNumberManager.getRandomInt(0, mapSizeY);
            if(isPassable(x, y) && !isBase(x, y) && !isResource(x, y))
                addResource(x, y);
        }
    }
    
    /**
     * One row per y, ending in ';': '#' impassable, 'B' base, 'R' resource, '.' free.
     */
    public String toASCII(){
        String result = "";
        for(int y = 0; y < mapSizeY; y++){
            for(int x = 0; x < mapSizeX; x++){
                // When flags overlap, base wins over resource and resource over wall. A 3x2 map
                // with one base at (0,0) gives "B..;...;".
                if(isBase(x, y))
                    result += "B";
                else if(isResource(x, y))
                    result += "R";
                else if(impassable[x][y])
                    result += "#";
                else
                    result += ".";
            }
            result += ";";
        }
        return result;
    }
}
