import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * The game and its rules: the players, the board, the costs, the deck and the placements.
 *
 * Resources are 0 lumber, 1 brick, 2 wool, 3 grain, 4 ore; development cards
 * 0 knight, 1 road building, 2 monopoly, 3 victory point, 4 year of plenty.
 */
public final class Colors {

    public static final Random random = new Random();

    /**
     * Costs are indexed by resource: a road is one lumber and one brick.
     */
    public static final int[] ROAD_COST = { 1, 1, 0, 0, 0 };
    public static final int[] SETTLEMENT_COST = { 1, 1, 1, 1, 0 };
    public static final int[] CITY_COST = { 0, 0, 0, 2, 3 };
    public static final int[] DEVCARD_COST = { 0, 0, 1, 1, 1 };
    public static final int LUMBER = 0;
    /** Background of a menu item that stands out. */
    public static int highlight = 0x4A3A10;

    /** How many of each development card the deck holds. */
    private static final int[] DECK = { 14, 2, 2, 5, 2 };

    private final Palette board;
    private final Vector players = new Vector();
    private final Vector deck = new Vector();
    private Context current;

    /** The robber's hex and the largest army's holder. */
    Item robber;
    Context army;
    private int longestRoad = -1;

    /** Placements and turns taken: the first two rounds are the setup. */
    int turn;

    private int pointsToWin = 10;
    int level;
    private int handLimit = 7;
    private boolean friendlyRobber;
    private boolean bothPay;

    public Colors(Palette board) {
        this.board = board;
        this.robber = board.getLast();
        for (int card = 0; card < DECK.length; card++) {
            for (int n = 0; n < DECK[card]; n++) {
                // Inserting each card at a random position among those already placed leaves the
                // deck shuffled.
                deck.insertElementAt(new Integer(card), random.nextInt(deck.size() + 1));
            }
        }
    }

    public static boolean canAffordRoad(Context context) {
        // Piece limits are 15 roads, 5 settlements and 4 cities.
        return context.getRoads().size() < 15 && !Palette.getOpenSpots(context).isEmpty()
            && context.hasResources(ROAD_COST);
    }

    public static boolean canAffordSettlement(Context context) {
        return context.getSettlements().size() < 5 && !context.getOpenSites().isEmpty()
            && context.hasResources(SETTLEMENT_COST);
    }

    public static boolean canAffordCity(Context context) {
        // A city replaces a settlement, so one must stand.
        return context.getCities().size() < 4 && !context.getSettlements().isEmpty()
            && context.hasResources(CITY_COST);
    }

    public final boolean canAffordDevCard(Context context) {
        return !deck.isEmpty() && context.hasResources(DEVCARD_COST);
    }

    public final void addPlayer(Context context) {
        // The seat is the position in the list; Context.COLORS has colours for four seats.
        context.index = players.size();
        context.game = this;
        players.addElement(context);
    }

    /** Makes the player the current one. */
    public final void selectPiece(Context context) {
        current = context;
    }

    public final Context getCurrentPlayer() {
        return current;
    }

    public final Context getPlayer(int index) {
        return (Context) players.elementAt(index);
    }

    public final int getPlayerCount() {
        return players.size();
    }

    /** All players. */
    public final Vector getPlayers() {
        return players;
    }

    /** The current player's opponents, in turn order from the next player on. */
    public final Vector getOpponents() {
        Vector others = new Vector();
        // Starting at 1 leaves out the current player. With four players and player 2 current, the
        // order is 3, 0, 1.
        for (int i = 1; i < players.size(); i++) {
            others.addElement(players.elementAt((current.index + i) % players.size()));
        }
        return others;
    }

    public final Palette getBoard() {
        return board;
    }

    /** The deck of development cards. */
    public final Vector getDevCards() {
        return deck;
    }

    /** The knights that the current player has played. */
    public final int getKnights() {
        return current.knights;
    }

    /** Index of the longest road's holder, or -1. */
    public final int getLongestRoadHolder() {
        return longestRoad;
    }

