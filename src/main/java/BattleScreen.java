import java.util.Vector;

/**
 * Placing a road on one of the free links.
 */
public final class BattleScreen extends RoadScreen {

    public BattleScreen(Context context, Vector links, boolean pays, boolean cancel) {
        super(context, links, ROAD, pays, cancel, false);
    }
}
