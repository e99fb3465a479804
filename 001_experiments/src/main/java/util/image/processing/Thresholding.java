package util.image.processing;

/**
 * Turns value grids into masks.
 */
public class Thresholding {

	/**
	 * A mask of the same shape, true where the value is strictly above the threshold.
	 */
	public static boolean[][] getArrayAboveValue(float[][] values, float threshold) {
		boolean[][] result = new boolean[values.length][];
		for (int x = 0; x < values.length; x++) {
			// Each row takes its own length, so a ragged grid gives a ragged mask and an empty
			// grid gives an empty mask.
			result[x] = new boolean[values[x].length];
			for (int y = 0; y < values[x].length; y++)
				result[x][y] = values[x][y] > threshold;
		}
		return result;
	}
}
