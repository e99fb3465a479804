package util.math3d;

import util.statics.LogManager;

/**
 * A three-dimensional point with integer coordinates.
 * Provides simple access to its three coordinates.
 */
public class Point3D {

    /**
     * Initialise the three-dimensional point with three numbers.
     * @param x First coordinate of the point
     * @param y Second coordinate of the point
     * @param z Third coordinate of the point
     */
    public Point3D(int x,int y,int z) {
        this.x=x; this.y=y; this.z=z;
    }

    /**
     * Initialise the three-dimensional point with an array of three numbers.
     * @param values First coordinates of the point
     */
    public Point3D(int[] values) {
        // A wrong length is only logged; fewer than three values still throw when indexing below,
        // and extra values are ignored.
        if (values.length!=3)
           LogManager.writeError("Error", null, "input vector of wrong size");
        x=values[0]; y=values[1]; z=values[2];
    }

    /**
     * Copy all coordinates of another three-dimensional integer point.
     * @param copy Source point
     */
    public Point3D(Point3D copy) {
        // Copies the three ints, so later changes to either point do not affect the other.
        x=copy.x; y=copy.y; z=copy.z;
    }

    /**
     * Returns a new array in x,y,z order on each call.
     */
    public int[] toArray() {
        int[] result=new int[3];
        result[0]=x; result[1]=y; result[2]=z;
        return result;
    }

    /**
     * First coordinate of the point.
     */
    public int x;

    /**
     * Second coordinate of the point.
     */
    public int y;

    /**
     * Third coordinate of the point.
     */
    public int z;

}
