/**
 * Screen driven by an ActionThread for the game model.
 */
public final class MainState extends Screen {

    protected final GameModel model;

    /**
     * Set by one of the action methods below; one of them must be called before begin() starts it.
     */
    private ActionThread thread = null;

    private final Font renderer;

    public MainState(GameModel model) {
        super(true);
        this.renderer = AppCanvas.textRenderer;
        this.model = model;
    }

    /**
     * Each action method only creates the thread with its action number; nothing runs until
     * begin().
     */
    public final void playBeforeDice() {
        this.thread = new ActionThread(this, 3);
    }

    public final void discard(int count) {
        this.thread = new ActionThread(this, 4);
        // The discard count travels to the thread as its int argument.
        thread.setIntArgument(count);
    }

    public final void moveRobber() {
        this.thread = new ActionThread(this, 2);
    }

    public final void placeSetup() {
        this.thread = new ActionThread(this, 0);
    }

    public final void playTurn() {
        this.thread = new ActionThread(this, 1);
    }

    public final void answer(Message offer) {
        this.thread = new ActionThread(this, 5);
        // The offer being answered is passed as the thread's object argument.
        thread.setObjectArgument(offer);
    }

    public final void endTurn() {
        this.thread = new ActionThread(this, 6);
    }

    public final void begin() {
        CatanCanvas.setRightSelection(5);
        CatanCanvas.setLeftSelection(-1);

        // The model is marked busy before the thread starts.
        model.setBusy(true);
        thread.start();
    }

    public final void handleInput() {
        if (KeyInput.isJustPressed(10)) { // Right soft key
            Engine.openGameMenu();
        }
    }

    public final void render() {
        // Shows string 136 on the model's own turn and 137 otherwise, placed one pixel above the
        // player bar.
        renderer.drawString(AppCanvas.currentGraphics, model.isOwnTurn() ? Strings.get(136) : Strings.get(137),
                AppCanvas.centerX, AppCanvas.screenHeight - CatanCanvas.getPlayerBarHeight() - 1, 33);

    }

    public final void updateState() {
        // The screen closes itself once the model stops running.
        if (!model.isRunning()) {
            dismiss();
        }
    }

    public final java.lang.String toString() {
        String modelName = model != null ? model.getName() : "not defined";

        return getClass().getName() + " player: " + modelName + ", substate:" + (thread != null ? String.valueOf(thread.action) : "not defined");
    }
}
