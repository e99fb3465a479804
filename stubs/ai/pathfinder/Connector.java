/*
 * Stand-in for the ai.pathfinder library, which no package registry serves: a directed link from
 * one Node to another, written from the project's callers alone (StrategyPaths, FPS_FI2pop).
 */
package ai.pathfinder;

public class Connector {
    
    // the node this link leads to
    public Node n;
    // the cost of moving along this link
    public float d;
    
    public Connector(Node n, float d){
        this.n = n;
        this.d = d;
    }
}
