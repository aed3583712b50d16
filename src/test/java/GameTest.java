/*
 * Plays turns of three human players by sending keys through Table, which also advances frames and
 * forces dice through reflection. The tests cover setup order, paying, building and its costs, a
 * seven and the robber, the game menu, and the longest-road notices, and they check hands, pieces
 * and the active step after each action. The Step class records how the Engine orders pushed and
 * shown steps and how often it refreshes them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The turns of a game of humans, played with the keys as the canvas hands them to the Engine. */
public class GameTest {

    /**
     * Three human seats, P0 to P2, with the hand limit supplied by the caller.
     */
    private static Colors humans(int handLimit) throws IOException {
        Vector seats = new Vector();
        for (int i = 0; i < 3; i++) {
            seats.addElement(new Entry("P" + i, i));
        }
        return Table.start(seats, handLimit, 0, 10);
    }

    /** Runs the dice step with that roll, until the next step. */
    private static void roll(int first, int second) {
        // Only valid while the dice dialog is active. The forced roll is set, then 20 frames let
        // payment and the next step run.
        assertTrue(Table.active() instanceof Dialog);
        Table.set(Engine.class, "dice", new int[] { first, second });
        Table.frames(20);
    }

    @Test
    public void theSetupGoesInSnakeOrderASettlementThenARoadEachOnOpenPlacesAndTheSecondSettlementPays() throws IOException {
        Colors game = humans(0);
        String order = "";
        // For each placement, records the current player and whether it is a road (an active
        // BattleScreen) or a settlement, then places it with FIRE.
        while (game.isSetup()) {
            Context player = game.getCurrentPlayer();
            order += player.getIndex() + (Table.active() instanceof BattleScreen ? "R " : "S ");
            Table.press(Table.key(Canvas.FIRE));
            Table.frames(25);
        }
        // Snake order: 0, 1, 2, then 2, 1, 0, each seat placing a settlement and then a road.
        assertEquals("0S 0R 1S 1R 2S 2R 2S 2R 1S 1R 0S 0R ", order);
        for (int p = 0; p < 3; p++) {
            Context player = game.getPlayer(p);
            assertEquals(2, player.getRoads().size());
            int[] paid = new int[5];
            Node second = (Node) player.getSettlements().elementAt(1);
            for (int k = 0; k < 3; k++) {
                Item item = second.getItemAt(k);
                // Only items of kinds 0 to 4 pay, one card each. Since the hand equals exactly
                // what the second settlement paid, the first settlement paid nothing.
                if (item != null && item.kind >= 0 && item.kind < 5) {
                    paid[item.kind]++;
                }
                assertEquals(null, second.getLink(k) == null ? null : second.getLink(k).getOther(second).getTarget());
            }
            assertArrayEquals(paid, Table.hand(player));
        }
        assertSame(game.getPlayer(0), game.getCurrentPlayer());
        assertTrue(Table.active() instanceof Dialog);
    }

