import java.util.Vector;

/**
 * A hex of the board: its resource kind (0..4, the desert, -2 outside the land) and corners.
 */
public final class Item extends Position {

    public int kind = -2;

    /** Corner 0..5. */
    public final Node getNode(int corner) {
        return null;
    }

    /** The corners with other players' buildings: the robber's victims. */
    public final Vector getOptions(Context context) {
        return new Vector();
    }
}
