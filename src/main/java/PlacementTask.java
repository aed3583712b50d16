/**
 * Schedules placing highlighted objects.
 */
public final class PlacementTask
    extends BaseWidget {

    /**
     * The player whose index colors the highlights and who receives the placed piece.
     */
    private final Context player;
    private final Cursor display;

    /*
    These fields mark which object player should place.
    */
    private Node pendingSettlement;
    /**
     * update checks settlement, city, road and robber hex in that order, while commit checks city
     * first. Only the first non-null field in each order is used.
     */
    private Node pendingCity;
    private Link pendingRoad;
    private Item robberHex;
    /**
     * Shared by all three piece setters, so the last setter called decides it.
     */
    private boolean freeSetup;

    /**
     * Creates a new PlacementTask.
     *
     * @param player player to attach to
     */
    public PlacementTask(Context player) {
        super(2000L);

        this.display = Engine.getCursor();
        this.pendingSettlement = null;
        this.pendingCity = null;
        this.pendingRoad = null;
        this.robberHex = null;
        this.freeSetup = false;
        this.player = player;
    }

    public final void update() {
        super.update();

        // highlight objects depending on building step
        if (pendingSettlement != null) {
            // Settlements, cities and roads are both selected and highlighted in the player's
            // index; the robber hex is only selected here, and its highlight comes from blink.
            display.selectNode(pendingSettlement);
            display.highlightSettlement(pendingSettlement, player.getIndex());

            if (pendingSettlement.getOwner() < 0) {
                return;
            }
        }
        else if (pendingCity != null) {
            display.selectNode(pendingCity);
            display.highlightCity(pendingCity, player.getIndex());
            return;
        }
        else if (pendingRoad != null) {
            display.selectRoad(pendingRoad);
            display.highlightRoad(pendingRoad, player.getIndex());
            return;
        }
        else  if (robberHex != null) {
            display.selectRobberHex(robberHex);
        }
    }

    public final void setPendingRoad(Link pendingRoad, boolean freeSetup) {
        this.pendingRoad = pendingRoad;
        this.freeSetup = freeSetup;
    }
    public final void setPendingSettlement(Node pendingSettlement, boolean freeSetup) {
        this.pendingSettlement = pendingSettlement;
        this.freeSetup = freeSetup;
    }
    public final void setPendingCity(Node pendingCity, boolean freeSetup) {
        this.pendingCity = pendingCity;
        this.freeSetup = freeSetup;
    }
    public final void setRobberHex(Item robberHex) {
        this.robberHex = robberHex;
    }

    /*
    Blink the robber's hex while task has not ended.
    */
    protected final void blink() {

        // The highlight is drawn during even 125-unit windows of elapsed: 0 to 124 draws it, 125
        // to 249 does not, and 250 to 374 draws it again.
        if (elapsed / 125L % 2L == 0L) {
            if (robberHex != null) {
                display.highlightRobberHex(robberHex, true, false);
            }
        }
    }

    /*
    Tries to place selection without checking it.
    */
    protected final void commit() {
        Colors comps = Engine.colors();

        // Highlights are cleared before the game state changes.
        display.clear();

        if (pendingCity != null) {
            // perform game operation
            comps.placeCity(pendingCity, player, freeSetup, false);
        }
        else if (pendingSettlement != null) {
            // The longest-road holder is read before and after the placement, and a notice is
            // shown only when it changed.
            int holderBefore = comps.getLongestRoadHolder();
            comps.placeSettlement(pendingSettlement, player, freeSetup, false);
            int holderAfter = comps.getLongestRoadHolder();
            
            if (holderBefore != holderAfter) {
                notifyPlacement(comps, holderBefore, holderAfter);
            }
        }
        else if (pendingRoad != null) {
            int holderBefore = comps.getLongestRoadHolder();
            comps.placeRoad(pendingRoad, player, freeSetup);
            int holderAfter = comps.getLongestRoadHolder();
            
            if (holderBefore != holderAfter) {
                notifyPlacement(comps, holderBefore, holderAfter);
            }
        }
        else if (robberHex != null) {
            Engine.moveRobber(player, robberHex);
        }

        // refresh player
        Engine.checkWin(player);
        super.commit();
    }
    
    /*
    Shows a notice after a placement changed the longest road's holder.
    */
    private static void notifyPlacement(Colors comps, int holderBefore, int holderAfter) {
        // A holder of -1 after placing means nobody holds the road any more, so the notice names
        // the previous holder.
        if (holderAfter == -1) {
            Context player = comps.getPlayer(holderBefore);
            String msg = Strings.format(31, player.getName());
            Engine.showProgress(new ProgressScreen(player, 
                Strings.get(191), msg, true));
        }
        else {
            Context player = comps.getPlayer(holderAfter);
            // A new holder of kind 1 gets a notice when TradeScreen shows notices; otherwise a
            // progress screen names the new holder.
            if (player.getKind() == 1 && TradeScreen.showsNotices()) {
                String msg = Strings.get(191);
                Engine.showNotice(player, msg, 
                    Strings.get(5), false);
            }
            else {
                String msg = Strings.format(32, player.getName());
                Engine.showProgress(new ProgressScreen(player,
                    Strings.get(191), msg, false));
            }
        }
    }
}
