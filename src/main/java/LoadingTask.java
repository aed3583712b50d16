/**
 * Frees the game and goes back to the menu state that it is given.
 */
public final class LoadingTask extends Thread {

    private final int state;

    public LoadingTask(int state) {
        this.state = state;
    }

    public final void run() {
        try {
            Engine.release();
            AppCanvas.progressValue = 1;
            System.gc();
            AppCanvas.progressValue = 2;
            CatanCanvas.changeScreen(state);
            AppCanvas.progressValue = 3;
            AppCanvas.loading = false;
        } catch (Throwable error) {
            AppCanvas.reportError(error);
        }
    }
}
