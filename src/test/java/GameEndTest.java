/*
 * Plays whole games through the MIDlet by key presses alone, with Phone waiting for screen states
 * and waitForStep polling the Engine's active step. One test wins at once by lowering the points
 * to win. Another saves by leaving, then compares a text description of the game before and after
 * Continue. A third checks that Continue does nothing when no game is saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A game started from the menus in the MIDlet, and how it ends: won, or left from the game menu and continued. */
public class GameEndTest {

    /** From the main menu: Play, New game, the seats (the second and third seat made human when asked), Start with the first seat. */
    private static void startGame(boolean humans) {
        int fire = Phone.key(Canvas.FIRE);
        int down = Phone.key(Canvas.DOWN);
        int up = Phone.key(Canvas.UP);
        int left = Phone.key(Canvas.LEFT);
        // Two FIREs reach the seat list. The optional sequence walks down the seats and uses LEFT
        // to change the second and third seats to humans, then climbs back to the top.
        Phone.press(new int[] { fire, fire });
        if (humans) {
            Phone.press(new int[] { down, down, down, left, down, left, up, up, up, up });
        }
        Phone.press(new int[] { fire, down, down, Phone.key(Canvas.RIGHT), up, up, fire });
        // The game has started once the game state is reached and a RoadScreen step is active.
        Phone.waitFor(CatanCanvas.STATE_GAME);
        waitForStep(RoadScreen.class);
    }

    /** Waits until a step of that class is the active one. */
    private static void waitForStep(Class type) {
        // Polls every 20 ms for up to 500 tries, about ten seconds, then asserts so that a timeout
        // fails the test.
        for (int i = 0; i < 500 && !type.isInstance(Table.active()); i++) {
            Phone.pause(20);
        }
        assertTrue(type.isInstance(Table.active()));
    }

    @Test
    public void reachingThePointsToWinShowsTheWinnerThenAKeyGoesToTheMainMenu() {
        Phone.toMainMenu(null, false);
        startGame(false);
        Colors game = Engine.colors();
        // With one point needed to win, the first settlement placed by FIRE wins the game for
        // player 0.
        game.setPointsToWin(1);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(CatanCanvas.STATE_WON);
        assertSame(game.getPlayer(0), game.getCurrentPlayer());
        assertEquals(1, game.getPlayer(0).getSettlements().size());
        Phone.pause(500);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(CatanCanvas.STATE_MENU);
    }

    @Test
    public void leavingFromTheGameMenuAsksSavesTheGameAndGoesBackToTheMainMenuWhereContinueRestoresIt() {
        Phone.toMainMenu(null, false);
        startGame(true);
        Colors game = Engine.colors();
        // Each FIRE makes a setup placement, and the 2300 ms pause gives the step time to move on
        // before the next press.
        while (game.isSetup()) {
            Phone.press(Phone.key(Canvas.FIRE));
            Phone.pause(2300);
        }
        waitForStep(Dialog.class);
        // A roll of 2 + 3 = 5 rather than 7 skips the robber and leads straight to the main step
        // of the turn.
        Table.set(Engine.class, "dice", new int[] { 2, 3 });
        waitForStep(MainMenuScreen.class);
        // The description is taken before leaving, so Continue must restore exactly this state.
        String saved = describe(game);
        // RIGHT_SOFT opens the game menu, and seven DOWN presses followed by FIRE choose the leave
        // entry. It asks first, and LEFT_SOFT accepts.
        Phone.press(Phone.RIGHT_SOFT);
        for (int i = 0; i < 7; i++) {
            Phone.press(Phone.key(Canvas.DOWN));
        }
        Phone.press(Phone.key(Canvas.FIRE));
        assertTrue(Menu.isOpen());
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(CatanCanvas.STATE_MENU);
        // The Engine drops its game once it is left, while the old object still holds its three
        // players.
        assertNull(Engine.colors());
        assertEquals(3, game.getPlayers().size());

        // FIRE, DOWN, FIRE choose Continue, and LEFT_SOFT loads the saved game.
        Phone.press(new int[] { Phone.key(Canvas.FIRE), Phone.key(Canvas.DOWN), Phone.key(Canvas.FIRE) });
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(CatanCanvas.STATE_GAME);
        waitForStep(MainMenuScreen.class);
        assertEquals(saved, describe(Engine.colors()));
    }

    @Test
    public void continuingWithoutASavedGameSaysSoAndStartsNothing() {
        Phone.toMainMenu(null, false);
        // With no save, Continue shows string 24. LEFT_SOFT keeps the continue state, and
        // RIGHT_SOFT goes back to the play menu.
        Phone.press(new int[] { Phone.key(Canvas.FIRE), Phone.key(Canvas.DOWN), Phone.key(Canvas.FIRE) });
        assertEquals(CatanCanvas.STATE_CONTINUE, CatanCanvas.getScreenState());
        assertEquals(Strings.get(24), ((Menu) Phone.field(ResourceScreen.class, Phone.field(CatanCanvas.class, "continueScreen"), "dialog")).getItem(0).label);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(CatanCanvas.STATE_CONTINUE, CatanCanvas.getScreenState());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(CatanCanvas.STATE_PLAY_MENU, CatanCanvas.getScreenState());
    }

    /** The game in words: the board, the pieces, the seats with their cards and pieces in building order, the deck, the robber and the turn. */
    private static String describe(Colors game) {
        Palette board = game.getBoard();
        StringBuffer text = new StringBuffer(game.getDevCards().toString());
        // The robber index, the current player's index and the turn are appended with nothing
        // between them. This is enough because two descriptions are only ever compared as whole
        // strings.
        text.append(board.land.indexOf(game.robber)).append(' ').append(game.getCurrentPlayer().getIndex()).append(game.turn);
        for (int i = 0; i < board.land.size(); i++) {
            text.append(' ').append(((Item) board.land.elementAt(i)).kind).append(((Item) board.land.elementAt(i)).number);
        }
        for (int i = 0; i < board.nodes.size(); i++) {
            Node node = (Node) board.nodes.elementAt(i);
            text.append(' ').append(node.port).append(node.getOwner()).append(node.city);
        }
        for (int p = 0; p < game.getPlayerCount(); p++) {
            Context player = game.getPlayer(p);
            text.append('\n').append(player.getName()).append(player.getKind()).append(player.getCharacter());
            for (int r = 0; r < 5; r++) {
                text.append(' ').append(player.getResource(r)).append(player.getPlayableCards()[r]).append(player.getBoughtCards()[r]);
            }
            Vector[] pieces = { player.getSettlements(), player.getCities(), player.getRoads() };
            for (int k = 0; k < 3; k++) {
                for (int n = 0; n < pieces[k].size(); n++) {
                    // Settlements and cities are written as indices into the board's nodes and
                    // roads as indices into its links, so the pieces of a restored game match only
                    // if they sit on the same places.
                    text.append(' ').append((k < 2 ? board.nodes : board.links).indexOf(pieces[k].elementAt(n)));
                }
            }
        }
        return text.toString();
    }
}
