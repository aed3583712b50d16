/**
 * The tutorial's chapter menu: each chapter is named by the title of its first dialog.
 */
public final class BoardScreen {

    /**
     * Text ids of the chapter titles; a chapter's position here is the index that startTutorial
     * receives.
     */
    private static final int[] CHAPTERS = { 208, 217, 192, 226, 227, 232 };

    private final Menu panel;

    public BoardScreen(Frame frame) {
        panel = new Menu(Strings.get(15), AppCanvas.centerX, AppCanvas.centerY, 3, frame);
        // Items are added in CHAPTERS order, so the selected index matches the chapter.
        for (int i = 0; i < CHAPTERS.length; i++) {
            panel.add(MenuItem.create(null, Strings.get(CHAPTERS[i])));
        }
    }

    public final Menu getPanel() {
        return panel;
    }

    public final void handleInput() {
        // Key 10 is checked before the selection, and it returns to the play menu.
        if (KeyInput.isJustPressed(10)) {
            CatanCanvas.changeScreen(CatanCanvas.STATE_PLAY_MENU);
        }
        else if (panel.pollSelection()) {
            CatanCanvas.startTutorial(panel.getSelectedIndex());
        }
    }
}
