import java.util.Random;
import java.util.Vector;

/**
 * The game and its rules: the players, the board, the costs, the deck and the placements.
 */
public final class Colors {

    public static final Random random = new Random();

    public static final int[] ROAD_COST = { 1, 1, 0, 0, 0 };
    public static final int[] SETTLEMENT_COST = { 1, 1, 1, 1, 0 };
    public static final int[] CITY_COST = { 0, 0, 0, 2, 3 };
    public static final int[] DEVCARD_COST = { 0, 0, 1, 1, 1 };
    public static final int KIND_DEFAULT = 0;
    /** Background of a menu item that stands out. */
    public static int highlight = 0x4A3A10;

    private final Palette board;

    public Colors(Palette board) {
        this.board = board;
    }

    public static boolean canAffordRoad(Context context) {
        return false;
    }

    public static boolean canAffordSettlement(Context context) {
        return false;
    }

    public static boolean canAffordCity(Context context) {
        return false;
    }

    public final boolean canAffordDevCard(Context context) {
        return false;
    }

    public final void addPlayer(Context context) {
    }

    /** Makes the player the current one. */
    public final void selectPiece(Context context) {
    }

    public final Context getCurrentPlayer() {
        return null;
    }

    public final Context getPlayer(int index) {
        return null;
    }

    public final int getPlayerCount() {
        return 0;
    }

    /** All players. */
    public final Vector getPieces() {
        return new Vector();
    }

    /** The current player's opponents. */
    public final Vector getSites() {
        return new Vector();
    }

    public final Palette getBoard() {
        return board;
    }

    /** The deck of development cards. */
    public final Vector getDevCards() {
        return new Vector();
    }

    public final int getKnights() {
        return 0;
    }

    /** Index of the longest road's holder, or -1. */
    public final int getRevision() {
        return -1;
    }

    public final void placeSettlement(Node node, Context context, boolean free, boolean quiet) {
    }

    public final void placeCity(Node node, Context context, boolean free, boolean quiet) {
    }

    public final void placeRoad(Link link, Context context, boolean free) {
    }

    /** The hexes that the robber may go to. */
    public final Vector getAvailableItems(Context context, boolean robber) {
        return new Vector();
    }

    /** Points to win. */
    public final void setTimeLimit(int points) {
    }

    public final void setLevel(int level) {
    }

    /** Hand limit on a 7: 0 for 7 cards, 1 for 9. */
    public final void setVolume(int limit) {
    }

    /** The friendly robber, 1 for on. */
    public final void setScore(int friendly) {
    }

    /** Both setup settlements pay out. */
    public final void setActive(boolean bothPay) {
    }
}
