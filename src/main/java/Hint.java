/**
 * A tutorial step: the board for a moment, with the hex blinking on it (and the robber, when asked);
 * with no hex, only the board.
 */
public final class Hint extends BaseWidget {

    private final boolean robber;
    private final Item item;

    public Hint(boolean robber, Item item) {
        super(1500L);
        this.robber = robber;
        this.item = item;
    }

    protected final void blink() {
        // The hex is lit for 125 ms, then dark for 125 ms, giving six blinks in the 1500 ms.
        Engine.getCursor().highlightRobberHex(item, elapsed / 125L % 2L == 0L, robber);
    }
}
