package util.statics;

import util.collections.ParameterCollection;

/**
 * Class managing the activation functions of the networks.
 */
public class ActivationManager {

    /**
     * contains the names of the activation functions, one is randomly chosen durin network creation
     */
    final static String[] activationFnNames= {"CURVE_ASCENDING", "CURVE_PERIODIC", "CURVE_SYMMETRIC",
                                              "LINE_ASCENDING",  "LINE_PERIODIC",  "LINE_SYMMETRIC",
                                              "PULSE_ASCENDING", "PULSE_PERIODIC", "PULSE_SYMMETRIC"};

    /**
     * contains the names of the random activation types
     */
    final static String[] randomTypeNames = {"ALL", "CURVE", "LINE", "PULSE", "CURVE+LINE","ASCENDING","PERIODIC","SYMMETRIC"};

    /**
     * Return the overall number of activation functions.
     * @return  Size of the activationFnNames array
     */
    public static int getNumber() {
        return activationFnNames.length;
    }

    /**
     * Sigmoid variant optimised for float input values
     *
     * @param input input value, x-axis of the function
     * @return y-output of the function
     */
    public static float getSigmoid(float input) {
         return (float)getSigmoid((double)input);
    }

    /**
     * Sigmoid variant optimised for double input values
     *
     * @param input input value, x-axis of the function
     * @return y-output of the function
     */
    public static double getSigmoid(double input) {
        // negative values accepted!
        return 1. / (1. + Math.exp(-input));
    }

    /**
     * Interface for all activation functions, depending on funcIndex. Optimised for float values.
     *
     * @param input input value, x-axis of the function
     * @param funcIndex index of the used function
     * @return y-output of the function
     */
    public static float getOutput(float input, int funcIndex) {
         return (float)getOutput((double)input,funcIndex);
    }

    /**
     * Interface for all activation functions, depending on funcIndex.
     *
     * @param input input value, x-axis of the function
     * @param funcIndex index of the used function
     * @return y-output of the function
     */
    public static double getOutput(double input, int funcIndex) {
        // An index out of range is only logged; execution falls through to return 0.
        if (funcIndex<0 || funcIndex>=activationFnNames.length)
          LogManager.writeError("Error", null, "activation " + funcIndex + " not found.");
        // sigmoid function
        if (funcIndex==0)
          return 1. / (1. + Math.exp(-input));
        // oscillating funtion
        if (funcIndex==1)
          return 0.5 + 0.5 * Math.sin(input * Math.PI / 2.);
        // gaussian function
        if (funcIndex==2)
          return Math.exp(-input * input / 6.);
        // linear ascending function
        if (funcIndex==3)
          return 0.5 + Math.min(Math.max(input,-3.),3.) / 6.;
        // repeating linear rising functions
        if (funcIndex==4)
          // repetition each 4 intervals
          if (Math.floorMod((int) Math.floor(input + 1.), 4) < 2)
            return                          (input + 1.) / 2. - Math.floor((input + 1.) / 2.);
          else
            return 1.                     - ((input + 1.) / 2. - Math.floor((input + 1.) / 2.));
        // linear symmetric functions
        if (funcIndex==5) {
          // Triangle peaking at 1 for input 0, reaching 0 at input -4 and 4.
          if (input < 0.)
            return Math.max(0., 1. + input / 4.);
          else
            return Math.max(0., 1. - input / 4.);
        }
        // pulse ascending
        if (funcIndex==6)
            if (input <= 0.)
              return 0.;
            else
              return 1.;
        // pulse periodic
        if (funcIndex==7)
            if ((int) Math.floor(input/2.) % 2 == 0)
              return 1.;
            else
              return 0.;
        // pulse symmetric
        if (funcIndex==8)
            if (Math.abs(input) < 2.)
              return 1.;
            else
              return 0.;
        // Reached only for an index out of range.
        return 0.;
    }

    /**
     * Version of getOutput that's compatible with minValue-maxValue
     *
     * @param input     original input value of the function
     * @param funcIndex index of the used function
     * @param minValue  lower output boundary
     * @param maxValue  upper output boundary
     * @return new output value of the function
     */
    public static float getOutput(float input, int funcIndex, float minValue, float maxValue) {
        float result = getOutput(input, funcIndex);
        float valueRange = maxValue - minValue;
        // A range of zero or less is logged and returns 0 instead of a scaled value.
        if (valueRange <= 0) {
          LogManager.writeError("Error", null, "maxValue not larger than minValue");
          return 0;
        }
        // Maps the base output onto [minValue,maxValue]; with min -1 and max 1, an output of 0.5
        // gives 0.
        result = minValue + result * valueRange;
        return result;
    }

