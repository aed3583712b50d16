import java.util.Vector;

/**
 * Placing a road on one of the free links.
 */
public final class BattleScreen extends Screen {

    public BattleScreen(Context context, Vector links, boolean pays, boolean cancel) {
        super(context, true);
    }
}
