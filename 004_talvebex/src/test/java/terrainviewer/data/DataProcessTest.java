/*
 * Checks DataProcess.loadBooleanMatrix against a small temporary text file, and checks that a path
 * that does not exist raises an unchecked exception.
 */
package terrainviewer.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.Test;

public class DataProcessTest {

	/** Lines are rows, characters columns; blank lines and other characters are skipped. */
	@Test
	public void readsRowsAsFirstIndexAndColumnsAsSecond() throws Exception {
		File f = File.createTempFile("matrix", ".dat");
		f.deleteOnExit();
		// With "\r\n", an empty line and spaces in the file, "100" must become row 0
		// {true,false,false} and "0 1 1" row 1 {false,true,true}, with the blank line adding no
		// row.
		Files.writeString(f.toPath(), "100\r\n\n0 1 1\n");
		boolean[][] m = DataProcess.loadBooleanMatrix(f.getPath());
		assertEquals(2, m.length);
		assertArrayEquals(new boolean[] {true, false, false}, m[0]);
		assertArrayEquals(new boolean[] {false, true, true}, m[1]);
	}

	/**
	 * Because the failure is an UncheckedIOException, this test declares no checked exception.
	 */
	@Test(expected = UncheckedIOException.class)
	public void missingFileThrowsUnchecked() {
		DataProcess.loadBooleanMatrix("no/such/matrix.dat");
	}
}
