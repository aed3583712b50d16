/*
 * Tests multi-tap text entry and the game options record on the toolkit alone, without starting
 * the MIDlet. KeyInput is fed key codes directly and given the elapsed time through processKeys.
 * GameSettings is read from and written to byte streams.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the menu screens: typing a name, and the game options' record. */
public class SettingsRulesTest {

    @BeforeClass
    public static void makeTheDevice() throws IOException {
        Phone.toolkit();
    }

    /** Presses the keys a tenth of a second apart, then lets the second pass that ends a multi-tap. */
    private static String type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // '<' stands for the right soft key, which the third check shows removes the last
            // letter.
            KeyInput.onKeyPressed(keys.charAt(i) == '<' ? Phone.RIGHT_SOFT : keys.charAt(i));
            KeyInput.processKeys(100);
            KeyInput.releaseFrame();
        }
        // A full second with no key ends the pending tap, so the last letter is committed before
        // the text is read.
        KeyInput.processKeys(1000);
        return KeyInput.getText();
    }

    @Test
    public void multiTapCyclesAKeysLettersAndHashStepsThroughTheCaseModes() {
        KeyInput.init("", 12, 4);
        // In the starting mode the first letter is capital and later letters are lower case. Two
        // taps of 2 give B, 6 gives m, 0 a space and 8 a capital T. After # the 7 is a digit.
        assertEquals("Bm T7", type("22608#7"));
        // # moves from digits to ABC, so 4 gives G.
        assertEquals("Bm T7G", type("#4"));
        assertEquals("ABC", KeyInput.LABELS[KeyInput.getInputMode()]);
        assertEquals("Bm T7g", type("<#4"));
        // The modes cycle in a fixed order: the starting mode, digits, ABC, then lower case. From
        // lower case, ## reaches digits and one more # reaches ABC, so 7 gives P.
        assertEquals("Bm T7g7P", type("##7#7"));
    }

    @Test
    public void theRecordKeepsEachGameOptionAndTheStartPlayerMayBeTheLastSeat() throws IOException {
        // The nine bytes come back unchanged when written, so each game option survives the
        // record.
        byte[] saved = { 0, 2, 1, 1, 1, 12, 1, 1, 3 };
        GameSettings.readState(new DataInputStream(new ByteArrayInputStream(saved)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GameSettings.writeState(new DataOutputStream(out));
        assertArrayEquals(saved, out.toByteArray());

        GameSettings settings = new GameSettings();
        settings.setOptions(new String[] { "1. Anna", "2. Bruno", "3. Clara" });
        // With three seats the saved start player 3 stands; with one seat it falls back to 0.
        assertEquals(3, GameSettings.getStartPlayer());
        settings.setOptions(new String[] { "1. Anna" });
        assertEquals(0, GameSettings.getStartPlayer());
    }
}
