package util.statics;

import java.util.HashMap;

/**
 * Static Counter class.
 * Usage:
 * CounterManager.incCounter("id",4);
 */
public class CounterManager {

  /**
   * Holds the main collection of counters.
   */
  static HashMap<String,Integer> counters=new HashMap<String,Integer>();

  /**
   * Adds a new counter.
   *
   * @param counterName Name of the counter
   */
  public static void addCounter(String counterName) {
      // Starts at 0; an existing counter keeps its value.
      addCounter(counterName,0);
  }

  /**
   * Adds a new counter with the starting value "startingValue".
   *
   * @param counterName Name of the counter
   * @param startingValue Starting value/number of this counter
   */
  public static void addCounter(String counterName, int startingValue) {
    // only add if new
    if (!counters.containsKey(counterName))
      counters.put(counterName,startingValue);
  }

  /**
   * Removes an old counter.
   *
   * @param counterName Name of the counter
   */
  public static void removeCounter(String counterName) {
    Integer ref=counters.get(counterName);
    if (ref!=null)
      counters.remove(counterName);
  }

  /**
   * Sets the counter to the value "value"
   *
   * @param counterName Name of the counter
   * @param value        Value to set
   */
  public static void setCounter(String counterName, int value) {
    Integer ref=counters.get(counterName);
    if (ref==null) {
      System.out.println("CounterManager: Counter "+counterName+" does not exist");
      return;
    }
    // Only existing counters are set; a missing name prints a notice and nothing is created.
    counters.put(counterName,value);
  }

  /**
   * Increments the counter by 1.
   *
   * @param counterName Name of the counter
   */
  public static void incCounter(String counterName) {
    // no additional increment value given
    incCounter(counterName,1);
  }

  /**
   * Increments the counter by "value".
   *
   * @param counterName Name of the counter
   * @param value Value to increase with
   */
  public static void incCounter(String counterName, int value) {
    Integer ref=counters.get(counterName);
    if (ref==null) {
      System.out.println("CounterManager: Counter "+counterName+" does not exist");
      return;
    }
    // Integer addition can wrap on overflow; a missing counter is not created.
    counters.put(counterName,ref+value);
  }

  /**
   * Returns the value of the counter.
   *
   * @param counterName Name of the counter
   * @return Current counter value
   */
  public static int getCounter(String counterName) {
    Integer ref=counters.get(counterName);
    if (ref==null) {
      System.out.println("CounterManager: Counter "+counterName+" does not exist");
      // -1 for a missing counter cannot be told apart from a counter whose value is -1.
      return -1;
    }
    else
      return ref;
  }

  /**
   * Test if a certain counter exists.
   *
   * @param counterName Name of the counter
   * @return true if the counter exists
   */
  public static boolean isCounter(String counterName) {
    Integer ref=counters.get(counterName);
    return (ref!=null);
  }

  /**
   * Increments a counter and then returns its value.
   *
   * @param counterName Name of the counter
   * @return New counter value 
   */
  public static int nextCounter(String counterName) {
    incCounter(counterName);
    // For a missing counter both calls print a notice and the result is -1.
    return getCounter(counterName);
  }

}
