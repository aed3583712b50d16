/*
 * Checks the computer players' choices in games started directly through Table. The helpers play
 * and act advance frames and pause so the players' threads can think between frames. start and
 * afterSetup seat one computer and one human and fix the board into a known position, and give
 * sets hands to exact counts. Most tests build a MainState, call the method for one phase, and
 * then read the hands, pieces and notices that result.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The computer players' decisions, each run by the Engine on its MainState's thread as a game runs them. */
public class ComputerTest {

    /**
     * The helpers fill these fields and each test reads them, so start must run before afterSetup,
     * give or act.
     */
    private Colors game;
    private GameModel computer;
    private Entry human;
    /** The texts of the notices shown while the computer player acted, in their order. */
    private final Vector notices = new Vector();

    /** Runs frames, letting the players' threads think between them, while the condition holds. */
    private static void play(Colors game, int count) {
        // Stops early once the game is won. After every frame it checks that no player holds a
        // negative count of any of the five resources, which catches a spend or steal that ran
        // past a hand.
        for (int i = 0; i < count && CatanCanvas.getScreenState() != CatanCanvas.STATE_WON; i++) {
            Table.frames(1);
            Phone.pause(1);
            for (int p = 0; p < game.getPlayerCount(); p++) {
                for (int r = 0; r < 5; r++) {
                    assertTrue(game.getPlayer(p).getResource(r) >= 0);
                }
            }
        }
    }

    /** Runs the computer player's step until its thread is done. */
    private void act(MainState step) {
        // The step is pushed onto the Engine and begun before any frame runs, so its thread is
        // already thinking on the first frame.
        Engine.push(step);
        step.begin();
        notices.removeAllElements();
        // Runs at most 2000 frames. While a ProgressScreen is active, it reads the label of the
        // last item in that screen's dialog menu through reflection and records it only once,
        // because the same screen stays up across many frames.
        for (int i = 0; i < 2000 && computer.isRunning(); i++) {
            Table.frames(1);
            Phone.pause(1);
            if (Table.active() instanceof ProgressScreen) {
                Vector items = (Vector) Phone.field(Menu.class, Phone.field(ProgressScreen.class, Table.active(), "dialog"), "items");
                String text = ((MenuItem) items.lastElement()).label;
                if (!notices.contains(text)) {
                    notices.addElement(text);
                }
            }
        }
        // Fails if the thread is still running after the frame limit.
        assertFalse(computer.isRunning());
    }

    /** A game of a computer player (seat 1, first) and a human, on the beginner board, the best level. */
    private void start(int build, int trade, int risk) throws IOException {
        Vector seats = new Vector();
        // The three character values are handed on unchanged from the test, and the final 0 is the
        // computer's own index argument.
        computer = new GameModel("C", build, trade, risk, 0);
        human = new Entry("H", 1);
        seats.addElement(computer);
        seats.addElement(human);
        game = Table.start(seats, 0, 0, 10);
        game.setLevel(2);
    }

    /** After the setup: the computer player's settlements at two corners of hex (2,3), and every other corner taken. */
    private void afterSetup() {
        Item hex = game.getBoard().getItem(2, 3);
        // Steps by three, so settlements go on corners 0 and 3 of the hex, the opposite corners,
        // each with a road on link 0.
        for (int corner = 0; corner < 6; corner += 3) {
            game.placeSettlement(hex.getNode(corner), computer, true, true);
            game.placeRoad(hex.getNode(corner).getLink(0), computer, true);
        }
        Vector corners = game.getBoard().nodes;
        for (int i = 0; i < corners.size(); i++) {
            Node corner = (Node) corners.elementAt(i);
            // Gives every corner that is still open to the human, so the computer has nowhere new
            // to settle and its plans must use cities, cards or trades.
            corner.owner = corner.isOpen() ? human : corner.owner;
        }
        // Sets the turn counter directly so the game is no longer in setup.
        game.turn = 4;
    }

    private void give(Context player, int[] cards) {
        for (int r = 0; r < 5; r++) {
            // Adds the difference between the target and the current count, so each count ends
            // exactly at the target. For example, holding 1 with a target of 4 adds 3, and holding
            // 5 with a target of 0 adds -5.
            player.addResource(r, cards[r] - player.getResource(r));
        }
    }