    @Test
    public void aTurnPaysTheDiceBuildsARoadASettlementAndACityForTheirCostsTellsWhyAChoiceIsShutAndStarEndsIt() throws IOException {
        Colors game = humans(0);
        Table.setup();
        Context player = game.getPlayer(0);
        int[][] before = { Table.hand(player), Table.hand(game.getPlayer(1)), Table.hand(game.getPlayer(2)) };
        // A roll of 5 gives every player one more card of resource 4.
        roll(2, 3);
        for (int p = 0; p < 3; p++) {
            before[p][4]++;
            assertArrayEquals(before[p], Table.hand(game.getPlayer(p)));
        }
        assertTrue(Table.active() instanceof MainMenuScreen);

        // LEFT scrolls the cursor, which shows up as a negative scrollX.
        Table.press(Table.key(Canvas.LEFT));
        assertTrue(((Integer) Phone.field(Cursor.class, Engine.getCursor(), "scrollX")).intValue() < 0);

        // Key 7 followed by FIRE, while the hand cannot afford the choice, shows why it is shut as
        // string 169.
        Table.press(Canvas.KEY_NUM7);
        Table.press(Table.key(Canvas.FIRE));
        assertEquals(Strings.get(169), ((Menu) Phone.field(CatanCanvas.class, "activeMenu")).getItem(0).label);

        // Four of every resource pays for all three builds below.
        for (int r = 0; r < 5; r++) {
            player.addResource(r, 4);
        }
        int[] cards = Table.hand(player);
        Table.press(Phone.RIGHT_SOFT);
        Table.press(Phone.RIGHT_SOFT);
        String[] builds = { "road", "settlement", "city" };
        int[][] costs = { Colors.ROAD_COST, Colors.SETTLEMENT_COST, Colors.CITY_COST };
        for (int b = 0; b < 3; b++) {
            // Before the settlement, roads are added until an open site exists.
            while (b == 1 && player.getOpenSites().isEmpty()) {
                game.placeRoad((Link) Palette.getOpenSpots(player).firstElement(), player, true);
            }
            assertTrue(Table.active() instanceof MainMenuScreen);
            // Key 7 opens the build choices. b DOWN presses pick road, settlement or city in turn,
            // the first FIRE chooses and the second places.
            Table.press(Canvas.KEY_NUM7);
            for (int down = 0; down < b; down++) {
                Table.press(Table.key(Canvas.DOWN));
            }
            Table.press(Table.key(Canvas.FIRE));
            Table.press(Table.key(Canvas.FIRE));
            Table.frames(25);
            // The expected hand is the previous hand minus the cost, computed by adding the cost
            // scaled by -1.
            cards = Resources.add(cards, Resources.scale(costs[b], -1));
            assertArrayEquals(builds[b], cards, Table.hand(player));
        }
        // Two setup settlements plus one built, minus the one upgraded to a city, leaves 2 + 1 - 1
        // = 2 settlements.
        assertEquals(2, player.getSettlements().size());
        assertEquals(1, player.getCities().size());

        // The star key ends the turn, so player 1 becomes current and waits at its dice dialog.
        Table.press(Canvas.KEY_STAR);
        Table.frames(2);
        assertSame(game.getPlayer(1), game.getCurrentPlayer());
        assertTrue(Table.active() instanceof Dialog);
    }

    @Test
    public void aSevenTakesHalfOfAHandOverTheLimitThenTheHumanMovesTheRobberAndStealsFromAPlayerThere() throws IOException {
        Colors game = humans(0);
        Table.setup();
        Context thief = game.getPlayer(0);
        Context victim = game.getPlayer(1);
        // The victim gets eight more cards, putting its hand over the limit.
        victim.addResource(1, 2);
        victim.addResource(3, 6);
        // The expected total of all three hands is the current total minus 5, the victim's
        // discard. The steal only moves one card, so the total stays the same after it.
        int others = thief.getCards().size() + victim.getCards().size() - 5 + game.getPlayer(2).getCards().size();
        roll(3, 4);
        // After the seven the victim holds 1, 1, 1, 2, 1, six cards.
        assertArrayEquals(new int[] { 1, 1, 1, 2, 1 }, Table.hand(victim));
        Table.frames(40);
        assertTrue(Table.active() instanceof ChoiceScreen);

        // The first FIRE puts the robber on the board's first item, and the second FIRE steals one
        // card for the thief.
        Table.press(Table.key(Canvas.FIRE));
        assertSame(game.getBoard().getFirst(), game.robber);
        int held = thief.getCards().size();
        Table.press(Table.key(Canvas.FIRE));
        assertEquals(held + 1, thief.getCards().size());
        assertEquals(others, thief.getCards().size() + victim.getCards().size() + game.getPlayer(2).getCards().size());
        Table.frames(40);
        assertTrue(Table.active() instanceof MainMenuScreen);
    }

