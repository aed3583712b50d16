/**
 * The tutorial's chapter menu.
 */
public final class BoardScreen {

    private final Menu panel;

    public BoardScreen(Frame frame) {
        panel = new Menu(Strings.get(15), AppCanvas.centerX, AppCanvas.centerY, 3, frame);
    }

    public final Menu getPanel() {
        return panel;
    }

    public final void handleInput() {
        if (KeyInput.isJustPressed(10)) {
            CatanCanvas.changeScreen(CatanCanvas.STATE_SETTINGS);
        }
    }
}
