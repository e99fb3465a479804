package terrainviewer.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the data files that the terrain viewers place on a terrain.
 */
public class DataProcess {

	/**
	 * Reads a boolean matrix from a text file at a plain file path: one line per row, one '1'
	 * (true) or '0' (false) per column. Other characters and blank lines are skipped. The result
	 * is indexed [row][column], rows running top to bottom as in the file.
	 */
	public static boolean[][] loadBooleanMatrix(String path) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(path));
		} catch (IOException e) {
			// The read error becomes unchecked, so callers need no throws clause; the message
			// names the path.
			throw new UncheckedIOException("Cannot read boolean matrix " + path, e);
		}

		List<boolean[]> rows = new ArrayList<boolean[]>();
		for (String line : lines) {
			// Stripping all but 0 and 1 turns "0 1 1\r" into "011".
			String cells = line.replaceAll("[^01]", "");
			// A blank line, or one with no 0 or 1, gives no row.
			if (cells.isEmpty())
				continue;
			// Each row takes its own length, so rows of a ragged file differ in size.
			boolean[] row = new boolean[cells.length()];
			for (int j = 0; j < row.length; j++)
				row[j] = cells.charAt(j) == '1';
			rows.add(row);
		}
		// An empty file gives a matrix of zero rows.
		return rows.toArray(new boolean[rows.size()][]);
	}
}