    @Test
    public void fourComputerPlayersPlayToAWinnerByTheRules() throws IOException {
        Vector seats = new Vector();
        // Each row holds the build, trade and risk values for one seat, and the seat index is
        // passed last.
        int[][] characters = { { 2, 1, 1 }, { 5, 3, 2 }, { 2, 5, 2 }, { 4, 2, 5 } };
        for (int i = 0; i < 4; i++) {
            seats.addElement(new GameModel("C" + i, characters[i][0], characters[i][1], characters[i][2], i));
        }
        // A fixed seed makes the dice and the board repeat, so the same game is played on every
        // run.
        Colors.random.setSeed(5);
        game = Table.start(seats, 0, 0, 10);
        play(game, 100000);
        assertEquals(CatanCanvas.STATE_WON, CatanCanvas.getScreenState());
        assertTrue(game.getCurrentPlayer().getPoints() >= 10);
        // Besides the win itself, the game must end in fewer than 200 turns.
        assertTrue(game.turn < 200);
        Vector corners = game.getBoard().nodes;
        for (int i = 0; i < corners.size(); i++) {
            Node corner = (Node) corners.elementAt(i);
            for (int k = 0; k < 3; k++) {
                Link link = corner.getLink(k);
                // Distance rule: for each link, an owned corner may not have an owned corner at
                // the link's other end.
                assertTrue(link == null || corner.owner == null || link.getOther(corner).owner == null);
                // An owned road must touch its owner's network. Either an end corner has the
                // road's owner, or an unowned end corner has another road of the same owner. An
                // end owned by another player joins nothing.
                boolean joined = link == null || link.owner == null;
                for (int n = 0; n < 2 && !joined; n++) {
                    Node end = link.getNode(n);
                    joined = end.owner == link.owner;
                    for (int m = 0; m < 3 && end.owner == null; m++) {
                        joined |= end.getLink(m) != link && end.getLink(m) != null && end.getLink(m).owner == link.owner;
                    }
                }
                assertTrue(joined);
            }
        }
        for (int p = 0; p < 4; p++) {
            Context player = game.getPlayer(p);
            // Checks the piece limits of at most 5 settlements, 4 cities and 15 roads.
            assertTrue(player.getSettlements().size() <= 5 && player.getCities().size() <= 4 && player.getRoads().size() <= 15);
        }
        // Releases the Engine so the finished game does not carry over into other tests.
        Engine.release();
    }

    @Test
    public void theSetupTakesTheCornerOfTheHexThatPaysAndARoadAlongIt() throws IOException {
        start(3, 1, 3);
        Item rich = game.getBoard().getItem(2, 3);
        Vector land = game.getBoard().land;
        // Only the chosen hex keeps a number, 6, and every other land hex gets 0, so only its
        // corners pay anything.
        for (int i = 0; i < land.size(); i++) {
            ((Item) land.elementAt(i)).number = land.elementAt(i) == rich ? 6 : 0;
        }
        play(game, 200);
        // After 200 frames the computer has made its first placement, one settlement and one road.
        assertEquals(1, computer.getRoads().size());
        Node settlement = (Node) computer.getSettlements().elementAt(0);
        Link road = (Link) computer.getRoads().elementAt(0);
        Vector corners = new Vector();
        for (int k = 0; k < 6; k++) {
            corners.addElement(rich.getNode(k));
        }
        assertTrue(corners.contains(settlement));
        // Both the settlement and the road's far corner lie on the rich hex, so the road runs
        // along that hex's edge.
        assertTrue(corners.contains(road.getOther(settlement)));
        assertSame(human, game.getCurrentPlayer());
    }

    @Test
    public void itsTurnTradesWithTheBankForWhatItsBestBuildLacksThenBuildsIt() throws IOException {
        start(3, 2, 1);
        afterSetup();
        // With the development deck emptied, the computer cannot spend on a card, so the hand can
        // only go to trades and pieces.
        game.getDevCards().removeAllElements();
        give(computer, new int[] { 4, 0, 0, 2, 2 });
        MainState turn = new MainState(computer);
        turn.playTurn();
        act(turn);
        // All eight cards are spent and one city is built, so the computer's bank trades supplied
        // what the city lacked and the city used the rest.
        assertEquals(1, computer.getCities().size());
        assertEquals(0, computer.getCards().size());
    }

