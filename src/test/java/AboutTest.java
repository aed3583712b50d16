/*
 * Drives the About dialog with key presses and checks its version label, the confirmation shown
 * before the website opens, a request that succeeds, a request that is refused, and the address
 * the More entry requests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AboutTest {

    private static Menu menu(String name) {
        return (Menu) Phone.field(CatanCanvas.class, name);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsiteOrTellsItFailedAndMoreOpensItsAddress() {
        // Started with the "/more.jad" descriptor, the fourth item of the main menu reads string
        // 291.
        Phone.toMainMenu("/more.jad", true);
        assertEquals(Strings.get(291), menu("mainMenu").getItem(3).label);

        Phone.press(Phone.key(Canvas.UP));
        Phone.press(Phone.key(Canvas.UP));
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(CatanCanvas.STATE_ABOUT);
        assertEquals(Strings.format(1, "1.1.8"), menu("dialogMenu").getItem(0).label);

        // LEFT_SOFT opens a confirmation. RIGHT_SOFT discards it and leaves the About dialog
        // visible.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Strings.get(22), menu("confirmMenu").getItem(0).label);
        Phone.press(Phone.RIGHT_SOFT);
        assertNull(menu("confirmMenu"));
        assertTrue(menu("dialogMenu").isVisible());

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.key(Canvas.FIRE));
        assertEquals(AppCanvas.baseUrl + "&l=en", Phone.requests.lastElement());

        // While requests are refused, opening the website fails and shows string 21 in the active
        // menu, which FIRE then closes.
        Phone.refuseRequests = true;
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.key(Canvas.FIRE));
        assertEquals(Strings.get(21), menu("activeMenu").getItem(0).label);
        Phone.press(Phone.key(Canvas.FIRE));
        assertNull(menu("activeMenu"));

        Phone.refuseRequests = false;
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(CatanCanvas.STATE_MENU);
        Phone.press(Phone.key(Canvas.UP));
        Phone.press(Phone.key(Canvas.FIRE));
        // The More entry's address differs from the website's only by "&m=1", and no error is
        // recorded anywhere in the run.
        assertEquals(AppCanvas.baseUrl + "&m=1&l=en", Phone.requests.lastElement());
        assertNull(AppCanvas.lastError);
    }
}
