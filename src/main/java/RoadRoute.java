import java.util.Vector;

/**
 * A chain of links that a computer player plans to build.
 */
public final class RoadRoute {

    private final Vector links;

    public RoadRoute(Vector links) {
        this.links = links;
    }

    /** The two end corners. */
    public final Vector endpoints() {
        return new Vector();
    }
}
