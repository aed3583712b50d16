/*
 * Runs the game as a MIDlet. startApp builds the canvas once and starts a thread whose loop ticks,
 * draws and paces frames to about 40 ms, until AppCanvas.platformRequested is set or an error is
 * reported. A later startApp only resumes the same canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game's canvas and runs its frame loop until the game ends it.
 */
public final class Catan extends MIDlet implements Runnable {

    private static final long FRAME_TIME = 40L;

    /** Set while a screen changes: the next frame counts as 1 ms. */
    public static boolean busy = false;

    private CatanCanvas canvas;

    protected final void startApp() {
        if (canvas != null) {
            // Resumed after a pause
            canvas.resume();
            return;
        }

        canvas = new CatanCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.refreshSize();
        new Thread(this).start();
    }

    protected final void pauseApp() {
        AppCanvas.pause();
    }

    protected final void destroyApp(boolean unconditional) {
        Screen2.clear();
        notifyDestroyed();
    }

    public final void run() {
        long last = System.currentTimeMillis();

        while (!AppCanvas.platformRequested) {
            long now = System.currentTimeMillis();
            // Tick is the real time since the last frame (for example 43 ms), but only 1 right
            // after a screen change, when busy is set.
            AppCanvas.tick = busy ? 1L : now - last;
            busy = false;
            last = now;

            // On an error, the alert is queued on the UI thread and the loop returns without
            // calling destroyApp.
            if (AppCanvas.lastError != null) {
                Display display = Display.getDisplay(this);
                display.callSerially(new ErrorAlertTask(this, display));
                return;
            }

            try {
                canvas.onTick();
                canvas.finishFrame();
                canvas.repaint();
                canvas.serviceRepaints();
            } catch (Throwable error) {
                AppCanvas.reportError(error);
            }

            try {
                // Sleeps for the rest of the 40 ms frame, and at least 5 ms: a 32 ms frame sleeps
                // 8, a 60 ms frame sleeps 5.
                Thread.sleep(Math.max(5L, FRAME_TIME - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
                return;
            }
        }
        destroyApp(true);
    }
}
