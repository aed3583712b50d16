/**
 * Helpers for arrays of int.
 */
public final class ArrayUtil {

    public static int sum(int[] values) {
        int total = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }
        return total;
    }
}
