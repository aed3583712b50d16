/**
 * A human player's seat.
 */
public final class Entry extends Context {

    /** The trade screen that waits for the answers to the player's offer. */
    Screen waiting;

    public Entry(String name, int portrait) {
        super(name, portrait, 1);
    }

    /** The trade screen that waits for the answers to an offer. */
    public final void attach(Screen screen) {
        waiting = screen;
    }
}
