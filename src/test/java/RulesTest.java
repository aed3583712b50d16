/*
 * Checks the board's geometry and the game rules directly on sessions that
 * CatanCanvas.createSession builds, with no MIDlet or screens. Before each session the game helper
 * feeds a nine-byte options record to GameSettings.readState, so the board, hand limit, friendly
 * robber and both-pay options come from that static state. Tests then place buildings and roads
 * with the game's own methods and check the counts, resources, points and title holders. When the
 * third argument of placeRoad or placeCity is false the player pays, as the resource counts show;
 * when it is true nothing is taken.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/** The board and the rules, on games that CatanCanvas.createSession builds from the game options. */
public class RulesTest {

    /** A game of that many humans, the first to start, on the beginner (1) or a shuffled (0) board. */
    private static Colors game(int players, int board, int handLimit, int friendly, int bothPay) throws IOException {
        // Only indices 3 to 7 vary here: the board, the hand limit, points to win (fixed at 10,
        // the index Table fills with points), the friendly robber and both-pay. The same layout is
        // round-tripped in SettingsRulesTest.
        byte[] options = { 0, 0, 0, (byte) board, (byte) handLimit, 10, (byte) friendly, (byte) bothPay, 1 };
        GameSettings.readState(new DataInputStream(new ByteArrayInputStream(options)));
        Vector seats = new Vector();
        for (int i = 0; i < players; i++) {
            // Each seat gets the name P0, P1 and so on, and its own index.
            seats.addElement(new Entry("P" + i, i));
        }
        return CatanCanvas.createSession(seats);
    }

    private static Colors game(int players) throws IOException {
        // The defaults are the beginner board, hand limit option 0, no friendly robber and no
        // both-pay.
        return game(players, 1, 0, 0, 0);
    }

    /** Gives the player cards enough for anything. */
    private static void rich(Context player) {
        // Resources are indexed 0 to 4 as lumber, brick, wool, grain and ore. The setup and port
        // tests and the costs card bear this out.
        for (int r = 0; r < 5; r++) {
            player.addResource(r, 10);
        }
    }

    /** A path of that many links from the corner, each to a corner not yet on it. */
    private static Vector path(Node from, int links) {
        // The walk is greedy: at each corner it takes the first of the three links whose far end
        // is not yet on the path. If no link qualifies, that step adds nothing, so the path can
        // hold fewer links than asked.
        Vector path = new Vector();
        Vector seen = new Vector();
        seen.addElement(from);
        for (int i = 0; i < links; i++) {
            for (int k = 0; k < 3; k++) {
                Link link = from.getLink(k);
                if (link != null && !seen.contains(link.getOther(from))) {
                    path.addElement(link);
                    from = link.getOther(from);
                    seen.addElement(from);
                    break;
                }
            }
        }
        return path;
    }

