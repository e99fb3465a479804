package util.statics;

import java.util.Random;

/**
 * Static access to one shared random number generator.
 */
public class RandomNumberManager {

  /**
   * The generator is unseeded, so runs differ from each other.
   */
  static Random random=new Random();

  /**
   * Uniform integer in [min,max); min if max is not above min.
   */
  public static int getRandomInt(int min, int max) {
    if (max<=min)
      return min;
    // max-min must fit in an int. A wider range overflows to a negative bound, which nextInt
    // rejects.
    return min+random.nextInt(max-min);
  }

  /**
   * Uniform in [0,1).
   */
  public static double getRandomDouble() {
    return random.nextDouble();
  }

  /**
   * Uniform in [min,max).
   */
  public static double getRandomDouble(double min, double max) {
    // If max is below min, results fall in (max,min].
    return min+random.nextDouble()*(max-min);
  }

  /**
   * Normally distributed with mean 0 and deviation 1.
   */
  public static double getRandomGaussian() {
    return random.nextGaussian();
  }

  public static boolean getRandomBoolean() {
    return random.nextBoolean();
  }
}
