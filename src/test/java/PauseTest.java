/*
 * Pauses and resumes the MIDlet through the emulator's access and checks that a popup appears
 * until a fire key closes it, leaving the main menu. It then reports an error and checks that
 * dismissing the resulting alert destroys the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {

    @Test
    public void resumingShowsThePopupUntilAKeyAndAnErrorShowsTheAlertThatEndsTheMidlet() throws Exception {
        Phone.toMainMenu(null, false);
        // The sound question was answered with the right soft key, so the volume starts at zero.
        assertEquals(0, Screen2.getSoundVolume());

        MIDletAccess access = MIDletBridge.getMIDletAccess(Phone.midlet);
        access.pauseApp();
        access.startApp();
        Menu popup = (Menu) Phone.field(CatanCanvas.class, "popupMenu");
        assertEquals(Strings.get(2), popup.getItem(0).label);
        Phone.press(Phone.key(Canvas.FIRE));
        assertNull(Phone.field(CatanCanvas.class, "popupMenu"));
        assertEquals(CatanCanvas.STATE_MENU, CatanCanvas.getScreenState());

        AppCanvas.reportError(new GameException("test"));
        // The alert appears on another thread, so the loop polls up to 100 times at 20 ms, about
        // two seconds.
        for (int i = 0; i < 100 && !(Phone.current() instanceof Alert); i++) {
            Phone.pause(20);
        }
        Phone.pause(100);
        Alert alert = (Alert) Phone.current();
        assertEquals(Strings.get(0), alert.getString());
        // The dismiss command is sent through the display access, as a key on the alert would be.
        Phone.display().commandAction(Alert.DISMISS_COMMAND, alert);
        assertTrue(Phone.destroyed());
    }
}
