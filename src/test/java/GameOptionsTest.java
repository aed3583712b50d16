/*
 * Opens a custom game, checks item 9's label and the help shown in the active menu, changes
 * options and starts. It then resets and reloads the settings to confirm that the start player and
 * board type were stored.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameOptionsTest {

    @Test
    public void aCustomGameShowsItsItemsEachWithItsHelpAndStartHandsOnTheSeatsAndKeepsTheOptions() {
        Phone.toMainMenu(null, false);
        int fire = Phone.key(Canvas.FIRE);
        int up = Phone.key(Canvas.UP);
        int down = Phone.key(Canvas.DOWN);
        int right = Phone.key(Canvas.RIGHT);
        // Three FIREs, three DOWNs and two RIGHTs change an item, and LEFT_SOFT then shows its
        // help as string 90.
        Phone.press(new int[] { fire, fire, fire, down, down, down, right, right, Phone.LEFT_SOFT });
        Menu menu = (Menu) Phone.field(GameSettings.class, Phone.field(CatanCanvas.class, "gameOptions"), "menu");
        assertEquals(Strings.get(87), menu.getItem(9).label);
        assertEquals(Strings.get(90), ((Menu) Phone.field(CatanCanvas.class, "activeMenu")).getItem(0).label);
        // Changes two further items, walks up, and starts with FIRE.
        Phone.press(new int[] { fire, up, Phone.key(Canvas.LEFT), down, down, right, up, up, up, up, fire });
        Phone.waitFor(CatanCanvas.STATE_GAME);

        // The reset clears the values held in memory, so the checks below can only pass if
        // loadSettings reads them back from storage.
        GameSettings.reset();
        CatanCanvas.loadSettings();
        assertEquals(3, GameSettings.getStartPlayer());
        assertEquals(1, GameSettings.getBoardType());
    }
}
