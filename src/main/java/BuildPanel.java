import java.util.Vector;

/**
 * The card panel for trades and for choosing cards.
 */
public final class BuildPanel {

    public final void setContext(Context context) {
    }

    public final void setValue(int value) {
    }

    public final int getSelection() {
        return 0;
    }

    /** Reads the keys. */
    public final void refreshCursor() {
    }

    public final int[] getOffered() {
        return new int[5];
    }

    public final int[] getRequested() {
        return new int[5];
    }

    /** Cards offered. */
    public final int getFreeRoads() {
        return 0;
    }

    /** Cards asked. */
    public final int getFreeSettlements() {
        return 0;
    }

    public final void clear() {
    }

    public final void clearSelection() {
    }

    public final void setHeading(String text) {
    }

    public final void setFooter(String text) {
    }

    public final void show() {
    }

    public final void showSites(Vector sites, Vector answers, boolean names, int selected) {
    }

    public final void showRoadStatus(Vector sites, int selected, int[] status, String name) {
    }

    public final void showItem(Message message) {
    }

    public final void showPending(Message message) {
    }
}
