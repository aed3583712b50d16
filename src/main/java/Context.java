import java.util.Vector;

/**
 * A player: its pieces, its cards and its development cards.
 */
public abstract class Context {

    private final String name;
    private final int character;
    private final int kind;

    protected Context(String name, int character, int kind) {
        this.name = name;
        this.character = character;
        this.kind = kind;
    }

    public final int getIndex() {
        return 0;
    }

    public final String getName() {
        return name;
    }

    /** 1 for a human, 2 for a computer player. */
    public final int getKind() {
        return kind;
    }

    /** The portrait. */
    public final int getCharacter() {
        return character;
    }

    public final int getColor() {
        return 0;
    }

    public final Vector getRoads() {
        return new Vector();
    }

    public final Vector getSettlements() {
        return new Vector();
    }

    public final Vector getCities() {
        return new Vector();
    }

    /** The corners where a new settlement may stand. */
    public final Vector getOpenSites() {
        return new Vector();
    }

    public final boolean hasResources(int[] cost) {
        return false;
    }

    public final boolean hasResource(int resource) {
        return false;
    }

    public final int getResource(int resource) {
        return 0;
    }

    /** The resource cards. */
    public final Vector getCards() {
        return new Vector();
    }

    /** Playable development cards, a count for each of the five. */
    public final int[] getHandUnits() {
        return new int[5];
    }

    /** Development cards bought this turn. */
    public final int[] getBarracksUnits() {
        return new int[5];
    }

    public final boolean isCharacterAvailable(int card) {
        return false;
    }

    /** Whether no development card was played this turn. */
    public final boolean canUpgrade() {
        return false;
    }

    public final Node getNode() {
        return null;
    }

    public final void setNode(Node node) {
    }
}
