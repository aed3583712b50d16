/**
 * Runs the main menu as a two-state screen. In MAIN, keys 10, 12 and 19 push a BuildMenuState
 * built with 1, 4 or 2 and then close this screen, key 23 only closes it, key 22 switches to LOAD,
 * key 9 shows a help message, and any other input moves the navigator cursor. In LOAD, the session
 * object takes input and drawing until key 10 returns to MAIN. changeState keeps the session's
 * visibility, the BuildMenuState flags and the soft-key selections in step with the current state.
 */
public final class MainMenuScreen extends Screen {
    private static final int MAIN = 0;
    private static final int LOAD = 1;

    /**
     * Starts in MAIN without running changeState, so it is refresh() that sets the MAIN flags and
     * selections.
     */
    private int state = MAIN;

    public MainMenuScreen(Context context) {
        super(context, true);
    }

    public final void refresh() {
        // Always returns to MAIN, hiding the session first if LOAD was active.
        changeState(MAIN);
    }

    public final void handleInput() {
        switch(state){
            case MAIN:
                if(KeyInput.isJustPressed(10)){
                    // The new state is pushed before this screen dismisses itself, and the flags
                    // are cleared only after both steps.
                    Engine.push(new BuildMenuState(context, this, false, 1, false));
                    super.dismiss();
                    BuildMenuState.clearFlags();
                }
                else if(KeyInput.isJustPressed(9)){
                    CatanCanvas.showMessage(Strings.get(78), Strings.get(177));
                }
                else if(KeyInput.isJustPressed(23)) {
                    super.dismiss();
                    BuildMenuState.clearFlags();
                }
                else if(KeyInput.isJustPressed(22)) {
                    changeState(LOAD);
                }
                else if(KeyInput.isJustPressed(12)){
                    Engine.push(new BuildMenuState(context, this, false, 4, false));
                    super.dismiss();
                    BuildMenuState.clearFlags();
                }
                else if(KeyInput.isJustPressed(19)){
                    Engine.push(new BuildMenuState(context, this, false, 2, false));
                    super.dismiss();
                    BuildMenuState.clearFlags();
                }
                else {
                    Engine.getNavigator().moveCursor();
                }
                break;
            case LOAD:
                // Go back
                if(KeyInput.isJustPressed(10)){
                    changeState(MAIN);
                }
                else {
                    // While LOAD is active, every key except 10 goes to the session.
                    CatanCanvas.getSession().update();
                }
                break;
        }
    }

    public final void dismiss() {
        // Closing always clears the BuildMenuState flags as well, as the key handlers that call
        // super.dismiss directly also do.
        super.dismiss();
        BuildMenuState.clearFlags();
    }

    protected final void render() {
        switch(state){
            // Only LOAD draws anything in this method; MAIN draws nothing here.
            case LOAD:
                CatanCanvas.getSession().prepare();
                break;
        }
    }

    private void changeState(int newState) {
        // Leaving LOAD hides the session before the new state's flags are set; leaving MAIN needs
        // no cleanup.
        switch(state){
            case LOAD:
                CatanCanvas.getSession().setVisible(false);
                break;
        }
        switch(newState){
            case MAIN:
                BuildMenuState.setFlagsForState(1);
                CatanCanvas.setLeftSelection(2);
                CatanCanvas.setRightSelection(5);
                break;
            case LOAD:
                BuildMenuState.setFlagsForState(5);
                CatanCanvas.getSession().selectPlayer(context, false);
                CatanCanvas.getSession().setVisible(true);
                break;
        }
        // Assigned last, because the first switch must still see the old state.
        state = newState;
    }
}
