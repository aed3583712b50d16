/**
 * A corner of the board, where a settlement or a city stands.
 */
public final class Node {

    public final Item getItemAt(int index) {
        return null;
    }

    public final Link getLink(int index) {
        return null;
    }

    public final int getParity() {
        return 0;
    }

    /** Index of the player whose building stands here, or -1. */
    public final int getOwner() {
        return -1;
    }

    public final Context getTarget() {
        return null;
    }
}
