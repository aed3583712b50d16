import java.util.Vector;

/**
 * The board: the land hexes in offset columns, with their numbers and ports.
 */
public final class Palette {

    /** The fixed beginner board. */
    public static Palette primary() {
        return new Palette();
    }

    /** A shuffled board. */
    public static Palette secondary() {
        return new Palette();
    }

    /** The hex at that place; outside the land its kind is -2. */
    public final Item getItem(int col, int row) {
        return null;
    }

    public final Item getFirst() {
        return null;
    }

    /** The desert, the robber's home. */
    public final Item getLast() {
        return null;
    }

    /** The links where the player may build a road. */
    public static Vector getOpenSpots(Context context) {
        return new Vector();
    }
}
