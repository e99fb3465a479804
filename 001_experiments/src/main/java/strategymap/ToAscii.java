/*
 * Builds a plain-text report from a BrivoVio: its ASCII map, section headers, nine labelled metric
 * values and a chokepoint display. addToMap draws the display by starting from a grid of dots and
 * overwriting each cell whose mask entry is true. printFullReport calls it twice, so chokepoints
 * ('*') are drawn over impassable tiles ('#').
 */
package strategymap;

public class ToAscii {

    public static String printFullReport(BrivoVio sketch){
        String result = "";
        //print basic map
        result += sketch.toASCII();

        result += "\n------\nEVALUATIONS\n------\n";

        //print other data
        result += "\n------\nOTHER DATA\n------\n";
        // Entries 0 to 8 are read, so the array needs at least nine values; their order matches
        // DataConstraints.dataConstraintLabels.
        int[] data = sketch.getMetrics().getDataArray();
        result += "bases: " + data[0] + "\n";
        result += "resources: " + data[1] +"\n";
        result += "used space: " + data[2] + "%\n";
        result += "max. base distance: " + data[3] +"\n";
        result += "avg. base distance: " + data[4] +"\n";
        result += "min. base distance: " + data[5] +"\n";
        result += "choke points: " + data[6] +"\n";
        result += "dead ends: " + data[7] +"\n";
        result += "open areas: " + data[8] +"\n";

        //print additional information
        //Choke points
        result += "\n------\nDISPLAYS\n------\n";
        result += "Chokepoints\n";
        String tempMap = addToMap(null, sketch.getImpassableArray(), '#');
        tempMap = addToMap(tempMap, sketch.getPaths().getChokePoints(),'*');
        result += tempMap;
        return result;
    }


    /**
     * A null or empty result starts a fresh grid of '.', one line per mask row; a supplied result
     * must already have that layout, one character per cell plus a newline per row, or cells shift
     * or setCharAt throws.
     */
    public static String addToMap(String result, boolean[][] mask, char character){
        if (result == null || result.isEmpty()){
            result = "";
            for (int x = 0; x < mask.length; x++){
                for (int y = 0; y < mask[x].length; y++){
                    result += ".";
                }
                result += "\n";
            }
        }
        StringBuilder builder = new StringBuilder(result);
        int countChars = 0;
        for (int x = 0; x < mask.length; x++){
            for (int y = 0; y < mask[x].length; y++){
                if (mask[x][y])
                    builder.setCharAt(countChars,character);
                // Example: in a 2x3 mask, cell [1][0] maps to index 4, because row 0 fills indices
                // 0 to 3, its newline included.
                countChars++;
            }
            // skip the line break at the end of each row
            countChars++;
        }
        return builder.toString();
    }
}