    /**
     * Returns the name of the activation function with the index funcIndex.
     * @param funcIndex Index of the used function
     * @return Name of that function
     */
    public static String getName(int funcIndex) {
        if (funcIndex>=0 && funcIndex<activationFnNames.length)
          return activationFnNames[funcIndex];
        else {
          LogManager.writeError("Error", null,"activation " + funcIndex + " not found.");
          return (String)"ERROR";
        }
    }

    /**
     * Returns the index of a function on its name
     * @param name Name of an activation function
     * @return Index of that function
     */
    public static int getIndex(String name) {
        // Comparison ignores case; an unknown name gives -1.
        for (int i=0;i<activationFnNames.length;i++)
          if (name.equalsIgnoreCase(activationFnNames[i]))
            return i;
        return -1;
    }

    /**
     * Returns the name of the random activation type with the given index.
     * @param index Index of the random type
     * @return Name of that random type
     */
    public static String getRandomTypeName(int index) {
        if (index>=0 && index<randomTypeNames.length)
          return randomTypeNames[index];
        else
        {
          LogManager.writeError("Error", null, "activation " + index + " not found.");
          return (String)"ERROR";
        }
    }

    /**
     * Returns the index of a random activation type on its name
     * @param name Name of a random activation type
     * @return Index of that random type
     */
    public static int getRandomTypeIndex(String name) {
        for (int i=0;i<randomTypeNames.length;i++)
          if (name.equalsIgnoreCase(randomTypeNames[i]))
            return i;
        return -1;
    }

    /**
     * Resolving the choosen activation function for a task.
     *
     * @param params Parameter collection of the network process
     * @return index of the activation function to be used
     */
    public static int resolveActivationFunction(ParameterCollection params) {
        // Precedence: standard network flag, then a known specific name, then a random type, then
        // any function.
        int minRandomIndex = -4;
        // depending on standardNeuralNetwork there might be an old- or an extended activation function
        if (params.contains("standardNeuralNetwork") &&
                params.getBoolean("standardNeuralNetwork"))
          return getIndex("CURVE_ASCENDING");
        if (params.contains("specificActivationFn")) {
          int specificActivationFn = ActivationManager.getIndex(params.getString("specificActivationFn"));
          // An unknown specific name yields -1 and falls through to the random choices.
          if (specificActivationFn >= 0 && specificActivationFn < activationFnNames.length)
            // use activation function
            return specificActivationFn;
        }
        if (params.contains("randomActivationType")) {
           String randomType=params.getString("randomActivationType");
           if (randomType.equalsIgnoreCase("ALL"))
             // any activation function
             return RandomNumberManager.getRandomInt(0,activationFnNames.length);
           if (randomType.equalsIgnoreCase("CURVE"))
             // only random curve functions (CURVE_*)
             return RandomNumberManager.getRandomInt(0,3);
           if (randomType.equalsIgnoreCase("LINE"))
             // only random line functions (LINE_*)
             return RandomNumberManager.getRandomInt(3,6);
           if (randomType.equalsIgnoreCase("PULSE"))
             // only random pulse functions (PULSE_*)
             return RandomNumberManager.getRandomInt(6,9);
           if (randomType.equalsIgnoreCase("CURVE+LINE"))
             // only curve and line functions
             return RandomNumberManager.getRandomInt(0,6);
           if (randomType.equalsIgnoreCase("ASCENDING"))
             // only random ascending functions (*_ASCENDING)
             return 3 * RandomNumberManager.getRandomInt(0,3);
           if (randomType.equalsIgnoreCase("PERIODIC"))
             // only random periodic functions (*_PERIODIC)
             return 1 + 3 * RandomNumberManager.getRandomInt(0,3);
           if (randomType.equalsIgnoreCase("SYMMETRIC"))
             // only random symmetric functions (*_SYMMETRIC)
             return 2 + 3 * RandomNumberManager.getRandomInt(0,3);
        }
        // An unknown random type or no parameters picks any function.
        return RandomNumberManager.getRandomInt(0, activationFnNames.length);
    }

}
