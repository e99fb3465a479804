package dungeon;

import java.util.Vector;

import util.math2d.Point2D;
import util.statics.LogManager;
import util.statics.RandomNumberManager;

/**
 * A dungeon sketch: mapSizeX x mapSizeY tiles, each passable (floor) or impassable (wall), with
 * lists of exits, monsters and rewards; a tile holds at most one of them. Arrays are indexed
 * [x][y]. Paths and metrics are recomputed by finalizeSketch after edits.
 */
public class Dungeon {
    
    int mapSizeX, mapSizeY;
    
    boolean impassable[][];
    Vector<Point2D> exits;
    Vector<Point2D> monsters;
    Vector<Point2D> rewards;
    
    DungeonPaths paths;
    DungeonMetrics metrics;
    
    //an empty map: all tiles passable, no exits, monsters or rewards
    public Dungeon(int mapSizeX, int mapSizeY){
        this.mapSizeX = mapSizeX;
        this.mapSizeY = mapSizeY;
        
        // Java fills new boolean arrays with false, so every tile starts passable.
        impassable = new boolean[mapSizeX][mapSizeY];
        exits = new Vector<Point2D>();
        monsters = new Vector<Point2D>();
        rewards = new Vector<Point2D>();
        
        // These paths see the empty map as it is now, so finalizeSketch replaces them once tiles
        // are set.
        paths = new DungeonPaths(this);
        metrics = new DungeonMetrics(this);
    }
    
