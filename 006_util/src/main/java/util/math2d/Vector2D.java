package util.math2d;

/**
 * Static operations on two-dimensional points.
 */
public class Vector2D {

    /**
     * Euclidian distance between two points.
     */
    public static double euclidianDistance(Point2D a, Point2D b) {
        return Math.sqrt((a.x-b.x)*(a.x-b.x)+(a.y-b.y)*(a.y-b.y));
    }

    /**
     * Crossing point of the segment a1-a2 with the segment b1-b2.
     * @return the crossing point, or null if the segments are parallel or do not cross
     */
    public static Point2D intersect(Point2D a1, Point2D a2, Point2D b1, Point2D b2) {
        double dax=a2.x-a1.x, day=a2.y-a1.y, dbx=b2.x-b1.x, dby=b2.y-b1.y;
        // The cross product of the two directions is zero for parallel segments, so collinear
        // overlapping segments also give null.
        double denominator=dax*dby-day*dbx;
        if (denominator==0)
            return null;
        double t=((b1.x-a1.x)*dby-(b1.y-a1.y)*dbx)/denominator;
        double u=((b1.x-a1.x)*day-(b1.y-a1.y)*dax)/denominator;
        // t and u are the fractions along each segment. The ends are included, so segments that
        // only touch still cross.
        if (t<0 || t>1 || u<0 || u>1)
            return null;
        return new Point2D(a1.x+t*dax,a1.y+t*day);
    }

    /**
     * A new point at a*ratio + b*(1-ratio).
     */
    public static Point2D interpolate(Point2D a, Point2D b, float ratio) {
        // A ratio of 1 gives a and 0 gives b. For example, (0,0) and (4,0) with ratio 0.25 give
        // (3,0).
        return new Point2D(a.x*ratio+b.x*(1-ratio),a.y*ratio+b.y*(1-ratio));
    }
}
