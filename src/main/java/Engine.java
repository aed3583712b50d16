import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The running game: the game, its views and the stack of steps that the turns go through.
 */
public final class Engine {

    /** The record of the game that was left. */
    static final String SAVE = "GAME";

    private static Colors game;
    private static Cursor cursor;
    private static Fonts hud;
    private static BuildPanel panel;
    private static CursorNavigator navigator;
    private static Vector messages;
    private static boolean tutorial;

    /** The steps; the last one is the active step. */
    private static final Vector steps = new Vector();
    /** The active step has changed since it was last refreshed. */
    private static boolean activated;
    /** How long the active step has been active, in ms of the game's time. */
    private static long shown;
    /** How long a computer player thinks before each move, so that its turn can be seen and the game menu opened over it. */
    private static final long THINK = 800L;
    /**
     * Where the turn stands: 0 a computer player's step before the dice, 1 the dice, 2 their payout,
     * 3 the robber, 4 the player's step, 5 a computer player's step after it, 6 the end.
     */
    private static int phase;
    /**
     * The current turn's roll is kept from phase 1 for the payout and the robber, and it is saved
     * with the game.
     */
    private static int[] dice;
    /** The saved game as the current phase began, which leaving saves unless that is a human's own step (its turn, the setup). */
    private static byte[] begun;

    public static void begin(Colors colors, boolean test, boolean tutorial) {
        game = colors;
        Engine.tutorial = tutorial;
        messages = new Vector();
        // begin leaves the views alone. loadStep makes them, and activate needs the cursor once a
        // step is pushed.
        steps.removeAllElements();
        phase = 0;
        begun = null;
    }

    /** Makes the views of the game. */
    public static void loadStep(Colors colors) {
        cursor = new Cursor(colors.getBoard());
        hud = new Fonts();
        panel = new BuildPanel();
        navigator = new CursorNavigator(colors.getBoard(), cursor);
    }

    public static void prepare() {
        activated = true;
    }

    public static void release() {
        // This runs under the same lock as await, so a computer player's thread sees the game gone
        // and ends rather than acting on it.
        synchronized (steps) {
            steps.removeAllElements();
            game = null;
        }
        cursor = null;
        hud = null;
        panel = null;
        navigator = null;
        messages = null;
    }

    public static void update() {
        checkWin(game.getCurrentPlayer());
        // With no step left the game moves on. advance may push nothing, as in a human's phase 0,
        // and then the next frame moves on again.
        if (steps.isEmpty()) {
            if (tutorial) {
                returnToMenu();
                return;
            }
            advance();
        }
        activate();
        if (!steps.isEmpty()) {
            active().updateState();
        }
        // Once messages holds one entry per other player, the road building step goes on to state
        // 1. Clearing activeState makes that happen only once.
        if (!steps.isEmpty() && active() == RoadBuildState.activeState && messages.size() == game.getPlayerCount() - 1) {
            RoadBuildState.activeState = null;
            ((RoadBuildState) active()).setState(1);
        }
        // activate sets this back to 0 for each new active step, and await measures it against
        // THINK.
        shown += AppCanvas.tick;
    }

    public static void handleInput() {
        // Activating before the input refreshes a step pushed since the last frame. Activating
        // after it refreshes one that the input pushed or removed before it is drawn.
        activate();
        if (!steps.isEmpty()) {
            active().handleInput();
        }
        activate();
    }