    @Test
    public void itPlaysAKnightBeforeItsDiceWhenTheRobberBlocksItAndOneCardATurn() throws IOException {
        start(3, 2, 1);
        afterSetup();
        // The robber sits on the hex where both of the computer's settlements stand. The computer
        // holds playable cards at indices 0 and 2 and already has two knights, and the human holds
        // four cards of resource 3.
        game.robber = game.getBoard().getItem(2, 3);
        computer.getPlayableCards()[0] = 1;
        computer.getPlayableCards()[2] = 1;
        computer.knights = 2;
        give(human, new int[] { 0, 0, 0, 4, 0 });
        MainState before = new MainState(computer);
        before.playBeforeDice();
        act(before);
        assertSame(computer, game.army);
        // The notices come in order: first the card play (name 0 of list 34), then the message of
        // string 43.
        assertEquals(Strings.format(7, new String[] { "C", Strings.getList(34)[0] }), notices.elementAt(0));
        assertEquals(Strings.format(43, "C"), notices.elementAt(1));
        // The single card in the computer's hand is the one it stole. The human held only resource
        // 3, so the stolen card is of that kind.
        assertEquals(1, computer.getCards().size());
        for (int k = 0; k < 6; k++) {
            assertFalse(game.robber.getNode(k).owner == computer);
        }
        // The robber now touches none of the computer's corners but still has a player the
        // computer can rob.
        assertFalse(game.robber.getOptions(computer).isEmpty());

        MainState turn = new MainState(computer);
        turn.playTurn();
        act(turn);
        // A card was already played this turn, so the card at index 2 is still unplayed.
        assertEquals(1, computer.getPlayableCards()[2]);
        // Two calls to nextTurn bring the turn back to the computer in this two-player game.
        game.nextTurn();
        game.nextTurn();
        turn = new MainState(computer);
        turn.playTurn();
        act(turn);
        assertEquals(0, human.getCards().size());
        // The computer takes the human's remaining three cards of resource 3. Added to the one it
        // stole earlier, that gives 1 + 3 = 4, matching the three cards named in the second
        // notice.
        assertEquals(4, computer.getResource(3));
        assertEquals(Strings.format(7, new String[] { "C", Strings.getList(34)[2] }), notices.elementAt(0));
        assertEquals(Strings.format(9, new String[] { "C", Resources.toText(new int[] { 0, 0, 0, 3, 0 }) }), notices.elementAt(1));
    }

    @Test
    public void leavingOverItsTurnEndsItsThreadAndTheSavedGameGoesOnFromTheStartOfItsRobber() throws IOException {
        start(3, 2, 1);
        afterSetup();
        give(human, new int[] { 0, 0, 0, 4, 0 });
        int desert = game.getBoard().land.indexOf(game.robber);
        // Sets the screen state and a blank main menu through reflection, so that leaving from the
        // game menu works without the MIDlet's menus.
        Table.set(CatanCanvas.class, "screenState", new Integer(CatanCanvas.STATE_GAME));
        Table.set(CatanCanvas.class, "mainMenu", new Menu(null, 0, 0, 0, null));
        PrintStream log = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Captures System.err, so any exception printed by the interrupted thread shows up in the
        // check that follows.
        System.setErr(new PrintStream(err));
        // Runs frames until the dice dialog is active.
        for (int i = 0; i < 500 && !(Table.active() instanceof Dialog); i++) {
            play(game, 1);
        }
        // Forces a roll of 3 + 4 = 7, which starts the robber phase.
        Table.set(Engine.class, "dice", new int[] { 3, 4 });
        // Runs until the human no longer holds exactly four cards and a MainState is the active
        // step, or until 2000 frames pass.
        for (int i = 0; i < 2000 && (human.getCards().size() == 4 || !(Table.active() instanceof MainState)); i++) {
            play(game, 1);
        }
        // RIGHT_SOFT opens the game menu, and three DOWN presses followed by FIRE choose the leave
        // entry. The confirmation is answered by feeding LEFT_SOFT straight to KeyInput and the
        // Engine.
        Table.press(Phone.RIGHT_SOFT);
        for (int i = 0; i < 3; i++) {
            Table.press(Table.key(Canvas.DOWN));
        }
        Table.press(Table.key(Canvas.FIRE));
        KeyInput.onKeyPressed(Phone.LEFT_SOFT);
        Engine.handleInput();
        // Waits up to 500 pauses of 10 ms for the computer's thread to stop.
        for (int i = 0; i < 500 && computer.isRunning(); i++) {
            Phone.pause(10);
        }
        System.setErr(log);
        assertFalse(computer.isRunning());
        assertEquals("", err.toString());

        // Loads the game back from the SAVE record.
        new DataLoadTask(Frame.readRecord(Engine.SAVE)).run();
        Colors saved = Engine.colors();
        assertEquals(4, saved.getPlayer(1).getCards().size());
        // Player 1 again holds four cards and the robber is still on its starting hex, so the save
        // holds the game from before the robber moved.
        assertEquals(desert, saved.getBoard().land.indexOf(saved.robber));
        for (int i = 0; i < 5000 && saved.getCurrentPlayer() != saved.getPlayer(1); i++) {
            play(saved, 1);
        }
        // Once the game has played on to player 1's turn again, the robber has left the starting
        // hex.
        assertFalse(desert == saved.getBoard().land.indexOf(saved.robber));
    }

