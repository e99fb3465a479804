package strategymap;

import util.statics.RandomNumberManager;

/**
 * Turns a sketch into a detailed map: each sketch tile becomes gridSizeX x gridSizeY cells, the
 * impassable tiles become blocks with roughened edges, and bases and resources sit at the centre
 * of their tile's cells.
 */
public class DetailConverter {
    
    BrivoVio sketch;
    BrivoVio map;
    /**
     * Cell flags indexed [x][y]. This is null until generateMap runs and after reset.
     */
    boolean mapPatterns[][];
    
    int gridSizeX, gridSizeY;
    
    // share of the true cells cleared by runSparseRandomizeFilter
    static final double sparseRatio = 0.1;
    
    public DetailConverter(BrivoVio sketch, int gridSizeX, int gridSizeY){
        this.gridSizeX = gridSizeX;
        this.gridSizeY = gridSizeY;
        reset(sketch);
    }
    
    //points at a new sketch; the detailed map is dropped until generateMap runs again
    public void reset(BrivoVio sketch){
        this.sketch = sketch;
        map = null;
        mapPatterns = null;
    }
    
    public void generateMap(){
        // A 16x16 sketch with 8x8 cells per tile gives a 128x128 detailed map.
        int sizeX = sketch.getMapSizeX() * gridSizeX;
        int sizeY = sketch.getMapSizeY() * gridSizeY;
        
        //one solid block of cells per impassable sketch tile
        boolean[][] blocks = new boolean[sizeX][sizeY];
        for(int x = 0; x < sizeX; x++)
            for(int y = 0; y < sizeY; y++)
                blocks[x][y] = !sketch.isPassable(x / gridSizeX, y / gridSizeY);
        
        // Holes punched at random and then smoothed leave ragged edges. Cells outside the blocks
        // stay passable, so the sketch's passable tiles keep their open ground.
        mapPatterns = runCellularFilter(runSparseRandomizeFilter(blocks));
        for(int x = 0; x < sizeX; x++)
            for(int y = 0; y < sizeY; y++)
                mapPatterns[x][y] = mapPatterns[x][y] && blocks[x][y];
        
        map = new BrivoVio(sizeX, sizeY);
        for(int x = 0; x < sizeX; x++)
            for(int y = 0; y < sizeY; y++)
                if(mapPatterns[x][y])
                    map.setImpassable(x, y);
        
        for(int i = 0; i < sketch.getBaseLength(); i++)
            map.addBase((int)sketch.getBase(i).x * gridSizeX + gridSizeX / 2, (int)sketch.getBase(i).y * gridSizeY + gridSizeY / 2);
        for(int i = 0; i < sketch.getResourceLength(); i++)
            map.addResource((int)sketch.getResource(i).x * gridSizeX + gridSizeX / 2, (int)sketch.getResource(i).y * gridSizeY + gridSizeY / 2);
    }
    
    //the detailed map (not finalized), or null before generateMap
    public BrivoVio getMap(){
        return map;
    }
    
    public BrivoVio getSketch(){
        return sketch;
    }
    
    //impassable cells of the detailed map
    public boolean[][] getMapPatterns(){
        return mapPatterns;
    }
    
    public int getGridSizeX(){
        return gridSizeX;
    }
    
    public int getGridSizeY(){
        return gridSizeY;
    }
    
    /**
     * One smoothing pass: a cell is true in the new array when at least 5 of the 9 cells of its
     * 3x3 neighbourhood (itself included, cells outside the array counting as false) are true.
     */
    public static boolean[][] runCellularFilter(boolean[][] pixels){
        // pixels[0] is read for the height, so an array with no columns throws.
        boolean[][] result = new boolean[pixels.length][pixels[0].length];
        
        for(int x = 0; x < pixels.length; x++){
            for(int y = 0; y < pixels[0].length; y++){
                int count = 0;
                for(int i = x - 1; i <= x + 1; i++)
                    for(int j = y - 1; j <= y + 1; j++)
                        if(i >= 0 && j >= 0 && i < pixels.length && j < pixels[0].length && pixels[i][j])
                            count++;
                // The test needs 5 of 9, a majority. An edge cell sees only 6 cells inside the
                // array, and a corner cell only 4, so a corner cell always becomes false.
                result[x][y] = count >= 5;
            }
        }
        
        return result;
    }
    
    //a copy with about one in ten of the true cells, picked at random, set to false
    public static boolean[][] runSparseRandomizeFilter(boolean[][] pixels){
        boolean[][] result = new boolean[pixels.length][pixels[0].length];
        
        for(int x = 0; x < pixels.length; x++)
            for(int y = 0; y < pixels[0].length; y++)
                result[x][y] = pixels[x][y] && RandomNumberManager.getRandomDouble() >= sparseRatio;
        
        return result;
    }
}
