/*
 * Compares squared distances to the target held in its two fields, which keeps the nearest-first
 * order without taking square roots.
 */
package common;

import java.util.Comparator;

import util.math2d.Point2D;

/**
 * Orders points by their Euclidean distance to a target, nearest first.
 */
public class NodeClosenessComparator implements Comparator<Point2D> {
    
    double targetX;
    double targetY;
    
    public NodeClosenessComparator(double targetX, double targetY){
        this.targetX = targetX;
        this.targetY = targetY;
    }
    
    public int compare(Point2D a, Point2D b){
        double da = (a.x - targetX) * (a.x - targetX) + (a.y - targetY) * (a.y - targetY);
        double db = (b.x - targetX) * (b.x - targetX) + (b.y - targetY) * (b.y - targetY);
        // With target (0, 0), a = (1, 1) gives 2 and b = (2, 0) gives 4, so a sorts first; equal
        // distances return 0.
        return Double.compare(da, db);
    }
}
