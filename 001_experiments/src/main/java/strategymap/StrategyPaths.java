/*
 * Derives strategic map data for the grid map held by parent: a one-node-per-tile Pathfinder built
 * from parent's passability, paths between bases and from resources to bases, per-tile link counts
 * that mark dead ends, choke points and open areas, free tiles lying off every path,
 * distance-ratio safety values per base or per custom tile set, and per-base exploration coverage.
 * Each result is cached in a field and built lazily: most getters and calculate methods test their
 * field for null and first call init or the prerequisite calculation. The path lookups by base or
 * resource and the path-length getters read resourcePaths and basePaths directly, so
 * calculateAllPaths (or calculateEmptySpace, which calls it) must have run before them. Once
 * cached, nothing is recomputed, so later changes to parent's map or lists are not reflected.
 */
package strategymap;

import ai.pathfinder.Connector;
import ai.pathfinder.Node;
import ai.pathfinder.Pathfinder;

import common.NodeClosenessComparator;
import common.PathLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;

import util.math2d.Matrix2D;
import util.math2d.Point2D;
import util.statics.LogManager;

public class StrategyPaths {
    
    /**
     * Source of map size, passability, bases and resources; every grid below is sized from it.
     */
    BrivoVio parent;
    /**
     * Built by init with one node per tile; null until then, which is what the lazy checks test.
     */
    Pathfinder astar;
    
    /**
     * Only pairs that yielded a path are stored, so an index here does not map back to a pair of
     * bases or a base and a resource.
     */
    Vector<ArrayList> basePaths;
    Vector<ArrayList> resourcePaths;
    
    Vector<ArrayList> basePathChokePoints;
    Vector<ArrayList> resourcePathChokePoints;
    
    /**
     * Grids indexed [x][y] over the whole map; non-walkable tiles keep false, or 0 for
     * branchingFactor.
     */
    boolean chokePoints[][];
    boolean deadEnds[][];
    boolean openAreas[][];
    int branchingFactor[][];
    /**
     * Sum of link counts of walkable nodes divided by how many there are.
     */
    float averageBranchingFactor;
    
    boolean unusedSpaces[][];
    
    /**
     * One row per resource in index order, each row holding one ratio per base as produced by
     * calculateDistanceRatio.
     */
    Vector<float[]> resourceSafety;
    
    /**
     * Indexed [x][y][base]; each innermost array is the calculateDistanceRatio result for that
     * tile.
     */
    float safetyMatrix[][][];
    
    /**
     * Indexed [x][y][base]; each value is the share of the other bases whose flood fill from this
     * base reached the tile.
     */
    float explorationMatrix[][][];
    
    /**
     * Only stores parent; the pathfinder and all analysis are built on first use.
     */
    public StrategyPaths(BrivoVio parent){
        this.parent = parent;
    }
    
    public void init(){
        // Spacing 1 gives exactly one node per tile, which is why node coordinates can be cast
        // straight to grid indices elsewhere.
        astar = new Pathfinder();
        int spacing = 1;
        astar.setCuboidNodes(parent.getMapSizeX(), parent.getMapSizeY(), spacing);
        
        for(Object temp : astar.nodes){
            Node n = (Node)temp;
            n.walkable = parent.isPassable((int)n.x, (int)n.y);
        }
        // Runs only after every node's walkable flag has been set from the map.
        astar.radialDisconnectUnwalkables();
    }
    
    public Node findNode(int x, int y){
        return PathLibrary.findNode(x, y, astar);
    }
    
