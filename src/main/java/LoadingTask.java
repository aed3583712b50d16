/**
 * Frees the game and goes back to the menu state that it is given.
 */
public final class LoadingTask extends Thread {

    public LoadingTask(int state) {
    }
}
