/*
 * JUnit tests that call the text table, the bitmap font, menus and the record store directly, on
 * the device that Phone.toolkit builds. One Canvas from that setup turns game actions into key
 * codes. The poll helper fakes a single press and release, asks the menu for a selection, then
 * ends the frame's key state, so each call stands for one frame. Each test compares what these
 * components return with fixed strings, widths, cursor positions and stored bytes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text table, the font, the menus and the record store, on the phone's device without the MIDlet. */
public class ToolkitTest {

    /**
     * Set once before any test runs, and used only to turn game actions into key codes through
     * getKeyCode.
     */
    private static Canvas keys;

    @BeforeClass
    public static void makeTheDevice() throws IOException {
        keys = Phone.toolkit();
    }

    /** Presses the key (a game action, or a key code when below 0), then polls the menu as a frame does. */
    private static boolean poll(Menu menu, int key, boolean evenDisabled) {
        // A value below 0 is taken as a key code as it stands, so soft keys can be pressed.
        // Anything else is a game action that the canvas maps to its code.
        int code = key < 0 ? key : keys.getKeyCode(key);
        KeyInput.onKeyPressed(code);
        KeyInput.onKeyReleased(code);
        boolean answer = menu.pollSelection(evenDisabled);
        // Ending the frame after the poll keeps one call to one frame, so a press does not carry
        // into the next poll.
        KeyInput.releaseFrame();
        return answer;
    }

    @Test
    public void theTextTableLooksUpStringsFormatsAndLists() throws IOException {
        assertEquals("Main menu", Strings.get(7));
        assertEquals("1. Anna", Strings.format(12, new String[] { "1", "Anna" }));
        // The single-String form of format fills the one placeholder; here the expected text puts
        // the version after a line break.
        assertEquals("Catan\nVersion 1.1.8", Strings.format(0, "1.1.8"));
        assertArrayEquals(new String[] { "Standard", "Quick", "Custom" }, Strings.getList(45));
        // An unknown locale must throw IOException. The catch then checks that the table loaded
        // before the failed call still answers.
        try {
            Strings.loadLocale("xx");
            fail();
        } catch (IOException e) {
            assertEquals("Main menu", Strings.get(7));
        }
    }

    @Test
    public void theFontMeasuresGlyphsAndWrapsAtSpacesAndLineBreaks() {
        Font font = DialogFactory.defaultStyle;
        // Widths add up glyph by glyph, with no adjustment between neighbouring letters.
        assertEquals(font.stringWidth("a") + font.stringWidth("b"), font.stringWidth("ab"));
        assertTrue(font.stringWidth("W") > font.stringWidth("i"));

        // With the limit set to the width of "one two", that pair just fits, "three" moves to a
        // new line, and the newline puts "four" on its own line: three lines in all.
        Vector lines = font.wrapText("one two three\nfour", font.stringWidth("one two"));
        assertEquals(3, lines.size());
        assertEquals("one two", lines.elementAt(0));
        assertEquals("three", lines.elementAt(1));
        assertEquals("four", lines.elementAt(2));
        // A word wider than the limit that has no space to break at stays whole on one line.
        assertEquals(1, font.wrapText("unbreakable", 5).size());
        // capitalize also handles a lowercase letter outside ASCII, turning ä into Ä.
        assertEquals("\u00c4rger", Font.capitalize("\u00e4rger"));
    }

    @Test
    public void theCursorSkipsPicturesWrapsAroundAndDisabledItemsAnswerOnlyWhenAsked() {
        Menu menu = new Menu("Menu", 88, 104, Graphics.VCENTER | Graphics.HCENTER, CatanCanvas.menuStyle);
        MenuItem first = MenuItem.create(null, "first");
        MenuItem second = MenuItem.create(null, "second");
        second.enabled = false;
        menu.add(first);
        // A text-only item between the two selectable ones, which the cursor must step over.
        menu.add(MenuItem.fromText("a text"));
        menu.add(second);

        // DOWN from first skips the text item and lands on second, even though second is disabled.
        poll(menu, Canvas.DOWN, false);
        assertSame(second, menu.getSelected());
        // Fire on a disabled item answers false unless evenDisabled is true.
        assertFalse(poll(menu, Canvas.FIRE, false));
        assertTrue(poll(menu, Canvas.FIRE, true));
        // DOWN from the last item wraps to first, and UP from first wraps back to second.
        poll(menu, Canvas.DOWN, false);
        assertSame(first, menu.getSelected());
        poll(menu, Canvas.UP, false);
        assertSame(second, menu.getSelected());
        poll(menu, Canvas.UP, false);
        // The previous UP moved from second over the text item to first; the left soft key then
        // reports a selection.
        assertTrue(poll(menu, Phone.LEFT_SOFT, false));

        // A dialog just made by DialogFactory gives no selection for fire on this poll.
        assertFalse(poll(DialogFactory.create("Title", "A message", 3), Canvas.FIRE, false));
    }

    @Test
    public void optionItemsChangeWithLeftAndRightAndLeaveFireToTheirCaller() {
        Menu menu = new Menu("Menu", 88, 104, Graphics.VCENTER | Graphics.HCENTER, CatanCanvas.menuStyle);
        // An option item with three values, starting at 0.
        MenuItem seat = MenuItem.create("Seat", new String[] { "Human", "Computer", "Empty" });
        menu.add(seat);

        // RIGHT steps the value from 0 to 1 and counts as a selection.
        assertTrue(poll(menu, Canvas.RIGHT, false));
        assertEquals(1, seat.value);
        // Two LEFT presses go 1 to 0, then wrap from the first value to the last, 2.
        assertTrue(poll(menu, Canvas.LEFT, false));
        assertTrue(poll(menu, Canvas.LEFT, false));
        assertEquals(2, seat.value);
        // Fire on an option item answers false and leaves the value at 2, so fire is left to the
        // menu's caller.
        assertFalse(poll(menu, Canvas.FIRE, false));
        assertEquals(2, seat.value);
    }

    @Test
    public void theRecordStoreGivesBackTheLastRecordOfAName() {
        // With nothing yet written under "TEST", readRecord gives null.
        assertNull(Frame.readRecord("TEST"));
        assertTrue(Frame.writeRecord("TEST", new byte[] { 1, 2, 3 }));
        // A second write under the same name; reading gives back only this latest record, {4}.
        assertTrue(Frame.writeRecord("TEST", new byte[] { 4 }));
        assertArrayEquals(new byte[] { 4 }, Frame.readRecord("TEST"));
    }
}
