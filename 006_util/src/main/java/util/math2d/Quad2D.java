package util.math2d;

/**
 * contains an axis-aligned rectangle given by two corner points
 */
public class Quad2D {
    Point2D topLeft,bottomRight;

    public Quad2D(int startx, int starty, int endx, int endy) {
        // Widened to double so all constructors share the sorting below.
        this((double) startx, (double) starty, (double) endx, (double) endy);
    }

    public Quad2D(float startx, float starty, float endx, float endy) {
        this((double) startx, (double) starty, (double) endx, (double) endy);
    }

    /**
     * Corners are sorted, so any two opposite corners in any order give the same rectangle; y
     * grows downward, with top the smaller y.
     */
    public Quad2D(double startx, double starty, double endx, double endy) {
        // sort start and end point
        double right = Math.max(startx, endx);
        double left = Math.min(startx, endx);
        double bottom = Math.max(starty, endy);
        double top = Math.min(starty, endy);
        topLeft = new Point2D(left, top);
        bottomRight = new Point2D(right, bottom);
    }

    // return attribute for top left
    public double getStartX() {
        // Always the smaller x, whichever corner was passed first.
        return topLeft.x;
    }

    // return attribute for top left
    public double getStartY() {
        return topLeft.y;
    }

    // return attribute for bottom right
    public double getEndX() {
        return bottomRight.x;
    }

    // return attribute for bottom right
    public double getEndY() {
        // Always the larger y, since bottom is taken as the maximum.
        return bottomRight.y;
    }
}
