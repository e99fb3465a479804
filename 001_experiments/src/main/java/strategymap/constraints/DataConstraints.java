/*
 * Holds integer targets for map metrics, at most one entry per metric index into
 * dataConstraintLabels, and checks values against them. Entries are added, updated or removed by
 * metric index or by case-insensitive label. isValid and getNormalizedDifference instead take a
 * position in the list, which findIndex maps from a metric index or label.
 */
package strategymap.constraints;

import java.util.Vector;

import util.statics.LogManager;

public class DataConstraints {
    public final static String [] dataConstraintLabels = {"Bases","Resources","Used_Space","Max_Base_Distance","Avg_Base_Distance", "Min_Base_Distance","Choke_Points", "Dead_Ends", "Open_Areas"};

    class DataConstraintEntry
    {
        int index;
        int targetValue;
        int modifier; //0 -> +/-, +1 -> +, -1 -> -

        public DataConstraintEntry(int index, int value, int modifier){
            this.index = index;
            this.modifier = modifier;
            this.targetValue = value;
        }

        /**
         * Only the sign of modifier counts: zero needs an exact match, positive needs a value
         * strictly above the target, negative strictly below. Example: target 3 with modifier 1
         * rejects 3 and accepts 4.
         */
        public boolean isValid(int currValue) {
            int difference = currValue - targetValue;
            if (difference == 0 && modifier == 0)
                return true;
            if (difference > 0 && modifier > 0)
                return true;
            if (difference < 0 && modifier < 0)
                return true;
            return false;
        }
        public int getDifference(int currValue){
            return (currValue - targetValue);
        }
    }

    Vector<DataConstraintEntry> list = new Vector<>();

    /**
     * Upserts by metric index, so a repeated add overwrites target and modifier in place instead
     * of adding a second entry.
     */
    public void add(DataConstraintEntry entry){
        int currIndex = findIndex(entry.index);
        if (currIndex == -1) {
            list.add(entry);
        } else {
            list.get(currIndex).modifier = entry.modifier;
            list.get(currIndex).targetValue = entry.targetValue;
        }
    }
    public void add(int index, int targetValue, int modifier){
        int currIndex = findIndex(index);
        if (currIndex == -1) {
            list.add(new DataConstraintEntry(index,targetValue,modifier));
        } else {
            list.get(currIndex).modifier = modifier;
            list.get(currIndex).targetValue = targetValue;
        }
    }
    /**
     * Labels match case-insensitively; an unknown label is logged and nothing changes.
     */
    public void add(String label, int targetValue, int modifier){
        int index = indexOf(label);
        if (index == -1){
            LogManager.writeError("Error",this, "No index found for " + label);
            return;
        }
        add(index,targetValue,modifier);
    }
    public void remove(String label){
        int index = indexOf(label);
        if (index == -1){
            LogManager.writeError("Error",this, "No index found for " + label);
            return;
        }
        remove(index);
    }
    /**
     * Takes the metric index, not a list position; a metric with no entry is ignored.
     */
    public void remove(int index){
        int currIndex = findIndex(index);
        if (currIndex == -1)
            return;
        list.remove(currIndex);
    }
    public int indexOf(String label){
        for (int i = 0; i < dataConstraintLabels.length; i++){
            if (dataConstraintLabels[i].equalsIgnoreCase(label))
                return i;
        }
        return -1;
    }
    public int findIndex(int index){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).index == index)
                return i;
        }
        return -1;
    }
    public int findIndex(String label){
        int index = indexOf(label);
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).index == index)
                return i;
        }
        return -1;
    }
    public boolean isValid(int value, int index){
        return list.get(index).isValid(value);
    }
    /**
     * Computes |value - target| / max(value, target); e.g. value 2 and target 5 give 3/5 = 0.6.
     * When value and target are both 0, the double division yields NaN.
     */
    public double getNormalizedDifference(int value, int index){
        return ((double) Math.abs(list.get(index).getDifference(value)))/(Math.max(value,list.get(index).targetValue));
    }

    public int size(){return list.size();}


}
