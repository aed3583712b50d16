/**
 * Loads, behind the loading bar, the strings, the fonts, the pictures, the settings and the
 * sounds, then hands the canvas on to its menus.
 */
public final class StartupTask extends Thread {

    private final CatanCanvas canvas;

    public StartupTask(CatanCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            Strings.loadLocale(Strings.locale);
            // Strings come first, because the styles and menus made later read them.
            step(2);
            CatanCanvas.loadFonts();
            DialogFactory.defaultStyle = CatanCanvas.fontNormal;
            // Needs the fonts loaded above, and the menus built later draw with it.
            CatanCanvas.menuStyle = new Frame(CatanCanvas.fontBright);
            step(5);
            CatanCanvas.loadImages();
            step(8);
            CatanCanvas.loadSettings();
            Screen2.useSounds(5);
            step(10);

            // The loading flag goes off only after the next screen is set.
            CatanCanvas.changeScreen(CatanCanvas.STATE_LOADING);
            AppCanvas.loading = false;
        } catch (Throwable error) {
            AppCanvas.reportError(error);
        }
    }

    /**
     * Progress runs up to 10.
     */
    private void step(int progress) {
        AppCanvas.progressValue = progress;
        canvas.repaint();
    }
}
