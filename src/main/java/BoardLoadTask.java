/**
 * Builds the game of a tutorial chapter and starts its steps.
 */
public final class BoardLoadTask extends Thread {

    public BoardLoadTask(int chapter) {
    }
}
