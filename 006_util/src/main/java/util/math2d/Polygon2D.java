/*
 * Stores an ordered list of points forming a polyline, where segment i runs from point i to point
 * i+1, and computes its total length and the crossings between its segments.
 */
package util.math2d;

import java.util.Vector;

/**
 * contains a sequence of points in 2D space
 */
public class Polygon2D extends Vector<Point2D> {

    /**
     * Add another point to this polygon.
     */
    public void add(int x, int y) {
        add(new Point2D(x,y));
    }

    public void add(int[] values) {
        add(new Point2D(values[0],values[1]));
    }

    public void close() {
        if (isEmpty())
            return;
        // Appends a copy of the first point so the last segment returns to the start; a second
        // call adds another copy.
        add(new Point2D(firstElement().toArray()));
    }

    public float getLength() {
        float result=0.f;
        // With fewer than two points the loop does not run, so the length is 0.
        for (int i=0;i<size()-1;i++) {
            result += Vector2D.euclidianDistance(get(i),get(i+1));
        }
        return result;
    }

    public Vector<Point2D> getIntersections() {
        Vector<Point2D> result=new Vector<Point2D>();
        // Each pair of segments is tested once, including adjacent pairs where j is i+1.
        for (int i=0;i<size()-1;i++)
        for (int j=i+1;j<size()-1;j++) {
            Point2D inter = Vector2D.intersect(get(i),get(i+1),get(j),get(j+1));
            if (inter!=null)
                result.add(inter);
        }
        return result;
    }

}