    //Calculates a list of paths:
    //  Between base pairs
    //  Between resources and bases
    public void calculateAllPaths(){
        // Paths need the pathfinder, so it is built on demand.
        if(astar == null)
            init();
        
        //initialize the vectors
        basePaths = new Vector();
        
        //get all the base-to-base paths
        for(int i=0; i<parent.bases.size(); i++){
            // Starting j at i+1 visits each unordered pair once; 3 bases give at most 3 paths,
            // (0,1), (0,2) and (1,2).
            for(int j=i+1; j<parent.bases.size(); j++){
                // Since getPath keeps only results that start at its second point, each stored
                // path runs from base i to base j.
                ArrayList path = getPath((int)parent.bases.get(j).x, (int)parent.bases.get(j).y, (int)parent.bases.get(i).x, (int)parent.bases.get(i).y);
                
                if(path != null)
                    basePaths.add(path);
            }
        }
        
        //initialize the vectors
        resourcePaths = new Vector();
        
        //get all the resource-to-base paths
        for(int i=0; i<parent.bases.size(); i++){
            // Every base is paired with every resource, so 2 bases and 4 resources give up to 8
            // paths, each starting at the base and ending at the resource.
            for(int j=0; j<parent.resources.size(); j++){
                ArrayList path = getPath((int)parent.resources.get(j).x, (int)parent.resources.get(j).y, (int)parent.bases.get(i).x, (int)parent.bases.get(i).y);
                
                if(path != null)
                    resourcePaths.add(path);
            }
        }
    }
    
    //finds the empty space on the map
    public void calculateEmptySpace(){
        if(astar == null)
            init();
        
        if(basePaths == null || resourcePaths == null)
            calculateAllPaths();
        
        // Combines the inverted impassable, base and resource arrays by intersection, so only
        // tiles marked in none of them stay set.
        unusedSpaces = Matrix2D.invert(parent.getImpassableArray());
        unusedSpaces = Matrix2D.intersection(unusedSpaces, Matrix2D.invert(parent.getBaseArray()));
        unusedSpaces = Matrix2D.intersection(unusedSpaces, Matrix2D.invert(parent.getResourceArray()));
        
        for(int i=0; i<basePaths.size(); i++){
            Vector<Point2D> points = PathLibrary.transformPath(basePaths.get(i));
            // Each stored path is rasterised to a grid the size of unusedSpaces; intersecting with
            // its inverse clears the tiles that path crosses.
            unusedSpaces = Matrix2D.intersection(unusedSpaces, Matrix2D.invert(PathLibrary.transformPath(points, unusedSpaces.length, unusedSpaces[0].length)));
        }
        
        for(int i=0; i<resourcePaths.size(); i++){
            Vector<Point2D> points = PathLibrary.transformPath(resourcePaths.get(i));
            unusedSpaces = Matrix2D.intersection(unusedSpaces, Matrix2D.invert(PathLibrary.transformPath(points, unusedSpaces.length, unusedSpaces[0].length)));
        }
    }
    
    //Calculates data for navigation:
    //  Choke points
    //  Dead ends
    //  Open areas
    //  Branching factor
    //  Average branching factor
    public void calculateNavigationInfo(){
        // Link counts come from the pathfinder's nodes, so it must exist first.
        if(astar == null)
            init();
        
        //initialize the vectors
        chokePoints = new boolean[parent.getMapSizeX()][parent.getMapSizeY()];
        deadEnds = new boolean[parent.getMapSizeX()][parent.getMapSizeY()];
        openAreas = new boolean[parent.getMapSizeX()][parent.getMapSizeY()];
        branchingFactor = new int[parent.getMapSizeX()][parent.getMapSizeY()];
        averageBranchingFactor = 0;
        
        int totalWalkable = 0;
        
        for(int x = 0; x < chokePoints.length; x++){
            for(int y = 0; y < chokePoints[0].length; y++){
                chokePoints[x][y]   = false;
                deadEnds[x][y]      = false;
                openAreas[x][y]     = false;
            }
        }
        
        // Classification uses only each node's remaining link count: 1 marks a dead end, 2 a choke
        // point and 8 an open area, while counts such as 3 to 7 only feed branchingFactor.
        for(int i = 0; i < astar.nodes.size(); i++){
            Node n = (Node)astar.nodes.get(i);
            
            if(n.walkable){
                int j = 0;
                totalWalkable++;
            
                // Node coordinates are cast to int to index the grids, relying on the
                // one-node-per-tile layout set up by init.
                branchingFactor[(int)n.x][(int)n.y] = n.links.size();
                averageBranchingFactor += n.links.size();
            
                if(n.links.size() == 1)
                    deadEnds[(int)n.x][(int)n.y] = true;
            
                if(n.links.size() == 2)
                    chokePoints[(int)n.x][(int)n.y] = true;
            
                if(n.links.size() == 8)
                    openAreas[(int)n.x][(int)n.y] = true;
            }
        }
        
        // With no walkable node this divides 0 by 0 and the average becomes NaN.
        averageBranchingFactor /= (float)totalWalkable;
    }
    
