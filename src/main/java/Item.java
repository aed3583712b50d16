import java.util.Vector;

/**
 * A hex of the board: its resource kind (0..4, the desert, -2 outside the land) and corners.
 */
public final class Item extends Position {

    public int kind = -2;

    /** The dice sum that makes it pay, 0 for none. */
    int number;

    /** Corners 0..5 clockwise from the upper left; null outside the land. */
    Node[] nodes;

    Item(int col, int row) {
        this.col = (short) col;
        this.row = (short) row;
    }

    /** Centre on the corner lattice. */
    final int centerX() {
        return 3 * col;
    }

    final int centerY() {
        return 2 * row + col % 2;
    }

    /** Corner 0..5. */
    public final Node getNode(int corner) {
        return nodes == null ? null : nodes[corner];
    }

    /** The corners with other players' buildings: the robber's victims. */
    public final Vector getOptions(Context context) {
        Vector options = new Vector();
        for (int k = 0; nodes != null && k < 6; k++) {
            Context owner = nodes[k].getTarget();
            if (owner != null && owner != context) {
                options.addElement(nodes[k]);
            }
        }
        return options;
    }
}
