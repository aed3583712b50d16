import java.util.Vector;

/**
 * A player: its pieces, its cards and its development cards.
 */
public abstract class Context {

    /** The players' colours, by seat. */
    static final int[] COLORS = { 0xD02020, 0x2050E0, 0xF0F0F0, 0xF09020 };

    private final String name;
    private final int character;
    private final int kind;

    /** The seat and the game, set when the game takes the player. */
    int index;
    Colors game;

    private final int[] resources = new int[5];
    private final int[] playable = new int[5];
    private final int[] bought = new int[5];
    private final Vector roads = new Vector();
    private final Vector settlements = new Vector();
    private final Vector cities = new Vector();

    /** Whether a development card was played this turn, and the knights played. */
    boolean played;
    int knights;

    private Node node;

    protected Context(String name, int character, int kind) {
        this.name = name;
        this.character = character;
        this.kind = kind;
    }

    public final int getIndex() {
        return index;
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
        return COLORS[index];
    }

    public final Vector getRoads() {
        return roads;
    }

    public final Vector getSettlements() {
        return settlements;
    }

    public final Vector getCities() {
        return cities;
    }

    /**
     * The corners where a new settlement may stand: in the setup any open
     * corner, later the open ends of the player's roads.
     */
    public final Vector getOpenSites() {
        Vector sites = new Vector();
        Vector corners = game.getBoard().nodes;
        // The setup is judged by buildings. With fewer than two, any open corner counts; after
        // that, a corner needs one of the player's roads.
        boolean setup = settlements.size() + cities.size() < 2;
        for (int i = 0; i < corners.size(); i++) {
            Node corner = (Node) corners.elementAt(i);
            boolean joined = setup;
            for (int k = 0; k < 3; k++) {
                Link link = corner.getLink(k);
                joined |= link != null && link.owner == this;
            }
            if (joined && corner.isOpen()) {
                sites.addElement(corner);
            }
        }
        return sites;
    }

    public final boolean hasResources(int[] cost) {
        for (int i = 0; i < 5; i++) {
            if (resources[i] < cost[i]) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasResource(int resource) {
        return resources[resource] > 0;
    }

    public final int getResource(int resource) {
        return resources[resource];
    }

    /** The resource cards. */
    public final Vector getCards() {
        Vector cards = new Vector();
        for (int i = 0; i < 5; i++) {
            for (int n = 0; n < resources[i]; n++) {
                cards.addElement(new Integer(i));
            }
        }
        return cards;
    }

    /** Adds that many cards of a resource; a negative count takes them. */
    final void addResource(int resource, int count) {
        resources[resource] += count;
    }

    /** Gives the cards to another player, or to the bank when that is null. */
    final void give(int[] cards, Context to) {
        for (int i = 0; i < 5; i++) {
            // Nothing is checked here; a count goes below zero unless the caller checked
            // hasResources first.
            resources[i] -= cards[i];
            if (to != null) {
                to.resources[i] += cards[i];
            }
        }
    }

    /** What the bank asks for one card of each resource: 4, 3 at any port, 2 at that resource's port. */
    final int[] getRates() {
        int[] rates = { 4, 4, 4, 4, 4 };
        Vector corners = game.getBoard().nodes;
        for (int i = 0; i < corners.size(); i++) {
            Node corner = (Node) corners.elementAt(i);
            // Only the player's own corners count.
            for (int r = 0; r < 5 && corner.owner == this; r++) {
                if (corner.port == r) {
                    rates[r] = 2;
                }
                else if (corner.port == 5 && rates[r] == 4) {
                    rates[r] = 3;
                }
            }
        }
        return rates;
    }

    /** Playable development cards, a count for each of the five. */
    public final int[] getPlayableCards() {
        return playable;
    }

    /** Development cards bought this turn. */
    public final int[] getBoughtCards() {
        return bought;
    }

    public final boolean hasDevCard(int card) {
        return playable[card] > 0;
    }

    /** Whether no development card was played this turn. */
    public final boolean canPlayDevCard() {
        return !played;
    }

    /** The victory points: buildings, victory cards, the longest road and the largest army. */
    final int getPoints() {
        // Victory cards count as soon as bought: 3 settlements, 1 city and 1 bought victory card
        // make 6.
        int points = settlements.size() + 2 * cities.size() + playable[3] + bought[3];
        if (game.getLongestRoadHolder() == index) {
            points += 2;
        }
        if (game.army == this) {
            points += 2;
        }
        return points;
    }

    public final Node getNode() {
        return node;
    }

    public final void setNode(Node node) {
        this.node = node;
    }
}
