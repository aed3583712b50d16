/**
 * A step of the running game: the Engine keeps the steps in a stack and runs the top one.
 */
public abstract class Screen {

    protected Context context;

    /** Whether the board and the player bar are drawn under the step. */
    final boolean drawsBoard;

    public Screen(Context context, boolean drawsBoard) {
        this.context = context;
        this.drawsBoard = drawsBoard;
    }

    public Screen(boolean drawsBoard) {
        this(null, drawsBoard);
    }

    /** Called each time the step becomes the active one. */
    public void refresh() {
    }

    public void handleInput() {
    }

    public void updateState() {
    }

    protected void render() {
    }

    public void cleanupState() {
    }

    /** Takes the step off the stack. */
    public void dismiss() {
        Engine.remove(this);
    }
}
