/**
 * Counts of the five resources.
 */
public final class Resources {

    public static int[] scale(int[] counts, int factor) {
        int[] result = new int[counts.length];
        for (int i = 0; i < counts.length; i++) {
            result[i] = counts[i] * factor;
        }
        return result;
    }

    public static int[] add(int[] a, int[] b) {
        int[] result = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = a[i] + b[i];
        }
        return result;
    }

    public static String toText(int[] counts) {
        return "";
    }
}
