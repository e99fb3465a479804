package util.math3d;

/**
 * implements various transformation methods for 3D matrices
 */
public class Matrix3D {

   /**
    * switch x and z axes of the given 3D matrix
    *
    * @param base input matrix
    * @return new rotated matrix
    */
   public static boolean[][][] switchXZ(boolean[][][] base) {
       // Null or zero length on the first axis gives null; inner lengths are read from base[0] and
       // base[0][0], so the array must be rectangular.
       if (base==null || base.length==0)
         return (boolean[][][])null;
       // Result is indexed [z][x][y]: a base of 2x3x4 becomes 4x2x3, a cyclic shift of the axes
       // rather than a plain swap of x and z.
       boolean[][][] result=new boolean[base[0][0].length][base.length][base[0].length];
       for (int x=0;x<base.length;x++)
         for (int y=0;y<base[0].length;y++)
           for (int z=0;z<base[0][0].length;z++)
             result[z][x][y]=base[x][y][z];
       return result;
   }

   /**
    * switch x and y axes of the given 3D matrix
    *
    * @param base input matrix
    * @return new rotated matrix
    */
   public static boolean[][][] switchXY(boolean[][][] base) {
       if (base==null || base.length==0)
         return (boolean[][][])null;
       // Result is indexed [y][x][z]: a 2x3x4 base becomes 3x2x4.
       boolean[][][] result=new boolean[base[0].length][base.length][base[0][0].length];
       for (int x=0;x<base.length;x++)
         for (int y=0;y<base[0].length;y++)
           for (int z=0;z<base[0][0].length;z++)
             result[y][x][z]=base[x][y][z];
       return result;
   }

   /**
    * switch y and z axes of the given 3D matrix
    *
    * @param base input matrix
    * @return new rotated matrix
    */
   public static boolean[][][] switchYZ(boolean[][][] base) {
       if (base==null || base.length==0)
         return (boolean[][][])null;
       // Result is indexed [x][z][y]: a 2x3x4 base becomes 2x4x3.
       boolean[][][] result=new boolean[base.length][base[0][0].length][base[0].length];
       for (int x=0;x<base.length;x++)
         for (int y=0;y<base[0].length;y++)
           for (int z=0;z<base[0][0].length;z++)
             result[x][z][y]=base[x][y][z];
       return result;
   }

   /**
    * rotates the given 3D matrix to the left in the x,y plane
    *
    * @param base input matrix
    * @return new rotated matrix
    */
   public static boolean[][][] rotateLeftMatrix(boolean[][][] base) {
       if (base==null || base.length==0)
         return (boolean[][][])null;
       // Transposes x and y after mirroring x, a quarter turn opposite to rotateRightMatrix; a
       // 2x3x4 base becomes 3x2x4.
       boolean[][][] result=new boolean[base[0].length][base.length][base[0][0].length];
       for (int x=0;x<base.length;x++)
         for (int y=0;y<base[0].length;y++)
           for (int z=0;z<base[0][0].length;z++)
             result[y][x][z]=base[base.length-1-x][y][z];
       return result;
   }

   /**
    * rotates the given 3D matrix back in the x,z plane
    *
    * @param base input matrix
    * @return new rotated matrix
    */
   public static boolean[][][] rotateBackMatrix(boolean[][][] base) {
       if (base==null || base.length==0)
         return (boolean[][][])null;
       // Keeps the shape and mirrors the y axis only: with y length 3, result y=0 reads base y=2.
       boolean[][][] result=new boolean[base.length][base[0].length][base[0][0].length];
       for (int x=0;x<base.length;x++)
         for (int y=0;y<base[0].length;y++)
           for (int z=0;z<base[0][0].length;z++)
             result[x][y][z]=base[x][base[0].length-1-y][z];
       return result;
   }

   /**
    * rotates the given 3D matrix to the right in the x,y plane
    *
    * @param base input matrix
    * @return new rotated matrix
    */
   public static boolean[][][] rotateRightMatrix(boolean[][][] base) {
       if (base==null || base.length==0)
         return (boolean[][][])null;
       // Transposes x and y after mirroring y, a quarter turn; a 2x3x4 base becomes 3x2x4 and
       // result[0][0] reads base[0][2].
       boolean[][][] result=new boolean[base[0].length][base.length][base[0][0].length];
       for (int x=0;x<base.length;x++)
         for (int y=0;y<base[0].length;y++)
           for (int z=0;z<base[0][0].length;z++)
             result[y][x][z]=base[x][base[0].length-1-y][z];
       return result;
   }

   /**
    * rotates the given 3D matrix to the bottom in the y,z plane
    *
    * @param base input matrix
    * @return new rotated matrix
    */
   public static boolean[][][] rotateBottomMatrix(boolean[][][] base) {
       if (base==null || base.length==0)
         return (boolean[][][])null;
       // Keeps the shape and mirrors the z axis only: with z length 4, result z=0 reads base z=3.
       boolean[][][] result=new boolean[base.length][base[0].length][base[0][0].length];
       for (int x=0;x<base.length;x++)
         for (int y=0;y<base[0].length;y++)
           for (int z=0;z<base[0][0].length;z++)
             result[x][y][z]=base[x][y][base[0][0].length-1-z];
       return result;
   }

   /**
    * returns a 2D slice from the given 3D matrix
    *
    * @param base 3D boolean matrix
    * @param z x,y position on z axis
    * @return z 2D slice from 3D matrix
    */
   public static boolean[][] getSliceZ(boolean[][][] base,int z) {
       // A z outside the range gives an all-false slice rather than an exception; base must not be
       // empty.
       boolean[][] result=new boolean[base.length][base[0].length];
       if (z<0 || z>=base[0][0].length)
         return result;
       for (int x=0;x<base.length;x++)
         for (int y=0;y<base[0].length;y++)
           result[x][y]=base[x][y][z];
       return result;
   }

   /**
    * returns a 2D slice from the given 3D matrix
    *
    * @param base 3D boolean matrix
    * @param y x,z position on y axis
    * @return 2D slice from 3D matrix
    */
   public static boolean[][] getSliceY(boolean[][][] base,int y) {
       // A y outside the range gives an all-false x,z slice.
       boolean[][] result=new boolean[base.length][base[0][0].length];
       if (y<0 || y>=base[0].length)
         return result;
       for (int x=0;x<base.length;x++)
         for (int z=0;z<base[0][0].length;z++)
           result[x][z]=base[x][y][z];
       return result;
   }

   /**
    * returns a 2D slice from the given 3D matrix
    *
    * @param base 3D boolean matrix
    * @param x y,z position on x axis
    * @return slice from 3D matrix
    */
   public static boolean[][] getSliceX(boolean[][][] base,int x) {
       // A x outside the range gives an all-false y,z slice.
       boolean[][] result=new boolean[base[0].length][base[0][0].length];
       if (x<0 || x>=base.length)
         return result;
       for (int y=0;y<base[0].length;y++)
         for (int z=0;z<base[0][0].length;z++)
           result[y][z]=base[x][y][z];
       return result;
   }

}