    public static void draw() {
        Graphics g = AppCanvas.currentGraphics;
        Screen step = steps.isEmpty() ? null : active();
        if (step == null || step.drawsBoard) {
            Context player = game.getCurrentPlayer();
            cursor.draw(g);
            CatanCanvas.drawPlayerBar(player.getIndex());
            hud.drawHeader(player);
        }
        else {
            g.setColor(0);
            g.fillRect(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
        }
        // A step that has not been refreshed yet is not drawn.
        if (step != null && !activated) {
            step.render();
        }
    }

    private static Screen active() {
        return (Screen) steps.lastElement();
    }

    /** Refreshes the active step once each time another step becomes active. */
    private static void activate() {
        // This is a loop because refresh may push or remove a step, which sets activated again and
        // leaves a new step on top.
        while (activated && !steps.isEmpty()) {
            shown = 0;
            activated = false;
            cursor.clear();
            active().refresh();
        }
    }

    /** Moves the game on when no step is left: the setup placements, then the phases of each turn. */
    private static void advance() {
        Context player = game.getCurrentPlayer();
        boolean human = player.getKind() == 1;
        if (game.isSetup()) {
            // The first pass over the players is round 1 and the second is round 2. With 4
            // players, turns 0..3 place one settlement and road each and turns 4..7 a second.
            int round = game.turn < game.getPlayerCount() ? 1 : 2;
            // A computer player places its settlement and road together, so only its roads are
            // counted.
            if (!human && player.getRoads().size() < round) {
                MainState model = new MainState((GameModel) player);
                model.placeSetup();
                run(model);
            }
            else if (player.getSettlements().size() < round) {
                push(new RoadScreen(player, player.getOpenSites(), false, false, false));
            }
            else if (player.getRoads().size() < round) {
                // The road has to touch the settlement just placed, on one of its up to three
                // links that nobody owns.
                Node settlement = (Node) player.getSettlements().lastElement();
                Vector links = new Vector();
                for (int k = 0; k < 3; k++) {
                    if (settlement.getLink(k) != null && settlement.getLink(k).owner == null) {
                        links.addElement(settlement.getLink(k));
                    }
                }
                push(new BattleScreen(player, links, false, false));
            }
            else {
                game.nextTurn();
            }
            return;
        }
        // phase is not yet advanced, so the snapshot holds the phase about to run. During a
        // human's own turn none is kept, and leaving saves the game as it stands.
        begun = human && phase == 4 ? null : save(phase);
        // This is a post-increment, so the case is the phase now running. After phase 5 the next
        // call finds 6, and the default ends the turn.
        switch (phase++) {
            case 0:
                if (!human) {
                    MainState model = new MainState((GameModel) player);
                    model.playBeforeDice();
                    run(model);
                }
                break;
            case 1:
                // Each die is 1..6.
                dice = new int[] { 1 + Colors.random.nextInt(6), 1 + Colors.random.nextInt(6) };
                push(new Dialog(dice));
                break;
            case 2:
                resolveRoll(dice[0] + dice[1]);
                break;
            case 3:
                if (dice[0] + dice[1] == 7) {
                    if (human) {
                        push(new ChoiceScreen(player));
                    }
                    else {
                        MainState model = new MainState((GameModel) player);
                        model.moveRobber();
                        run(model);
                    }
                }
                break;
            case 4:
                if (human) {
                    push(new MainMenuScreen(player));
                }
                else {
                    MainState model = new MainState((GameModel) player);
                    model.playTurn();
                    run(model);
                }
                break;
            case 5:
                if (!human) {
                    MainState model = new MainState((GameModel) player);
                    model.endTurn();
                    run(model);
                }
                break;
            default:
                game.nextTurn();
                phase = 0;
        }
    }

    /**
     * On a computer player's thread: waits until that player's step has been the active one for its time to think.
     * When the game has been left meanwhile, the player's work ends there (ActionThread ends on that exception).
     */
    static void await(GameModel player) {
        // This polls every 10 ms and holds the lock only for the check.
        while (true) {
            synchronized (steps) {
                // This also holds once release has set game to null.
                if (player.game != game) {
                    throw new GameException("left");
                }
                // It returns only when this player's own step is on top, has been refreshed and
                // has been active for at least THINK ms.
                if (!activated && !steps.isEmpty() && active() instanceof MainState && ((MainState) active()).model == player && shown >= THINK) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException e) {
            }
        }
    }

    /** Pushes a computer player's step and starts its thread. */
    private static void run(MainState model) {
        // The step is pushed first, so its thread finds it on the stack when await checks.
        push(model);
        model.begin();
    }

    public static Colors colors() {
        return game;
    }

    public static Cursor getCursor() {
        return cursor;
    }

    public static Fonts fonts() {
        return hud;
    }

    public static BuildPanel buildPanel() {
        return panel;
    }

    public static CursorNavigator getNavigator() {
        return navigator;
    }

    public static Vector messages() {
        return messages;
    }

    public static boolean isTutorial() {
        return tutorial;
    }

    /** Whether leaving replaces a game that was left before; the tutorial is not saved, so it replaces none. */
    public static boolean hasSaveGame() {
        return !tutorial && Frame.readRecord(SAVE) != null;
    }

    /** Puts a step on top: it becomes the active one. */
    public static void push(Screen step) {
        steps.addElement(step);
        activated = true;
    }

    /** Puts a step at the bottom: it runs after all the others. */
    public static void show(Screen step) {
        steps.insertElementAt(step, 0);
        // Only a step that is alone becomes the active one; otherwise the top is unchanged.
        activated |= steps.size() == 1;
    }

    /** Takes the step off the stack, its top-most place when it stands there more than once. */
    static void remove(Screen step) {
        int at = steps.lastIndexOf(step);
        if (at >= 0) {
            steps.removeElementAt(at);
            // This is set even when the step was not on top, so the top step is refreshed again.
            activated = true;
        }
    }

    /** Buys a development card: a human sees the card, the others a notice of the buying. */
    public static void buyDevCard(Context context) {
        int card = game.buyDevCard(context);
        if (context.getKind() == 1) {
            push(new DialogFactory(Strings.get(147), Fonts.CARD_PICTURES, card, Strings.getList(34)[card]));
        }
        else {
            showProgress(new ProgressScreen(context, Strings.get(147), Strings.format(6, context.getName()), false));
        }
    }

    /** The player plays the card; a computer player's is shown in a notice, and the largest army that a knight takes in another after it. */
    public static void playDevCard(Context context, int card) {
        Context army = game.army;
        game.playCard(context, card);
        // The card notice pushed below lands on top of this one, so it is shown first.
        if (game.army != army && context.getKind() == 1 && TradeScreen.showsNotices()) {
            showNotice(context, Strings.get(52), Strings.get(6), false);
        }
        else if (game.army != army) {
            showProgress(new ProgressScreen(context, Strings.get(52), Strings.format(43, context.getName()), false));
        }
        if (context.getKind() == 2) {
            showProgress(new ProgressScreen(context, Strings.get(151),
                Strings.format(7, new String[] { context.getName(), Strings.getList(34)[card] }), false));
        }
    }

    /** Year of plenty: the player takes from the bank one each of the two resources it holds fewest of. */
    public static void yearOfPlenty(Context context) {
        int[] cards = new int[5];
        for (int n = 0; n < 2; n++) {
            int fewest = 0;
            for (int r = 1; r < 5; r++) {
                // This counts the cards already picked, so the two picks can differ, and ties go
                // to the lowest resource. Holding 2, 0, 0, 3, 1 gives one each of resources 1 and
                // 2.
                fewest = context.getResource(r) + cards[r] < context.getResource(fewest) + cards[fewest] ? r : fewest;
            }
            cards[fewest]++;
        }
        take(context, cards);
    }

    /** Monopoly: every other player gives the player all of that resource. */
    public static void monopoly(Context context, int resource) {
        int[] cards = new int[5];
        Vector others = game.getOpponents();
        for (int i = 0; i < others.size(); i++) {
            Context other = (Context) others.elementAt(i);
            cards[resource] += other.getResource(resource);
            // Adding the negative of the holding leaves the other player none of it.
            other.addResource(resource, -other.getResource(resource));
        }
        take(context, cards);
    }

    /**
     * The player takes those cards; a computer player's are shown in a notice (a human's card menu
     * puts the turn's step back over it, so a human sees them in the HUD).
     */
    private static void take(Context context, int[] cards) {
        for (int r = 0; r < 5; r++) {
            context.addResource(r, cards[r]);
        }
        if (context.getKind() == 2) {
            showProgress(new ProgressScreen(context, Strings.get(151),
                Strings.format(9, new String[] { context.getName(), Resources.toText(cards) }), false));
        }
    }

    /** Moves the robber to the hex. */
    public static void moveRobber(Context context, Item item) {
        game.robber = item;
    }

    /** Steals a card from the victim, with a notice; a victim without cards gives none. */
    public static void steal(Context context, Context victim) {
        // A negative result means nothing was taken, and then no notice is shown.
        if (game.steal(context, victim) >= 0) {
            showProgress(new ProgressScreen(Strings.get(50), Strings.format(3, new String[] { context.getName(), victim.getName() })));
        }
    }

    /** Moves the cards from one player to another; null stands for the bank. */
    public static void trade(Context context, int[] cards, Context from, Context to, boolean offered) {
        if (from == null) {
            to.give(Resources.scale(cards, -1), null);
        }
        else {
            from.give(cards, to);
        }
    }

    /** Sends the offer to every other player: a computer player answers on its thread, another human says no. */
    public static void showMessage(Context context, Message offer) {
        Vector others = game.getOpponents();
        for (int i = 0; i < others.size(); i++) {
            Context other = (Context) others.elementAt(i);
            // Each computer player's step goes on top of the last one, and await lets only the top
            // one act. A human's entry carries no cards.
            if (other.getKind() == 2) {
                MainState model = new MainState((GameModel) other);
                model.answer(offer);
                run(model);
            }
            else {
                messages.addElement(new Message(other, null, null));
            }
        }
    }

    public static void showProgress(ProgressScreen notice) {
        push(notice);
    }

    /** A notice for a human player, shown until it is closed. */
    public static void showNotice(Context player, String title, String text, boolean tree) {
        push(new DialogFactory(title, text));
    }

    public static void placePiece(Node node, Context context, boolean free) {
        game.placeSettlement(node, context, free, true);
        checkWin(context);
    }

    /**
     * The dice fell on that sum: the hexes pay, or on a 7 each player over the hand limit gives
     * up half the cards: a computer player chooses, a human loses those it holds most of.
     */
    public static void resolveRoll(int sum) {
        if (sum != 7) {
            game.produce(sum);
            return;
        }
        Vector players = game.getPlayers();
        for (int i = 0; i < players.size(); i++) {
            Context player = (Context) players.elementAt(i);
            int count = game.getDiscardCount(player);
            if (count > 0 && player.getKind() == 2) {
                MainState model = new MainState((GameModel) player);
                model.discard(count);
                run(model);
            }
            else if (count > 0) {
                int[] cards = new int[5];
                while (count-- > 0) {
                    int most = 0;
                    for (int r = 1; r < 5; r++) {
                        // Each card is taken from the resource with the most left after the ones
                        // already chosen, and ties go to the lowest. Holding 4, 1, 0, 3, 0 and
                        // giving up 4 gives 3 of resource 0 and 1 of resource 3.
                        most = player.getResource(r) - cards[r] > player.getResource(most) - cards[most] ? r : most;
                    }
                    cards[most]++;
                }
                discard(player, cards);
            }
        }
    }

    /** The player gives up those cards on a 7, with a notice. */
    static void discard(Context player, int[] cards) {
        player.give(cards, null);
        showProgress(new ProgressScreen(Strings.get(50),
            Strings.format(2, new String[] { player.getName(), Resources.toText(cards) })));
    }

    /**
     * Counts the player's points: at the points to win the game ends with that player as the winner.
     * The current player's are counted each frame too, on the game's thread, for the points that come
     * without a placement (a victory card, the largest army).
     */
    public static void checkWin(Context context) {
        // The tutorial is never won.
        if (!tutorial && game.hasWon(context)) {
            game.selectPiece(context);
            CatanCanvas.changeScreen(CatanCanvas.STATE_WON);
        }
    }

    /** The game menu over a computer player's turn; closing it goes back to that turn. */
    public static void openGameMenu() {
        Screen step = active();
        // The step taken off is handed to the menu, which puts it back on closing. Its thread
        // waits in await meanwhile, since its step is not on top.
        remove(step);
        push(new BuildMenuState(game.getCurrentPlayer(), step, true, 1, false));
    }

    public static void returnToMenu() {
        CatanCanvas.startLoadingScreen(CatanCanvas.STATE_MENU);
    }

    /** Leaves the game: a game that is not the tutorial is saved, to be continued later. */
    public static void setPlaying(boolean playing) {
        if (!playing) {
            if (!tutorial) {
                // With no snapshot, phase has already been advanced past the running phase, so
                // phase - 1 is that phase. A human's own turn saves 4 and goes on at that turn.
                // During the setup phase stays 0.
                Frame.writeRecord(SAVE, begun != null ? begun : save(Math.max(0, phase - 1)));
            }
            returnToMenu();
        }
    }

    /** The game and the phase that its turn goes on at, as a saved game. */
    private static byte[] save(int phase) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            game.write(out);
            // Phase 0..6 and each die fit in a byte. Before any roll the dice are saved as 0.
            out.writeByte(phase);
            out.writeByte(dice == null ? 0 : dice[0]);
            out.writeByte(dice == null ? 0 : dice[1]);
        }
        catch (IOException e) {
            throw new GameException("Engine.save() failed to save the game");
        }
        return bytes.toByteArray();
    }

    /** After a saved game has been entered: its turn goes on at the phase whose step was running when it was left, from that phase's start. */
    static void restore(DataInputStream in) throws IOException {
        // These are read in the order save wrote them after the game. advance then runs the saved
        // phase from its start.
        phase = in.readByte();
        dice = new int[] { in.readByte(), in.readByte() };
    }
}
