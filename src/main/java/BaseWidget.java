/**
 * A timed step: it runs for its time, then commits and goes.
 */
public abstract class BaseWidget extends Screen {

    protected long elapsed;

    private final long duration;

    public BaseWidget(long duration) {
        super(true);
        this.duration = duration;
    }

    public void refresh() {
        show();
    }

    public void show() {
        // Resetting elapsed restarts the timing, so refresh replays the step from its start.
        elapsed = 0L;
        onShow();
    }

    protected void onShow() {
    }

    public void updateState() {
        update();
    }

    /**
     * Adds AppCanvas.tick to elapsed and then blinks; once elapsed reaches duration (2000 after
     * twenty ticks of 100), commit runs.
     */
    public void update() {
        elapsed += AppCanvas.tick;
        blink();
        if (elapsed >= duration) {
            commit();
        }
    }

    protected void blink() {
    }

    protected void commit() {
        dismiss();
    }
}