    /**
     * Builds a settlement.  A free one is a setup settlement: the second pays
     * a card of each hex around it (both with the variant) unless quiet.
     */
    public final void placeSettlement(Node node, Context context, boolean free, boolean quiet) {
        if (!free) {
            context.give(SETTLEMENT_COST, null);
        }
        node.owner = context;
        context.getSettlements().addElement(node);
        // Counted after the add, a size of 2 means this is the second setup settlement.
        if (free && !quiet && (bothPay || context.getSettlements().size() == 2)) {
            for (int k = 0; k < 3; k++) {
                Item around = node.getItemAt(k);
                // Only kinds 0 to 4 are resources. Other hexes, and the null ones at the edge, pay
                // nothing.
                if (around != null && around.kind >= 0 && around.kind < 5) {
                    context.addResource(around.kind, 1);
                }
            }
        }
        // A new settlement may cut another player's road.
        updateLongestRoad();
    }

    /** Makes the player's settlement a city. */
    public final void placeCity(Node node, Context context, boolean free, boolean quiet) {
        if (!free) {
            context.give(CITY_COST, null);
        }
        node.city = true;
        // The node moves to the cities list, where getPoints counts it twice.
        context.getSettlements().removeElement(node);
        context.getCities().addElement(node);
    }

    public final void placeRoad(Link link, Context context, boolean free) {
        if (!free) {
            context.give(ROAD_COST, null);
        }
        link.owner = context;
        context.getRoads().addElement(link);
        updateLongestRoad();
    }

    /**
     * The longest road goes to the single longest of five or more; its holder
     * keeps it while no other is longer, and loses it when its road is broken
     * below another's or below five and nobody alone takes its place.
     */
    private void updateLongestRoad() {
        int best = -1;
        // Starting at 4 means only a road of 5 or more can win.
        int bestLength = 4;
        boolean tie = false;
        int[] lengths = new int[players.size()];
        for (int i = 0; i < lengths.length; i++) {
            Context player = getPlayer(i);
            Vector roads = player.getRoads();
            for (int r = 0; r < roads.size(); r++) {
                Link road = (Link) roads.elementAt(r);
                for (int e = 0; e < 2; e++) {
                    // Each end of each road is a starting point. The start corner is never
                    // blocked, even by another's building.
                    lengths[i] = Math.max(lengths[i], roadLength(road.getNode(e), player, new Vector(), true));
                }
            }
            if (lengths[i] > bestLength) {
                best = i;
                bestLength = lengths[i];
                tie = false;
            }
            else if (lengths[i] == bestLength && best >= 0) {
                tie = true;
            }
        }
        // The holder keeps a tied length: with the holder at 6 and another reaching 6, nothing
        // changes. With no holder, two roads of 6 give nobody the title.
        if (longestRoad < 0 || lengths[longestRoad] < bestLength || bestLength < 5) {
            longestRoad = tie ? -1 : best;
        }
    }

    /** The longest chain of the player's roads from that corner, not through others' buildings. */
    private static int roadLength(Node from, Context player, Vector used, boolean start) {
        // Another player's building ends the chain: the road into it counts, nothing beyond it.
        if (!start && from.owner != null && from.owner != player) {
            return 0;
        }
        int length = 0;
        for (int k = 0; k < 3; k++) {
            Link link = from.getLink(k);
            if (link != null && link.owner == player && !used.contains(link)) {
                // A link is marked while on the current path and freed when backing out. No path
                // uses it twice, but other branches may.
                used.addElement(link);
                length = Math.max(length, 1 + roadLength(link.getOther(from), player, used, false));
                used.removeElement(link);
            }
        }
        return length;
    }

    /**
     * The hexes that the robber may go to: any land hex but its own; the
     * friendly robber spares the hexes of players with two points or fewer.
     */
    public final Vector getAvailableItems(Context context, boolean robber) {
        Vector items = new Vector();
        Vector land = board.land;
        for (int i = 0; i < land.size(); i++) {
            Item item = (Item) land.elementAt(i);
            boolean spared = false;
            // The loop runs only with the friendly robber on.
            for (int k = 0; k < 6 && friendlyRobber; k++) {
                Context owner = item.getNode(k).getTarget();
                // A hex is spared when any corner's target is another player with two points or
                // fewer. The player's own low score spares nothing.
                spared |= owner != null && owner != context && owner.getPoints() <= 2;
            }
            // The robber's current hex is never offered.
            if (item != this.robber && !spared) {
                items.addElement(item);
            }
        }
        return items;
    }

