/*
 * Plays each tutorial chapter through the Table harness. chapter builds the game as the chapter
 * menu does. The helpers wait for a screen type, read and close dialogs, and enter build and trade
 * moves as key presses. Assertions check dialog texts against string-table entries, and check the
 * board, the hands and the robber after each scripted event. Because read counts dialogs exactly,
 * adding or removing a dialog from a chapter shifts every later check.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Each chapter of the tutorial, played with the keys that its dialogs ask for. */
public class TutorialTest {

    /** The chapter's game, built and started as the chapter menu starts it. */
    private static Colors chapter(int chapter) throws IOException {
        Table.open(0, 0, 10);
        OptionsScreen.slotNames[0] = "You";
        // The board task runs directly on the test thread, so the game is ready when run returns.
        new BoardLoadTask(chapter).run();
        return Engine.colors();
    }

    private static void until(Class type) {
        // At most 200 frames; the assertion below then fails here rather than at a later check.
        for (int i = 0; i < 200 && !type.isInstance(Table.active()); i++) {
            Table.frames(1);
            Phone.pause(1);
        }
        assertTrue(type.isInstance(Table.active()));
    }

    /** The text of the dialog that is up. */
    private static String text() {
        until(DialogFactory.class);
        // The dialog's text is the first item of its private "dialog" menu, read through
        // Phone.field.
        return ((Menu) Phone.field(DialogFactory.class, Table.active(), "dialog")).getItem(0).label;
    }

    /** Closes that many dialogs with fire, as they come. */
    private static void read(int dialogs) {
        for (int i = 0; i < dialogs; i++) {
            text();
            press(Canvas.FIRE);
        }
    }

    private static void press(int gameAction) {
        Table.press(Table.key(gameAction));
    }

    /** In the game menu: Build, then that item of the build panel (0 road, 1 settlement, 2 city), then fire on its first place. */
    private static void build(int item) {
        until(BuildMenuState.class);
        // DOWN from the game menu's first entry reaches Build. The last two fires choose the item
        // and then place it on the first place offered.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        for (int i = 0; i < item; i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
        press(Canvas.FIRE);
    }

    /** In the game menu: Trade, Other players, then one card of a resource offered for one of another, and the first answer taken. */
    private static void trade(int give, int want) {
        until(BuildMenuState.class);
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        for (int i = 0; i < give; i++) {
            press(Canvas.RIGHT);
        }
        press(Canvas.DOWN);
        // Steps cyclically from give to want. For give 4 and want 0 that is one press, since i
        // goes 4 to 0.
        for (int i = give; i != want; i = (i + 1) % 5) {
            press(Canvas.RIGHT);
        }
        press(Canvas.UP);
        press(Canvas.FIRE);
        for (int i = 0; i < 2000 && Engine.messages().size() < 2; i++) {
            Table.frames(1);
            Phone.pause(1);
        }
        Table.frames(3);
        // After the answers arrive, fire takes the one under the cursor, the first.
        press(Canvas.FIRE);
    }

    @Test
    public void welcomeRollsAFourThatPaysTheComputerPlayersSettlementsAtItsHexesAndLeavingItReplacesNoSavedGame() throws IOException {
        Colors game = chapter(0);
        // Even with a record stored under Engine.SAVE, hasSaveGame answers false while the chapter
        // runs.
        Frame.writeRecord(Engine.SAVE, new byte[1]);
        assertFalse(Engine.hasSaveGame());
        int[][] hands = { Table.hand(game.getPlayer(0)), Table.hand(game.getPlayer(1)), Table.hand(game.getPlayer(2)) };
        read(3);
        assertEquals(Strings.format(13, new String[] { "Clara", "David" }), text());
        assertArrayEquals(hands[0], Table.hand(game.getPlayer(0)));
        // The roll pays player 1 one card of resource 2 and player 2 one of resource 4, and
        // nothing to player 0.
        assertArrayEquals(Resources.add(hands[1], new int[] { 0, 0, 1, 0, 0 }), Table.hand(game.getPlayer(1)));
        assertArrayEquals(Resources.add(hands[2], new int[] { 0, 0, 0, 0, 1 }), Table.hand(game.getPlayer(2)));
    }

    @Test
    public void settlementsBuildsYoursAtTheEndOfYourRoadThenTheOthersRollAndBuild() throws IOException {
        Colors game = chapter(1);
        Palette board = game.getBoard();
        read(3);
        build(1);
        assertEquals(Strings.get(219), text());
        // The settlement lands on node 4 of the hex at (5, 4).
        assertSame(game.getPlayer(0), board.getItem(5, 4).getNode(4).getTarget());
        read(4);
        assertEquals(Strings.format(35, "David"), text());
        assertSame(game.getPlayer(1), board.getItem(2, 4).getNode(5).getTarget());
        assertEquals(1, game.getPlayer(0).getResource(1));
    }

    @Test
    public void roadsAndTradingAsksAgainUntilATradeBringsLumberThenBuildsTheRoad() throws IOException {
        Colors game = chapter(2);
        Context player = game.getPlayer(0);
        read(3);
        // The first offer, resource 2 for 3, brings string 197 and a request to try again. The
        // second, resource 4 for 0, brings string 196.
        trade(2, 3);
        assertEquals(Strings.get(197), text());
        read(1);
        trade(4, 0);
        assertEquals(Strings.get(196), text());
        read(2);
        build(0);
        assertEquals(Strings.get(200), text());
        assertEquals(4, player.getRoads().size());
        // After the road, four roads stand and one card each of resources 2, 3 and 4 is left.
        assertArrayEquals(new int[] { 0, 0, 1, 1, 1 }, Table.hand(player));
    }

    @Test
    public void theRobberTakesHalfOfAHandOverSevenThenBlocksAHexAndTakesACardThere() throws IOException {
        Colors game = chapter(4);
        Context thief = game.getPlayer(2);
        read(4);
        assertEquals(Strings.format(38, "Clara"), text());
        // After the discard, the thief holds 2, 1, 1, 1, 0. Then the robber moves to hex (2, 5)
        // and takes player 1's only card of resource 0.
        assertArrayEquals(new int[] { 2, 1, 1, 1, 0 }, Table.hand(thief));
        read(2);
        assertEquals(Strings.format(15, new String[] { "David", "Clara" }), text());
        assertSame(game.getBoard().getItem(2, 5), game.robber);
        assertArrayEquals(new int[] { 3, 1, 1, 1, 0 }, Table.hand(thief));
        assertEquals(0, game.getPlayer(1).getResource(0));
    }

    @Test
    public void citiesRollsAFiveForTheNewSettlementThenYouBuildACity() throws IOException {
        Colors game = chapter(5);
        Context player = game.getPlayer(0);
        read(2);
        assertEquals(Strings.format(39, "David"), text());
        // The new settlement of player 2 stands on node 4 of hex (5, 3).
        assertSame(game.getPlayer(2), game.getBoard().getItem(5, 3).getNode(4).getTarget());
        read(4);
        assertEquals(Strings.format(41, "David"), text());
        assertArrayEquals(new int[] { 3, 3, 1, 2, 3 }, Table.hand(player));
        read(2);
        // Building item 2, a city, leaves the player with one city.
        build(2);
        assertEquals(Strings.get(239), text());
        assertEquals(1, player.getCities().size());
    }
}