    /**
     * Returns the positions along the path whose tiles are choke points, as classified by
     * calculateNavigationInfo.
     */
    public Vector<Point2D> calculateChokePoints(ArrayList path){
        Vector<Point2D> result = new Vector();
        
        if(chokePoints == null)
            calculateNavigationInfo();
        
        // Starts at 1 and stops before the last index, so the path's two endpoints are never
        // reported; a path of fewer than 3 nodes yields an empty result.
        for(int i=1; i<path.size()-1; i++){
            Node n = (Node)path.get(i);
            if(isChokePoint((int)n.x, (int)n.y))
                result.add(new Point2D(n.x, n.y));
        }
        
        return result;
    }
    
    public boolean isChokePoint(int x, int y){
        if(chokePoints == null)
            calculateNavigationInfo();
        
        // Out-of-range coordinates are logged and treated as not a choke point.
        if(x >= 0 && y >= 0 && x < chokePoints.length && y < chokePoints[0].length)
            return chokePoints[x][y];
        else
            LogManager.writeError("Error", this, "Point out of bounds");
        
        return false;
    }
    
    /**
     * Returns the resources that baseIndex reaches clearly ahead of every other base by the
     * distance ratio.
     */
    public Vector<Point2D> getNearbyResources(int baseIndex, float maxDistanceRatio){
        if(resourceSafety == null)
            calculateResourceSafety();
        
        Vector<Point2D> result = new Vector();
        
        // resourceSafety holds one row per resource, with one entry per base. Keeps resource j
        // when its entry for this base is strictly above the ratio.
        for(int j=0; j<resourceSafety.size(); j++)
            if(resourceSafety.get(j)[baseIndex] > maxDistanceRatio)
                result.add(parent.resources.get(j));
        
        return result;
    }
    
    /**
     * Returns the resources that no base claims through getNearbyResources at this ratio.
     */
    public Vector<Point2D> getUnsafeResources(float maxDistanceRatio){
        if(resourceSafety == null)
            calculateResourceSafety();
        
        Vector<Point2D> allSafe = new Vector();
        
        // Collects every base's claimed resources into one list; a resource claimed by several
        // bases simply appears several times.
        for(int i=0; i<parent.getBaseLength(); i++)
            allSafe.addAll(getNearbyResources(i, maxDistanceRatio));
        
        Vector<Point2D> result = new Vector();
        
        for(int i=0; i<parent.getResourceLength(); i++)
            if(!allSafe.contains(parent.getResource(i)))
                result.add(parent.getResource(i));
        
        return result;
    }
    
