/*
 * Runs a three-step exchange. In state 0 the player sets an offer and a request in the shared
 * build panel; confirming builds a pending Message from them, attaches this screen to the player,
 * records it in activeState, passes the message to Engine.showMessage and waits in state 2.
 * setState(1) takes the replies from Engine.messages, orders them by turn order after the current
 * player, and classifies each by whether it matches the pending message and whether the player can
 * pay what it requests. Confirming an acceptable reply moves both resource sets between the player
 * and the replying opponent, clears the message list and closes the screen.
 */
import java.util.Vector;

/**
 * Screen that sends the message set up in the build panel and lets
 * the player pick one of the returned messages.
 */
public final class RoadBuildState
    extends Screen {

    // last instance that sent its message
    public static Screen activeState = null;

    /*
    Current step of the screen.
    */
    private int state;
    /*
    Keeps component references.
    */
    private final BuildPanel view;
    private final Fonts controls;
    private final BuildMenuState parent;
    /**
     * One status per reply slot: 1 matches the pending message, 2 not buildable, 3 affordable, 4
     * not affordable. Only 1 and 3 can be confirmed.
     */
    private final int[] answerStatus;
    /**
     * Stays -1 until classifyAnswers picks an entry; it indexes both answerStatus and the
     * opponents list.
     */
    private int selectedIndex;
    private Vector answers;
    /**
     * moveSelection wraps over this list and answerFrom looks up replies by its entries.
     */
    private final Vector opponents;
    private Message pending;
    /**
     * Keeps the panel's selection so that returning to state 0 restores it.
     */
    private int lastValue;

    /**
     * Creates a new RoadBuildState.
     */
    public RoadBuildState(Context context, BuildMenuState parent) {
        super(context, false);

        this.state = 0;
        this.view = Engine.buildPanel();
        this.controls = Engine.fonts();
        this.parent = parent;
        this.selectedIndex = -1;
        this.answerStatus = new int[3];

        this.opponents = Engine.colors().getOpponents();

        // The shared message list is emptied, so replies from an earlier exchange are not read in
        // state 1.
        Engine.messages().removeAllElements();
    }

    public final void refresh() {
        // Re-entering the current state resets or re-reads its data each time the screen is shown.
        setState(state);
    }

    public final void handleInput() {
        switch (state) {
            case 0:

                if (KeyInput.isJustPressed(10)) {
                    // cancel current state
                    Engine.messages().removeAllElements();
                    // Cancel clears the replies, pushes the build menu back and closes this
                    // screen.
                    Engine.push(parent);
                    dismiss();
                    return;
                }
                else if (KeyInput.isJustPressed(23)
                           && parent.isDevCardEnabled()) {
                    cleanupState();
                    dismiss();
                    return;

                }
                else if (KeyInput.isJustPressed(9)
                            || KeyInput.isJustPressed(4)) {

                    // canAfford only requires at least one offered and one requested item; it does
                    // not compare them with the player's holdings.
                    if (canAfford()) {
                        lastValue = view.getSelection();
                        pending =
                            new Message(context, view.getOffered(),
                                view.getRequested());

                        ((Entry)context).attach(this);
                        RoadBuildState.activeState = this;
                        if (Engine.isTutorial()) {
                            // Set here and cleared again on entering state 1.
                            TutorialStep.ignoreFailures = true;
                        }
                        Engine.showMessage(context, pending);
                        // State 2 shows only a waiting text, with both soft keys cleared.
                        this.setState(2);
                    }
                    else {
                        CatanCanvas.showMessage(Strings.get(142),
                         Strings.get(186));
                    }
                    return;
                }
                // Without a confirm or cancel key, the panel cursor moves and the soft keys follow
                // the affordability check.
                view.refreshCursor();
                updateButtons();
                break;

            case 1:

                if (KeyInput.isJustPressed(10)) {
                    // Cancelling the replies returns to state 0, where the saved selection value
                    // is restored.
                    Engine.messages().removeAllElements();
                    setState(0);
                    return;

                }
                else if (KeyInput.isJustPressed(4)
                            || KeyInput.isJustPressed(9)) {
                    // only confirm valid selection
                    if (answerStatus[selectedIndex] == 1
                          || answerStatus[selectedIndex] == 3) {

                        // Two trade calls follow: the first moves the reply's requested set
                        // between the player and the replying opponent, the second moves its
                        // offered set in the other direction, and the last flag differs between
                        // them.
                        Message lm = answerFrom(selectedIndex);

                        // exchange the resources of the chosen message
                        Engine.trade(context, lm.requested, context,
                         lm.context, true);
                        Engine.trade(context, lm.offered, lm.context, context,
                         false);

                        Engine.messages().removeAllElements();

                        // The state is set directly, so the next refresh re-enters state 0 and
                        // resets the fields. Outside the tutorial the screen is pushed again
                        // before being dismissed.
                        state = 0;

                        if (!Engine.isTutorial()) {
                            Engine.push(this);
                        }
                        dismiss();
                    }
                    else {
                        String name = answerFrom(selectedIndex).context.getName();
                        // Status 2 and status 4 give different messages, each naming the opponent.
                        if (answerStatus[selectedIndex] == 2) {
                            CatanCanvas.showMessage(Strings.get(142),
                             Strings.format(29, name));
                        }
                        else {
                            CatanCanvas.showMessage(Strings.get(142),
                             Strings.format(30, name));
                        }
                        return;
                    }

                }
                else if (KeyInput.isJustPressed(0)) {
                    // Keys 0 and 1 step through the opponents, wrapping at both ends.
                    moveSelection(selectedIndex - 1);

                }
                else if (KeyInput.isJustPressed(1)) {
                    moveSelection(selectedIndex + 1);
                }
                break;
            default:
        }
    }

    /*
    Selects a specific indexed opponent.
    */
    private void moveSelection(int index) {
         // cursor wraps around opponent list.
        selectedIndex = (index + opponents.size()) % opponents.size();
        // With three opponents, index -1 becomes (-1 + 3) % 3 = 2 and index 3 becomes 0; the soft
        // keys then follow the new entry's status.
        updateButtons();
    }

    private void updateButtons() {
        // In state 0 the left soft key depends on canAfford. In state 1 it is 0 for status 1 or 3
        // and 2 for status 2 or 4, with right key 3 in both states.
        if (state == 0) {
            if (canAfford()) {
                CatanCanvas.setSelection(0, 3);
            }
            else {
                CatanCanvas.setSelection(2, 3);
            }
        }
        else if (state == 1) {
            switch (answerStatus[selectedIndex]) {
                case 1:
                case 3:
                    CatanCanvas.setSelection(0, 3);
                    break;

                case 2:
                case 4:
                    CatanCanvas.setSelection(2, 3);
                    break;

                default:
            }
        }
    }

    /*
    Returns true if needed resources are given.
    */
    private boolean canAfford() {
        return (view.getOfferedCount() >= 1 && view.getRequestedCount() >= 1);
    }

    protected final void render() {
        switch (state) {
            case 0:
                view.clear();
                // State 0 lists the opponents without answers.
                view.showOpponents(opponents, null, true, -1);
                view.setFooter(Strings.get(188));
                view.show();
                view.setHeading(Strings.get(175));
                break;

            case 1:
                view.clear();
                view.setHeading(Strings.get(175));

                // State 1 shows the reply of the selected opponent, next to the pending offer.
                Message lm = answerFrom(selectedIndex);
                view.showAnswers(opponents, selectedIndex, answerStatus,
                    lm.context.getName());
                view.showItem(lm);
                view.setFooter(Strings.get(190));
                view.showPending(pending);
                break;

            case 2:
                view.clear();
                view.setHeading(Strings.get(175));

                AppCanvas.textRenderer.drawString(AppCanvas.currentGraphics,  Strings.get(189), 
                                AppCanvas.centerX, AppCanvas.centerY, 3);
                break;

            default:
        }
        // The player bar and header are drawn in every state.
        CatanCanvas.drawPlayerBar(context.getIndex());
        controls.drawHeader(context);
    }

    /**
     * Switches current state to specified value.
     */
    public final void setState(int state) {
        this.state = state;

        switch (state) {
            case 0:
                // Leaving any step back to state 0 drops the replies, the pending message and the
                // selection.
                this.answers = null;
                this.pending = null;
                this.selectedIndex = -1;

                view.setContext(context);
                view.setValue(lastValue);
                updateButtons();
                break;

            case 1:

                if (Engine.isTutorial()) {
                    TutorialStep.ignoreFailures = false;
                }
                // Replies are read from the engine's shared list, filled while this screen waited
                // in state 2.
                this.answers = Engine.messages();

                // arrange answers according to turn order
                Vector ordered = new Vector(answers.size());
                // With four players and current index 1, replies are taken for players 2 and 3,
                // then player 0. Only the first reply from each player is kept, and none from the
                // current player.
                int currentIndex =
                    Engine.colors().getCurrentPlayer().getIndex();

                for (int i = currentIndex + 1; i < Engine.colors().getPlayerCount(); i++) {
                    for (int j = 0; j < answers.size(); j++) {
                        Message msg = (Message)answers.elementAt(j);
                        if (msg.context.getIndex() == i) {
                            ordered.addElement(msg);
                            break;
                        }
                    }
                }
                for (int i = 0; i < currentIndex; i++) {
                    for (int j = 0; j < answers.size(); j++) {
                        Message msg = (Message)answers.elementAt(j);
                        if (msg.context.getIndex() == i) {
                            ordered.addElement(msg);
                            break;
                        }
                    }
                }
                // From here on, answers are in turn order and answerStatus slot i refers to that
                // order.
                this.answers = ordered;
                view.clearSelection();
                classifyAnswers(answers);
                updateButtons();
                break;

            case 2:
                CatanCanvas.setSelection(-1, -1);
                break;

            default:
        }
    }

    private void classifyAnswers(Vector answers) {
        // Every slot starts as status 2, so non-buildable replies and unused slots keep it. The
        // first reply with status 1 or 3 becomes the selection, or index 0 when none qualifies.
        selectedIndex = -1;

        // refresh statuses
        for (int i = 0; i < answerStatus.length; i++) {
            answerStatus[i] = 2;
        }

        for (int i = 0; i < answers.size(); i++) {
            Message msg = (Message)answers.elementAt(i);
            if (!msg.isBuildable()) {
                continue;
            }
            if (msg.matches(pending)) {
                // entries matching the pending message get status 1
                answerStatus[i] = 1;
                if (selectedIndex == -1) {
                    selectedIndex = i;
                }
            }
            else {
                // check if player has needed resources
                boolean affordable = true;
                // Five resource types are compared. A reply requesting 2 of resource 1 when the
                // player holds 1 makes the reply status 4.
                for (int j = 0; j < 5; j++) {
                    if (msg.requested[j] > context.getResource(j)) {
                        affordable = false;
                        break;
                    }
                }
                if (affordable) {
                    // entries that player can afford get status 3
                    answerStatus[i] = 3;
                    if (selectedIndex == -1) {
                        selectedIndex = i;
                    }
                }
                else {
                    // entries that player cannot afford get status 4
                    answerStatus[i] = 4;
                }
            }
        }
        if (selectedIndex == -1) {
            // just set initial value
            selectedIndex = 0;
        }
    }

    private Message answerFrom(int index) {
        // Looks up the reply sent by the opponent at this index, comparing the Context objects by
        // identity; returns null when that opponent has not replied.
        Context opponent = (Context)opponents.elementAt(index);
        for (int i = 0; i < answers.size(); i++) {
            Message lm = (Message)answers.elementAt(i);
            if (lm.context == opponent) {
                return lm;
            }
        }
        return null;
    }
}
