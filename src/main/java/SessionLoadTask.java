import java.util.Vector;

/**
 * Builds a new game for the seats and enters it.
 */
public final class SessionLoadTask extends Thread {

    public SessionLoadTask(Vector computers, Vector players) {
    }
}