    //Finds the distance ratio to each base for each resource
    //  the earliest to reach a segment will have a 1.0
    //  the farther one will have 0.0
    //It iterates through each pairs of team1-team2 distance ratios
    //  Left-side result is max(0, (B-A)/(A+B))
    //  right-side result is max(0, (A-B)/(A+B))
    //WARNING: This is not the distance to the resource, it is the distance
    //  from base to resource to base. Factor this in your algorithms.
    protected float[] calculateResourceDistanceRatio(int resourceIndex){
        // Invalid indices are logged and give null.
        if(resourceIndex >= 0 && resourceIndex < parent.resources.size())
            return calculateDistanceRatio(parent.resources.get(resourceIndex));
        else
            LogManager.writeError("Error", this, "Resource index out of bounds");
        
        return null;
    }
    protected float[] calculateDistanceRatio(Point2D point){
        return calculateDistanceRatio((int)point.x, (int)point.y);
    }
    /**
     * Returns one ratio per base for tile (x,y): -1 when that base has no path to the tile,
     * otherwise the smallest max(0,(other-own)/(own+other)) over the other reachable bases,
     * starting from 1.
     */
    protected float[] calculateDistanceRatio(int x, int y){
        float[] result = new float[parent.bases.size()];
        
        // For an impassable tile every entry stays at the array default of 0, not -1.
        if(!parent.isPassable(x, y))
            return result;
        
        float dist[] = new float[parent.bases.size()];
        
        for(int i=0; i<parent.bases.size(); i++){
            dist[i] = -1;
            // A base's distance counts only when the returned path begins or ends at the tile
            // itself; otherwise dist stays -1.
            ArrayList path = getPath(parent.bases.get(i), x, y);
            
            if(PathLibrary.hasStart(path, x, y) || PathLibrary.hasEnd(path, x, y))
                dist[i] = PathLibrary.calculateDistance(path);
        }
        
        for(int i=0; i<result.length; i++){
            if(dist[i] == -1)
                result[i] = -1;
            else{
                result[i] = 1;
                
                // Example: distances 10 and 30 give (30-10)/40 = 0.5 for the nearer base and
                // max(0,-0.5) = 0 for the farther; equal distances give 0 to both, and a lone base
                // keeps 1.
                for(int j=0; j<result.length; j++)
                    if(i != j && dist[j] != -1)
                        result[i] = Math.min(result[i], Math.max(0, (dist[j]-dist[i])/(dist[i]+dist[j])));
            }
        }
        
        return result;
    }
    
    protected float[] calculateDistanceRatio(Vector<Point2D> refTiles, Point2D point){
        return calculateDistanceRatio(refTiles, (int)point.x, (int)point.y);
    }
    /**
     * Same ratio as the base version, but measured against each of refTiles instead of each base.
     */
    protected float[] calculateDistanceRatio(Vector<Point2D> refTiles, int x, int y){
        float[] result = new float[refTiles.size()];
        
        if(!parent.isPassable(x, y))
            return result;
        
        float dist[] = new float[refTiles.size()];
        
        for(int i=0; i<refTiles.size(); i++){
            dist[i] = -1;
            // Does not call init, so astar must already exist.
            ArrayList path = getPath(refTiles.get(i), x, y);
            
            if(PathLibrary.hasStart(path, x, y) || PathLibrary.hasEnd(path, x, y))
                dist[i] = PathLibrary.calculateDistance(path);
        }
        
        for(int i=0; i<result.length; i++){
            if(dist[i] == -1)
                result[i] = -1;
            else{
                result[i] = 1;
                
                for(int j=0; j<result.length; j++)
                    if(i != j && dist[j] != -1)
                        result[i] = Math.min(result[i], Math.max(0, (dist[j]-dist[i])/(dist[i]+dist[j])));
            }
        }
        
        return result;
    }
    
    /**
     * Runs a path search from every reference tile to every map tile, so a 50x50 map with 3 tiles
     * needs 7500 searches.
     */
    public float[][][] getCustomSafetyMatrix(Vector<Point2D> tiles){
        float[][][] result = new float[parent.getMapSizeX()][parent.getMapSizeY()][tiles.size()];
        
        for(int x=0; x<parent.getMapSizeX(); x++){
            for(int y=0; y<parent.getMapSizeY(); y++){
                result[x][y] = calculateDistanceRatio(tiles, x, y);
            }
        }
        
        return result;
    }
    
    /**
     * Extracts the [x][y] slice of one reference tile; the loops use parent's map size while the
     * result is sized from customSafety, so both must match.
     */
    public float[][] getCustomSafetyMatrix(float[][][] customSafety, int index){
        float[][] result = new float[customSafety.length][customSafety[0].length];
        
        for(int x=0; x<parent.getMapSizeX(); x++)
            for(int y=0; y<parent.getMapSizeY(); y++)
                result[x][y] = customSafety[x][y][index];
        
        return result;
    }
    
    public void calculateSafetyMatrix(){
        if(astar == null)
            init();
        
        // One pathfinding run per base for every tile, as in getCustomSafetyMatrix but against
        // parent's bases.
        safetyMatrix = new float[parent.getMapSizeX()][parent.getMapSizeY()][parent.bases.size()];
        
        for(int x=0; x<parent.getMapSizeX(); x++)
            for(int y=0; y<parent.getMapSizeY(); y++)
                safetyMatrix[x][y] = calculateDistanceRatio(x, y);
    }
    
