import java.util.Vector;

/**
 * Placing a settlement: the player moves among the free corners and chooses one. CityScreen,
 * BattleScreen and SelectionScreen are this step for the other pieces.
 */
public class RoadScreen extends Screen {

    static final int SETTLEMENT = 0;
    static final int CITY = 1;
    static final int ROAD = 2;

    /** The places that may be chosen; null for the free links, found when the step begins. */
    private Vector places;
    private final int piece;
    private final boolean pays;
    private final boolean cancel;
    /** Whether the cursor walks along the board's links, rather than jumping among the places. */
    private final boolean walk;
    private Object chosen;

    public RoadScreen(Context context, Vector corners, boolean pays, boolean cancel, boolean road) {
        this(context, corners, SETTLEMENT, pays, cancel, road);
    }

    RoadScreen(Context context, Vector places, int piece, boolean pays, boolean cancel, boolean walk) {
        super(context, true);
        this.places = places;
        this.piece = piece;
        this.pays = pays;
        this.cancel = cancel;
        this.walk = walk;
    }

    public final void refresh() {
        if (places == null) {
            places = Palette.getOpenSpots(context);
        }
        if (places.isEmpty()) {
            dismiss();
            return;
        }
        if (chosen == null) {
            chosen = places.firstElement();
            if (walk) {
                context.setNode((Node) chosen);
            }
        }
        Engine.getCursor().setNodes(places, piece == SETTLEMENT, piece == CITY, piece == ROAD);
        select();
        CatanCanvas.setSelection(0, cancel ? 3 : -1);
    }

    /** Moves the cursor; fire or the left soft key places the piece on a place that may be chosen. */
    public final void handleInput() {
        if (cancel && KeyInput.isJustPressed(10)) {
            dismiss();
            return;
        }
        if ((KeyInput.isJustPressed(4) || KeyInput.isJustPressed(9)) && places.contains(chosen)) {
            PlacementTask task = new PlacementTask(context);
            if (piece == ROAD) {
                task.setPendingRoad((Link) chosen, !pays);
            }
            else if (piece == CITY) {
                task.setPendingCity((Node) chosen, !pays);
            }
            else {
                task.setPendingSettlement((Node) chosen, !pays);
            }
            Engine.push(task);
            dismiss();
            return;
        }
        CursorNavigator navigator = Engine.getNavigator();
        Object next = piece == ROAD ? navigator.findNearestLink(places, (Link) chosen)
            : walk ? CursorNavigator.advanceUnit(context) : navigator.findNearestNode(places, (Node) chosen);
        if (next != chosen) {
            chosen = next;
            select();
        }
    }

    private void select() {
        if (piece == ROAD) {
            Engine.getCursor().selectRoad((Link) chosen);
        }
        else {
            Engine.getCursor().selectNode((Node) chosen);
        }
    }
}
