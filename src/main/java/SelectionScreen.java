/**
 * Placing a free road of the Road Building card.
 */
public final class SelectionScreen extends Screen {

    public SelectionScreen(Context context, boolean pays, boolean cancel) {
        super(context, true);
    }
}
