package util.statics;

import java.util.HashMap;

import util.logs.HTMLWriter;
import util.logs.Writer;

/**
 * Static Writer class.
 * Usage:
 * LogManager.addLogfile("default","./default.txt");
 * LogManager.write("default","example text");
 */
public class LogManager {

  /**
   * Holds the main collection of writers.
   */
  static HashMap<String,Writer> counters=new HashMap<String,Writer>();

  /**
   * Removes all current writer instances.
   */
  public static void reset() {
     // Clears the map only; the writer objects are dropped without further calls on them.
     counters.clear();
  }
  
  /**
   * Adds a new log file writer.
   * @param id Id of the writer
   * @param filename Name of the log file
   * @return false if the id was already used
   */
  public static boolean addLogfile(String id, String filename) {
       // Opens without append.
       return addLogfile(id,filename,false);
  }

  /**
   * Adds a new log file writer.
   * @param id Id of the writer
   * @param filename Name of the log file
   * @param append Write to the end of an existing file
   * @return false if the id was already used
   */
  public static boolean addLogfile(String id, String filename, boolean append) {
    // only add if new
    if (counters.containsKey(id))
      return false;
    // The writer type is picked by file suffix, and the check is case sensitive, so ".HTML" gets a
    // plain writer.
    if (filename.endsWith(".html"))
      counters.put(id,new HTMLWriter(filename,append));
    else
      counters.put(id,new Writer(filename,append));
    return true;
  }

  /**
   * Adds a new entry to an existing writer.
   *
   * @param id Id of the writer
   * @param text Text to be written
   */
  public static void write(String id, String text) {
    // only write to existing writers
    if (!counters.containsKey(id))
      return;
    // Unknown ids are ignored without notice.
    Writer w = counters.get(id);
    if (w instanceof HTMLWriter) {
        HTMLWriter h = (HTMLWriter)w;
        h.write(text);
    }
    else
      w.write(text);
  }

  /**
   * Adds a new error entry to an existing writer.
   *
   * @param id Id of the writer
   * @param text Text to be written
   */
  public static void writeError(String id, Object callingObject, String text) {
    // add to console
    String className = callingObject!=null ? callingObject.getClass().getName() : "";
    // Always printed to the console, even when no writer is registered under id.
    System.out.println(className+": "+text);
    // only write to existing writers
    if (!counters.containsKey(id))
      return;
    Writer w = counters.get(id);
    if (w instanceof HTMLWriter) {
        HTMLWriter h = (HTMLWriter)w;
        // Receives the calling object, which may be null.
        h.writeError(callingObject,text);
    }
    else
      w.writeError(callingObject,text);
  }
}
