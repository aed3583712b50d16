import java.util.Vector;

/**
 * The board view under the steps: the hexes, the pieces, the robber, the cursor and the highlights.
 */
public final class Cursor {

    /** Loads one of the view's parts, 0..10. */
    public static void load(int step) {
    }

    public final void move(int dx, int dy) {
    }

    public final int columnOf(Node node) {
        return 0;
    }

    public final int rowOf(Node node) {
        return 0;
    }

    public final void moveTo(Item item) {
    }

    public final void drawItem(Item item, boolean available, boolean cursor) {
    }

    public final void selectNode(Node node) {
    }

    public final void selectRoad(Link link) {
    }

    /** Selects the robber's hex. */
    public final void selectDevCard(Item item) {
    }

    public final void highlight(Node node) {
    }

    public final void highlightSettlement(Node node, int player) {
    }

    public final void highlightCity(Node node, int player) {
    }

    public final void highlightRoad(Link link, int player) {
    }

    public final void highlightDevCard(Item item, boolean on, boolean robber) {
    }

    public final void setNodes(Vector nodes, boolean settlements, boolean cities, boolean roads) {
    }

    public final void showInfo(Object target, int color) {
    }

    public final void clear() {
    }

    public final void clear(boolean keepCursor) {
    }

    public final void hide() {
    }

    public final void setVisible(boolean visible) {
    }

    public final void setEnabled(boolean enabled) {
    }

    public final void setActive(boolean active) {
    }
}
