/*
 * Stand-in for the ai.pathfinder library, which no package registry serves: one graph node with
 * its position, walkable flag and outgoing links, written from the project's callers alone
 * (StrategyPaths, FPS_FI2pop).
 */
package ai.pathfinder;

import java.util.ArrayList;

public class Node {
    
    public float x, y;
    public boolean walkable = true;
    // outgoing links, one Connector per neighbour
    public ArrayList<Connector> links = new ArrayList<Connector>();
    
    // A* bookkeeping, reset by Pathfinder at the start of every search
    Node parent;
    float f, g, h;
    boolean open, closed;
    
    public Node(float x, float y){
        this.x = x;
        this.y = y;
    }
    
    float distance(Node other){
        return (float)Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y));
    }
}