    /**
     * Extracts the [x][y] slice for one base, computing the whole matrix first if needed.
     */
    public float[][] getSafetyMatrix(int baseIndex){
        if(safetyMatrix == null)
            calculateSafetyMatrix();
        
        float[][] result = new float[parent.getMapSizeX()][parent.getMapSizeY()];
        
        for(int x=0; x<parent.getMapSizeX(); x++)
            for(int y=0; y<parent.getMapSizeY(); y++)
                result[x][y] = safetyMatrix[x][y][baseIndex];
        
        return result;
    }
    
    //Returns the distance ratio to the specified base.
    public float getSafety(int x, int y, int baseIndex){
        if(safetyMatrix == null)
            calculateSafetyMatrix();
        
        return safetyMatrix[x][y][baseIndex];
    }
    
    public float[] getSafety(int x, int y){
        if(safetyMatrix == null)
            calculateSafetyMatrix();
        
        // Returns a copy so callers can change it without altering the cached row.
        return Arrays.copyOf(safetyMatrix[x][y], safetyMatrix[x][y].length);
    }
    
    public void calculateResourceSafety(){
        if(astar == null)
            init();
        
        resourceSafety = new Vector();
        
        // Rows are added in resource index order, so resourceSafety.get(j) belongs to resource j.
        for(int j=0; j<parent.getResourceLength(); j++)
            resourceSafety.add(calculateResourceDistanceRatio(j));
    }
    
    public float[] getResourceSafety(int resourceIndex){
        if(resourceSafety == null)
            calculateResourceSafety();
        
        return resourceSafety.get(resourceIndex);
    }
    
    /**
     * Breadth-first flood fill over true cells of pixels from startingPixel, returning 1 for every
     * cell reached and 0 elsewhere; it clears visited cells in pixels, so the caller must pass a
     * grid it does not need afterwards.
     */
    protected float[][] exploreTo(boolean[][] pixels, Point2D startingPixel, Point2D endingPixel){
        int x = (int)startingPixel.x;
        int y = (int)startingPixel.y;
        
        float[][] result = new float[pixels.length][pixels[0].length];

        //get the midpoint
        double midpointX = ((double)pixels.length  + 1)/2;
        // The midpoint is ((length+1)/2), e.g. 5.5 for a width of 10; neighbours are ordered by
        // closeness to it rather than to endingPixel.
        double midpointY = ((double)pixels[0].length  + 1)/2;

        // When the start cell is not set, nothing is explored and the result is all zeros.
        if(pixels[x][y]){
            //contains coordinate sets that are not fully explored
            LinkedList<Point2D> queue = new LinkedList();
            Point2D point;

            //add the first point
            queue.add(new Point2D(x,y));

            // Stops as soon as the ending cell has been marked, so the result holds only cells
            // reached up to that moment, or the whole reachable region when the end is never
            // reached.
            while(!queue.isEmpty() && result[(int)endingPixel.x][(int)endingPixel.y] != 1){
                //get the next point in line
                point = queue.remove();

                // Neighbours come from the pathfinder's links, not from pixels, so bounds and the
                // pixel value are checked when a point is dequeued; duplicates in the queue are
                // skipped here because their cell is already false.
                if(point.x >= 0 && point.y >= 0 && point.x < pixels.length && point.y < pixels[0].length && pixels[(int)point.x][(int)point.y]){
                    //mark as visited
                    pixels[(int)point.x][(int)point.y] = false;

                    //add to result
                    result[(int)point.x][(int)point.y] = 1;

                    //add all adjacent nodes to queue
                    queue.addAll(getPrioritizedAdjacent(point, astar, midpointX, midpointY, false));
                }
            }
        }
        
        return result;
    }
    
    /**
     * Linear scan over all nodes for one with exactly these coordinates; null when none matches.
     */
    public static Node findNode(Point2D point, Pathfinder pf){
        return findNode((int)point.x, (int)point.y, pf);
    }
    
