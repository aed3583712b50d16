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
        Vector ends = new Vector();
        for (int i = 0; i < links.size(); i++) {
            for (int e = 0; e < 2; e++) {
                Node end = ((Link) links.elementAt(i)).getNode(e);
                if (ends.contains(end)) {
                    ends.removeElement(end);
                }
                else {
                    ends.addElement(end);
                }
            }
        }
        return ends;
    }
}
