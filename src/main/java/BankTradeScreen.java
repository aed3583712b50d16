/**
 * Trading with the bank: 4:1, 3:1 or 2:1 at a port, on the card panel.
 */
public final class BankTradeScreen extends Screen {

    public BankTradeScreen(Context context, BuildMenuState parent) {
        super(context, false);
    }
}
