/**
 * An edge of the board between two corners, where a road is built.
 */
public final class Link {

    private final Node[] ends;

    /** The player whose road it is. */
    Context owner;

    Link(Node a, Node b) {
        ends = new Node[] { a, b };
    }

    public final Node getNode(int end) {
        return ends[end];
    }

    public final Node getOther(Node node) {
        return ends[0] == node ? ends[1] : ends[0];
    }
}
