import java.util.Vector;

/**
 * A computer player: its character's strengths and the decisions that ActionThread runs.
 *
 * Each decision runs on the thread of the player's MainState and shows what it does as steps
 * over that one (placements and notices), waiting until they are done.
 */
public final class GameModel extends Context {

    private boolean busy;

    /** The character's strengths, 1..5 each. */
    final int build;
    final int trade;
    final int risk;

    public GameModel(String name, int build, int trade, int risk, int character) {
        super(name, character, 2);
        this.build = build;
        this.trade = trade;
        this.risk = risk;
    }

    public final boolean isRunning() {
        return busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Whether it thinks on its own turn, against answering an offer. */
    public final boolean isOwnTurn() {
        return game.getCurrentPlayer() == this;
    }

    /** Its setup placement: the corner that yields most, then a road towards the best corner beyond it. */
    public final void placeSetup() {
        // Equal counts mean the last settlement already has its road, so a new corner is chosen
        // first. Otherwise only the road of the last settlement is missing.
        if (getSettlements().size() == getRoads().size()) {
            Vector sites = getOpenSites();
            Node best = null;
            // Starting at -1 lets a site of worth 0 still be chosen.
            int bestWorth = -1;
            for (int i = 0; i < sites.size(); i++) {
                Node site = (Node) sites.elementAt(i);
                int worth = worth(site);
                if (worth > bestWorth) {
                    best = site;
                    bestWorth = worth;
                }
            }
            place(best, null, true, false);
        }
        Node settlement = (Node) getSettlements().lastElement();
        Link road = null;
        int best = -1;
        for (int k = 0; k < 3; k++) {
            Link link = settlement.getLink(k);
            Node end = link == null || link.owner != null ? null : link.getOther(settlement);
            for (int n = 0; end != null && n < 3; n++) {
                Link beyond = end.getLink(n);
                // A missing link or a taken corner beyond scores -1, which never beats best.
                int worth = beyond == null || !beyond.getOther(end).isOpen() ? -1 : worth(beyond.getOther(end));
                if (worth > best) {
                    best = worth;
                    road = link;
                }
            }
            // Until a corner beyond has scored, the first free link is kept, so a road is placed
            // even when nothing beyond is open.
            road = road == null && end != null ? link : road;
        }
        place(null, road, true, false);
    }

    /**
     * Its turn: a development card, then the builds of its plans by priority: what it can pay now when
     * that is worth half its best plan, else the bank's and the ports' trades for that plan.
     */
    public final void playTurn() {
        // Waits for the steps already shown before it acts.
        Engine.await(this);
        playCard();
        // Its trade strength, 1..5, caps the bank and port trades in one turn. A failed trade
        // still uses one.
        int trades = trade;
        while (true) {
            Vector plans = plan();
            BuildItem item = best(plans, false);
            BuildItem ready = best(plans, true);
            if (item == null) {
                return;
            }
            if (!hasResources(item.getCost(false))) {
                // It settles for an affordable plan worth at least half the best one: against a
                // best of 40, a plan of 20 qualifies.
                if (ready != null && ready.getPriority() * 2 >= item.getPriority()) {
                    item = ready;
                }
                else if (trades-- > 0 && tradeFor(item.getCost(false))) {
                    // The hand changed, so the plans are made again.
                    continue;
                }
                else if (getCards().size() > 7 && ready != null) {
                    item = ready;
                }
                else {
                    return;
                }
            }
            // Type 4 is the development card plan, and type 2 a city.
            if (item.getType() == 4) {
                Engine.await(this);
                Engine.buyDevCard(this);
                Engine.await(this);
            }
            else {
                // Only the first road of a route is built. The next pass plans again from the new
                // road.
                Link road = item.getRoadCount() > 0 ? (Link) item.getRoute().elementAt(0) : null;
                place(road == null ? item.getDetail() : null, road, false, item.getType() == 2);
            }
        }
    }

    /** The robber: to the hex that costs the others most and itself least, then a card from the victim there with most cards. */
    public final void moveRobber() {
        Vector items = game.getAvailableItems(this, true);
        Item best = null;
        int bestScore = 0;
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            // The noise at the start makes hexes of equal score pick at random.
            int score = noise();
            for (int k = 0; k < 6; k++) {
                Node corner = item.getNode(k);
                int loss = pips(item) * (corner.city ? 2 : 1);
                // Its own buildings weigh three times against it. Others' buildings add their
                // owner's points, so leaders are hit harder. A city counts double.
                score += corner.owner == this ? -3 * loss : corner.owner != null ? loss + corner.owner.getPoints() : 0;
            }
            // best == null takes the first hex even when every score is negative.
            if (best == null || score > bestScore) {
                best = item;
                bestScore = score;
            }
        }
        PlacementTask task = new PlacementTask(this);
        task.setRobberHex(best);
        show(task);
        Vector corners = best.getOptions(this);
        Context victim = null;
        for (int i = 0; i < corners.size(); i++) {
            Context owner = ((Node) corners.elementAt(i)).getTarget();
            // Strictly more than the current victim's count, so an owner with no cards is never
            // chosen, and victim stays null when all hands are empty.
            victim = owner.getCards().size() > (victim == null ? 0 : victim.getCards().size()) ? owner : victim;
        }
        if (victim != null) {
            Engine.steal(this, victim);
            Engine.await(this);
        }
    }

