/*
 * Runs the full MIDlet from the main menu with fixed key presses into a tutorial chapter. It waits
 * for the chapter's first dialog, checks its text against string list 70, then fires through the
 * dialogs until the main menu state returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The tutorial's chapter menu in the MIDlet. */
public class TutorialMenuTest {

    @Test
    public void theChapterMenuStartsAChapterAndItsLastDialogGoesBackToTheMainMenu() {
        Phone.toMainMenu(null, false);
        int fire = Phone.key(Canvas.FIRE);
        int down = Phone.key(Canvas.DOWN);
        // The presses pick menu entries by position, so a change in the order of either menu sends
        // them elsewhere.
        Phone.press(new int[] { fire, down, down, fire, down, down, down, fire });
        Phone.waitFor(CatanCanvas.STATE_GAME);
        assertTrue(Engine.isTutorial());
        for (int i = 0; i < 200 && !(Table.active() instanceof DialogFactory); i++) {
            Phone.pause(20);
        }
        assertEquals(Strings.getList(70)[0], ((Menu) Phone.field(DialogFactory.class, Table.active(), "dialog")).getItem(0).label);
        // Ten fires close the chapter's dialogs; waitFor then fails the test if the menu state
        // does not come back.
        for (int i = 0; i < 10; i++) {
            Phone.press(fire);
        }
        Phone.waitFor(CatanCanvas.STATE_MENU);
    }
}
