/**
 * A human player's seat.
 */
public final class Entry extends Context {

    public Entry(String name, int portrait) {
        super(name, portrait, 1);
    }

    /** The trade screen that waits for the answers to an offer. */
    public final void attach(Screen screen) {
    }
}
