/**
 * An edge of the board between two corners, where a road is built.
 */
public final class Link {

    public final Node getNode(int end) {
        return null;
    }

    public final Node getOther(Node node) {
        return null;
    }
}