    //copies tiles, exits, monsters and rewards; the copy is not finalized
    public Dungeon(Dungeon copy){
        // The copy gets its own paths and metrics for an empty map, and they stay so until
        // finalizeSketch runs on it.
        this(copy.mapSizeX, copy.mapSizeY);
        
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                impassable[x][y] = copy.impassable[x][y];
        
        // New points are made, so moving a point in one map leaves the other map unchanged.
        for(Point2D e : copy.exits)
            exits.add(new Point2D(e.x, e.y));
        for(Point2D m : copy.monsters)
            monsters.add(new Point2D(m.x, m.y));
        for(Point2D r : copy.rewards)
            rewards.add(new Point2D(r.x, r.y));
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
    
    public boolean isExit(int x, int y){
        return indexOf(exits, x, y) >= 0;
    }
    
    public boolean isMonster(int x, int y){
        return indexOf(monsters, x, y) >= 0;
    }
    
    public boolean isReward(int x, int y){
        return indexOf(rewards, x, y) >= 0;
    }
    
    //true if the tile holds an exit, a monster or a reward
    boolean isOccupied(int x, int y){
        return isExit(x, y) || isMonster(x, y) || isReward(x, y);
    }
    
    /**
     * Stored coordinates are truncated to int before comparing, and the first match wins.
     */
    static int indexOf(Vector<Point2D> points, int x, int y){
        for(int i = 0; i < points.size(); i++)
            if((int)points.get(i).x == x && (int)points.get(i).y == y)
                return i;
        return -1;
    }
    
    // Only the tile flag changes; exits, monsters and rewards on the tile are left to the caller.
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
    
    //a tile holds at most one exit, monster or reward: adding to an occupied tile does nothing
    public void addExit(int x, int y){
        add(exits, x, y, "Exit");
    }
    
    public void addMonster(int x, int y){
        add(monsters, x, y, "Monster");
    }
    
    public void addReward(int x, int y){
        add(rewards, x, y, "Reward");
    }
    
    /**
     * Occupancy checks all three lists, so an exit cannot share a tile with a monster or a reward.
     * An out-of-bounds tile is logged and nothing is added.
     */
    void add(Vector<Point2D> points, int x, int y, String name){
        if(!inBounds(x, y))
            LogManager.writeError("Error", this, name + " out of bounds");
        else if(!isOccupied(x, y))
            points.add(new Point2D(x, y));
    }
    
    //does nothing if there is no exit on the tile
    public void removeExit(int x, int y){
        remove(exits, x, y);
    }
    
    public void removeMonster(int x, int y){
        remove(monsters, x, y);
    }
    
    public void removeReward(int x, int y){
        remove(rewards, x, y);
    }
    
    static void remove(Vector<Point2D> points, int x, int y){
        int i = indexOf(points, x, y);
        if(i >= 0)
            points.remove(i);
    }
    
    public int getExitLength(){
        return exits.size();
    }
    
    public int getMonsterLength(){
        return monsters.size();
    }
    
    public int getRewardLength(){
        return rewards.size();
    }
    
    //the stored point itself, so it can be found again in vectors by identity
    public Point2D getExit(int index){
        return exits.get(index);
    }
    
    public Point2D getMonster(int index){
        return monsters.get(index);
    }
    
    public Point2D getReward(int index){
        return rewards.get(index);
    }
    
    //a copy of the impassable flags
    public boolean[][] getImpassableArray(){
        boolean[][] result = new boolean[mapSizeX][mapSizeY];
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                result[x][y] = impassable[x][y];
        return result;
    }
    
    public boolean[][] getPassableArray(){
        boolean[][] result = new boolean[mapSizeX][mapSizeY];
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                result[x][y] = !impassable[x][y];
        return result;
    }
    
    public boolean[][] getExitArray(){
        return toArray(exits);
    }
    
    public boolean[][] getMonsterArray(){
        return toArray(monsters);
    }
    
    public boolean[][] getRewardArray(){
        return toArray(rewards);
    }
    
    boolean[][] toArray(Vector<Point2D> points){
        boolean[][] result = new boolean[mapSizeX][mapSizeY];
        // Indexing has no bounds check, so every stored point must lie inside the map.
        for(Point2D p : points)
            result[(int)p.x][(int)p.y] = true;
        return result;
    }
    
    public DungeonPaths getPaths(){
        return paths;
    }
    
    public DungeonMetrics getMetrics(){
        return metrics;
    }
    
    /**
     * Counts the tiles whose passability, exit, monster or reward differs from the other map, each
     * tile at most once: moving one monster one step gives 2. Maps of different sizes give
     * Integer.MAX_VALUE.
     */
    public int getTileDifference(Dungeon other){
        if(other.mapSizeX != mapSizeX || other.mapSizeY != mapSizeY){
            LogManager.writeError("Error", this, "Comparing maps of different sizes");
            return Integer.MAX_VALUE;
        }
        
        int result = 0;
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                if(impassable[x][y] != other.impassable[x][y] || isExit(x, y) != other.isExit(x, y)
                        || isMonster(x, y) != other.isMonster(x, y) || isReward(x, y) != other.isReward(x, y))
                    result++;
        return result;
    }
    
    /**
     * Recomputes paths and metrics after edits. The paths object is rebuilt because it works on
     * the map as it was when it was made.
     */
    public void finalizeSketch(){
        // The order matters: the A* graph before the paths, and the paths before the metrics.
        // Metrics read through getPaths, so they see this new object.
        paths = new DungeonPaths(this);
        paths.init();
        paths.calculateAllPaths();
        metrics.update();
    }
    
    //clears all walls, then blocks chunkCount random tiles (a tile may be picked twice)
    public void randomizeChunks(int chunkCount){
        // Only walls are reset. Exits, monsters and rewards stay, even where a chunk lands on
        // them.
        impassable = new boolean[mapSizeX][mapSizeY];
        
        for(int i = 0; i < chunkCount; i++)
            impassable[RandomNumberManager.getRandomInt(0, mapSizeX)][RandomNumberManager.getRandomInt(0, mapSizeY)] = true;
    }
    
    /**
     * Replaces exits, monsters and rewards by up to exitCount exits, monsterCount monsters and
     * rewardCount rewards, each on a random passable, empty tile; a try that hits an occupied or
     * impassable tile is dropped.
     */
    public void randomize(int exitCount, int monsterCount, int rewardCount){
        exits.clear();
        monsters.clear();
        rewards.clear();
        
        // Exits are placed first and so get first pick of tiles. A count of 3 with one dropped try
        // places only 2.
        randomize(exits, exitCount);
        randomize(monsters, monsterCount);
        randomize(rewards, rewardCount);
    }
    
    void randomize(Vector<Point2D> points, int count){
        for(int i = 0; i < count; i++){
            int x = RandomNumberManager.getRandomInt(0, mapSizeX);
            int y = RandomNumberManager.getRandomInt(0, mapSizeY);
            if(isPassable(x, y) && !isOccupied(x, y))
                points.add(new Point2D(x, y));
        }
    }
    
    /**
     * One row per y, ending in ';': 'E' exit, 'M' monster, 'R' reward, '#' impassable, '.' free.
     */
    public String toASCII(){
        StringBuilder result = new StringBuilder();
        // y runs in the outer loop and x in the inner one, so a 3 x 2 map gives for example
        // "...;.#E;".
        for(int y = 0; y < mapSizeY; y++){
            for(int x = 0; x < mapSizeX; x++){
                // An entity letter hides a wall on the same tile.
                if(isExit(x, y))
                    result.append('E');
                else if(isMonster(x, y))
                    result.append('M');
                else if(isReward(x, y))
                    result.append('R');
                else if(impassable[x][y])
                    result.append('#');
                else
                    result.append('.');
            }
            result.append(';');
        }
        return result.toString();
    }
}
