/**
 * The dice step: shows a roll of the dice.
 */
public final class Dialog extends Screen {

    public Dialog(int[] dice) {
        super(true);
    }
}