    @Test
    public void bothBoardsHoldNineteenHexesFiftyFourCornersSeventyTwoLinksAndNinePorts() throws IOException {
        // Board 0 is shuffled and board 1 is the beginner layout. Both must give the same counts.
        for (int board = 0; board < 2; board++) {
            Palette palette = game(2, board, 0, 0, 0).getBoard();
            Vector hexes = new Vector();
            Vector corners = new Vector();
            Vector links = new Vector();
            int[] kinds = new int[6];
            int ports = 0;
            // The board is a 7 by 7 grid. Cells of kind -2 are skipped, leaving the 19 that count
            // as hexes.
            for (int col = 0; col < 7; col++) {
                for (int row = 0; row < 7; row++) {
                    Item hex = palette.getItem(col, row);
                    if (hex.kind == -2) {
                        continue;
                    }
                    hexes.addElement(hex);
                    kinds[hex.kind]++;
                    for (int k = 0; k < 6; k++) {
                        Node corner = hex.getNode(k);
                        // Neighbouring hexes hand back the same corner, so the list keeps each
                        // corner once. Links are deduplicated the same way, giving 54 corners and
                        // 72 links.
                        if (corners.contains(corner)) {
                            continue;
                        }
                        corners.addElement(corner);
                        ports += corner.port >= 0 ? 1 : 0;
                        for (int l = 0; l < 3; l++) {
                            Link link = corner.getLink(l);
                            if (link != null && !links.contains(link)) {
                                links.addElement(link);
                            }
                        }
                    }
                }
            }
            assertEquals(19, hexes.size());
            assertEquals(54, corners.size());
            assertEquals(72, links.size());
            // Nine ports, each marked on two corners, give 18 corners with a port index of 0 or
            // more.
            assertEquals(18, ports);
            // Hexes per kind 0 to 5: 4 lumber, 3 brick, 4 wool, 4 grain, 3 ore and 1 of kind 5.
            // That single kind-5 hex is always the palette's last item.
            assertArrayEquals(new int[] { 4, 3, 4, 4, 3, 1 }, kinds);
            assertEquals(5, palette.getLast().kind);
            assertEquals(-2, palette.getItem(0, 0).kind);
        }
    }

    @Test
    public void cornersFollowTheNavigatorsConventions() throws IOException {
        Palette board = game(2).getBoard();
        Item centre = board.getItem(3, 3);
        // Up from corner 0 and down again, right along the top edge, left through the hex on the left.
        Node top = centre.getNode(0);
        // Corner parity alternates around a hex, so corner 0 is even and corner 1 is odd. The link
        // and neighbour indices depend on that parity.
        assertEquals(0, top.getParity());
        assertSame(centre.getNode(1), top.getLink(1).getOther(top));
        assertSame(centre.getNode(5), top.getLink(2).getOther(top));
        // For an even corner, neighbour 2 is the hex to the left, (2,3), where the same corner
        // object is that hex's corner 2.
        assertSame(top, top.getItemAt(2).getNode(2));
        assertSame(board.getItem(2, 3), top.getItemAt(2));
        Node odd = centre.getNode(1);
        assertEquals(1, odd.getParity());
        assertSame(centre.getNode(2), odd.getLink(1).getOther(odd));
        // For an odd corner, neighbour 1 is the hex to the right, (4,3), where the same corner is
        // that hex's corner 5.
        assertSame(odd, odd.getItemAt(1).getNode(5));
        assertSame(board.getItem(4, 3), odd.getItemAt(1));
        // One Link object serves both of its ends: link 0 of this corner is link 1 of the corner
        // at its other end.
        assertSame(top.getLink(0), top.getLink(0).getOther(top).getLink(1));
        // Hexes away from the centre have their corners built too.
        assertNotNull(board.getItem(2, 4).getNode(5));
        assertNotNull(board.getItem(5, 3).getNode(4));
    }

    @Test
    public void setupGoesRoundAndBackAndTheSecondSettlementPays() throws IOException {
        Colors game = game(3);
        // With three players the setup order runs 0, 1, 2 and back 2, 1, 0, and isSetup is true
        // for those six turns. Normal play then starts again from player 0.
        int[] order = new int[8];
        for (int i = 0; i < order.length; i++) {
            order[i] = game.getCurrentPlayer().getIndex();
            assertEquals(i < 6, game.isSetup());
            game.nextTurn();
        }
        assertArrayEquals(new int[] { 0, 1, 2, 2, 1, 0, 0, 1 }, order);

        Context player = game.getPlayer(0);
        Item centre = game.getBoard().getItem(3, 3);
        // The first setup settlement pays nothing. The second pays one card for each producing hex
        // it touches.
        game.placeSettlement(game.getBoard().getItem(1, 2).getNode(5), player, true, false);
        assertTrue(player.getCards().isEmpty());
        game.placeSettlement(centre.getNode(1), player, true, false);
        // The corner touches the lumber hex (3,2), the ore hex (4,3) and the desert.
        assertEquals(2, player.getCards().size());
        // Centre corner 1 gives one ore and one lumber; the desert adds nothing, so the hand holds
        // 2 cards.
        assertEquals(1, player.getResource(4));
        assertEquals(1, player.getResource(0));

        // With the both-pay byte set, the first settlement pays as well. Corner 1 gives 2 cards,
        // and corner 3 brings the hand to 4.
        game = game(3, 1, 0, 0, 1);
        centre = game.getBoard().getItem(3, 3);
        game.placeSettlement(centre.getNode(1), game.getPlayer(0), true, false);
        assertEquals(2, game.getPlayer(0).getCards().size());
        game.placeSettlement(centre.getNode(3), game.getPlayer(0), true, false);
        assertEquals(4, game.getPlayer(0).getCards().size());
    }

