/*
 * Opens the quit question from the main menu, backs out with the right soft key, then reopens it
 * and confirms with fire. It expects a platform request and a destroyed MIDlet.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class QuitTest {

    @Test
    public void quitAsksFirstThenFireEndsTheMidlet() {
        Phone.toMainMenu(null, false);
        // Up from the first entry selects quit, and the selection stays there after backing out,
        // so a second fire alone reopens it.
        Phone.press(Phone.key(Canvas.UP));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(CatanCanvas.STATE_QUIT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(CatanCanvas.STATE_MENU);

        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(CatanCanvas.STATE_QUIT);
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.pause(300);
        assertTrue(AppCanvas.platformRequested);
        assertTrue(Phone.destroyed());
    }
}