    public static Node findNode(int x, int y, Pathfinder pf){
        for(Object temp : pf.nodes){
            Node n = (Node)temp;
            if(n.x == x && n.y == y)
                return n;
        }
        return null;
    }
    
    //returns the adjacent nodes, prioritized
    //  based on the target Point2D
    //  assumes you're using a cuboid pathfinder
    public static Vector<Point2D> getPrioritizedAdjacent(Point2D point, Pathfinder pf, Point2D target){
        return getPrioritizedAdjacent(point.x, point.y, pf, target.x, target.y, true);
    }
    
    public static Vector<Point2D> getPrioritizedAdjacent(Point2D point, Pathfinder pf, Point2D target, boolean diagonals){
        return getPrioritizedAdjacent(point.x, point.y, pf, target, diagonals);
    }
    
    public static Vector<Point2D> getPrioritizedAdjacent(Point2D point, Pathfinder pf, double target_x, double target_y, boolean diagonals){
        return getPrioritizedAdjacent(point.x, point.y, pf, target_x, target_y, diagonals);
    }
    
    public static Vector<Point2D> getPrioritizedAdjacent(double x, double y, Pathfinder pf, Point2D target, boolean diagonals){
        return getPrioritizedAdjacent(x, y, pf, target.x, target.y, diagonals);
    }
    
    /**
     * Collects the tiles linked to the node at (x,y) and sorts them with a NodeClosenessComparator
     * built from the target.
     */
    public static Vector<Point2D> getPrioritizedAdjacent(double x, double y, Pathfinder pf, double target_x, double target_y, boolean diagonals){
        Node n1 = findNode((int)x, (int)y, pf);
        Vector<Point2D> result = new Vector();
        
        // Without diagonals only links sharing x or y with (x,y) are kept, which limits a square
        // grid to its four orthogonal neighbours.
        for(int i=0; i < n1.links.size(); i++){
            Connector link = (Connector)n1.links.get(i);
            
            if(diagonals){
                result.add(new Point2D(link.n.x, link.n.y));
                
            //pick only the links with either same x or same y
            }else if(x == (int)link.n.x || y == (int)link.n.y){
                result.add(new Point2D(link.n.x, link.n.y));
            }
        }
        
        NodeClosenessComparator ncc = new NodeClosenessComparator(target_x, target_y);
        Collections.sort(result, ncc);
        
        return result;
    }
    
    /**
     * For each ordered pair of different bases i and j, floods from base i until base j is reached
     * and adds increment to every tile reached, building per-base coverage.
     */
    public void calculateExplorationMatrix(){
        if(astar == null)
            init();
        
        explorationMatrix = new float[parent.getMapSizeX()][parent.getMapSizeY()][parent.bases.size()];
        
        // Example: with 3 bases the increment is 0.5, so a tile reached in both of base 0's runs
        // ends at 1.0; with one base no pair exists and nothing is added.
        float increment = 1.0f / (parent.getBaseLength() - 1);
        
        for(int i=0; i<parent.getBaseLength(); i++){
            for(int j=0; j<parent.getBaseLength(); j++){
                if(i != j){
                    // A fresh inverted copy of the impassable grid is passed each time because
                    // exploreTo clears the cells it visits.
                    float temp[][] = exploreTo(Matrix2D.invert(parent.impassable), parent.getBase(i), parent.getBase(j));
                    
                    for(int x=0; x<temp.length; x++)
                        for(int y=0; y<temp[0].length; y++)
                            explorationMatrix[x][y][i] += temp[x][y] * increment;
                }
            }
        }
    }
    
    /**
     * Extracts the [x][y] slice for one base, computing the whole matrix first if needed.
     */
    public float[][] getExplorationMatrix(int baseIndex){
        if(explorationMatrix == null)
            calculateExplorationMatrix();
        
        float[][] result = new float[parent.getMapSizeX()][parent.getMapSizeY()];
        
        for(int x=0; x<parent.getMapSizeX(); x++)
            for(int y=0; y<parent.getMapSizeY(); y++)
                result[x][y] = explorationMatrix[x][y][baseIndex];
        
        return result;
    }
    
