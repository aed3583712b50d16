/**
 * Pairs of dice.
 */
public final class Text {

    /** A pair of dice whose sum is that. */
    public static int[] get(int sum) {
        return new int[] { sum / 2, sum - sum / 2 };
    }
}
