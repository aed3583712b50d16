/**
 * Trading with the bank: 4:1, 3:1 at a port, 2:1 at that resource's port, on the card panel.
 */
public final class BankTradeScreen extends Screen {

    private final BuildPanel view;
    private final BuildMenuState parent;

    public BankTradeScreen(Context context, BuildMenuState parent) {
        super(context, false);
        this.view = Engine.buildPanel();
        this.parent = parent;
    }

    public final void refresh() {
        view.setContext(context);
        CatanCanvas.setSelection(0, 3);
    }

    /**
     * The cards offered must pay the rate of their resource for each card asked; then the bank
     * trades, and the panel is cleared for another trade.
     */
    public final void handleInput() {
        // Goes back to the menu state that opened this screen before closing this one.
        if (KeyInput.isJustPressed(10)) {
            Engine.push(parent);
            dismiss();
        }
        else if (KeyInput.isJustPressed(23) && parent.isDevCardEnabled()) {
            dismiss();
        }
        else if (KeyInput.isJustPressed(9) || KeyInput.isJustPressed(4)) {
            int[] rates = context.getRates();
            int[] offered = view.getOffered();
            int cards = 0;
            for (int r = 0; r < 5; r++) {
                // An offer must be a whole multiple of its rate. 8 lumber at rate 4 buys 2 cards,
                // 0 adds nothing, and 5 adds 99 so that the sum does not match the request.
                cards += offered[r] % rates[r] == 0 ? offered[r] / rates[r] : 99;
            }
            // The count check rejects an empty trade.
            if (cards > 0 && cards == view.getRequestedCount()) {
                Engine.trade(context, offered, context, null, true);
                Engine.trade(context, view.getRequested(), null, context, false);
                // Resets the counts and the cursor for the next trade.
                view.setContext(context);
            }
            else {
                CatanCanvas.showMessage(Strings.get(160), Strings.format(10, Resources.toText(rates)));
            }
        }
        else {
            view.refreshCursor();
        }
    }

    protected final void render() {
        view.clear();
        view.setHeading(Strings.get(160));
        view.show();
        view.setFooter(Strings.format(10, Resources.toText(context.getRates())));
        CatanCanvas.drawPlayerBar(context.getIndex());
        Engine.fonts().drawHeader(context);
    }
}
