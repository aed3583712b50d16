/**
 * A corner of the board, where a settlement or a city stands.
 *
 * An even corner (corner 0, 2 or 4 of a hex) has its links up-left, right and
 * down-left and the hex on its left as item 2; an odd one has them up-right,
 * down-right and left and the hex on its right as item 1.
 */
public final class Node {

    /** Link directions of an even corner; an odd corner's are the item directions. */
    static final int[] LINK_X = { -1, 2, -1 };
    static final int[] LINK_Y = { -1, 0, 1 };
    static final int[] ITEM_X = { 1, 1, -2 };
    static final int[] ITEM_Y = { -1, 1, 0 };

    /** Place on the corner lattice. */
    final int x;
    final int y;

    final Link[] links = new Link[3];
    private final Item[] items = new Item[3];

    /** The player whose building stands here, and whether it is a city. */
    Context owner;
    boolean city;

    /** The port here: -1 none, 0..4 that resource at 2:1, 5 any at 3:1. */
    int port = -1;

    Node(Palette board, int x, int y) {
        this.x = x;
        this.y = y;
        boolean even = getParity() == 0;
        for (int k = 0; k < 3; k++) {
            items[k] = board.itemAt(x + (even ? ITEM_X[k] : LINK_X[k]), y + (even ? ITEM_Y[k] : LINK_Y[k]));
        }
    }

    public final Item getItemAt(int index) {
        return items[index];
    }

    public final Link getLink(int index) {
        return links[index];
    }

    public final int getParity() {
        return x % 3 == 2 ? 0 : 1;
    }

    /** Index of the player whose building stands here, or -1. */
    public final int getOwner() {
        return owner == null ? -1 : owner.getIndex();
    }

    public final Context getTarget() {
        return owner;
    }

    /** Whether a settlement may stand here: free, and no building on a neighbouring corner. */
    final boolean isOpen() {
        for (int k = 0; k < 3; k++) {
            if (links[k] != null && links[k].getOther(this).owner != null) {
                return false;
            }
        }
        return owner == null;
    }
}
