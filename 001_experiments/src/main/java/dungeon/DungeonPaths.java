package dungeon;

import common.PathLibrary;

import java.util.ArrayList;
import java.util.Vector;

import strategymap.BrivoVio;
import strategymap.StrategyPaths;

import util.math2d.Matrix2D;
import util.math2d.Point2D;

/**
 * Paths of a dungeon, worked out on the strategy-map path finding. The dungeon is handed to
 * StrategyPaths as a strategy sketch with the same walls, whose bases are the exits followed by
 * the monsters and whose resources are the rewards. So the A* graph, the navigation info (choke
 * points, dead ends, open areas), the safety matrices and the reward safety come from
 * StrategyPaths, with base index i in [0, exits + monsters), exits first. The paths between
 * exits, from exits to monsters and from monsters to rewards, the exploration matrices and the
 * unused space are the dungeon's own.
 * 
 * The sketch is a copy of the dungeon taken when this object is made; Dungeon.finalizeSketch
 * makes a new one after edits.
 */
public class DungeonPaths extends StrategyPaths {
    
    Dungeon dungeon;
    
    Vector<ArrayList> exitPaths;
    Vector<ArrayList> exit_monsterPaths;
    Vector<ArrayList> monster_rewardPaths;
    
    boolean unusedSpace[][];
    
    //explorationMatrix[exit][x][y]
    float explorationMatrix[][][];
    
    public DungeonPaths(Dungeon dungeon){
        // The super constructor needs the sketch before this.dungeon is set, which is why the
        // converter is static.
        super(toStrategySketch(dungeon));
        this.dungeon = dungeon;
    }
    
    //walls as they are, exits then monsters as bases, rewards as resources
    static BrivoVio toStrategySketch(Dungeon dungeon){
        BrivoVio result = new BrivoVio(dungeon.getMapSizeX(), dungeon.getMapSizeY());
        
        for(int x = 0; x < dungeon.getMapSizeX(); x++)
            for(int y = 0; y < dungeon.getMapSizeY(); y++)
                if(!dungeon.isPassable(x, y))
                    result.setImpassable(x, y);
        
        // Exits go in first, so base i below exits.size() is exit i and monster j is base
        // exits.size() + j.
        for(Point2D e : dungeon.exits)
            result.addBase((int)e.x, (int)e.y);
        for(Point2D m : dungeon.monsters)
            result.addBase((int)m.x, (int)m.y);
        for(Point2D r : dungeon.rewards)
            result.addResource((int)r.x, (int)r.y);
        
        return result;
    }
    
    //Calculates a list of paths:
    //  Between exit pairs
    //  Between exits and monsters
    //  Between monsters and rewards
    @Override
    public void calculateAllPaths(){
        // init builds the A* graph, and getAStar is null until it has run.
        if(getAStar() == null)
            init();
        
        exitPaths = new Vector();
        // Each unordered exit pair is taken once, so 4 exits give up to 6 paths.
        for(int i=0; i<dungeon.exits.size(); i++)
            for(int j=i+1; j<dungeon.exits.size(); j++)
                addPath(exitPaths, dungeon.exits.get(i), dungeon.exits.get(j));
        
        exit_monsterPaths = new Vector();
        // Every exit is paired with every monster, so 2 exits and 3 monsters give up to 6 paths.
        for(int i=0; i<dungeon.exits.size(); i++)
            for(int j=0; j<dungeon.monsters.size(); j++)
                addPath(exit_monsterPaths, dungeon.exits.get(i), dungeon.monsters.get(j));
        
        monster_rewardPaths = new Vector();
        for(int i=0; i<dungeon.monsters.size(); i++)
            for(int j=0; j<dungeon.rewards.size(); j++)
                addPath(monster_rewardPaths, dungeon.monsters.get(i), dungeon.rewards.get(j));
    }
    
    //unreachable pairs are dropped, so list positions do not map back to pair indices
    void addPath(Vector<ArrayList> paths, Point2D from, Point2D to){
        ArrayList path = getPath(to, from);
        if(path != null)
            paths.add(path);
    }
    
