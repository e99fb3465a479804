package util.logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes text files one line at a time. Every line is flushed at once, as writers are dropped
 * without being closed. Missing parent folders are created.
 */
public class Writer {

  protected BufferedWriter out;

  public Writer(String filename) {
    this(filename,false);
  }

  public Writer(String filename, boolean append) {
    try {
      // The path is made absolute so that a bare file name still has a parent folder, the working
      // directory, to create.
      File parent=new File(filename).getAbsoluteFile().getParentFile();
      if (parent!=null)
        parent.mkdirs();
      // If opening fails, out stays null and every later write and close does nothing.
      out=new BufferedWriter(new FileWriter(filename,append));
    } catch (IOException e) {
      System.out.println(getClass().getName()+": "+e);
    }
  }

  /**
   * Writes the text as one line.
   */
  public void write(String text) {
    if (out==null)
      return;
    try {
      out.write(text);
      out.newLine();
      out.flush();
    } catch (IOException e) {
      System.out.println(getClass().getName()+": "+e);
    }
  }

  /**
   * Writes an error line with the class name of the calling object.
   */
  public void writeError(Object callingObject, String text) {
    // A null calling object gives "ERROR : text".
    write("ERROR "+(callingObject!=null ? callingObject.getClass().getName() : "")+": "+text);
  }

  public void close() {
    if (out==null)
      return;
    try {
      out.close();
    } catch (IOException e) {
      System.out.println(getClass().getName()+": "+e);
    }
  }
}