    @Test
    public void aSevenTakesTheCardsItsPlanNeedsLeastAndACarefulPlayerTradesDownAtTheEndOfItsTurn() throws IOException {
        start(3, 2, 1);
        afterSetup();
        game.getDevCards().removeAllElements();
        // The hand has 4 + 4 + 0 + 2 + 3 = 13 cards. Discarding 6 leaves 7, taken as three each
        // from resources 0 and 1 while the resources the plan keeps stay untouched.
        give(computer, new int[] { 4, 4, 0, 2, 3 });
        MainState seven = new MainState(computer);
        seven.discard(6);
        act(seven);
        assertArrayEquals(new int[] { 1, 1, 0, 2, 3 }, Table.hand(computer));

        // Twelve cards at the end of a turn. The eight cards of resource 0 become one card each of
        // resources 2 and 3, two trades at four cards each, which leaves a hand of six.
        give(computer, new int[] { 8, 4, 0, 0, 0 });
        MainState end = new MainState(computer);
        end.endTurn();
        act(end);
        assertArrayEquals(new int[] { 0, 4, 1, 1, 0 }, Table.hand(computer));
    }

    @Test
    public void anOfferIsTakenWhenItGivesWhatItsPlanLacksElseItAsksForMoreOrSaysNo() throws IOException {
        start(3, 1, 1);
        afterSetup();
        game.getDevCards().removeAllElements();
        // The computer holds 2, 0, 1, 2, 2 and the human holds 3, 0, 3, 3, 3, and the three offers
        // are answered one after another.
        give(computer, new int[] { 2, 0, 1, 2, 2 });
        give(human, new int[] { 3, 0, 3, 3, 3 });
        game.selectPiece(human);
        int[][][] offers = { { { 0, 0, 0, 0, 1 }, { 1, 0, 0, 0, 0 } }, { { 1, 0, 0, 0, 0 }, { 0, 0, 1, 0, 0 } },
            { { 1, 0, 0, 0, 0 }, { 0, 0, 0, 0, 1 } } };
        for (int i = 0; i < 3; i++) {
            Message offer = new Message(human, offers[i][0], offers[i][1]);
            MainState answer = new MainState(computer);
            answer.answer(offer);
            act(answer);
            // Answering an offer never makes it the computer's own turn.
            assertFalse(computer.isOwnTurn());
        }
        // The Engine's message list holds the answers in order: the first offer is taken as it was
        // made, the second gets a counter that requests 1, 0, 0, 0, 1, and the third gets a
        // refusal that is not buildable.
        Message taken = (Message) Engine.messages().elementAt(0);
        Message more = (Message) Engine.messages().elementAt(1);
        assertTrue(taken.matches(new Message(human, offers[0][0], offers[0][1])));
        assertArrayEquals(new int[] { 1, 0, 0, 0, 1 }, more.requested);
        assertFalse(((Message) Engine.messages().elementAt(2)).isBuildable());
    }
}