    /** Pays the hexes of that dice sum, but not the robber's: one card a settlement, two a city. */
    final void produce(int sum) {
        Vector land = board.land;
        for (int i = 0; i < land.size(); i++) {
            Item item = (Item) land.elementAt(i);
            // The loop condition skips hexes of another number and the robber's hex.
            for (int k = 0; k < 6 && item.number == sum && item != robber; k++) {
                Node corner = item.getNode(k);
                if (corner.owner != null) {
                    corner.owner.addResource(item.kind, corner.city ? 2 : 1);
                }
            }
        }
    }

    /** How many cards the player gives up on a 7: half, when it holds more than the hand limit. */
    final int getDiscardCount(Context context) {
        int cards = context.getCards().size();
        // Half rounds down. With limit 7, both 8 and 9 cards lose 4, and 7 cards lose none.
        return cards > handLimit ? cards / 2 : 0;
    }

    /** Moves one random card from the victim to the thief; the resource, or -1 for none. */
    final int steal(Context thief, Context victim) {
        Vector cards = victim.getCards();
        if (cards.isEmpty()) {
            return -1;
        }
        // getCards lists each card, so a resource is taken in proportion to its count.
        int resource = ((Integer) cards.elementAt(random.nextInt(cards.size()))).intValue();
        victim.addResource(resource, -1);
        thief.addResource(resource, 1);
        return resource;
    }

    /** Buys the top card of the deck; it waits until the player's next turn. */
    final int buyDevCard(Context context) {
        // The deck must not be empty; canAffordDevCard checks that.
        int card = ((Integer) deck.elementAt(0)).intValue();
        deck.removeElementAt(0);
        context.give(DEVCARD_COST, null);
        // Bought cards wait in their own count until nextTurn makes them playable.
        context.getBoughtCards()[card]++;
        return card;
    }

    /** Plays a card: one a turn; a knight counts for the largest army (three or more). */
    final void playCard(Context context, int card) {
        context.getPlayableCards()[card]--;
        context.played = true;
        // Only more knights take the title from its holder; a tie keeps the holder.
        if (card == 0 && ++context.knights >= 3 && (army == null || context.knights > army.knights)) {
            army = context;
        }
    }

    /**
     * Ends the turn or the setup placement: the setup goes round and back in
     * snake order, then the start player takes the first turn and play goes on
     * round.  The cards that the player bought become playable.
     */
    final void nextTurn() {
        // The bought cards move to the hand as this player's turn ends, so they are playable from
        // its next turn.
        int[] hand = current.getPlayableCards();
        int[] bought = current.getBoughtCards();
        for (int i = 0; i < 5; i++) {
            hand[i] += bought[i];
            bought[i] = 0;
        }
        current.played = false;

        int count = players.size();
        int next = current.index;
        turn++;
        // For 4 players with turn starting at 0, turns 1 to 3 go to seats 1, 2 and 3. Turn 4 keeps
        // seat 3, and turns 5 to 7 go back to 2, 1 and 0. Turn 8 keeps seat 0 for the first normal
        // turn, and later turns go round.
        if (turn < count || turn > 2 * count) {
            next = (next + 1) % count;
        }
        else if (turn > count && turn < 2 * count) {
            next = (next + count - 1) % count;
        }
        current = getPlayer(next);
    }

    /** Whether the setup rounds are still on. */
    final boolean isSetup() {
        return turn < 2 * players.size();
    }

    /** Whether the player has the points to win. */
    final boolean hasWon(Context context) {
        return context.getPoints() >= pointsToWin;
    }

