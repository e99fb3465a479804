/*
 * Checks that LogManager creates files in missing folders, writes one line per call to the first
 * file registered for an id, ignores unknown ids, appends on request and writes HTML paragraphs
 * for an .html file.
 */
package util.statics;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class LogManagerTest {

  @Test
  public void logFilesAreCreatedInNewFoldersOneLinePerWrite() throws Exception {
    File dir = Files.createTempDirectory("logs").toFile();
    String csv = new File(dir, "a/b/progress.csv").getPath();
    String other = new File(dir, "other.csv").getPath();
    // reset clears the shared static state, so each test starts with no ids and leaves none
    // behind.
    LogManager.reset();
    assertTrue(LogManager.addLogfile("progress", csv));
    // a reused id keeps writing to the first file
    assertFalse(LogManager.addLogfile("progress", other));
    LogManager.write("progress", "max;avg");
    LogManager.write("progress", "1;0.5");
    // An unregistered id writes nothing and raises no error.
    LogManager.write("unknown", "ignored");
    LogManager.writeError("progress", this, "broken");
    assertEquals(Arrays.asList("max;avg", "1;0.5", "ERROR " + getClass().getName() + ": broken"),
        Files.readAllLines(new File(csv).toPath()));
    assertFalse(new File(other).exists());

    // appending keeps the earlier lines
    LogManager.reset();
    LogManager.addLogfile("progress", csv, true);
    LogManager.write("progress", "2;1");
    // Four lines: the three written before the reset plus the appended one.
    assertEquals(4, Files.readAllLines(new File(csv).toPath()).size());
    LogManager.reset();
  }

  @Test
  public void htmlLogsEscapeTheirLines() throws Exception {
    String html = new File(Files.createTempDirectory("logs").toFile(), "log.html").getPath();
    LogManager.reset();
    LogManager.addLogfile("page", html);
    LogManager.write("page", "a<b");
    // A file ending in .html gets escaped paragraph lines, as HTMLWriter writes them.
    assertEquals(Arrays.asList("<p>a&lt;b</p>"), Files.readAllLines(new File(html).toPath()));
    LogManager.reset();
  }
}
