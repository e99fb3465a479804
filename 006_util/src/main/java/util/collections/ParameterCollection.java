/*
 * Holds named parameters as strings in the order they were first set, and reads them from and
 * writes them to a flat XML file. The typed setters store String.valueOf text. The numeric getters
 * all go through getDouble, so a missing or unparsable value reads as 0, and only the unparsable
 * case is logged. saveToXML escapes names and values so that the parsing constructor can read the
 * file back.
 */
package util.collections;

import java.io.File;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import util.logs.Writer;
import util.statics.LogManager;

/**
 * Named parameters, kept as strings in the order they were set.
 * Stored as &lt;parameters&gt;&lt;parameter name="..." value="..."/&gt;...&lt;/parameters&gt;.
 */
public class ParameterCollection {

  /**
   * Setting a key again replaces its value but keeps its first position, and saveToXML writes the
   * entries in this order.
   */
  LinkedHashMap<String,String> parameters=new LinkedHashMap<String,String>();

  public ParameterCollection() {
  }

  /**
   * An independent copy of another collection.
   */
  public ParameterCollection(ParameterCollection copy) {
    // Strings are immutable, so copying the entries is enough for the two collections to change
    // independently.
    parameters.putAll(copy.parameters);
  }

  /**
   * Loads the parameters from a file that saveToXML wrote; a missing or broken file leaves the
   * collection empty.
   */
  public ParameterCollection(String filename) {
    File file=new File(filename);
    if (!file.exists())
      {LogManager.writeError("Error", this, "file " + filename + " does not exist."); return;}
    try {
      DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
      // These settings turn off external entities and external DTD loading, so parsing reads only
      // the given file.
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      DocumentBuilder db=dbf.newDocumentBuilder();
      Document doc=db.parse(file);
      // Every parameter element in the document is read, wherever it sits. A missing attribute
      // gives the empty string, and when a name is repeated the later value wins.
      NodeList nodeLst=doc.getElementsByTagName("parameter");
      for (int i=0;i<nodeLst.getLength();i++) {
        Element el=(Element)nodeLst.item(i);
        parameters.put(el.getAttribute("name"),el.getAttribute("value"));
      }
    } catch (Exception e) {
      LogManager.writeError("Error", this, "error parsing file " + filename + ".");
    }
  }

  public boolean contains(String key) {
    return parameters.containsKey(key);
  }

  public void setParameter(String key, String value) {
    parameters.put(key,value);
  }

  public void setParameter(String key, int value) {
    setParameter(key,String.valueOf(value));
  }

  /**
   * String.valueOf keeps a decimal point, so 2 given as a double is stored as "2.0", and
   * getInteger reads that back as 2.
   */
  public void setParameter(String key, double value) {
    setParameter(key,String.valueOf(value));
  }

  public String getString(String key) {
    return parameters.get(key);
  }

  /**
   * The value as an integer; 0 for a missing or unreadable value.
   */
  public int getInteger(String key) {
    // The cast truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2; a value beyond the int
    // range clamps to Integer.MAX_VALUE or MIN_VALUE.
    return (int)getDouble(key);
  }

  /**
   * The value as a number; 0 for a missing or unreadable value.
   */
  public double getDouble(String key) {
    String value=parameters.get(key);
    if (value==null)
      return 0;
    try {
      // Trimming lets " 3.5 " read as 3.5.
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      LogManager.writeError("Error", this, "parameter " + key + " is not a number: " + value);
      return 0;
    }
  }

  public float getFloat(String key) {
    return (float)getDouble(key);
  }

  /**
   * True for "1" and "true".
   */
  public boolean getBoolean(String key) {
    String value=parameters.get(key);
    // "TRUE" counts because the word is matched ignoring case. Any other text, such as "yes" or
    // "0", gives false.
    return value!=null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
  }

  public void saveToXML(String filename) {
    StringBuilder toSave=new StringBuilder("<parameters>\n");
    // Each parameter is written on its own line, in the map's order.
    for (String key : parameters.keySet())
      toSave.append("  <parameter name=\"").append(escape(key)).append("\" value=\"")
            .append(escape(parameters.get(key))).append("\"/>\n");
    toSave.append("</parameters>");
    Writer xmlWriter=new Writer(filename);
    xmlWriter.write(toSave.toString());
    xmlWriter.close();
  }

  static String escape(String text) {
    // The & must be replaced first; if it were replaced later, the "&lt;" made for "<" would
    // become "&amp;lt;".
    return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
  }
}
