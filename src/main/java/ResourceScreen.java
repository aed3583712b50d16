/**
 * Continue a saved game.
 */
public final class ResourceScreen {

    /** The game that was left, or null. */
    private static byte[] saved;

    private Menu dialog;

    /** The Play menu's label for it. */
    public static String getLocale() {
        return Strings.get(14);
    }

    /** Looks for the saved game. */
    public static void reset() {
        // Null both when the store does not exist and when it holds no record.
        saved = Frame.readRecord(Engine.SAVE);
    }

    /** Asks whether to continue the saved game, or says that there is none. */
    public final void open(int mode) {
        // Read again on each open, so a game saved since shows up.
        reset();
        dialog = DialogFactory.create(Strings.get(14), Strings.get(saved != null ? 23 : 24), 3);
        dialog.show();
        // -1 leaves the left key without an action when there is no saved game.
        CatanCanvas.setLeftSelection(saved != null ? 0 : -1);
        CatanCanvas.setRightSelection(3);
    }

    public final void handleInput() {
        if (KeyInput.isJustPressed(10)) {
            dialog.hide();
            CatanCanvas.changeScreen(CatanCanvas.STATE_PLAY_MENU);
        }
        else if (saved != null && (KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4))) {
            dialog.hide();
            CatanCanvas.startSavedGame(saved);
        }
    }
}
