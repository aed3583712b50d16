/**
 * A tutorial step that points at a hex (null: no pointer).
 */
public final class Hint extends Screen {

    public Hint(boolean blink, Item item) {
        super(true);
    }
}
