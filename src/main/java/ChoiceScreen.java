/*
 * Screen that lets the player choose an item from a Palette and then one of that item's option
 * nodes, tracked by a state number. In state 0 the player picks an item with the cursor; state 1
 * picks among that item's options; state 2 shows a dialog when no item is available. setState()
 * prepares each state, and refresh() re-enters the current one. handleInput() treats fire or the
 * left soft key as confirm in every state, then moves on or dismisses the screen. render() draws
 * the cursor item and sets the soft-key selections.
 */
import java.util.Vector;

/**
 * Screen for choosing an item and then one of its options.
 */
public final class ChoiceScreen extends Screen {

    private final Palette store;
    private final Cursor view;
    /**
     * Items that can be chosen
     */
    private Vector items;
    /**
     * State of screen: 0 - choosing item, 1 - item options, 2 - nothing available dialog
     */
    private int state;
    private Item current;
    private Menu dialog;
    /**
     * Options of the chosen item
     */
    private Vector options;
    /**
     * Option highlighted in state 1; set to the first option on entry and null when there are
     * none.
     */
    private Node selected;

    public ChoiceScreen(Context context) {
        super(context, true);

        this.view = Engine.getCursor();
        this.store = Engine.colors().getBoard();
        this.state = 0;
        this.current = null;
    }

    public final void refresh() {
        setState(state);
    }

    public final void handleInput() {

        final CursorNavigator navigator = Engine.getNavigator();

        switch (state) {
            case 0: { // Choosing an item

                // Fire or left soft key
                boolean selectInput = KeyInput.isJustPressed(4)
                        || KeyInput.isJustPressed(9);

                if (selectInput) {

                    // Confirming acts only on an item in the available list; any other press of
                    // confirm is ignored.
                    if (items.contains(current)) {
                        Engine.moveRobber(context, current);
                        Engine.push(this);

                        // State becomes 1 after this screen is pushed back, so it comes back in
                        // the options state.
                        state = 1;

                        dismiss();
                        view.clear(false);
                        return;
                    }
                    break;
                }

                Item next;

                // stepCursor returns the same item when the cursor did not move, so the view is
                // updated only on a real change.
                if ((next = navigator.stepCursor(current)) != current) {
                    current = next;
                    view.moveTo(current);
                }

                return;
            }
            case 1: { // Item options
                // An item without options ends the screen on the first input pass.
                if (options.isEmpty()) // No options for this item
                {
                    dismiss();
                    return;
                }

                boolean invoke = (KeyInput.isJustPressed(4))
                        || KeyInput.isJustPressed(9);

                if (invoke) {
                    view.hide();
                    // Acts on the target of the highlighted option, then ends the screen.
                    Engine.steal(context, selected.getTarget());

                    dismiss();
                    return;
                }

                Node next;

                // The highlight and info panel change only when the navigator returns a different
                // node.
                if ((next = navigator.findNearestNode(options, selected)) != selected) {
                    selected = next;
                    view.highlight(next);
                    view.showInfo(next, context.getColor());
                }
                break;
            }
            case 2: { // Nothing available dialog
                boolean invoke = KeyInput.isJustPressed(4)
                        || KeyInput.isJustPressed(9);

                if (invoke) {
                    dialog.hide();

                    // Confirming the dialog still calls moveRobber with current, which setState(2)
                    // set to the palette's last item.
                    Engine.moveRobber(context, current);

                    dismiss();
                }
                break;
            }
        }
    }

    public final void render() {
        switch (state) {
            case 0:
                // State 0 draws the cursor item, passing whether it is available, and then falls
                // through to set the same soft-key selections as state 1; state 2 sets them in
                // setState instead.
                view.drawItem(current, items.contains(current), true);
                // falls through
            case 1: {
                CatanCanvas.setRightSelection(-1);
                CatanCanvas.setLeftSelection(0);
            }
        }
    }

    private void setState(int substate) {

        state = substate;

        switch (substate) {
            case 0: { // Item selection
                options = null;
                selected = null;
                // Entering state 0 always puts the cursor back on the palette's first item.
                current = store.getFirst(); /* Reset cursor */
                view.moveTo(current);

                items = Engine.colors().getAvailableItems(context, true);

                // An empty list switches straight to state 2; the nested call sets state itself.
                if (items.isEmpty()) { // Nothing available
                    setState(2);
                    return;
                }

            }

            break;

            case 1: { // Item options
                view.clear(true);
                options = current.getOptions(context);

                // With no options, selected stays null and handleInput() dismisses on its first
                // pass.
                if (options.isEmpty()) {
                    break;
                }

                selected = (Node) options.firstElement();

                view.setNodes(options, false, true, false);
                view.showInfo(selected, context.getColor());

                return;
            }

            case 2: {
                view.clear(true);

                // Message 181 or 182 is chosen by whether the cursor was already on the last item;
                // current is then forced to the last item.
                if (current != store.getLast())
                {
                    dialog = DialogFactory.create(Strings.get(50),
                            Strings.get(181),
                            3);
                } else
                {
                    dialog = DialogFactory.create(Strings.get(50),
                            Strings.get(182),
                            3);

                }
                dialog.show();
                current = store.getLast();
                CatanCanvas.setLeftSelection(0);
                CatanCanvas.setRightSelection(-1);
            }
        }
    }

    public final void updateState() {
    }
}
