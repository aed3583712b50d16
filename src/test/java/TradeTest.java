/*
 * Plays a human's turn on the Table harness by pressing keys. It covers bank trades at 4:1, 3:1
 * and 2:1, offers to other players that a computer seat answers, and buying and playing
 * development cards. The helpers start a game from seats, finish setup, and force the dice to 2
 * and 3 by writing the engine's dice field. They then steer the card panel's cursor with counted
 * presses. Tests compare hands built with Table.hand and Resources arithmetic, and read message
 * texts through the canvas's active menu. Because every step is a counted key press, any change to
 * menu or panel order breaks these tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A human's trades with the bank and the other players, and its development cards, by the keys. */
public class TradeTest {

    /** Those seats set up, then the first player's dice (2 and 3) and its turn. */
    private static Colors turn(Vector seats) throws IOException {
        Colors game = Table.start(seats, 0, 0, 10);
        Table.setup();
        roll();
        return game;
    }

    /** The dice fall on 2 and 3, and the player's turn begins. */
    private static void roll() {
        // Runs frames until a Dialog is active, at most 50, so the test cannot hang if none comes
        // up.
        for (int i = 0; i < 50 && !(Table.active() instanceof Dialog); i++) {
            Table.frames(1);
        }
        // The dice are written through Table.set before the next frames, so every run rolls 2 and
        // 3. The 20 frames let the roll and the start of the turn play out.
        Table.set(Engine.class, "dice", new int[] { 2, 3 });
        Table.frames(20);
    }

    private static Vector humans(int count) {
        Vector seats = new Vector();
        for (int i = 0; i < count; i++) {
            // Seats named P0, P1, and so on, each given its own index.
            seats.addElement(new Entry("P" + i, i));
        }
        return seats;
    }