    /**
     * Null until calculateAllPaths has run; these two getters do not trigger it.
     */
    public Vector<ArrayList> getResourcePaths(){
        return resourcePaths;
    }
    
    public Vector<ArrayList> getBasePaths(){
        return basePaths;
    }
    
    public int getResourcePathLength(){
        return resourcePaths.size();
    }
    
    public int getBasePathLength(){
        return basePaths.size();
    }
    
    /**
     * These grid getters compute navigation data on demand and return the result of Matrix2D.copy
     * on the cached grid.
     */
    public boolean[][] getChokePoints(){
        if(chokePoints == null)
            calculateNavigationInfo();
        
        return Matrix2D.copy(chokePoints);
    }
    
    public boolean[][] getDeadEnds(){
        if(deadEnds == null)
            calculateNavigationInfo();
        
        return Matrix2D.copy(deadEnds);
    }
    
    public boolean[][] getOpenAreas(){
        if(openAreas == null)
            calculateNavigationInfo();
        
        return Matrix2D.copy(openAreas);
    }
    
    public int[][] getBranchingFactor(){
        if(branchingFactor == null)
            calculateNavigationInfo();
        
        return Matrix2D.copy(branchingFactor);
    }
    
    public boolean[][] getUnusedSpaces(){
        if(unusedSpaces == null)
            calculateEmptySpace();
        
        return Matrix2D.copy(unusedSpaces);
    }
    
    public float getAverageBranchingFactor(){
        if(branchingFactor == null)
            calculateNavigationInfo();
        
        return averageBranchingFactor;
    }
    
    /**
     * Gives the average link count if every tile were walkable, as a reference for
     * getAverageBranchingFactor.
     */
    public float getBestAverageBranchingFactor(){
        if(astar == null)
            init();
        
        int allTiles = parent.getMapSizeX() * parent.getMapSizeY();
        int middleTiles = (parent.getMapSizeX() - 2) * (parent.getMapSizeY() - 2);
        int cornerTiles = 4; // 2x2
        int edgeTiles = allTiles - middleTiles - cornerTiles;
        
        // Example for a 10x10 map: 64 middle, 4 corner and 32 edge tiles give (512+12+160)/100 =
        // 6.84 when astar.corners is set, or (256+8+96)/100 = 3.6 otherwise.
        float result = astar.corners ? (middleTiles*8 + cornerTiles*3 + edgeTiles*5) : (middleTiles*4 + cornerTiles*2 + edgeTiles*3);
        
        return result/allTiles;
    }
    
    public Pathfinder getAStar(){
        return astar;
    }
    
    //gets the path between a base and all resources
    public Vector<ArrayList> getResourcePathsFromBase(int baseIndex){
        Vector<ArrayList> result = new Vector();
        
        if(baseIndex >= 0 && baseIndex < parent.bases.size()){
            int baseX = (int)parent.bases.get(baseIndex).x;
            int baseY = (int)parent.bases.get(baseIndex).y;

            // Reads resourcePaths directly, so calculateAllPaths must have run first.
            for(int i=0; i < resourcePaths.size(); i++)
                if(PathLibrary.hasStart(resourcePaths.get(i), baseX, baseY) || PathLibrary.hasEnd(resourcePaths.get(i), baseX, baseY))
                    result.add(resourcePaths.get(i));

            return result;
        }else
            LogManager.writeError("Error", this, "Base index out of bounds");
        
        return result;
    }
    
    //gets the path of a resource going to all bases
    public Vector<ArrayList> getResourcePathsFromResource(int resourceIndex){
        Vector<ArrayList> result = new Vector();
        
        if(resourceIndex >= 0 && resourceIndex < parent.resources.size()){
            int resourceX = (int)parent.resources.get(resourceIndex).x;
            int resourceY = (int)parent.resources.get(resourceIndex).y;

            for(int i=0; i < resourcePaths.size(); i++)
                if(PathLibrary.hasStart(resourcePaths.get(i), resourceX, resourceY) || PathLibrary.hasEnd(resourcePaths.get(i), resourceX, resourceY))
                    result.add(resourcePaths.get(i));

            return result;
        }else
            LogManager.writeError("Error", this, "Resource index out of bounds");
        
        return result;
    }
    
