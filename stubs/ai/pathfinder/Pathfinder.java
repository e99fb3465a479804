/*
 * Stand-in for the ai.pathfinder library, which no package registry serves: a grid of nodes with
 * links and an A* search over them, written from the project's callers alone (StrategyPaths,
 * FPS_FI2pop). Only the members those callers use are here.
 */
package ai.pathfinder;

import java.util.ArrayList;

public class Pathfinder {
    
    public ArrayList<Node> nodes = new ArrayList<Node>();
    // true links each grid node to its 8 neighbours, false only to the 4 orthogonal ones;
    // read when setCuboidNodes builds the links
    public boolean corners = true;
    
    float spacing = 1;
    
    public Pathfinder(){
    }
    
    /**
     * Replaces the nodes by a w x h grid: node x + y * w lies at (x * spacing, y * spacing) and is
     * linked to its neighbours inside the grid, each link costing the distance it spans.
     */
    public void setCuboidNodes(int w, int h, float spacing){
        this.spacing = spacing;
        nodes = new ArrayList<Node>();
        
        for(int y = 0; y < h; y++)
            for(int x = 0; x < w; x++)
                nodes.add(new Node(x * spacing, y * spacing));
        
        for(int y = 0; y < h; y++){
            for(int x = 0; x < w; x++){
                Node n = nodes.get(x + y * w);
                for(int dy = -1; dy <= 1; dy++){
                    for(int dx = -1; dx <= 1; dx++){
                        if((dx == 0 && dy == 0) || (!corners && dx != 0 && dy != 0))
                            continue;
                        if(x + dx < 0 || y + dy < 0 || x + dx >= w || y + dy >= h)
                            continue;
                        Node m = nodes.get((x + dx) + (y + dy) * w);
                        n.links.add(new Connector(m, n.distance(m)));
                    }
                }
            }
        }
    }
    
    /**
     * For every node that is not walkable, its neighbours drop each link whose midpoint lies
     * within one spacing of it: the link into it and any diagonal that cuts its corner. The
     * unwalkable node keeps the links it has itself.
     */
    public void radialDisconnectUnwalkables(){
        // neighbours are taken before any link is removed, so the order of nodes does not matter
        ArrayList<Node> blocked = new ArrayList<Node>();
        ArrayList<ArrayList<Node>> neighbours = new ArrayList<ArrayList<Node>>();
        for(Node n : nodes){
            if(!n.walkable){
                ArrayList<Node> around = new ArrayList<Node>();
                for(Connector c : n.links)
                    around.add(c.n);
                blocked.add(n);
                neighbours.add(around);
            }
        }
        
        for(int i = 0; i < blocked.size(); i++){
            Node u = blocked.get(i);
            for(Node n : neighbours.get(i)){
                for(int j = n.links.size() - 1; j >= 0; j--){
                    Node m = n.links.get(j).n;
                    float midX = (n.x + m.x) / 2;
                    float midY = (n.y + m.y) / 2;
                    if((midX - u.x) * (midX - u.x) + (midY - u.y) * (midY - u.y) < spacing * spacing)
                        n.links.remove(j);
                }
            }
        }
    }
    
    /**
     * A* from start to finish over walkable nodes. The path is returned from finish back to
     * start; start == finish gives [finish]. When finish cannot be reached (or either node is
     * missing or not walkable) the list is empty.
     */
    public ArrayList<Node> aStar(Node start, Node finish){
        ArrayList<Node> result = new ArrayList<Node>();
        if(start == null || finish == null || !start.walkable || !finish.walkable)
            return result;
        
        for(Node n : nodes){
            n.parent = null;
            n.open = false;
            n.closed = false;
            n.f = n.g = n.h = 0;
        }
        
        ArrayList<Node> open = new ArrayList<Node>();
        start.h = start.distance(finish);
        start.f = start.h;
        start.open = true;
        open.add(start);
        
        while(!open.isEmpty()){
            // linear scan for the lowest f; the first found wins a tie
            Node current = open.get(0);
            for(Node n : open)
                if(n.f < current.f)
                    current = n;
            
            if(current == finish){
                for(Node n = finish; n != null; n = n.parent)
                    result.add(n);
                return result;
            }
            
            open.remove(current);
            current.open = false;
            current.closed = true;
            
            for(Connector c : current.links){
                Node next = c.n;
                if(!next.walkable || next.closed)
                    continue;
                float g = current.g + c.d;
                if(!next.open || g < next.g){
                    next.parent = current;
                    next.g = g;
                    next.h = next.distance(finish);
                    next.f = g + next.h;
                    if(!next.open){
                        next.open = true;
                        open.add(next);
                    }
                }
            }
        }
        
        return result;
    }
}
