/*
 * Element-wise boolean logic, deep copies and cell counts over ragged [x][y] arrays; each result
 * is built fresh, so the inputs are never changed.
 */
package util.math2d;

/**
 * Static element-wise operations on two-dimensional arrays indexed [x][y].
 * Every result is a new array.
 */
public class Matrix2D {

    /**
     * Element-wise NOT.
     */
    public static boolean[][] invert(boolean[][] a) {
        boolean[][] result=new boolean[a.length][];
        for (int x=0;x<a.length;x++) {
            // Each row is sized from its own input row, so ragged arrays keep their shape.
            result[x]=new boolean[a[x].length];
            for (int y=0;y<a[x].length;y++)
                result[x][y]=!a[x][y];
        }
        return result;
    }

    /**
     * Element-wise AND.
     */
    public static boolean[][] intersection(boolean[][] a, boolean[][] b) {
        // The copy only supplies a's shape, since every cell is then overwritten; b needs at least
        // as many rows and cells per row as a, or indexing throws.
        boolean[][] result=copy(a);
        for (int x=0;x<a.length;x++)
            for (int y=0;y<a[x].length;y++)
                result[x][y]=a[x][y] && b[x][y];
        return result;
    }

    /**
     * Element-wise OR.
     */
    public static boolean[][] union(boolean[][] a, boolean[][] b) {
        boolean[][] result=copy(a);
        for (int x=0;x<a.length;x++)
            for (int y=0;y<a[x].length;y++)
                result[x][y]=a[x][y] || b[x][y];
        return result;
    }

    /**
     * Deep copy.
     */
    public static boolean[][] copy(boolean[][] a) {
        boolean[][] result=new boolean[a.length][];
        for (int x=0;x<a.length;x++)
            result[x]=a[x].clone();
        return result;
    }

    /**
     * Deep copy.
     */
    public static int[][] copy(int[][] a) {
        int[][] result=new int[a.length][];
        for (int x=0;x<a.length;x++)
            result[x]=a[x].clone();
        return result;
    }

    /**
     * Number of true cells.
     */
    public static int count(boolean[][] a) {
        int result=0;
        for (int x=0;x<a.length;x++)
            for (int y=0;y<a[x].length;y++)
                if (a[x][y]) result++;
        return result;
    }

    /**
     * Number of cells with a value above zero.
     */
    public static int count(float[][] a) {
        // Only values strictly above zero count, so 0, negatives and NaN are skipped; for example
        // {{0.5,0},{-1,2}} gives 2.
        int result=0;
        for (int x=0;x<a.length;x++)
            for (int y=0;y<a[x].length;y++)
                if (a[x][y]>0) result++;
        return result;
    }
}