    //gets the ArrayList (if it exists) connecting a specified resource to a specified base
    public ArrayList getResourcePath(int baseIndex, int resourceIndex){
        if(baseIndex >= 0 && baseIndex < parent.bases.size()){
            if(resourceIndex >= 0 && resourceIndex < parent.resources.size()){
                
                int baseX = (int)parent.bases.get(baseIndex).x;
                int baseY = (int)parent.bases.get(baseIndex).y;
                int resourceX = (int)parent.resources.get(resourceIndex).x;
                int resourceY = (int)parent.resources.get(resourceIndex).y;
                
                for(int i=0; i<resourcePaths.size(); i++){
                    if(PathLibrary.hasStart(resourcePaths.get(i), baseX, baseY) && PathLibrary.hasEnd(resourcePaths.get(i), resourceX, resourceY))
                        return resourcePaths.get(i);
                    if(PathLibrary.hasStart(resourcePaths.get(i), resourceX, resourceY) && PathLibrary.hasEnd(resourcePaths.get(i), baseX, baseY))
                        return resourcePaths.get(i);
                }
            }else
                LogManager.writeError("Error", this, "Resource index out of bounds");
        }else
            LogManager.writeError("Error", this, "Base index out of bounds");
        
        return null;
    }
    
    //gets the path between two Point2D
    public ArrayList getPath(Point2D p1, Point2D p2){
        return getPath((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
    }
    public ArrayList getPath(Point2D p1, int x2, int y2){
        return getPath((int)p1.x, (int)p1.y, x2, y2);
    }
    public ArrayList getPath(int x1, int y1, Point2D p2){
        return getPath(x1, y1, (int)p2.x, (int)p2.y);
    }
    /**
     * Returns the A* result only when it starts at (x2,y2) and ends at (x1,y1), so a stored path
     * runs from the second point back to the first; otherwise null.
     */
    public ArrayList getPath(int x1, int y1, int x2, int y2){
        ArrayList result = astar.aStar(findNode(x1,y1), findNode(x2,y2));
        
        if(PathLibrary.hasStart(result, x2, y2) && PathLibrary.hasEnd(result, x1, y1))
            return result;
        else
            return null;
    }
    
    //Returns a vector with a DFS search tree
    public Vector<ArrayList> calculateDFSPaths(Point2D start, Point2D end){
        Vector<ArrayList> result = new Vector();
        
        //calculate the Pathfinder
        if(astar == null)
            init();
        
        //find the start and end nodes
        Node startNode = findNode((int)start.x, (int)start.y);
        Node endNode = findNode((int)end.x, (int)end.y);
        
        //marks the nodes that have been visited
        Vector<Node> marked = new Vector();
        
        //the stack
        LinkedList<Node> q = new LinkedList();
        
        //the current path being examined
        ArrayList currPath = new ArrayList();
        
        //add the very first node
        currPath.add(startNode);
        
        //push the starting node
        q.addLast(startNode);
        
        //mark the first node as visited
        marked.add(startNode);
        
        while(!q.isEmpty()){
            Node temp = q.removeLast();
            // currPath records every popped node in pop order, so it holds all nodes visited in
            // this walk, not only the route to end.
            currPath.add(temp);

            if(temp.x == endNode.x && temp.y == endNode.y){
                result.add(currPath);
                
                // Returns once five lists have been collected; otherwise the search ends when the
                // stack empties.
                if(result.size() > 4)
                    return result;
                
                //reset all variables
                marked.clear();
                marked.add(startNode);
                q.clear();
                q.addLast(startNode);
                currPath = new ArrayList();
                currPath.add(startNode);
                continue;
            }

            for(int i=0; i < temp.links.size(); i++){
                Connector conn = (Connector)temp.links.get(i);
                Node neighb = conn.n;

                // Marking nodes when they are pushed keeps each node on the stack at most once per
                // walk.
                if(!marked.contains(neighb)){
                    marked.add(neighb);
                    q.add(neighb);
                }
            }
        }

        return result;
    }
}
