/**
 * The building-cost card: each building with its cost in words.
 */
public final class PlayerSelectScreen {

    /**
     * The order must match the labels at Strings.get(162 + i) in start.
     */
    private static final int[][] COSTS = { Colors.ROAD_COST, Colors.SETTLEMENT_COST, Colors.CITY_COST, Colors.DEVCARD_COST };

    private Menu card;

    public final void start() {
        String text = "";
        for (int i = 0; i < COSTS.length; i++) {
            // Each cost adds a label line, its cost line and a blank line. trim drops the final
            // breaks.
            text += Strings.get(162 + i) + "\n" + Resources.toText(COSTS[i]) + "\n\n";
        }
        card = DialogFactory.create(Strings.get(18), text.trim(), 3);
        card.show();
        CatanCanvas.setSelection(-1, 3);
    }

    public final void update() {
        // Key 10 hides the card, and isDone then turns true. Any other input goes to the card.
        if (KeyInput.isJustPressed(10)) {
            card.hide();
        } else {
            card.pollSelection();
        }
    }

    public final boolean isDone() {
        return !card.isVisible();
    }
}