    /** Before its dice: a knight when the robber stands at its buildings or when it takes the largest army; a bold player plays it anyway. */
    public final void playBeforeDice() {
        boolean robbed = false;
        for (int k = 0; k < 6; k++) {
            robbed |= game.robber.getNode(k).owner == this;
        }
        // A knight wins the army when it has at least 2 and matches the holder's count: against a
        // holder of 3, its 3 become 4.
        boolean army = knights >= 2 && game.army != this && (game.army == null || knights >= game.army.knights);
        // Development card 0 is the knight. A risk of 4 or more plays it without a reason.
        if (hasDevCard(0) && canPlayDevCard() && (robbed || army || risk >= 4)) {
            Engine.await(this);
            Engine.playDevCard(this, 0);
            Engine.await(this);
            moveRobber();
        }
    }

    /** Discards that many cards: those that its plan needs least. */
    public final void discard(int count) {
        int[] need = need();
        // How many of each resource are already chosen to go.
        int[] cards = new int[5];
        while (count-- > 0) {
            int most = -1;
            for (int r = 0; r < 5; r++) {
                // Each pick takes the resource with the largest surplus over what the plan needs,
                // among those with cards left to pick. With 4 wood against a need of 1 and 2 ore
                // against a need of 2, wood goes first.
                if (getResource(r) > cards[r] && (most < 0
                        || getResource(r) - cards[r] - need[r] > getResource(most) - cards[most] - need[most])) {
                    most = r;
                }
            }
            cards[most]++;
        }
        Engine.await(this);
        Engine.discard(this, cards);
        Engine.await(this);
    }

    /**
     * Answers a trade offer: takes it when the cards it gets are worth the cards it gives to its
     * plan, as keen on trading as its character is; else asks for one more card that it needs, or says no.
     */
    public final void answer(Message offer) {
        int[] need = need();
        // The bias runs from -2 at trade 1 to +2 at trade 5, so a keen trader accepts slight
        // losses.
        int gain = trade - 3;
        int wanted = -1;
        for (int r = 0; r < 5; r++) {
            // A card it is still short of counts 3, any other 1, judged by the hand before the
            // trade.
            gain += offer.offered[r] * (getResource(r) < need[r] ? 3 : 1);
            // A card given counts 3 when giving it drops the hand below the need.
            gain -= offer.requested[r] * (getResource(r) - offer.requested[r] < need[r] ? 3 : 1);
            // A resource it lacks, that the offer doesn't ask of it, and that the offerer holds
            // more of than it offers. The last such resource wins.
            if (getResource(r) < need[r] && offer.requested[r] == 0 && offer.context.getResource(r) > offer.offered[r]) {
                wanted = r;
            }
        }
        // An answer without cards is a refusal.
        Message answer = new Message(this, null, null);
        if (hasResources(offer.requested) && gain >= 0) {
            answer = new Message(this, offer.requested, offer.offered);
        }
        else if (hasResources(offer.requested) && wanted >= 0 && gain + 3 >= 0) {
            int[] more = Resources.add(offer.offered, new int[5]);
            more[wanted]++;
            answer = new Message(this, offer.requested, more);
        }
        Engine.messages().addElement(answer);
    }

    /** The end of its turn: a careful player over the hand limit trades cards away with the bank, so that a 7 costs it less. */
    public final void endTurn() {
        int[] rates = getRates();
        // Only players with risk below 4 do this. Each bank trade gives up more cards than it
        // takes, until no discard is due.
        while (risk < 4 && game.getDiscardCount(this) > 0) {
            int most = 0;
            for (int r = 1; r < 5; r++) {
                // The resource it holds furthest above its own trade rate.
                most = getResource(r) - rates[r] > getResource(most) - rates[most] ? r : most;
            }
            // Starts at a resource other than most, so it never buys back what it pays with.
            int fewest = (most + 1) % 5;
            for (int r = 0; r < 5; r++) {
                fewest = r != most && getResource(r) < getResource(fewest) ? r : fewest;
            }
            // It stops once even that resource can't pay its rate. Without this the loop could not
            // end.
            if (getResource(most) < rates[most]) {
                return;
            }
            bank(most, rates[most], fewest);
        }
    }

