import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The menu style: draws a window's box and its caption and gives the insets of its content.
 * It also keeps the game's records, one a name, in the record store.
 */
public final class Frame {

    private static final int BOX_COLOR = 0x2A1A0C;
    private static final int BORDER_COLOR = 0xD8B050;
    private static final int CAPTION_COLOR = 0x7A2A10;

    private final Font captionFont;

    public Frame(Font captionFont) {
        this.captionFont = captionFont;
    }

    public final void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(BOX_COLOR);
        g.fillRect(x, y, w, h);
        g.setColor(BORDER_COLOR);
        // Two outlines make a two-pixel border. drawRect covers one pixel more than its size, so w
        // - 1 keeps the outer line within w by h, and the inner one sits one pixel in.
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    public final void drawCaption(Graphics g, String text, int x, int y, int w) {
        g.setColor(CAPTION_COLOR);
        // The caption band starts inside the two-pixel border on both sides, hence x + 2 and w -
        // 4.
        g.fillRect(x + 2, y + 2, w - 4, getHeight());
        captionFont.drawString(g, text, x + w / 2, y + 2 + getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
    }

    /** Height of the caption. */
    public final int getHeight() {
        // One pixel of room above and below the text. A lineHeight of 10 gives 12, and so a
        // topInset of 17.
        return captionFont.lineHeight + 2;
    }

    public final int leftInset() {
        return 5;
    }

    public final int rightInset() {
        return 5;
    }

    public final int topInset() {
        return getHeight() + 5;
    }

    public final int bottomInset() {
        return 4;
    }

    /** The record of that name, or null when there is none. */
    public static byte[] readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // Only record 1 is used, the first ID that a record store hands out. Opening with
            // false makes a missing store throw, which gives null.
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (RecordStoreException e) {
            return null;
        }
    }

    /** Writes the record of that name; false when the record store refuses. */
    public static boolean writeRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // The first write adds what becomes record 1, and later writes overwrite it, so
                // each store keeps a single record.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                // Closed even when the write throws.
                store.closeRecordStore();
            }
            return true;
        } catch (RecordStoreException e) {
            return false;
        }
    }
}
