import java.util.Vector;

/**
 * Placing a settlement: the player moves among the free corners and chooses one.
 */
public final class RoadScreen extends Screen {

    public RoadScreen(Context context, Vector corners, boolean pays, boolean cancel, boolean road) {
        super(context, true);
    }
}
