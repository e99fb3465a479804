package util.statics;

/**
 * Class containing general functions for Strings.
 */
public class StringUtils {

    /**
     * returns a suffix string for numbers: 1st, 2nd, 3rd and 4th
     *
     * @param index number for which to determine the suffix
     * @return 'th','st','nd' or 'rd' depending on number
     */
    public static String getNumberSuffix(int index) {
        // 4th+ are all 'th'
        if (index>3)
          return "th";
        // these unfortunately are different
        if (index==3)
          return "rd";
        // Only 1, 2 and 3 get special suffixes, so 21 gets "th" and not "st".
        if (index==2)
          return "nd";
        // Zero and negative numbers fall through to an empty suffix.
        if (index==1)
          return "st";
        // zero is a special case
        return "";
    }

}
