/*
 * Drives the build menu as a small state machine: 1 shows the main button list, 2 the build panel
 * with road, settlement, city and development-card buttons, 3 the options panel, 4 a two-choice
 * panel leading to a bank trade or a RoadBuildState, 5 a player-selection session, 6 the costs
 * card and 7 a confirmation dialog. changeState hides the old state's view through cleanupState,
 * resets the static action flags for the new state, shows the new view and sets the soft-key
 * labels, and only then records the new state. refresh recomputes which build buttons the player
 * can afford, stores a warning for each disabled one and re-enters the current state. handleInput
 * reads just-pressed keys and panel selections for the current state and then switches state,
 * pushes another screen or dismisses. In setup mode, dismissing leaves the screen in place.
 */
import java.util.Vector;

/**
 * Screen that allows player to choose between building options.
 */
public final class BuildMenuState
    extends Screen {

    /**
     * Static, so every instance shares these eight flags; only setFlagsForState and clearFlags
     * write them.
     */
    private static final boolean[] enabledActions = new boolean[8];

    //
    // Configured options
    //

    private final String[] buttonLabels = new String[8];
    private final String[] bankLabels = new String[2];
    private final String[] portLabels = new String[4];
    /**
     * Indexed like the build panel's entries (road 0, settlement 1, city 2, development card 3),
     * so the build panel's selected index picks the matching warning.
     */
    private final String[] warnings = new String[4];
    /*
    UI components
    */
    private MenuItem roadButton;
    private MenuItem settlementButton;
    private MenuItem cityButton;
    private MenuItem devCardButton;
    private Menu dialog;

    //
    // Dependencies
    //

    private final TradeScreen optionsPanel = CatanCanvas.getOptionsPanel();
    private final PlayerSelectScreen costsCard = CatanCanvas.getCostsCard();
     /*
    Screen that should be re-displayed upon returning.
    */
    private final Screen parentState;
    private final Menu mainPanel;
    private final Menu infoPanel;
    private final Menu buildPanel;
    /**
     * Main-panel buttons by index: 0 opens state 4, 1 state 2, 2 a CharacterMenu, 3 state 5, 4
     * state 6, 5 state 3, 6 dismisses and 7 opens the state 7 dialog.
     */
    private final MenuItem[] buttons;
    /*
    True if state is used at setup and
    refuses to dismiss.
    */
    private final boolean isSetup;

    /*
    Possible states of screen
    */
    private int state = 1;

    /**
     * Creates the empty main menu panel.
     */
    public static Menu createHeaderPanel() {
        Menu panel;
        // A full-screen menu with the header string and a height argument of 40.
        final int width = AppCanvas.screenWidth;
        final int height = AppCanvas.screenHeight;
        panel =
            new Menu(Strings.get(153), width, height, 40, CatanCanvas.menuStyle);
        return panel;
    }

    /**
     * Creates a new BuildMenu.
     *
     * @param setup whether state is used at game setup.
     */
    public BuildMenuState(Context context, Screen parent, boolean removeButtons, int state, boolean setup) {
        super(context, true);
        String hint;

        //
        // Set captions
        //

        this.parentState = parent;
        this.isSetup = setup;

        // labels used in build buttons
        buttonLabels[0] = Strings.get(154);
        buttonLabels[1] = Strings.get(155);
        buttonLabels[2] = Strings.get(151);
        buttonLabels[5] = Strings.get(11);
        buttonLabels[3] = Strings.get(156);
        buttonLabels[4] = Strings.get(157);
        buttonLabels[6] = Strings.get(158);
        buttonLabels[7] = Strings.get(159);

        // labels used in port buttons
        this.bankLabels[0] = Strings.get(160);
        this.bankLabels[1] = Strings.get(161);
        portLabels[0] = Strings.get(162);
        portLabels[1] = Strings.get(163);
        portLabels[2] = Strings.get(164);
        portLabels[3] = Strings.get(165);

        // Starts empty; which buttons it receives depends on removeButtons below.
        mainPanel = createHeaderPanel();

        Menu menu;
        MenuItem[] menuButtons = new MenuItem[8];
        // Main buttons carry no image, only their caption from buttonLabels.
        for (int i = 0; i < menuButtons.length; i++) {
            menuButtons[i] = MenuItem.create(null, buttonLabels[i]);
        }
        this.buttons = menuButtons;

        // panel that shows current build options
        int width = AppCanvas.centerX;
        int height = AppCanvas.centerY;
        menu =
            new Menu(Strings.get(174),
                   width,
                   height,
                   3, CatanCanvas.menuStyle);

        // create buttons that show player what he can build right now
        
        this.roadButton = MenuItem.create(Fonts.getImage(2, true), portLabels[0]);
        // Each build button is created with the getImage(..., true) image, then its image field is
        // replaced by the false variant. Its images come from expanding that item's cost array,
        // and its caption comes from portLabels.
        this.roadButton.image = Fonts.getImage(2, false);
        this.roadButton.images = CatanCanvas.expandImageIndex(Colors.ROAD_COST);

        this.settlementButton = MenuItem.create(Fonts.getImage(0, true), portLabels[1]);
        this.settlementButton.image = Fonts.getImage(0, false);
        this.settlementButton.images = CatanCanvas.expandImageIndex(Colors.SETTLEMENT_COST);

        this.cityButton = MenuItem.create(Fonts.getImage(1, true), portLabels[2]);
        this.cityButton.image = Fonts.getImage(1, false);
        this.cityButton.images = CatanCanvas.expandImageIndex(Colors.CITY_COST);

        this.devCardButton = MenuItem.create(Fonts.getImage(3, true), portLabels[3]);
        this.devCardButton.image = Fonts.getImage(3, false);
        this.devCardButton.images = CatanCanvas.expandImageIndex(Colors.DEVCARD_COST);

        // The order of adding fixes the selected indexes 0 to 3 that refresh's warnings and
        // handleInput rely on.
        menu.add(roadButton);
        menu.add(settlementButton);
        menu.add(cityButton);
        menu.add(devCardButton);

        this.buildPanel = menu;

        // panel with the two choices of state 4

        menu =
            new Menu(Strings.get(175),
                   width,
                   height,
                   3, CatanCanvas.menuStyle);

        // add these options
        for (int i = 0; i < bankLabels.length; i++) {
            // Index 0 of this panel opens a BankTradeScreen and index 1 opens a RoadBuildState.
            MenuItem button =
                MenuItem.create(null, bankLabels[i]);
            menu.add(button);
        }
        infoPanel = menu;

        // remove irrelevant items
        if (removeButtons) {
            // With removeButtons only buttons 3, 4, 5 and 7 are in the panel. Buttons 0, 1, 2 and
            // 6 then fail isButtonActive, so their shortcut keys and selections do nothing.
            mainPanel.add(buttons[3]);
            mainPanel.add(buttons[4]);
            mainPanel.add(buttons[5]);
            mainPanel.add(buttons[7]);
        }
        else {
            for (int i = 0; i < buttons.length; i++) {
                mainPanel.add(buttons[i]);
            }
        }
        // The tutorial gives button 7 its own hint; otherwise the hint repeats the button's
        // caption.
        if (Engine.isTutorial()) {
            hint = Strings.get(176);
        }
        else {
            hint = buttonLabels[7];
        }
        buttons[7].hint = hint;

        // The state is only stored here; its view is shown when refresh calls changeState.
        this.state = state;
    }

    public final void refresh() {

        // Each build button is enabled from the affordability checks in Colors and the engine's
        // Colors instance.
        roadButton.enabled =
             Colors.canAffordRoad(context);
        settlementButton.enabled = Colors.canAffordSettlement(context);
        cityButton.enabled = Colors.canAffordCity(context);
        devCardButton.enabled =
            Engine.colors().canAffordDevCard(context);

        // register warnings

        if (!roadButton.enabled) {
            // Only the first reason that applies becomes the warning: the 15-road limit, then no
            // open spot, then missing resources. If none applies, the earlier warning stays. With
            // 15 roads the message is formatted with "15".
            Vector spots = Palette.getOpenSpots(context);
            if (context.getRoads().size() >= 15) {
                warnings[0] = Strings.format(24, String.valueOf(15));

            }
            else if (spots.isEmpty()) {
                warnings[0] = Strings.get(141);

            }
            else if (!context.hasResources(Colors.ROAD_COST)) {
                warnings[0] = Strings.get(169);
            }
        }
        if (!settlementButton.enabled) {
            Vector spots = context.getOpenSites();
            // The settlement warning uses the same order, with a limit of 5 settlements.
            if (context.getSettlements().size() >= 5) {
                warnings[1] = Strings.format(26, String.valueOf(5));

            }
            else if (spots.isEmpty()) {
                warnings[1] = Strings.get(170);

            }
            else if (!context.hasResources(Colors.SETTLEMENT_COST)) {
                warnings[1] = Strings.get(171);
            }
        }
        if (!cityButton.enabled) {
            // A city needs an existing settlement, so the open spots here are the player's
            // settlements; the limit is 4 cities.
            Vector spots = context.getSettlements();
            if (context.getCities().size() >= 4) {
                warnings[2] = Strings.format(27, String.valueOf(4));
            }
            else if (spots.isEmpty()) {
                warnings[2] = Strings.get(172);
            }
            else if (!context.hasResources(Colors.CITY_COST)) {
                warnings[2] = Strings.get(173);
            }
        }
        if (!devCardButton.enabled) {
            Vector cards = Engine.colors().getDevCards();
            int idx;
            // An empty development-card deck takes precedence over missing resources.
            if ((idx = cards.size()) == 0) {
                warnings[3] = Strings.get(145);
            }
            else if (!context.hasResources(Colors.DEVCARD_COST)) {
                warnings[3] = Strings.get(146);
            }
        }

        // The build hint is refreshed for the current build selection, and changeState re-shows
        // the current state's view.
        updateBuildHint();
        changeState(state);
    }

    /**
     * Enables or disables button with specified index.
     */
    public final void setButtonEnabled(int buttonIndex, boolean enabled) {
        buttons[buttonIndex].enabled = enabled;
    }

    /**
     * Wrapper for checking if button must be handled.
     */
    private boolean isButtonActive(int buttonIndex) {
        // A button is handled only when it is both in the main panel and enabled.
        if (mainPanel.contains(buttons[buttonIndex]) && buttons[buttonIndex].enabled) {
            return true;
        }
        return false;
    }

    /**
     * Always clears first, and the tutorial leaves every flag false. State 1 with fewer than 2
     * knights sets only flag 3. With 2 or more it sets flags 0, 1 and 3 and continues into the
     * case below, which also sets flag 6. States 2 and 4 set only flag 6.
     */
    public static void setFlagsForState(int state) {

        BuildMenuState.clearFlags();
        if (Engine.isTutorial()) {
            return;
        }

        switch (state) {
            case 1:
                int knightCount = Engine.colors().getKnights();

                if (knightCount < 2) {
                    enabledActions[3] = true;
                    return;
                }
                
                enabledActions[1] = true;
                enabledActions[0] = true;
                enabledActions[3] = true;

            // Case 1 has no break, so with at least two knights execution reaches here as well.
            case 2:
            case 4:
                enabledActions[6] = true;
                break;

            default:
        }
    }

    public static void clearFlags() {
        for (int i = 0; i < enabledActions.length; i++) {
            enabledActions[i] = false;
        }
    }

    /**
     * Returns whether the button at index 6 is enabled.
     */
    public final boolean isDevCardEnabled() {
        // RoadBuildState reads this to decide whether its key 23 may close it.
        return buttons[6].enabled;
    }

    public final void handleInput() {
        switch (state) {
            case 1:
                // check if player declines build options
                if (KeyInput.isJustPressed(10)
                    && (parentState != null || isSetup)) {
                    // The parent screen is pushed back before this menu goes away, so it becomes
                    // visible again. In setup, dismiss keeps this screen and the engine returns to
                    // the menu instead.
                    if (parentState != null) {
                        Engine.push(parentState);
                    }
                    dismiss();
                    if (isSetup) {
                        Engine.returnToMenu();
                    }
                    return;
                }
                else if (KeyInput.isJustPressed(23)
                         && isButtonActive(6)) {
                    dismiss();
                    return;
                }

                // Shortcut keys, checked only after cancel: 22 opens state 5 through button 3, 12
                // opens state 4 through button 0, and 19 opens state 2 through button 1.
                if (KeyInput.isJustPressed(22)
                     && isButtonActive(3)) {
                    changeState(5);
                    return;
                }
                else if (KeyInput.isJustPressed(12)
                         && isButtonActive(0)) {
                    changeState(4);
                    return;
                }
                else if (KeyInput.isJustPressed(19)
                         && isButtonActive(1)) {
                    changeState(2);
                    return;
                }
                // When the panel reports a selection, the identity of the chosen button picks the
                // next step.
                if (mainPanel.pollSelection()) {
                    MenuItem item = mainPanel.getSelected();
                    if (item == buttons[1]) {
                        // show build options
                        changeState(2);

                    }
                    else if (item == buttons[2]) {
                        // The card menu receives this menu and the parent, and this menu is then
                        // dismissed.
                        CharacterMenu cards =
                             new CharacterMenu(context, this, parentState);
                        Engine.push(cards);
                        dismiss();

                    }
                    else if (item == buttons[0]) {
                        changeState(4);

                    }
                    else if (item == buttons[3]) {
                        changeState(5);
                    }
                    else if (item == buttons[4]) {
                        changeState(6);
                    }
                    else if (item == buttons[5]) {
                        changeState(3);
                    }
                    else if (item == buttons[6]) {
                        dismiss();
                    }
                    else if (item == buttons[7]) {
                        changeState(7);
                    }
                    break;
                }
                break;
            case 2:
                if (KeyInput.isJustPressed(10)) {
                    changeState(1);
                    return;

                }
                else if (KeyInput.isJustPressed(23)) {
                    // The same test as isButtonActive(6), written out; cleanupState runs again
                    // inside dismiss.
                    if (mainPanel.contains(buttons[6])) {
                        if (buttons[6].enabled) {
                            cleanupState();
                            dismiss();
                            return;
                        }
                    }
                }
                if (buildPanel.pollSelection(true)) {
                    // check if indicated build option can be made
                    final MenuItem item = buildPanel.getSelected();
                    if (item.enabled) {
                        if (item == roadButton) {
                            // In each placement branch the parent is pushed first, then the
                            // placement screen. Every enabled choice ends with the dismiss below.
                            if (parentState != null) {
                                Engine.push(parentState);
                            }
                            // Road placement is offered on the open spots from Palette; the fourth
                            // argument is false only in the tutorial.
                            Screen scr =
                                new BattleScreen(context, Palette.getOpenSpots(context), true,
                                    !Engine.isTutorial());
                            Engine.push(scr);

                        }
                        else if (item == settlementButton) {
                            if (parentState != null) {
                                Engine.push(parentState);
                            }
                            Screen scr =
                                new RoadScreen(context, context.getOpenSites(), 
                                    true, true, true);
                            Engine.push(scr);

                        }
                        else if (item == cityButton) {
                            if (parentState != null) {
                                Engine.push(parentState);
                            }
                            Screen scr =
                                new CityScreen(context, context.getSettlements());
                            Engine.push(scr);

                        }
                        else if (item == devCardButton) {
                            // For a development card this menu itself is pushed again before the
                            // purchase, then dismissed like the other branches.
                            Engine.push(this);
                            Engine.buyDevCard(context);
                        }
                        dismiss();

                    }
                    else {
                        // show player what is missing to build this item
                        int idx = buildPanel.getSelectedIndex();
                        // A disabled choice keeps the menu open and shows its hint together with
                        // the warning stored for its index.
                        CatanCanvas.showMessage(buildPanel.getSelected().hint, warnings[idx]);
                        return;
                    }
                    break;
                }
                // Reached when nothing was chosen, so the left soft key follows the highlighted
                // item.
                updateBuildHint();
                return;

            case 3:
                if (KeyInput.isJustPressed(10)) {
                    changeState(1);
                    return;
                }
                // Only key 10 is handled here; all other input goes to the options panel.
                optionsPanel.handleInput();
                break;
            case 4:
                if (KeyInput.isJustPressed(10)) {
                    changeState(1);
                    return;
                }
                else if (KeyInput.isJustPressed(23)) {
                    if (isButtonActive(6)) {
                        cleanupState();
                        dismiss();
                        return;
                    }
                }
                if (infoPanel.pollSelection()) {
                    int index = infoPanel.getSelectedIndex();
                    if (index == 0) {
                        // The screens opened here receive this menu as their parent, so a
                        // RoadBuildState can push it back when cancelled.
                        final Screen scr =
                            new BankTradeScreen(context, this);
                        Engine.push(scr);
                    }
                    else if (index == 1) {
                        final Screen scr =
                            new RoadBuildState(context, this);
                        Engine.push(scr);
                    }
                    // After any selection in this panel, this menu is cleaned up and dismissed.
                    cleanupState();
                    dismiss();
                    break;
                }
                break;
            case 5:
                if (KeyInput.isJustPressed(10)) {
                    changeState(1);
                    return;
                }
                // The session is updated here and drawn in render.
                CatanCanvas.getSession().update();
                break;

            case 6:
                // The costs card has no cancel key here; it returns to state 1 once it reports
                // that it is done.
                costsCard.update();
                if (costsCard.isDone()) {
                    changeState(1);
                    return;
                }
                break;

            case 7:
                if (KeyInput.isJustPressed(10)) {
                    changeState(1);
                    return;

                }
                else if (KeyInput.isJustPressed(9)) {
                    // Key 9 confirms the dialog: play stops, and in setup the engine first returns
                    // to the menu.
                    cleanupState();
                    if (isSetup) {
                        Engine.returnToMenu();
                    }
                    Engine.setPlaying(false);
                    break;
                }
                break;

            default:
        }
    }

    protected final void render() {
        switch (state) {
            case 5:
                // Only state 5 needs extra drawing, which comes from the session.
                CatanCanvas.getSession().prepare();
                break;
            default:
        }
    }

    private void changeState(int newState) {
        // The old state's view is hidden and the flags reset before the new view is shown.
        cleanupState();
        setFlagsForState(newState);

        switch (newState) {
            case 1:
                mainPanel.show();

                // set softkey labels
                boolean canCancel =
                    parentState != null || isSetup;
                CatanCanvas.setLeftSelection(0);
                // The right soft key 3 is shown only when cancelling is possible, matching the
                // cancel check in handleInput; otherwise -1 is used.
                CatanCanvas.setRightSelection(canCancel ? 3 : -1);
                break;

            case 2:
                CatanCanvas.setRightSelection(3);
                // The left soft key is set from the current selection before the build panel
                // appears.
                updateBuildHint();
                this.buildPanel.show();
                break;

            case 3:
                optionsPanel.open();
                break;

            case 4:
                this.infoPanel.show();
                CatanCanvas.setLeftSelection(0);
                CatanCanvas.setRightSelection(3);
                break;

            case 5:
                CatanCanvas.getSession().selectPlayer(context, false);
                CatanCanvas.getSession().setVisible(true);
                break;

            case 6:
                costsCard.start();
                break;

            case 7:
                Menu dialog;
                // The dialog body is string 167 when a saved game exists, otherwise 168.
                if (Engine.hasSaveGame()) {
                    dialog = DialogFactory.create(Strings.get(166), Strings.get(167),
                         3);
                }
                else {
                    dialog =
                        DialogFactory.create(Strings.get(166), Strings.get(168), 3);
                }
                this.dialog = dialog;
                dialog.show();
                CatanCanvas.setLeftSelection(0);
                CatanCanvas.setRightSelection(1);
                break;

            default:
        }
        // The state is recorded last, so the cleanupState at the start of the next change hides
        // this state's view.
        this.state = newState;
    }

    /**
     * Dismisses this menu. If menu was in setup mode
     * and state should not be left, does nothing.
     */
    public final void dismiss() {
        cleanupState();
        // A setup menu only hides its current view and stays on the stack.
        if (!isSetup) {
            super.dismiss();
        }
    }

    private void updateBuildHint() {
        // when selecting a build option, show player that something
        // happens when pressing [OK].
        if (buildPanel.getSelected().enabled) {
            CatanCanvas.setLeftSelection(0);
        }
        else {
            CatanCanvas.setLeftSelection(2);
        }
    }

    public final void cleanupState() {
        // Hides only the view belonging to the current state; state 6 has nothing to hide.
        BuildMenuState.clearFlags();

        switch (state) {
            case 1:
                mainPanel.hide();
                break;
            case 2:
                this.buildPanel.hide();
                break;
            case 3:
                optionsPanel.close();
                break;
            case 4:
                this.infoPanel.hide();
                break;
            case 5:
                CatanCanvas.getSession().setVisible(false);
                break;
            case 6:
                break;
            case 7:
                // The dialog field is set only on entering state 7, so this case relies on that
                // having happened.
                dialog.hide();
                break;

            default:
        }
    }
}