    @Test
    public void placesFollowTheDistanceAndRoadRulesAndTheLimits() throws IOException {
        Colors game = game(2);
        Context a = game.getPlayer(0);
        Context b = game.getPlayer(1);
        Palette board = game.getBoard();
        Node home = board.getItem(3, 3).getNode(0);
        // All 54 corners are open before anything is built.
        assertEquals(54, a.getOpenSites().size());
        game.placeSettlement(home, a, true, true);
        // A settlement closes its own corner and its three neighbours, because of the distance
        // rule: 54 - 4 = 50.
        assertEquals(50, a.getOpenSites().size());
        // The three open road spots are the links leaving the new settlement.
        assertEquals(3, Palette.getOpenSpots(a).size());
        game.placeSettlement(board.getItem(1, 3).getNode(5), a, true, true);
        // After the setup a settlement needs the player's road two links away.
        assertTrue(a.getOpenSites().isEmpty());
        Vector road = path(home, 2);
        game.placeRoad((Link) road.elementAt(0), a, true);
        assertTrue(a.getOpenSites().isEmpty());
        game.placeRoad((Link) road.elementAt(1), a, true);
        // `end` is the corner two links from home, the far end of the second link. The middle
        // corner stays closed by the distance rule, so `end` is the only open site.
        Node end = ((Link) road.elementAt(1)).getOther(((Link) road.elementAt(0)).getOther(home));
        assertEquals(1, a.getOpenSites().size());
        assertSame(end, a.getOpenSites().elementAt(0));
        // Another player's building ends the road there.
        game.placeSettlement(end, b, true, true);
        // Once b builds on `end`, no other link at that corner is offered to a; the link a already
        // built there is ignored by the check.
        for (int k = 0; k < 3; k++) {
            assertFalse(end.getLink(k) != road.elementAt(1) && Palette.getOpenSpots(a).contains(end.getLink(k)));
        }

        rich(a);
        assertTrue(Colors.canAffordRoad(a));
        assertTrue(Colors.canAffordCity(a));
        // A city costs 2 grain and 3 ore, so ore falls from 10 to 7. Points are 1 for the
        // remaining settlement plus 2 for the city, 3 in all.
        game.placeCity(home, a, false, false);
        assertEquals(1, a.getSettlements().size());
        assertSame(home, a.getCities().elementAt(0));
        assertEquals(7, a.getResource(4));
        assertEquals(3, a.getPoints());
        game.placeRoad((Link) Palette.getOpenSpots(a).elementAt(0), a, false);
        // A road costs one lumber and one brick, so lumber falls from 10 to 9.
        assertEquals(9, a.getResource(0));

        // Padding the road list to 15 entries reaches the road limit, so a road is refused despite
        // the cards.
        for (int i = a.getRoads().size(); i < 15; i++) {
            a.getRoads().addElement(null);
        }
        assertFalse(Colors.canAffordRoad(a));
        // With five entries in both the city and settlement lists, neither building can be
        // afforded.
        for (int i = 0; i < 4; i++) {
            a.getCities().addElement(home);
            a.getSettlements().addElement(home);
        }
        assertFalse(Colors.canAffordCity(a));
        assertFalse(Colors.canAffordSettlement(a));
    }

