package generic;

import java.util.LinkedHashMap;
import java.util.Vector;

import util.math2d.Point2D;
import util.statics.RandomNumberManager;

/**
 * A generic tile map: mapSizeX x mapSizeY tiles, each passable or impassable, and named layers of
 * special tiles (e.g. "spawnpoints", "weapons", "healing") that sit on passable tiles, at most one
 * special tile per tile. Arrays are indexed [x][y].
 */
public class TileMap {
    
    int mapSizeX, mapSizeY;
    
    boolean passable[][];
    // layer name -> positions of its tiles, in the order the layers were first filled
    LinkedHashMap<String, Vector<Point2D>> layers;
    
    TileMapPaths paths;
    
    //an empty map: all tiles passable, no special tiles
    public TileMap(int mapSizeX, int mapSizeY){
        this.mapSizeX = mapSizeX;
        this.mapSizeY = mapSizeY;
        
        passable = new boolean[mapSizeX][mapSizeY];
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                passable[x][y] = true;
        
        layers = new LinkedHashMap<String, Vector<Point2D>>();
    }
    
    public int getMapSizeX(){
        return mapSizeX;
    }
    
    public int getMapSizeY(){
        return mapSizeY;
    }
    
    //makes n distinct random passable tiles impassable (fewer if fewer are left)
    public void randomizeImpassable(int n){
        // Tiles holding a special tile are excluded, so a wall never lands under a special tile.
        Vector<Point2D> free = getFreeTiles();
        // The loop stops once no free tile is left, so an n above the free count is not an error.
        // An n of 0 or less changes nothing.
        for(int i = 0; i < n && !free.isEmpty(); i++){
            // Removing each pick from the list keeps the chosen tiles distinct.
            Point2D tile = free.remove(RandomNumberManager.getRandomInt(0, free.size()));
            passable[(int)tile.x][(int)tile.y] = false;
        }
    }
    
    //adds n tiles to the layer, on distinct random passable tiles that hold no special tile yet
    //(fewer if fewer are left)
    public void randomize(int n, String layer){
        // The free tiles are gathered once, before any are added. Removing each pick keeps this
        // call's tiles distinct and off other layers' tiles.
        Vector<Point2D> free = getFreeTiles();
        // The layer is created even when nothing is added, so it may exist and be empty.
        if(!layers.containsKey(layer))
            layers.put(layer, new Vector<Point2D>());
        
        for(int i = 0; i < n && !free.isEmpty(); i++)
            layers.get(layer).add(free.remove(RandomNumberManager.getRandomInt(0, free.size())));
    }
    
    //passable tiles that hold no special tile
    Vector<Point2D> getFreeTiles(){
        boolean special[][] = new boolean[mapSizeX][mapSizeY];
        for(Point2D tile : getAllSpecialTiles())
            special[(int)tile.x][(int)tile.y] = true;
        
        Vector<Point2D> result = new Vector<Point2D>();
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                if(passable[x][y] && !special[x][y])
                    result.add(new Point2D(x, y));
        return result;
    }
    
    //true where the layer has a tile; all false for a layer that has none
    public boolean[][] getTileArray(String layer){
        // A new array on every call, so callers may change it.
        boolean result[][] = new boolean[mapSizeX][mapSizeY];
        if(layers.containsKey(layer))
            for(Point2D tile : layers.get(layer))
                result[(int)tile.x][(int)tile.y] = true;
        return result;
    }
    
    //true where passable; a copy, so callers may change it
    public boolean[][] getPassableArray(){
        boolean result[][] = new boolean[mapSizeX][mapSizeY];
        for(int x = 0; x < mapSizeX; x++)
            for(int y = 0; y < mapSizeY; y++)
                result[x][y] = passable[x][y];
        return result;
    }
    
    public boolean isPassable(int x, int y){
        // There is no bounds check, so coordinates outside the map throw
        // ArrayIndexOutOfBoundsException.
        return passable[x][y];
    }
    
    //the tiles of every layer, layer by layer
    public Vector<Point2D> getAllSpecialTiles(){
        Vector<Point2D> result = new Vector<Point2D>();
        // Layers come in insertion order because the map is a LinkedHashMap.
        for(Vector<Point2D> tiles : layers.values())
            result.addAll(tiles);
        return result;
    }
    
    //builds the path finder over the current passable tiles; call it again after the map changes
    public void initPaths(){
        // Replaces the previous paths object, and with it every variable stored by earlier
        // calculations.
        paths = new TileMapPaths(this);
        paths.init();
    }
    
    //null until initPaths is called
    public TileMapPaths getPaths(){
        return paths;
    }
}