    private static void press(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            Table.press(Table.key(gameAction));
        }
    }

    /** On the card panel, its cursor on the first resource: offers cards of one resource and asks one card of another, then sends. */
    private static void offer(int give, int count, int want) {
        press(Canvas.RIGHT, give);
        press(Canvas.DOWN, count);
        // Moves forward cyclically from the offered resource to the wanted one. For give 4 and
        // want 3 that is (3 - 4 + 5) % 5 = 4 presses, wrapping past the last resource.
        press(Canvas.RIGHT, (want - give + 5) % 5);
        press(Canvas.UP, 1);
        press(Canvas.FIRE, 1);
    }

    private static String message() {
        // Messages appear as the canvas's active menu, which is read through Phone.field; its
        // first item holds the text.
        return ((Menu) Phone.field(CatanCanvas.class, "activeMenu")).getItem(0).label;
    }

    @Test
    public void theBankTradesFourToOneThreeAtAPortTwoAtThatResourcesPortAndRefusesWhatDoesNotPay() throws IOException {
        Colors game = turn(humans(2));
        Context player = game.getPlayer(0);
        Node first = (Node) player.getSettlements().elementAt(0);
        Node second = (Node) player.getSettlements().elementAt(1);
        // With no port at either settlement, only the 4:1 rate applies to the first offers.
        first.port = -1;
        second.port = -1;
        player.addResource(4, 7);
        player.addResource(1, 2);
        int[] cards = Table.hand(player);
        // Key 0 opens the trade menu, and fire takes its first entry, the bank.
        Table.press(Canvas.KEY_NUM0);
        press(Canvas.FIRE, 1);
        assertTrue(Table.active() instanceof BankTradeScreen);

        // Three cards at 4:1 are refused. The message is string 10 filled with the text of a
        // five-entry array of 4s, and the hand stays the same.
        offer(4, 3, 3);
        assertEquals(Strings.format(10, Resources.toText(new int[] { 4, 4, 4, 4, 4 })), message());
        assertArrayEquals(cards, Table.hand(player));
        // The right soft key and fire bring the bank panel back for the next offer.
        Table.press(Phone.RIGHT_SOFT);
        press(Canvas.FIRE, 1);
        offer(4, 4, 3);
        // Port 5 on a settlement lets three of resource 4 buy one card.
        first.port = 5;
        offer(4, 3, 2);
        // Port 1 lets two cards of resource 1 buy one card.
        second.port = 1;
        offer(1, 2, 0);
        // The three trades that pay: 4 + 3 = 7 of resource 4 and 2 of resource 1 given, and one
        // each of resources 3, 2 and 0 received.
        assertArrayEquals(Resources.add(cards, new int[] { 1, -2, 1, 1, -7 }), Table.hand(player));
    }

    @Test
    public void anOfferGoesToTheOthersTheirAnswersStandInTurnOrderAndTakingOneExchangesTheCards() throws IOException {
        Vector seats = humans(2);
        // The third seat, which the test treats as the computer player.
        seats.addElement(new GameModel("C", 2, 2, 2, 2));
        Colors game = turn(seats);
        // The star key ends P0's turn. The next roll starts P1's turn, and P1 makes the offer.
        Table.press(Canvas.KEY_STAR);
        roll();
        Context trader = game.getPlayer(1);
        Context computer = game.getPlayer(2);
        trader.addResource(2, 6);
        // The computer gets the one card of resource 1 that the offer will ask for.
        computer.addResource(1, 1);
        int[][] cards = { Table.hand(trader), Table.hand(computer) };
        // In the trade menu, DOWN picks the second entry, the other players.
        Table.press(Canvas.KEY_NUM0);
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        offer(2, 6, 1);
        // Waits until at least two answers are queued in Engine.messages, at most 2000 frames,
        // pausing between frames so answers made off the frame loop can arrive.
        for (int i = 0; i < 2000 && Engine.messages().size() < 2; i++) {
            Table.frames(1);
            Phone.pause(1);
        }
        Table.frames(3);

        // Answers stand in turn order after P1: the computer's first, then P0's. Taking P0's
        // answer only shows string 29 naming P0. LEFT returns to the computer's answer, and fire
        // takes it.
        press(Canvas.RIGHT, 1);
        press(Canvas.FIRE, 1);
        assertEquals(Strings.format(29, "P0"), message());
        press(Canvas.LEFT, 1);
        press(Canvas.FIRE, 1);
        // Only the computer's exchange happened: six of resource 2 for one of resource 1.
        assertArrayEquals(Resources.add(cards[0], new int[] { 0, 1, -6, 0, 0 }), Table.hand(trader));
        assertArrayEquals(Resources.add(cards[1], new int[] { 0, -1, 6, 0, 0 }), Table.hand(computer));
        assertTrue(Table.active() instanceof RoadBuildState);
    }

    /** From the turn: the development cards, then that card's panel and the left soft key; the next card may be played at once. */
    private static void play(Context player, int card) {
        Table.press(Phone.RIGHT_SOFT);
        press(Canvas.DOWN, 2);
        press(Canvas.FIRE, 1);
        press(Canvas.DOWN, card);
        press(Canvas.FIRE, 1);
        Table.press(Phone.LEFT_SOFT);
        // The flag is cleared so several cards can be played in one turn.
        player.played = false;
    }

    @Test
    public void aCardIsBoughtAndWaitsThenEachCardPlaysOneATurnAndAVictoryCardIsNot() throws IOException {
        Colors game = turn(humans(3));
        Context player = game.getPlayer(0);
        Context other = game.getPlayer(1);
        // One card of each resource, enough for the purchase; the hand then loses exactly
        // Colors.DEVCARD_COST.
        for (int r = 0; r < 5; r++) {
            player.addResource(r, 1);
        }
        int[] cards = Table.hand(player);
        int deck = game.getDevCards().size();
        Table.press(Phone.RIGHT_SOFT);
        press(Canvas.DOWN, 2);
        press(Canvas.FIRE, 1);
        // UP from the panel's first entry wraps to its last item, which buys a card.
        press(Canvas.UP, 1);
        press(Canvas.FIRE, 1);
        assertTrue(Table.active() instanceof DialogFactory);
        assertEquals(deck - 1, game.getDevCards().size());
        assertArrayEquals(Resources.add(cards, Resources.scale(Colors.DEVCARD_COST, -1)), Table.hand(player));
        int bought = 0;
        // Finds the type index of the single card just bought.
        while (player.getBoughtCards()[bought] == 0) {
            bought++;
        }
        press(Canvas.FIRE, 1);
        // Card types sit one entry below the panel's first item, so type i is reached with 1 + i
        // DOWN presses.
        press(Canvas.DOWN, 1 + bought);
        press(Canvas.FIRE, 1);
        Table.press(Phone.LEFT_SOFT);
        // A card bought this turn cannot be played: type 3 gets string 148, and any other type
        // gets string 149.
        assertEquals(Strings.get(bought == 3 ? 148 : 149), message());
        Table.press(Phone.RIGHT_SOFT);
        Table.press(Phone.RIGHT_SOFT);
        Table.press(Phone.RIGHT_SOFT);

        // The array is changed in place, putting two of each of the five types in the playable
        // hand.
        int[] hand = player.getPlayableCards();
        for (int c = 0; c < 5; c++) {
            hand[c] = 2;
        }
        other.addResource(3, 3);
        int grain = player.getResource(3) + other.getResource(3) + game.getPlayer(2).getResource(3);
        play(player, 2);
        press(Canvas.RIGHT, 3);
        press(Canvas.FIRE, 1);
        // Card 2 with resource 3 chosen takes all of that resource from the others, so the player
        // ends with the whole table's total, grain.
        assertEquals(0, other.getResource(3));
        assertEquals(grain, player.getResource(3));
        Table.frames(30);

        for (int r = 2; r < 5; r++) {
            player.addResource(r, 9);
        }
        cards = Table.hand(player);
        play(player, 4);
        assertEquals(1, hand[4]);
        // Card 4 adds two cards across resources 0 and 1, and its count drops from 2 to 1.
        assertEquals(cards[0] + cards[1] + 2, player.getResource(0) + player.getResource(1));
        assertEquals(ArrayUtil.sum(cards) + 2, player.getCards().size());
        Table.frames(30);

        int roads = player.getRoads().size();
        play(player, 1);
        // Card 1 places two roads, one fire per road, with frames in between for the board.
        press(Canvas.FIRE, 1);
        Table.frames(25);
        press(Canvas.FIRE, 1);
        Table.frames(25);
        assertEquals(roads + 2, player.getRoads().size());

        TradeScreen.reset();
        // With two knights already, the knight played next makes the largest army (game.army) and
        // brings up string 6.
        player.knights = 2;
        // Emptying both other hands means the robbery after the knight finds no cards: the
        // player's card count stays at held.
        other.give(Table.hand(other), null);
        game.getPlayer(2).give(Table.hand(game.getPlayer(2)), null);
        play(player, 0);
        assertEquals(Strings.get(6), ((Menu) Phone.field(DialogFactory.class, Table.active(), "dialog")).getItem(0).label);
        assertSame(player, game.army);
        press(Canvas.FIRE, 1);
        assertTrue(Table.active() instanceof ChoiceScreen);
        int held = player.getCards().size();
        press(Canvas.FIRE, 2);
        assertFalse(Table.active() instanceof ProgressScreen);
        assertEquals(held, player.getCards().size());
        Table.frames(40);
        Table.press(Phone.RIGHT_SOFT);
        press(Canvas.DOWN, 2);
        press(Canvas.FIRE, 1);
        // Type 3 gets string 148 even though it is in the playable hand.
        press(Canvas.DOWN, 3);
        press(Canvas.FIRE, 1);
        Table.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(148), message());
        // With played set, another attempt is refused with string 150.
        player.played = true;
        Table.press(Phone.RIGHT_SOFT);
        press(Canvas.UP, 1);
        press(Canvas.FIRE, 1);
        Table.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(150), message());
    }

    @Test
    public void anAnswerMatchesTheOfferWhenItSwapsItsCardsAndARefusalCannotBeTaken() {
        // The offer gives one of resource 0 for two of resource 4. An answer that swaps those
        // arrays matches it, while a changed amount does not, and a message with null arrays
        // cannot be built.
        Message offer = new Message(null, new int[] { 1, 0, 0, 0, 0 }, new int[] { 0, 0, 0, 0, 2 });
        assertTrue(new Message(null, offer.requested, offer.offered).matches(offer));
        assertFalse(new Message(null, offer.requested, new int[] { 2, 0, 0, 0, 0 }).matches(offer));
        assertFalse(new Message(null, null, null).isBuildable());
    }
}
