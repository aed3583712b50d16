/**
 * Counts of the five resources.
 */
public final class Resources {

    /**
     * This returns a new array, so counts is left unchanged. For example, {1,1,0,0,0} scaled by 2
     * gives {2,2,0,0,0}.
     */
    public static int[] scale(int[] counts, int factor) {
        int[] result = new int[counts.length];
        for (int i = 0; i < counts.length; i++) {
            result[i] = counts[i] * factor;
        }
        return result;
    }

    /**
     * The result has the length of a. A shorter b throws ArrayIndexOutOfBoundsException.
     */
    public static int[] add(int[] a, int[] b) {
        int[] result = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = a[i] + b[i];
        }
        return result;
    }

    /** The counts in words, as "1 lumber, 1 brick", leaving out the resources not counted. */
    public static String toText(int[] counts) {
        // Name i goes with count i, so list 33 needs at least counts.length items.
        String[] names = Strings.getList(33);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < counts.length; i++) {
            // Counts of zero or less are skipped, so an all-zero array gives an empty string.
            if (counts[i] > 0) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(counts[i]).append(' ').append(names[i]);
            }
        }
        return text.toString();
    }
}
