package util.statics;

/**
 * Static statistics over all entries of an array; an empty array gives 0.
 */
public class StatisticUtils {

  public static double average(double[] values) {
    if (values.length==0)
      return 0;
    double sum=0;
    for (double v : values)
      sum+=v;
    // For example, {1,2,3} gives 2.
    return sum/values.length;
  }

  /**
   * Sample standard deviation (n-1), as Species computes its variance; 0 for fewer than two values.
   */
  public static double standardDeviation(double[] values) {
    if (values.length<2)
      return 0;
    double avg=average(values), sum=0;
    for (double v : values)
      sum+=(v-avg)*(v-avg);
    // For example, {1,2,3} gives squared deviations summing to 2, divided by 2, so the result is
    // 1.
    return Math.sqrt(sum/(values.length-1));
  }

  public static double maximum(double[] values) {
    if (values.length==0)
      return 0;
    // Starting from the first entry lets an all-negative array give its true maximum. Any NaN
    // makes the result NaN.
    double result=values[0];
    for (double v : values)
      result=Math.max(result,v);
    return result;
  }

  public static double minimum(double[] values) {
    if (values.length==0)
      return 0;
    double result=values[0];
    for (double v : values)
      result=Math.min(result,v);
    return result;
  }
}
