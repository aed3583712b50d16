import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The board: the land hexes in offset columns, with their numbers and ports.
 *
 * Hexes are flat-topped; odd columns stand half a hex lower.  A hex's centre
 * lies at (3 col, 2 row + col % 2) on the corner lattice, and its corners 0..5
 * run clockwise from the upper left.
 */
public final class Palette {

    /** Size of the grid of hexes, the sea around the land included. */
    static final int COLUMNS = 7;
    static final int ROWS = 7;

    /** The land hexes in spiral order, from the top clockwise and inwards. */
    private static final int[] SPIRAL_COLS = { 3, 4, 5, 5, 5, 4, 3, 2, 1, 1, 1, 2, 3, 4, 4, 3, 2, 2, 3 };
    private static final int[] SPIRAL_ROWS = { 1, 2, 2, 3, 4, 5, 5, 5, 4, 3, 2, 2, 2, 3, 4, 4, 4, 3, 3 };

    /** The beginner board's kinds in spiral order: 0 lumber, 1 brick, 2 wool, 3 grain, 4 ore, 5 desert. */
    private static final int[] BEGINNER_KINDS = { 4, 2, 0, 3, 1, 2, 1, 3, 0, 2, 0, 3, 0, 4, 2, 3, 1, 4, 5 };

    /** The numbers, laid along the spiral; the desert has none. */
    private static final int[] NUMBERS = { 5, 2, 6, 3, 8, 10, 9, 12, 11, 4, 8, 10, 9, 4, 5, 6, 3, 11 };

    /** The nine ports: the coast hex, its edge (corner e to e + 1) and the kind (5: any, 3:1). */
    private static final int[] PORT_COLS = { 3, 4, 5, 5, 4, 3, 1, 1, 1 };
    private static final int[] PORT_ROWS = { 1, 2, 2, 4, 5, 5, 4, 3, 2 };
    private static final int[] PORT_EDGES = { 0, 1, 2, 2, 3, 4, 4, 5, 0 };
    private static final int[] BEGINNER_PORTS = { 5, 2, 5, 5, 1, 0, 5, 3, 4 };

    /** Corner offsets from a hex centre. */
    private static final int[] CORNER_X = { -1, 1, 2, 1, -1, -2 };
    private static final int[] CORNER_Y = { -1, -1, 0, 1, 1, 0 };

    private final Item[] grid = new Item[COLUMNS * ROWS];

    /** The land hexes, the corners and the links. */
    final Vector land = new Vector();
    final Vector nodes = new Vector();
    final Vector links = new Vector();

    private Item desert;

    private Palette(int[] kinds, int[] ports) {
        for (int i = 0; i < grid.length; i++) {
            grid[i] = new Item(i / ROWS, i % ROWS);
        }

        Node[] lattice = new Node[(3 * COLUMNS + 3) * (2 * ROWS + 2)];
        int number = 0;
        for (int i = 0; i < SPIRAL_COLS.length; i++) {
            Item item = getItem(SPIRAL_COLS[i], SPIRAL_ROWS[i]);
            item.kind = kinds[i];
            if (item.kind == 5) {
                desert = item;
            }
            else {
                item.number = NUMBERS[number++];
            }
            land.addElement(item);

            item.nodes = new Node[6];
            for (int k = 0; k < 6; k++) {
                int x = item.centerX() + CORNER_X[k];
                int y = item.centerY() + CORNER_Y[k];
                int at = x * (2 * ROWS + 2) + y;
                if (lattice[at] == null) {
                    lattice[at] = new Node(this, x, y);
                    nodes.addElement(lattice[at]);
                }
                item.nodes[k] = lattice[at];
            }
        }

        // Each link joins an even corner to the odd corner in its direction.
        for (int i = 0; i < nodes.size(); i++) {
            Node even = (Node) nodes.elementAt(i);
            if (even.getParity() != 0) {
                continue;
            }
            for (int k = 0; k < 3; k++) {
                int x = even.x + Node.LINK_X[k];
                int y = even.y + Node.LINK_Y[k];
                Node odd = lattice[x * (2 * ROWS + 2) + y];
                if (odd != null) {
                    Link link = new Link(even, odd);
                    even.links[k] = link;
                    odd.links[(k + 1) % 3] = link;
                    links.addElement(link);
                }
            }
        }

        for (int i = 0; i < PORT_COLS.length; i++) {
            Item coast = getItem(PORT_COLS[i], PORT_ROWS[i]);
            coast.nodes[PORT_EDGES[i]].port = ports[i];
            coast.nodes[(PORT_EDGES[i] + 1) % 6].port = ports[i];
        }
    }

