/*
 * Edits the seats through the menus with key presses, typing a new name and choosing a character.
 * It then resets the options and reloads the settings record to check the three stored seat
 * labels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SeatsTest {

    @Test
    public void aHumanSeatTakesATypedNameButNoEmptyOneAComputerSeatACharacterAndTheRecordKeepsThem() {
        Phone.toMainMenu(null, false);
        int fire = Phone.key(Canvas.FIRE);
        int down = Phone.key(Canvas.DOWN);
        int back = Phone.RIGHT_SOFT;
        int ok = Phone.LEFT_SOFT;
        // The key chain leads into the seat editor. The check then reads the first entry of the
        // menu in focus against text 31 of the table.
        Phone.press(new int[] { fire, fire, down, down, ok, fire, back, back, back, back, back, back, back, back, ok });
        assertEquals(Strings.get(31), ((Menu) Phone.field(CatanCanvas.class, "activeMenu")).getItem(0).label);
        // The typed keys make the name Al4 shown in the first label: 2 gives A, three taps of 5
        // give l, and # then 4 gives the digit.
        Phone.press(new int[] { fire, '2', '5', '5', '5', '#', '4', ok, back });
        Phone.press(new int[] { down, ok, Phone.key(Canvas.LEFT), back, back });
        Phone.waitFor(CatanCanvas.STATE_PLAY_MENU);

        // Resetting the defaults before loadSettings means the labels can only come back from the
        // settings record.
        OptionsScreen.resetDefaults();
        CatanCanvas.loadSettings();
        OptionsScreen seats = (OptionsScreen) Phone.field(CatanCanvas.class, "seatsScreen");
        assertArrayEquals(new String[] { "1. Al4", "2. Anna", "3. Clara" }, seats.getLabels());
    }
}
