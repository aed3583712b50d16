import javax.microedition.lcdui.Graphics;

/**
 * A tutorial step: the cards go from one player, on the left, to another on the right, or off to the
 * bank (null), for a moment; then they are moved. Nothing here depends on the two flags: the chapters
 * show every card face up, and a discard's null receiver marks the bank already.
 */
public final class Arrows extends BaseWidget {

    private static final long DURATION = 2000L;

    private final int[] cards;
    private final Context from;
    private final Context to;

    public Arrows(int[] cards, Context from, Context to, boolean hidden, boolean bank) {
        super(DURATION);
        this.cards = cards;
        this.from = from;
        this.to = to;
    }

    protected final void render() {
        Graphics g = AppCanvas.currentGraphics;
        int width = AppCanvas.screenWidth;
        CatanCanvas.menuStyle.drawBox(g, 2, AppCanvas.centerY - 20, width - 4, 40);
        g.drawImage(CatanCanvas.getPortrait(from.getCharacter(), false), 8, AppCanvas.centerY, Graphics.VCENTER | Graphics.LEFT);
        if (to != null) {
            g.drawImage(CatanCanvas.getPortrait(to.getCharacter(), false), width - 8, AppCanvas.centerY, Graphics.VCENTER | Graphics.RIGHT);
        }
        int x = 28 + (int) ((width - 72) * elapsed / DURATION);
        for (int r = 0, n = 0; r < 5; r++) {
            for (int i = 0; i < cards[r]; i++, n++) {
                g.drawImage(Fonts.get(r), x + 4 * n, AppCanvas.centerY, Graphics.VCENTER | Graphics.LEFT);
            }
        }
    }

    protected final void commit() {
        Engine.trade(from, cards, from, to, false);
        super.commit();
    }
}