    /**
     * Writes the game to be continued later: the options, the board, the seats with their cards and
     * pieces (in the order they were built), the deck, the robber, the holders of the longest road
     * and the largest army, and whose turn it is.
     */
    final void write(DataOutputStream out) throws IOException {
        // Fields are written as bytes and read takes them in this exact order. readByte is signed,
        // so -1 for none reads back as -1, but counts and indices above 127 read back changed.
        out.writeByte(pointsToWin);
        out.writeByte(level);
        out.writeByte(handLimit);
        out.writeBoolean(friendlyRobber);
        out.writeBoolean(bothPay);
        board.write(out);
        out.writeByte(players.size());
        for (int i = 0; i < players.size(); i++) {
            Context player = getPlayer(i);
            out.writeUTF(player.getName());
            out.writeByte(player.getCharacter());
            boolean computer = player instanceof GameModel;
            out.writeBoolean(computer);
            if (computer) {
                GameModel model = (GameModel) player;
                out.writeByte(model.build);
                out.writeByte(model.trade);
                out.writeByte(model.risk);
            }
            for (int r = 0; r < 5; r++) {
                out.writeByte(player.getResource(r));
                out.writeByte(player.getPlayableCards()[r]);
                out.writeByte(player.getBoughtCards()[r]);
            }
            out.writeBoolean(player.played);
            out.writeByte(player.knights);
            Vector[] pieces = { player.getSettlements(), player.getCities(), player.getRoads() };
            for (int k = 0; k < 3; k++) {
                out.writeByte(pieces[k].size());
                for (int n = 0; n < pieces[k].size(); n++) {
                    // Pieces are saved as indices into the board's node and link lists, so the
                    // board must read back in the same order.
                    out.writeByte((k < 2 ? board.nodes : board.links).indexOf(pieces[k].elementAt(n)));
                }
            }
        }
        out.writeByte(deck.size());
        for (int i = 0; i < deck.size(); i++) {
            out.writeByte(((Integer) deck.elementAt(i)).intValue());
        }
        out.writeByte(board.land.indexOf(robber));
        out.writeByte(longestRoad);
        out.writeByte(army == null ? -1 : army.index);
        out.writeByte(current.index);
        out.writeShort(turn);
    }

    /** The game that write wrote. */
    static Colors read(DataInputStream in) throws IOException {
        int pointsToWin = in.readByte();
        int level = in.readByte();
        int handLimit = in.readByte();
        boolean friendlyRobber = in.readBoolean();
        boolean bothPay = in.readBoolean();
        Colors game = new Colors(Palette.read(in));
        game.pointsToWin = pointsToWin;
        game.level = level;
        game.handLimit = handLimit;
        game.friendlyRobber = friendlyRobber;
        game.bothPay = bothPay;
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            String name = in.readUTF();
            int character = in.readByte();
            // Arguments are evaluated left to right, so build, trade and risk are read in their
            // written order.
            Context player = in.readBoolean() ? (Context) new GameModel(name, in.readByte(), in.readByte(), in.readByte(), character)
                : new Entry(name, character);
            game.addPlayer(player);
            for (int r = 0; r < 5; r++) {
                // The new player starts at zero, so adding sets the saved count.
                player.addResource(r, in.readByte());
                player.getPlayableCards()[r] = in.readByte();
                player.getBoughtCards()[r] = in.readByte();
            }
            player.played = in.readBoolean();
            player.knights = in.readByte();
            Vector[] pieces = { player.getSettlements(), player.getCities(), player.getRoads() };
            for (int k = 0; k < 3; k++) {
                for (int n = in.readByte(); n > 0; n--) {
                    int at = in.readByte();
                    if (k < 2) {
                        Node node = (Node) game.board.nodes.elementAt(at);
                        node.owner = player;
                        node.city = k == 1;
                        pieces[k].addElement(node);
                    }
                    else {
                        Link link = (Link) game.board.links.elementAt(at);
                        link.owner = player;
                        pieces[k].addElement(link);
                    }
                }
            }
        }
        // The constructor dealt a fresh shuffled deck; the saved one replaces it.
        game.deck.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            game.deck.addElement(new Integer(in.readByte()));
        }
        game.robber = (Item) game.board.land.elementAt(in.readByte());
        game.longestRoad = in.readByte();
        int army = in.readByte();
        game.army = army < 0 ? null : game.getPlayer(army);
        game.current = game.getPlayer(in.readByte());
        game.turn = in.readShort();
        return game;
    }

    /** Points to win. */
    public final void setPointsToWin(int points) {
        pointsToWin = points;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    /** Hand limit on a 7: 0 for 7 cards, 1 for 9. */
    public final void setHandLimit(int limit) {
        // Any value but 0 gives 9.
        handLimit = limit == 0 ? 7 : 9;
    }

    /** The friendly robber, 1 for on. */
    public final void setFriendlyRobber(int friendly) {
        friendlyRobber = friendly == 1;
    }

    /** Both setup settlements pay out. */
    public final void setBothSetupsPay(boolean bothPay) {
        this.bothPay = bothPay;
    }
}