    /** The fixed beginner board. */
    public static Palette primary() {
        return new Palette(BEGINNER_KINDS, BEGINNER_PORTS);
    }

    /** A shuffled board. */
    public static Palette secondary() {
        return new Palette(shuffle(BEGINNER_KINDS), shuffle(BEGINNER_PORTS));
    }

    /** Writes the board: its hexes' kinds and its ports; the numbers follow from the kinds. */
    final void write(DataOutputStream out) throws IOException {
        for (int i = 0; i < land.size(); i++) {
            out.writeByte(((Item) land.elementAt(i)).kind);
        }
        for (int i = 0; i < PORT_COLS.length; i++) {
            out.writeByte(getItem(PORT_COLS[i], PORT_ROWS[i]).nodes[PORT_EDGES[i]].port);
        }
    }

    /** The board that write wrote. */
    static Palette read(DataInputStream in) throws IOException {
        int[] kinds = new int[SPIRAL_COLS.length];
        int[] ports = new int[PORT_COLS.length];
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = in.readByte();
        }
        for (int i = 0; i < ports.length; i++) {
            ports[i] = in.readByte();
        }
        return new Palette(kinds, ports);
    }

    private static int[] shuffle(int[] values) {
        int[] result = new int[values.length];
        System.arraycopy(values, 0, result, 0, values.length);
        for (int i = result.length - 1; i > 0; i--) {
            int j = Colors.random.nextInt(i + 1);
            int swap = result[i];
            result[i] = result[j];
            result[j] = swap;
        }
        return result;
    }

    /** The hex at that place; outside the land its kind is -2. */
    public final Item getItem(int col, int row) {
        if (col < 0 || col >= COLUMNS || row < 0 || row >= ROWS) {
            return null;
        }
        return grid[col * ROWS + row];
    }

    /** The hex whose centre lies at that lattice point, or null. */
    final Item itemAt(int x, int y) {
        if (x < 0 || x % 3 != 0 || (y - x / 3 % 2) % 2 != 0) {
            return null;
        }
        return getItem(x / 3, (y - x / 3 % 2) / 2);
    }

    public final Item getFirst() {
        return (Item) land.firstElement();
    }

    /** The desert, the robber's home. */
    public final Item getLast() {
        return desert;
    }

    /** The links where the player may build a road. */
    public static Vector getOpenSpots(Context context) {
        Vector spots = new Vector();
        Vector roads = context.getRoads();
        for (int i = 0; i < roads.size(); i++) {
            for (int e = 0; e < 2; e++) {
                Node end = ((Link) roads.elementAt(i)).getNode(e);
                if (end.getTarget() == null) {
                    addFreeLinks(spots, end);
                }
            }
        }
        Vector buildings = context.getSettlements();
        for (int i = 0; i < buildings.size(); i++) {
            addFreeLinks(spots, (Node) buildings.elementAt(i));
        }
        buildings = context.getCities();
        for (int i = 0; i < buildings.size(); i++) {
            addFreeLinks(spots, (Node) buildings.elementAt(i));
        }
        return spots;
    }

    private static void addFreeLinks(Vector spots, Node corner) {
        for (int k = 0; k < 3; k++) {
            Link link = corner.getLink(k);
            if (link != null && link.owner == null && !spots.contains(link)) {
                spots.addElement(link);
            }
        }
    }
}