    @Test
    public void diceSumsPayButNotUnderTheRobberAndSevensTakeHalfOverTheLimit() throws IOException {
        Colors game = game(2);
        Context a = game.getPlayer(0);
        Item hex = game.getBoard().getItem(3, 2);
        // Settlements go on corners 0 and 3 of the lumber hex, and corner 3 is then upgraded. On
        // the hex's number the settlement yields 1 and the city 2, so a holds 3 lumber.
        game.placeSettlement(hex.getNode(0), a, true, true);
        game.placeSettlement(hex.getNode(3), a, true, true);
        game.placeCity(hex.getNode(3), a, true, true);
        game.produce(hex.number);
        assertEquals(3, a.getResource(hex.kind));
        // With the robber on the hex, the same roll yields nothing and the count stays at 3.
        game.robber = hex;
        game.produce(hex.number);
        assertEquals(3, a.getResource(hex.kind));

        // Trace of the discard: 3 + 4 = 7 cards need no discard, while 8 cards mean discarding
        // half, 4. After setHandLimit(1), 8 cards pass, but 10 cards mean discarding 5.
        a.addResource(0, 4);
        assertEquals(0, game.getDiscardCount(a));
        a.addResource(0, 1);
        assertEquals(4, game.getDiscardCount(a));
        game.setHandLimit(1);
        assertEquals(0, game.getDiscardCount(a));
        a.addResource(0, 2);
        assertEquals(5, game.getDiscardCount(a));
    }

    @Test
    public void theRobberSparesItsHexAndWithTheVariantSmallPlayersAndStealsOneCard() throws IOException {
        Colors game = game(2);
        Context a = game.getPlayer(0);
        Context b = game.getPlayer(1);
        Item hex = game.getBoard().getItem(3, 2);
        // The robber may move to 18 of the 19 hexes, every hex but the last.
        assertEquals(18, game.getAvailableItems(a, true).size());
        assertFalse(game.getAvailableItems(a, true).contains(game.getBoard().getLast()));
        game.placeSettlement(hex.getNode(2), b, true, true);
        game.placeSettlement(hex.getNode(4), a, true, true);
        // getOptions lists only the buildings of other players on the hex, so a's own settlement
        // is left out.
        assertEquals(1, hex.getOptions(a).size());
        assertSame(b, ((Node) hex.getOptions(a).elementAt(0)).getTarget());
        // The friendly-robber variant cuts the choices from 18 to 15, and the hex holding b's
        // settlement is among those removed.
        game.setFriendlyRobber(1);
        assertEquals(15, game.getAvailableItems(a, true).size());
        assertFalse(game.getAvailableItems(a, true).contains(hex));

        // steal returns -1 when the victim has no cards. Otherwise it moves one card and returns
        // its resource index.
        assertEquals(-1, game.steal(a, b));
        b.addResource(2, 1);
        b.addResource(3, 1);
        int card = game.steal(a, b);
        assertEquals(1, a.getResource(card));
        assertEquals(1, b.getCards().size());
    }

    @Test
    public void portsLowerTheBanksRate() throws IOException {
        Colors game = game(2);
        Context a = game.getPlayer(0);
        assertArrayEquals(new int[] { 4, 4, 4, 4, 4 }, a.getRates());
        // The top hex's upper edge is a 3:1 port, the next one clockwise a wool port.
        game.placeSettlement(game.getBoard().getItem(3, 1).getNode(0), a, true, true);
        // A 3:1 port lowers every rate from 4 to 3.
        assertArrayEquals(new int[] { 3, 3, 3, 3, 3 }, a.getRates());
        game.placeSettlement(game.getBoard().getItem(4, 2).getNode(2), a, true, true);
        // The wool port lowers only index 2, to 2; the other rates stay at 3.
        assertArrayEquals(new int[] { 3, 3, 2, 3, 3 }, a.getRates());
    }

