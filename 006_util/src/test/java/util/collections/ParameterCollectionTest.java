/*
 * Round-trips a ParameterCollection through an XML file and checks that values come back in their
 * types, that absent keys and files give defaults, how booleans parse, and that a copy is
 * independent.
 */
package util.collections;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ParameterCollectionTest {

  @Test
  public void savedParametersReadBackInTheirTypes() throws Exception {
    // The sub folder does not exist yet, so the save has to create it before the load can succeed.
    File file = new File(Files.createTempDirectory("params").toFile(), "sub/params.xml");
    ParameterCollection params = new ParameterCollection();
    params.setParameter("population", 50);
    params.setParameter("rate", 0.25);
    params.setParameter("normalizeFitness", "1");
    // Characters that are special in XML must come back unchanged after the save and load.
    params.setParameter("label", "a<b & \"c\"");
    // Setting a key again replaces its value, and the padded string must still read back as the
    // integer 60.
    params.setParameter("population", " 60 ");
    params.saveToXML(file.getPath());

    ParameterCollection loaded = new ParameterCollection(file.getPath());
    assertEquals(60, loaded.getInteger("population"));
    assertEquals(0.25, loaded.getDouble("rate"), 0);
    assertEquals(0.25f, loaded.getFloat("rate"), 0);
    assertTrue(loaded.getBoolean("normalizeFitness"));
    assertEquals("a<b & \"c\"", loaded.getString("label"));
  }

  @Test
  public void missingValuesAndFilesGiveDefaults() {
    // A missing file gives an empty collection instead of an exception, and an absent key reads as
    // 0.
    ParameterCollection params = new ParameterCollection("no/such/file.xml");
    assertFalse(params.contains("population"));
    assertEquals(0, params.getInteger("population"));
    params.setParameter("normalizeFitness", "0");
    assertFalse(params.getBoolean("normalizeFitness"));
    params.setParameter("normalizeFitness", "true");
    assertTrue(params.getBoolean("normalizeFitness"));
  }

  @Test
  public void copyIsIndependent() {
    ParameterCollection original = new ParameterCollection();
    original.setParameter("population", 10);
    // The copy must be independent: changing or adding keys on it leaves the original as it was.
    ParameterCollection copy = new ParameterCollection(original);
    copy.setParameter("population", 20);
    copy.setParameter("extra", 1);
    assertEquals(10, original.getInteger("population"));
    assertFalse(original.contains("extra"));
  }
}
