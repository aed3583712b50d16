import java.util.Vector;

/**
 * Placing a city on one of the player's settlements.
 */
public final class CityScreen extends RoadScreen {

    public CityScreen(Context context, Vector settlements) {
        super(context, settlements, CITY, true, true, false);
    }
}
