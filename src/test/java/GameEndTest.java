import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A game started from the menus in the MIDlet, and how it ends: won, or left from the game menu. */
public class GameEndTest {

    /** From the main menu: Play, New game, the seats (the second and third seat made human when asked), Start with the first seat. */
    private static void startGame(boolean humans) {
        int fire = Phone.key(Canvas.FIRE);
        int down = Phone.key(Canvas.DOWN);
        int up = Phone.key(Canvas.UP);
        int left = Phone.key(Canvas.LEFT);
        Phone.press(new int[] { fire, fire });
        if (humans) {
            Phone.press(new int[] { down, down, down, left, down, left, up, up, up, up });
        }
        Phone.press(new int[] { fire, down, down, Phone.key(Canvas.RIGHT), up, up, fire });
        Phone.waitFor(CatanCanvas.STATE_GAME);
        waitForStep(RoadScreen.class);
    }

    /** Waits until a step of that class is the active one. */
    private static void waitForStep(Class type) {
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
        game.setTimeLimit(1);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(CatanCanvas.STATE_WON);
        assertSame(game.getPlayer(0), game.getCurrentPlayer());
        assertEquals(1, game.getPlayer(0).getSettlements().size());
        Phone.pause(500);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(CatanCanvas.STATE_MENU);
    }

    @Test
    public void leavingFromTheGameMenuAsksThenGoesBackToTheMainMenu() {
        Phone.toMainMenu(null, false);
        startGame(true);
        Colors game = Engine.colors();
        while (game.isSetup()) {
            Phone.press(Phone.key(Canvas.FIRE));
            Phone.pause(2300);
        }
        waitForStep(Dialog.class);
        Table.set(Engine.class, "dice", new int[] { 2, 3 });
        waitForStep(MainMenuScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        for (int i = 0; i < 7; i++) {
            Phone.press(Phone.key(Canvas.DOWN));
        }
        Phone.press(Phone.key(Canvas.FIRE));
        assertTrue(Menu.isOpen());
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(CatanCanvas.STATE_MENU);
        assertNull(Engine.colors());
        assertEquals(3, game.getPieces().size());
    }
}