    //passable tiles holding no exit, monster or reward and lying on none of the paths
    @Override
    public void calculateEmptySpace(){
        // The path lists must exist before their tiles can be taken out.
        if(exitPaths == null)
            calculateAllPaths();
        
        unusedSpace = dungeon.getPassableArray();
        unusedSpace = Matrix2D.intersection(unusedSpace, Matrix2D.invert(dungeon.getExitArray()));
        unusedSpace = Matrix2D.intersection(unusedSpace, Matrix2D.invert(dungeon.getMonsterArray()));
        unusedSpace = Matrix2D.intersection(unusedSpace, Matrix2D.invert(dungeon.getRewardArray()));
        
        Vector<ArrayList> allPaths = new Vector();
        allPaths.addAll(exitPaths);
        allPaths.addAll(exit_monsterPaths);
        allPaths.addAll(monster_rewardPaths);
        // Each path becomes points, then a mask the size of the map, and its tiles are removed
        // from the unused set.
        for(ArrayList path : allPaths)
            unusedSpace = Matrix2D.intersection(unusedSpace, Matrix2D.invert(PathLibrary.transformPath(PathLibrary.transformPath(path), unusedSpace.length, unusedSpace[0].length)));
    }
    
    @Override
    public boolean[][] getUnusedSpaces(){
        if(unusedSpace == null)
            calculateEmptySpace();
        
        // A copy is returned, so callers can change it without touching the cached result.
        return Matrix2D.copy(unusedSpace);
    }
    
    /**
     * For each reference tile, a flood from it toward every other reference tile; each flood adds
     * 1 / (tiles - 1) to the cells it reaches, as StrategyPaths does for bases. The result is
     * indexed [refTile][x][y].
     */
    public float[][][] calculateCustomExplorationMatrix(Vector<Point2D> refTiles){
        if(getAStar() == null)
            init();
        
        float[][][] result = new float[refTiles.size()][dungeon.getMapSizeX()][dungeon.getMapSizeY()];
        // With 4 reference tiles the increment is 1/3, so a cell reached on all 3 floods from tile
        // i gets 1.0. With one tile the increment is infinite but never used, because no j differs
        // from i.
        float increment = 1.0f / (refTiles.size() - 1);
        
        for(int i=0; i<refTiles.size(); i++){
            for(int j=0; j<refTiles.size(); j++){
                if(i != j){
                    // exploreTo marks the cells it visits false, so each flood gets a fresh array.
                    float temp[][] = exploreTo(dungeon.getPassableArray(), refTiles.get(i), refTiles.get(j));
                    
                    for(int x=0; x<temp.length; x++)
                        for(int y=0; y<temp[0].length; y++)
                            result[i][x][y] += temp[x][y] * increment;
                }
            }
        }
        
        return result;
    }
    
    //the exploration from exit exitIndex toward the other exits
    @Override
    public float[][] getExplorationMatrix(int exitIndex){
        // The matrix is computed once and cached. Later map edits need a new DungeonPaths, which
        // finalizeSketch makes.
        if(explorationMatrix == null)
            explorationMatrix = calculateCustomExplorationMatrix(dungeon.exits);
        
        float[][] result = new float[dungeon.getMapSizeX()][dungeon.getMapSizeY()];
        // Copied out so that callers cannot change the cache.
        for(int x=0; x<result.length; x++)
            for(int y=0; y<result[0].length; y++)
                result[x][y] = explorationMatrix[exitIndex][x][y];
        
        return result;
    }
    
    /**
     * Distance ratios of reward rewardIndex to each base: entries [0, exits) for the exits, then
     * one for each monster. -1 marks a base that cannot reach the reward.
     */
    public float[] getRewardSafety(int rewardIndex){
        return getResourceSafety(rewardIndex);
    }
    
    /**
     * These throw if calculateAllPaths has not run yet; Dungeon.finalizeSketch runs it.
     */
    public Vector<ArrayList> getExitPaths(){
        return exitPaths;
    }
    
    public Vector<ArrayList> getExit_monsterPaths(){
        return exit_monsterPaths;
    }
    
    public Vector<ArrayList> getMonster_rewardPaths(){
        return monster_rewardPaths;
    }
    
    public int getExitPathLength(){
        return exitPaths.size();
    }
    
    public int getExit_monsterPathLength(){
        return exit_monsterPaths.size();
    }
    
    public int getMonster_rewardPathLength(){
        return monster_rewardPaths.size();
    }
}
