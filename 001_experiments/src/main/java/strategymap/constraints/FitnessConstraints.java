/*
 * Keeps float targets keyed by an int index, with the same upsert, remove and lookup-by-position
 * scheme as DataConstraints. Values are tested against a 0.01 tolerance instead of exact equality.
 */
package strategymap.constraints;

import java.util.Vector;

public class FitnessConstraints {
    class FitnessConstraintEntry
    {
        int index;
        float targetValue;
        int modifier; //0 -> +/-, +1 -> +, -1 -> -
        /**
         * Tolerance used by isValid for the equality band and for the strict above and below
         * checks.
         */
        final float minAccuracy = 0.01f;

        public FitnessConstraintEntry(int index, float value, int modifier){
            this.index = index;
            this.modifier = modifier;
            this.targetValue = value;
        }

        /**
         * Modifier 0 accepts values within 0.01 of the target; a positive modifier needs more than
         * 0.01 above, a negative one more than 0.01 below. Example: target 0.5 with modifier 1
         * rejects 0.505 and accepts 0.52.
         */
        public boolean isValid(float currValue) {
            float difference = currValue - targetValue;
            if (Math.abs(difference) < minAccuracy && modifier == 0)
                return true;
            if (difference > minAccuracy && modifier > 0)
                return true;
            if (difference < -minAccuracy && modifier < 0)
                return true;
            return false;
        }
        public float getDifference(float currValue){
            return (currValue - targetValue);
        }
    }
    Vector<FitnessConstraintEntry> list = new Vector<>();

    public void clear(){
        list.clear();
    }

    public void add(FitnessConstraintEntry entry){
        int currIndex = findIndex(entry.index);
        if (currIndex == -1) {
            list.add(entry);
        } else {
            list.get(currIndex).modifier = entry.modifier;
            list.get(currIndex).targetValue = entry.targetValue;
        }
    }
    public void add(int index, float targetValue, int modifier){
        int currIndex = findIndex(index);
        if (currIndex == -1) {
            list.add(new FitnessConstraintEntry(index,targetValue,modifier));
        } else {
            list.get(currIndex).modifier = modifier;
            list.get(currIndex).targetValue = targetValue;
        }
    }
    public void remove(int index){
        int currIndex = findIndex(index);
        if (currIndex == -1)
            return;
        list.remove(currIndex);
    }
    public int findIndex(int index){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).index == index)
                return i;
        }
        return -1;
    }
    /**
     * index is a list position, as returned by findIndex; the int value is widened to float before
     * the check.
     */
    public boolean isValid(int value, int index){
        return list.get(index).isValid(value);
    }
    public double getNormalizedDifference(int value, int index){
        // Math.max of an int and a float gives a float divisor; e.g. value 3 and target 2.0 give
        // 1/3.
        return ((double) Math.abs(list.get(index).getDifference(value)))/(Math.max(value,list.get(index).targetValue));
    }
    public int size(){return list.size();}
}
