/**
 * An error of the game that it cannot go on from.
 */
public final class GameException extends RuntimeException {

    public GameException(String message) {
        super(message);
    }
}