    /** Shows the step over its own, and waits until it is done. */
    private void show(Screen step) {
        // Waits before pushing too, so a step never starts over one that is still running.
        Engine.await(this);
        Engine.push(step);
        Engine.await(this);
    }

    /** Places a settlement, or a city there, or a road. */
    private void place(Node corner, Link road, boolean free, boolean city) {
        PlacementTask task = new PlacementTask(this);
        if (road != null) {
            task.setPendingRoad(road, free);
        }
        else if (city) {
            task.setPendingCity(corner, free);
        }
        else {
            task.setPendingSettlement(corner, free);
        }
        show(task);
    }

    /** Plays one card: road building towards its plan, monopoly of a resource the others hold plenty of, or year of plenty. */
    private void playCard() {
        if (!canPlayDevCard()) {
            return;
        }
        int monopoly = 0;
        int[] held = new int[5];
        Vector others = game.getOpponents();
        for (int r = 0; r < 5; r++) {
            for (int i = 0; i < others.size(); i++) {
                held[r] += ((Context) others.elementAt(i)).getResource(r);
            }
            // Ties keep the lower index.
            monopoly = held[r] > held[monopoly] ? r : monopoly;
        }
        BuildItem item = best(plan(), false);
        // Development card 1 builds roads. Used only while the best plan still needs roads and
        // fewer than 14 are built, leaving room for two under the limit of 15.
        if (hasDevCard(1) && item != null && item.getRoadCount() > 0 && getRoads().size() < 14) {
            Engine.await(this);
            Engine.playDevCard(this, 1);
            // It plans again after the first road, so the second follows the new best route. It
            // stops once that plan needs no roads.
            for (int n = 0; n < 2 && item != null && item.getRoadCount() > 0; n++) {
                place(null, (Link) item.getRoute().elementAt(0), true, false);
                item = best(plan(), false);
            }
        }
        else if (hasDevCard(2) && held[monopoly] >= 3) {
            Engine.await(this);
            Engine.monopoly(this, monopoly);
            Engine.playDevCard(this, 2);
            Engine.await(this);
        }
        else if (hasDevCard(4)) {
            Engine.await(this);
            Engine.yearOfPlenty(this);
            Engine.playDevCard(this, 4);
            Engine.await(this);
        }
    }

    /**
     * Its plans, each a BuildItem with a priority: a city at each settlement, a settlement at each open
     * corner that its roads reach or could reach (the roads to build first), a development card.
     */
    private Vector plan() {
        Vector items = new Vector();
        // City plans stop at four cities. build 1..5 scales a plan's priority by 6..10.
        for (int i = 0; i < getSettlements().size() && getCities().size() < 4; i++) {
            BuildItem city = new BuildItem(2);
            city.setDetail((Node) getSettlements().elementAt(i));
            city.setPriority(worth(city.getDetail()) * (5 + build));
            items.addElement(city);
        }
        // corners and routes are parallel: each corner with the roads still to build to reach it.
        // Both ends of every own road start with an empty route.
        Vector corners = new Vector();
        Vector routes = new Vector();
        for (int i = 0; i < getRoads().size(); i++) {
            for (int e = 0; e < 2; e++) {
                Node end = ((Link) getRoads().elementAt(i)).getNode(e);
                if (!corners.contains(end)) {
                    corners.addElement(end);
                    routes.addElement(new Vector());
                }
            }
        }
        // corners grows while it is walked, so the search runs breadth-first. Each corner keeps
        // the first, shortest route found, and contains() stops repeats.
        for (int i = 0; i < corners.size(); i++) {
            Node corner = (Node) corners.elementAt(i);
            Vector route = (Vector) routes.elementAt(i);
            // Piece limits: five settlements, and the route's roads plus those built must stay
            // within 15.
            if (corner.isOpen() && getSettlements().size() < 5 && getRoads().size() + route.size() <= 15) {
                BuildItem settlement = new BuildItem(1);
                settlement.setDetail(corner);
                settlement.setRoadCount(route.size());
                settlement.setRoute(route);
                // Every road still to build divides the priority. Worth 10 at build 3 gives 160
                // with no road, and 53 two roads away.
                settlement.setPriority(worth(corner) * (5 + build) * 2 / (1 + route.size()));
                items.addElement(settlement);
            }
            // Corners that others own block the search past them.
            for (int k = 0; k < 3 && (corner.owner == null || corner.owner == this); k++) {
                Link link = corner.getLink(k);
                if (link != null && link.owner == null && !corners.contains(link.getOther(corner))) {
                    Vector longer = new Vector();
                    // The route is copied link by link, so each corner keeps a list of its own.
                    for (int n = 0; n < route.size(); n++) {
                        longer.addElement(route.elementAt(n));
                    }
                    longer.addElement(link);
                    corners.addElement(link.getOther(corner));
                    routes.addElement(longer);
                }
            }
        }
        if (!game.getDevCards().isEmpty()) {
            BuildItem card = new BuildItem(4);
            // risk 2 gives 50, plus noise.
            card.setPriority(risk * 25 + noise());
            items.addElement(card);
        }
        return items;
    }