    @Test
    public void theGameMenuShowsThePlayersTheBuildingCostsAndTheOptions() throws IOException {
        Colors game = humans(0);
        Table.setup();
        roll(6, 6);
        // The pound key opens the player panel, and its second item lists P1 with the values 2, 3
        // and 0.
        Table.press(Canvas.KEY_POUND);
        Menu panel = (Menu) Phone.field(GameSession.class, CatanCanvas.getSession(), "panel");
        assertTrue(panel.isVisible());
        assertEquals(Strings.format(5, new String[] { "P1", "2", "3", "0" }), panel.getItem(1).label);
        Table.press(Phone.RIGHT_SOFT);
        assertFalse(panel.isVisible());

        // RIGHT_SOFT opens the game menu. Four DOWN presses and FIRE open the costs card, which
        // RIGHT_SOFT finishes. DOWN and FIRE then open the options menu, and the turn still
        // belongs to player 0.
        Table.press(Phone.RIGHT_SOFT);
        for (int down = 0; down < 4; down++) {
            Table.press(Table.key(Canvas.DOWN));
        }
        Table.press(Table.key(Canvas.FIRE));
        assertFalse(CatanCanvas.getCostsCard().isDone());
        Table.press(Phone.RIGHT_SOFT);
        assertTrue(CatanCanvas.getCostsCard().isDone());
        Table.press(Table.key(Canvas.DOWN));
        Table.press(Table.key(Canvas.FIRE));
        assertTrue(((Menu) Phone.field(TradeScreen.class, CatanCanvas.getOptionsPanel(), "menu")).isVisible());
        assertSame(game.getPlayer(0), game.getCurrentPlayer());
    }

    @Test
    public void theLongestRoadComesWithANoticeAndItsLossWithAnother() throws IOException {
        Colors game = humans(0);
        Table.setup();
        roll(6, 6);
        Context player = game.getPlayer(0);
        // Walks five edges from corner 0 of hex (3, 5). At each corner it takes the last unowned
        // link whose far corner has no target. The corner where the third edge starts is kept, and
        // only the first four roads are built.
        Node end = game.getBoard().getItem(3, 5).getNode(0);
        Node middle = null;
        Link road = null;
        for (int built = 1; built <= 5; built++) {
            for (int k = 0; k < 3; k++) {
                Link next = end.getLink(k);
                if (next != null && next.owner == null && next.getOther(end).getTarget() == null) {
                    road = next;
                }
            }
            middle = built == 3 ? end : middle;
            end = road.getOther(end);
            if (built < 5) {
                game.placeRoad(road, player, true);
            }
        }
        // Turns notices on so that the notices for gaining and losing the road are shown.
        TradeScreen.reset();
        PlacementTask task = new PlacementTask(player);
        // Placing the fifth road gives player 0 the longest road and shows string 5.
        task.setPendingRoad(road, true);
        Engine.push(task);
        Table.frames(25);
        assertEquals(0, game.getLongestRoadHolder());
        assertEquals(Strings.get(5), ((Menu) Phone.field(DialogFactory.class, Table.active(), "dialog")).getItem(0).label);
        Table.press(Table.key(Canvas.FIRE));

        task = new PlacementTask(game.getPlayer(1));
        // Player 1 settles on the middle corner, splitting the chain into 2 + 3 roads. Neither
        // part reaches five, so no one holds the road and notice 31 names P0.
        task.setPendingSettlement(middle, true);
        Engine.push(task);
        Table.frames(25);
        assertEquals(-1, game.getLongestRoadHolder());
        assertEquals(Strings.format(31, "P0"), ((Menu) Phone.field(ProgressScreen.class, Table.active(), "dialog")).getItem(1).label);
    }

    /** A step that counts the times it became the active one. */
    private static final class Step extends Screen {

        /**
         * Counts refresh calls, which the Engine makes each time the step becomes active.
         */
        int refreshes;

        Step() {
            super(true);
        }

        public void refresh() {
            refreshes++;
        }
    }

    @Test
    public void aPushedStepRunsFirstAShownOneLastAndEachActivationRefreshesTheActiveStepOnce() throws IOException {
        // One frame makes the setup placement step active. After that, top is pushed and last is
        // shown.
        humans(0);
        Table.frames(1);
        Screen placement = Table.active();
        Step top = new Step();
        Step last = new Step();
        Engine.push(top);
        Engine.show(last);
        Table.frames(3);
        // top, the pushed step, runs ahead of the placement step and is refreshed once.
        assertSame(top, Table.active());
        assertEquals(1, top.refreshes);

        // top is pushed a second time. Dismissing it once leaves the other entry, which refreshes
        // it again, and the second dismissal uncovers the placement step.
        Engine.push(top);
        top.dismiss();
        Table.frames(2);
        assertEquals(2, top.refreshes);
        top.dismiss();
        Table.frames(1);
        assertSame(placement, Table.active());
        placement.dismiss();
        Table.frames(1);
        // The shown step becomes active only after the placement step is dismissed, and it is
        // refreshed once.
        assertSame(last, Table.active());
        assertEquals(1, last.refreshes);
    }
}