    @Test
    public void developmentCardsWaitATurnOneIsPlayedATurnAndKnightsMakeTheArmy() throws IOException {
        Colors game = game(2);
        Context a = game.getPlayer(0);
        Context b = game.getPlayer(1);
        // Development cards are counted by type 0 to 4, 25 in all. Type 0 is the card that builds
        // the army below.
        int[] deck = new int[5];
        for (int i = 0; i < game.getDevCards().size(); i++) {
            deck[((Integer) game.getDevCards().elementAt(i)).intValue()]++;
        }
        assertArrayEquals(new int[] { 14, 2, 2, 5, 2 }, deck);

        a.addResource(2, 1);
        assertFalse(game.canAffordDevCard(a));
        a.addResource(3, 1);
        a.addResource(4, 1);
        assertTrue(game.canAffordDevCard(a));
        // Buying takes one wool, one grain and one ore along with the top card. The card is
        // playable only after nextTurn.
        int card = game.buyDevCard(a);
        assertEquals(24, game.getDevCards().size());
        assertTrue(a.getCards().isEmpty());
        assertFalse(a.hasDevCard(card));
        game.nextTurn();
        assertTrue(a.hasDevCard(card));

        // Each player gets five type-0 cards directly, skipping the purchase.
        a.getPlayableCards()[0] = 5;
        b.getPlayableCards()[0] = 5;
        for (int i = 0; i < 3; i++) {
            // b can play one card a turn, so the turn advances after each play. Three cards give b
            // the army.
            game.playCard(b, 0);
            assertFalse(b.canPlayDevCard());
            game.nextTurn();
        }
        assertSame(b, game.army);
        // a's three cards only tie b's three, which leaves the army with b; the fourth takes it.
        for (int i = 0; i < 3; i++) {
            game.playCard(a, 0);
        }
        assertSame(b, game.army);
        game.playCard(a, 0);
        assertSame(a, game.army);
        // The army is worth 2 points, plus 1 if the bought card was type 3.
        assertEquals(2 + (card == 3 ? 1 : 0), a.getPoints());
    }

    @Test
    public void theLongestRoadNeedsFiveAndIsLostWhenBrokenAndPointsWin() throws IOException {
        Colors game = game(2);
        Context a = game.getPlayer(0);
        Context b = game.getPlayer(1);
        Vector road = path(game.getBoard().getItem(1, 2).getNode(5), 5);
        // Four links give no title; the fifth does, worth 2 points.
        for (int i = 0; i < 4; i++) {
            game.placeRoad((Link) road.elementAt(i), a, true);
        }
        assertEquals(-1, game.getLongestRoadHolder());
        game.placeRoad((Link) road.elementAt(4), a, true);
        assertEquals(0, game.getLongestRoadHolder());
        assertEquals(2, a.getPoints());

        // b's five links only tie a's five, so the title stays with a.
        Vector other = path(game.getBoard().getItem(5, 4).getNode(2), 6);
        for (int i = 0; i < 5; i++) {
            game.placeRoad((Link) other.elementAt(i), b, true);
        }
        assertEquals(0, game.getLongestRoadHolder());
        Link third = (Link) road.elementAt(2);
        // b's settlement at the start of a's third link splits a's road, so b's five links win the
        // title.
        game.placeSettlement(third.getNode(0), b, true, true);
        assertEquals(1, game.getLongestRoadHolder());

        // b has 2 points for the road and 1 for the splitting settlement, which is not yet 4. The
        // centre settlement brings b to 4.
        game.setPointsToWin(4);
        assertFalse(game.hasWon(b));
        game.placeSettlement(game.getBoard().getItem(3, 3).getNode(0), b, true, true);
        assertTrue(game.hasWon(b));
    }
}
