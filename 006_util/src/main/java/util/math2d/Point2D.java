package util.math2d;

/**
 * A two-dimensional point with double coordinates.
 * Provides simple access to its two coordinates.
 */
public class Point2D {

    /**
     * Initialise the two-dimensional point with two numbers.
     * @param x First coordinate of the point
     * @param y Second coordinate of the point
     */
    public Point2D(double x, double y) {
        this.x=x; this.y=y;
    }

    /**
     * Initialise the two-dimensional point with an array of two numbers.
     * @param values Coordinates of the point
     */
    public Point2D(double[] values) {
        // Only the first two entries are read and their values copied. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        x=values[0]; y=values[1];
    }

    /**
     * Returns a new array in x,y order on each call.
     */
    public double[] toArray() {
        // Changing the returned array does not move the point.
        return new double[] {x,y};
    }

    /**
     * First coordinate of the point.
     */
    public double x;

    /**
     * Second coordinate of the point.
     */
    public double y;

}
