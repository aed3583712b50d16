/**
 * A tutorial step that moves cards from one player to another (null: the bank).
 */
public final class Arrows extends Screen {

    public Arrows(int[] cards, Context from, Context to, boolean hidden, boolean bank) {
        super(true);
    }
}
