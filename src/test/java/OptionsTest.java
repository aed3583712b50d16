/*
 * Changes the volume and the notices with the keys and leaves the options screen. It then clears
 * both values in memory and reloads the settings record to show that leaving the screen stored
 * them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void optionsSetTheVolumeAndTheNoticesWhichTheSettingsRecordKeeps() {
        Phone.toMainMenu(null, true);
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(CatanCanvas.STATE_OPTIONS);
        // Answering yes to sound starts the volume at half the maximum, and right takes it to
        // three quarters. Down then moves to the notices line, where left turns them off.
        Phone.press(Phone.key(Canvas.RIGHT));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.LEFT));
        assertEquals(Screen2.getMaxSoundVolume() * 3 / 4, Screen2.getSoundVolume());
        assertFalse(TradeScreen.showsNotices());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(CatanCanvas.STATE_MENU);

        // Changing the live values first means the checks below can pass only if loadSettings
        // reads the stored values back from the record.
        Screen2.setSoundVolume(0);
        TradeScreen.reset();
        CatanCanvas.loadSettings();
        assertEquals(Screen2.getMaxSoundVolume() * 3 / 4, Screen2.getSoundVolume());
        assertFalse(TradeScreen.showsNotices());
    }
}