    /** The plan of the highest priority, or the highest that it can pay now; null when there is none. */
    private BuildItem best(Vector items, boolean affordable) {
        BuildItem best = null;
        for (int i = 0; i < items.size(); i++) {
            BuildItem item = (BuildItem) items.elementAt(i);
            // Only a strictly higher priority replaces best, so the first of equal plans wins, and
            // city plans come first.
            if ((!affordable || hasResources(item.getCost(false))) && (best == null || item.getPriority() > best.getPriority())) {
                best = item;
            }
        }
        return best;
    }

    /** The cards that its best plan costs in all. */
    private int[] need() {
        BuildItem item = best(plan(), false);
        // All zeros when there is no plan, so nothing counts as needed.
        return item == null ? new int[5] : item.getCost(true);
    }

    /** Trades with the bank or a port for a card that the cost lacks, paying with cards that the cost leaves; whether it could. */
    private boolean tradeFor(int[] cost) {
        int[] rates = getRates();
        for (int want = 0; want < 5; want++) {
            int pay = -1;
            // Skips want unless the cost lacks it.
            for (int r = 0; r < 5 && getResource(want) < cost[want]; r++) {
                // The payment must leave the cost covered after paying the full rate. The cheapest
                // rate wins.
                if (r != want && getResource(r) - cost[r] >= rates[r] && (pay < 0 || rates[r] < rates[pay])) {
                    pay = r;
                }
            }
            if (pay >= 0) {
                bank(pay, rates[pay], want);
                // One trade per call. The caller plans again before the next.
                return true;
            }
        }
        return false;
    }

    /** Gives the bank that many cards of one resource for a card of another, with a notice. */
    private void bank(int pay, int count, int want) {
        int[] given = new int[5];
        int[] taken = new int[5];
        given[pay] = count;
        taken[want] = 1;
        give(given, null);
        addResource(want, 1);
        show(new ProgressScreen(this, Strings.get(160),
            Strings.format(8, new String[] { getName(), Resources.toText(given), Resources.toText(taken) }), false));
    }

    /** What a corner yields to it: its hexes' chances, more for resources that it gets from nowhere yet, and a port. */
    private int worth(Node corner) {
        int[] income = new int[5];
        Vector buildings = new Vector();
        for (int i = 0; i < getSettlements().size(); i++) {
            // Settlements and cities are gathered as one list, each counted once.
            buildings.addElement(getSettlements().elementAt(i));
        }
        for (int i = 0; i < getCities().size(); i++) {
            buildings.addElement(getCities().elementAt(i));
        }
        for (int i = 0; i < buildings.size(); i++) {
            for (int k = 0; k < 3; k++) {
                Item item = ((Node) buildings.elementAt(i)).getItemAt(k);
                // Only kinds 0..4 are resources. Other kinds add nothing.
                if (item != null && item.kind >= 0 && item.kind < 5) {
                    income[item.kind] += pips(item);
                }
            }
        }
        // A port adds the trade strength.
        int worth = corner.port >= 0 ? trade : 0;
        for (int k = 0; k < 3; k++) {
            Item item = corner.getItemAt(k);
            if (item != null && item.kind >= 0 && item.kind < 5) {
                // A resource it gets nowhere yet counts triple, any other double.
                worth += pips(item) * (income[item.kind] == 0 ? 3 : 2);
            }
        }
        return worth + noise();
    }

    /** The hex's chances of paying, in 36ths of a roll. */
    private static int pips(Item item) {
        // The ways two dice make the number, out of 36: 5 gives 4, 6 or 8 give 5, 2 or 12 give 1.
        // Number 0 gives none.
        return item.number == 0 ? 0 : 6 - Math.abs(7 - item.number);
    }

    /** The easier the level, the more its choices stray from the best. */
    private int noise() {
        // Level 2 gives 0 every time (nextInt(1)), level 1 gives 0..8 and level 0 gives 0..16.
        // Above 2 the bound drops to 0 or below and nextInt throws.
        return Colors.random.nextInt(1 + 8 * (2 - game.level));
    }
}
