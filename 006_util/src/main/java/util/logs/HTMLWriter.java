/*
 * Wraps each escaped line in an HTML paragraph through the base Writer; error lines get red
 * styling in place of the ERROR prefix.
 */
package util.logs;

/**
 * Writes each line as an HTML paragraph, errors marked in red.
 */
public class HTMLWriter extends Writer {

  public HTMLWriter(String filename, boolean append) {
    super(filename,append);
  }

  static String escape(String text) {
    // The & is replaced first, or the &lt; just made would turn into &amp;lt;.
    return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
  }

  @Override
  public void write(String text) {
    super.write("<p>"+escape(text)+"</p>");
  }

  @Override
  public void writeError(Object callingObject, String text) {
    super.write("<p style=\"color:red\">"+escape((callingObject!=null ? callingObject.getClass().getName() : "")+": "+text)+"</p>");
  }
}
