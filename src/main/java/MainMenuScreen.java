public final class MainMenuScreen extends Screen {
    private static final int MAIN = 0;
    private static final int LOAD = 1;

    private int state = MAIN;

    public MainMenuScreen(Context context) {
        super(context, true);
    }

    public final void enter() {
        changeState(MAIN);
    }

    public final void handleInput() {
        switch(state){
            case MAIN:
                if(KeyInput.isJustPressed(10)){
                    Engine.push(new BuildMenuState(context, this, false, 1, false));
                    super.leave();
                    BuildMenuState.clearFlags();
                }
                else if(KeyInput.isJustPressed(9)){
                    CatanCanvas.showMessage(Strings.get(78), Strings.get(177));
                }
                else if(KeyInput.isJustPressed(23)) {
                    super.leave();
                    BuildMenuState.clearFlags();
                }
                else if(KeyInput.isJustPressed(22)) {
                    changeState(LOAD);
                }
                else if(KeyInput.isJustPressed(12)){
                    Engine.push(new BuildMenuState(context, this, false, 4, false));
                    super.leave();
                    BuildMenuState.clearFlags();
                }
                else if(KeyInput.isJustPressed(19)){
                    Engine.push(new BuildMenuState(context, this, false, 2, false));
                    super.leave();
                    BuildMenuState.clearFlags();
                }
                else {
                    Engine.getNavigator().open();
                }
                break;
            case LOAD:
                // Go back
                if(KeyInput.isJustPressed(10)){
                    changeState(MAIN);
                }
                else {
                    CatanCanvas.getSession().close();
                }
                break;
        }
    }

    public final void leave() {
        super.leave();
        BuildMenuState.clearFlags();
    }

    protected final void refresh() {
        switch(state){
            case LOAD:
                CatanCanvas.getSession().update();
                break;
        }
    }

    private void changeState(int newState) {
        switch(newState){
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
                CatanCanvas.getSession().load(context, false);
                CatanCanvas.getSession().setVisible(true);
                break;
        }
        state = newState;
    }
}
