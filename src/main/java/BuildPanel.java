import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The card panel for trades and for choosing cards: a column for each resource with the player's
 * cards, and the cursor on one. Up asks for one more card of it, down offers one more of it.
 * Each part draws itself at once, in its place in the panel.
 */
public final class BuildPanel {

    private Context context;
    /** For each resource, the cards asked, or the cards offered as a negative count. */
    private final int[] counts = new int[5];
    private int selection;

    /** The player whose cards the panel shows; it clears the trade and puts the cursor on the first resource. */
    public final void setContext(Context context) {
        this.context = context;
        for (int r = 0; r < 5; r++) {
            counts[r] = 0;
        }
        selection = 0;
    }

    /** Puts the cursor on that resource. */
    public final void setValue(int value) {
        selection = value;
    }

    /** The resource under the cursor. */
    public final int getSelection() {
        return selection;
    }

    /** Reads the keys: left and right move the cursor, up asks for a card, down offers one that the player holds. */
    public final void refreshCursor() {
        if (KeyInput.isJustPressed(0)) {
            // Adding 4 steps left with wraparound and keeps the value non-negative: 0 goes to 4.
            selection = (selection + 4) % 5;
        }
        else if (KeyInput.isJustPressed(1)) {
            selection = (selection + 1) % 5;
        }
        else if (KeyInput.isJustPressed(2)) {
            // Asks have no limit here; the trade checks them against the rates.
            counts[selection]++;
        }
        else if (KeyInput.isJustPressed(3) && counts[selection] > -context.getResource(selection)) {
            counts[selection]--;
        }
    }

    public final int[] getOffered() {
        int[] cards = new int[5];
        for (int r = 0; r < 5; r++) {
            // Negative counts are the offer. Counts {-2, 1, 0, 0, 0} give offered {2, 0, 0, 0, 0}
            // and requested {0, 1, 0, 0, 0}.
            cards[r] = Math.max(0, -counts[r]);
        }
        return cards;
    }

    public final int[] getRequested() {
        int[] cards = new int[5];
        for (int r = 0; r < 5; r++) {
            cards[r] = Math.max(0, counts[r]);
        }
        return cards;
    }

    /** Cards offered. */
    public final int getOfferedCount() {
        return ArrayUtil.sum(getOffered());
    }

    /** Cards asked. */
    public final int getRequestedCount() {
        return ArrayUtil.sum(getRequested());
    }

    /** Draws the panel's box. */
    public final void clear() {
        CatanCanvas.menuStyle.drawBox(AppCanvas.currentGraphics, 2, top(), AppCanvas.screenWidth - 4, bottom() - top());
    }

    /** Hides the cursor. */
    public final void clearSelection() {
        // -1 matches no column in show, so no frame is drawn.
        selection = -1;
    }

    public final void setHeading(String text) {
        CatanCanvas.menuStyle.drawCaption(AppCanvas.currentGraphics, text, 2, top(), AppCanvas.screenWidth - 4);
    }

    /** A text at the bottom of the panel. */
    public final void setFooter(String text) {
        Vector lines = lines(text);
        // The last line ends 4 pixels above the bottom: two lines of height 10 start at bottom() -
        // 24.
        draw(lines, bottom() - 4 - lines.size() * AppCanvas.textRenderer.lineHeight);
    }

    /** Draws the resources' columns: the picture, the player's cards and the cards asked (+) or offered (-). */
    public final void show() {
        Graphics g = AppCanvas.currentGraphics;
        Font font = AppCanvas.textRenderer;
        // Five equal columns between 8-pixel margins. On a 176-pixel screen each is 32 wide, and
        // column r centres at 24 + 32r.
        int width = (AppCanvas.screenWidth - 16) / 5;
        int y = AppCanvas.centerY - 16;
        for (int r = 0; r < 5; r++) {
            int x = 8 + r * width + width / 2;
            g.drawImage(Fonts.get(r), x, y, Graphics.TOP | Graphics.HCENTER);
            font.drawString(g, String.valueOf(context.getResource(r)), x, y + 12, Graphics.TOP | Graphics.HCENTER);
            if (counts[r] != 0) {
                // Only a positive count needs its sign added; a negative one prints its own.
                font.drawString(g, (counts[r] > 0 ? "+" : "") + counts[r], x, y + 28, Graphics.TOP | Graphics.HCENTER);
            }
            if (r == selection) {
                g.setColor(0xD8B050);
                // The frame spans the picture, the count of cards held and the trade line.
                g.drawRect(x - width / 2 + 1, y - 3, width - 3, 2 * font.lineHeight + 20);
            }
        }
    }

    /** The other players, one a line: the portrait and the name. */
    public final void showOpponents(Vector opponents, Vector answers, boolean names, int selected) {
        // Lists the players with no frame (-1) and no status.
        showAnswers(opponents, -1, null, null);
    }

    /** The other players with the status of their answers (list 35), the selected one framed. */
    public final void showAnswers(Vector opponents, int selected, int[] status, String name) {
        Graphics g = AppCanvas.currentGraphics;
        Font font = AppCanvas.textRenderer;
        int y = top() + CatanCanvas.menuStyle.topInset();
        for (int i = 0; i < opponents.size(); i++, y += font.lineHeight) {
            Context opponent = (Context) opponents.elementAt(i);
            g.drawImage(CatanCanvas.getPortrait(opponent.getCharacter(), false), 8, y, Graphics.TOP | Graphics.LEFT);
            font.drawString(g, opponent.getName(), 26, y, Graphics.TOP | Graphics.LEFT);
            if (status != null) {
                // Status values start at 1, and status needs an entry for each opponent.
                font.drawString(g, Strings.getList(35)[status[i] - 1], AppCanvas.screenWidth - 8, y, Graphics.TOP | Graphics.RIGHT);
            }
            if (i == selected) {
                g.setColor(0xD8B050);
                g.drawRect(6, y - 1, AppCanvas.screenWidth - 13, font.lineHeight + 1);
            }
        }
    }

    /** The cards of an answer that can be taken. */
    public final void showItem(Message message) {
        if (message.isBuildable()) {
            draw(lines(Strings.format(11, new String[] { message.context.getName(),
                Resources.toText(message.offered), Resources.toText(message.requested) })), AppCanvas.centerY - 20);
        }
    }

    /** The offer that the player sent. */
    public final void showPending(Message message) {
        draw(lines(Strings.format(17, new String[] { Resources.toText(message.offered), Resources.toText(message.requested) })),
            AppCanvas.centerY + 10);
    }

    /** The text in lines across the panel. */
    private static Vector lines(String text) {
        return AppCanvas.textRenderer.wrapText(text, AppCanvas.screenWidth - 12);
    }

    /** Draws the lines from that height. */
    private static void draw(Vector lines, int y) {
        Font font = AppCanvas.textRenderer;
        for (int i = 0; i < lines.size(); i++) {
            font.drawString(AppCanvas.currentGraphics, (String) lines.elementAt(i), AppCanvas.centerX,
                y + i * font.lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static int top() {
        return 18;
    }

    private static int bottom() {
        // Leaves 2 pixels above the player bar.
        return AppCanvas.screenHeight - CatanCanvas.getPlayerBarHeight() - 2;
    }
}
