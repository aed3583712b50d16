/*
 * Runs on its own thread to restore a saved game from its bytes. One stream is read twice, first
 * for the game, then for the engine's state, so these two reads must keep their order.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Reads a saved game and enters it.
 */
public final class DataLoadTask extends Thread {

    private final byte[] saved;

    public DataLoadTask(byte[] saved) {
        this.saved = saved;
    }

    public final void run() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
            CatanCanvas.enterGameSession(Colors.read(in), true, false);
            Engine.restore(in);
            CatanCanvas.changeScreen(CatanCanvas.STATE_GAME);
            // Reached only when every step before it succeeded; a throw skips it.
            AppCanvas.loading = false;
        } catch (Throwable error) {
            AppCanvas.reportError(error);
        }
    }
}
