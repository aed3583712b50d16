/**
 * Placing a free road of the Road Building card, on the links free when it begins.
 */
public final class SelectionScreen extends RoadScreen {

    public SelectionScreen(Context context, boolean pays, boolean cancel) {
        super(context, null, ROAD, pays, cancel, false);
    }
}
