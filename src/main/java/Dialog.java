import javax.microedition.lcdui.Graphics;

/**
 * The dice step: shows the dice rolling, then the roll, for a moment.
 */
public final class Dialog extends BaseWidget {

    /** The pips of each face, one bit for each of the 3 x 3 places. */
    private static final int[] PIPS = { 0x10, 0x101, 0x111, 0x145, 0x155, 0x16D };
    private static final int SIZE = 24;

    private final int[] dice;

    public Dialog(int[] dice) {
        super(1800L);
        this.dice = dice;
    }

    protected final void render() {
        Graphics g = AppCanvas.currentGraphics;
        for (int d = 0; d < 2; d++) {
            int face = elapsed < 800L ? (int) ((elapsed / 90L + 3 * d) % 6) + 1 : dice[d];
            int x = AppCanvas.centerX + (d == 0 ? -SIZE - 4 : 4);
            int y = AppCanvas.centerY - SIZE;
            g.setColor(0xF8F4E8);
            g.fillRoundRect(x, y, SIZE, SIZE, 8, 8);
            g.setColor(0);
            g.drawRoundRect(x, y, SIZE, SIZE, 8, 8);
            for (int p = 0; p < 9; p++) {
                if ((PIPS[face - 1] >> p & 1) != 0) {
                    g.fillArc(x + 3 + p % 3 * 7, y + 3 + p / 3 * 7, 5, 5, 0, 360);
                }
            }
        }
    }
}
