/**
 * The players' overview panel.
 */
public final class GameSession {

    public GameSession(Colors game, Font font) {
    }

    public final void selectPlayer(Context context, boolean all) {
    }

    public final void setVisible(boolean visible) {
    }

    /** Reads the keys. */
    public final void update() {
    }

    /** Draws the panel. */
    public final void prepare() {
    }
}
