/*
 * Runs the MIDlet to the main menu with sound on, then checks that the loading bar completed and
 * the volume is half the maximum. It also checks the main menu's first and fifth labels and that
 * no error was reported.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void theLoadingTheSoundQuestionTheIntroAndTheTitleLeadToTheMainMenu() {
        Phone.toMainMenu(null, true);

        assertEquals(AppCanvas.progressMax, AppCanvas.progressValue);
        assertEquals(Screen2.getMaxSoundVolume() / 2, Screen2.getSoundVolume());
        Menu main = (Menu) Phone.field(CatanCanvas.class, "mainMenu");
        assertEquals(Strings.get(8), main.getItem(0).label);
        assertEquals(Strings.get(12), main.getItem(4).label);
        assertNull(AppCanvas.lastError);
    }
}
