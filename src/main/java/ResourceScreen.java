/**
 * Continue a saved game.
 */
public final class ResourceScreen {

    /** The Play menu's label for it. */
    public static String getLocale() {
        return Strings.get(14);
    }

    /** Looks for the saved game. */
    public static void reset() {
    }

    public final void open(int mode) {
    }

    public final void handleInput() {
        if (KeyInput.isJustPressed(10)) {
            CatanCanvas.changeScreen(CatanCanvas.STATE_SETTINGS);
        }
    }
}
