/**
 * Schedules placing highlighted objects.
 */
public final class PlacementTask
    extends BaseWidget {

    private final Context player;
    private final Cursor display;

    /*
    These fields mark which object player should place.
    */
    private Node pendingSettlement;
    private Node pendingCity;
    private Link pendingRoad;
    private Item pendingDevCard;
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
        this.pendingDevCard = null;
        this.freeSetup = false;
        this.player = player;
    }

    public final void update() {
        super.update();

        // highlight objects depending on building step
        if (pendingSettlement != null) {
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
        else  if (pendingDevCard != null) {
            display.selectDevCard(pendingDevCard);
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
    public final void setPendingDevCard(Item pendingDevCard) {
        this.pendingDevCard = pendingDevCard;
    }

    /*
    Blink development card while task has not ended.
    */
    protected final void blink() {

        if (elapsed / 125L % 2L == 0L) {
            if (pendingDevCard != null) {
                display.highlightDevCard(pendingDevCard, true, false);
            }
        }
    }

    /*
    Tries to place selection without checking it.
    */
    protected final void commit() {
        Colors comps = Engine.colors();

        display.clear();

        if (pendingCity != null) {
            // perform game operation
            comps.placeCity(pendingCity, player, freeSetup, false);
        }
        else if (pendingSettlement != null) {
            int currentPlayer = comps.getRevision();
            comps.placeSettlement(pendingSettlement, player, freeSetup, false);
            int turnPlayer = comps.getRevision();
            
            if (currentPlayer != turnPlayer) {
                notifyPlacement(comps, currentPlayer, turnPlayer);
            }
        }
        else if (pendingRoad != null) {
            int currentPlayer = comps.getRevision();
            comps.placeRoad(pendingRoad, player, freeSetup);
            int turnPlayer = comps.getRevision();
            
            if (currentPlayer != turnPlayer) {
                notifyPlacement(comps, currentPlayer, turnPlayer);
            }
        }
        else if (pendingDevCard != null) {
            Engine.moveRobber(player, pendingDevCard);
        }

        // refresh player
        Engine.checkWin(player);
        super.commit();
    }
    
    /*
    Shows a notice after a placement changed the revision value.
    */
    private static void notifyPlacement(Colors comps, int currentPlayer, int turnPlayer) {
        if (turnPlayer == -1) {
            Context player = comps.getPlayer(currentPlayer);
            String msg = Strings.format(31, player.getName());
            Engine.showProgress(new ProgressScreen(player, 
                Strings.get(191), msg, true));
        }
        else {
            Context player = comps.getPlayer(turnPlayer);
            if (player.getKind() == 1 && TradeScreen.isReady()) {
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
