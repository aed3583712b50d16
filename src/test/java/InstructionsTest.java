/*
 * Drives the running MIDlet from the main menu into the instructions list and opens each of its
 * three entries in turn. It checks that the right soft key returns to the list every time, then
 * reads the text of the costs card.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InstructionsTest {

    /**
     * Fire opens the selected entry; Phone.waitFor fails the test if any other screen state comes
     * up instead.
     */
    private static void open(int state) {
        Phone.press(Phone.key(Canvas.FIRE));
        Phone.waitFor(state);
    }

    @Test
    public void theControlsTheRulesAndTheBuildingCostsEachCloseBackToTheList() {
        Phone.toMainMenu(null, false);
        // Two downs from the first main-menu entry select the instructions entry.
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        open(CatanCanvas.STATE_INSTRUCTIONS);
        int[] states = { CatanCanvas.STATE_CONTROLS, CatanCanvas.STATE_RULES, CatanCanvas.STATE_COSTS };
        for (int i = 0; i < states.length; i++) {
            open(states[i]);
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitFor(CatanCanvas.STATE_INSTRUCTIONS);
            // Down moves the list to its next entry, so the loop opens the controls, the rules and
            // the costs in that order.
            Phone.press(Phone.key(Canvas.DOWN));
        }
        Menu card = (Menu) Phone.field(PlayerSelectScreen.class, CatanCanvas.getCostsCard(), "card");
        assertEquals("Road\n1 lumber, 1 brick\n\nSettlement\n1 lumber, 1 brick, 1 wool, 1 grain\n\n"
                + "City\n2 grain, 3 ore\n\nDevelopment card\n1 wool, 1 grain, 1 ore", card.getItem(0).label);
    }
}
