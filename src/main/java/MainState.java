/**
 * Screen driven by an ActionThread for the game model.
 */
public final class MainState extends Screen {

    protected final GameModel model;

    private ActionThread state = null;

    private final Font renderer;

    public MainState(GameModel m) {
        super(true);
        this.renderer = AppCanvas.textRenderer;
        this.model = m;
    }

    public final void showSplash() {
        this.state = new ActionThread(this, 3);
    }

    public final void showProgress(int progress) {
        this.state = new ActionThread(this, 4);
        state.setIntArgument(progress);
    }

    public final void showMenu() {
        this.state = new ActionThread(this, 2);
    }

    public final void showIntro() {
        this.state = new ActionThread(this, 0);
    }

    public final void showGame() {
        this.state = new ActionThread(this, 1);
    }

    public final void showDialog(Message document) {
        this.state = new ActionThread(this, 5);
        state.setObjectArgument(document);
    }

    public final void showError() {
        this.state = new ActionThread(this, 6);
    }

    public final void begin() {
        CatanCanvas.setRightSelection(5);
        CatanCanvas.setLeftSelection(-1);

        model.setBusy(true);
        state.start();
    }

    public final void handleInput() {
        if (KeyInput.isJustPressed(10)) { // Right soft key
            Engine.back();
        }
    }

    public final void render() {
        renderer.drawString(AppCanvas.currentGraphics, model.isLocal() ? Strings.get(136) : Strings.get(137),
                AppCanvas.centerX, AppCanvas.screenHeight - CatanCanvas.getPlayerBarHeight() - 1, 33);

    }

    public final void updateState() {
        if (!model.isRunning()) {
            dismiss();
        }
    }

    public final java.lang.String toString() {
        String modelName = model != null ? model.getName() : "not defined";

        return getClass().getName() + " player: " + modelName + ", substate:" + (state != null ? String.valueOf(state.action) : "not defined");
    }
}
