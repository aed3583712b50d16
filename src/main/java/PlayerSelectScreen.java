/**
 * The building-cost card: each building with its cost in words.
 */
public final class PlayerSelectScreen {

    public final void start() {
    }

    public final void update() {
    }

    public final boolean isDone() {
        return true;
    }
}
