import java.util.Vector;

/**
 * Builds a new game for the seats and enters it.
 */
public final class SessionLoadTask extends Thread {

    private final Vector players;

    /** The computer players among the players are GameModels of their own and need nothing more here. */
    public SessionLoadTask(Vector computers, Vector players) {
        this.players = players;
    }

    public final void run() {
        try {
            CatanCanvas.enterGameSession(CatanCanvas.createSession(players), false, false);
            AppCanvas.loading = false;
        } catch (Throwable error) {
            AppCanvas.reportError(error);
        }
    }
}
