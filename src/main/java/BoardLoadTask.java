/**
 * Builds the game of a tutorial chapter and starts its steps: the first seat's player against the
 * computer players Clara and David on the beginner board, as the chapters' story stands when the
 * chapter begins.
 */
public final class BoardLoadTask extends Thread {

    /** Each player's settlements, then its roads: a hex's column, row and corner; a road runs from that corner to the next. */
    private static final int[][] SETTLEMENTS = { { 4, 4, 4, 3, 1, 4 }, { 1, 3, 1, 2, 5, 1 }, { 4, 3, 2, 2, 2, 5 } };
    private static final int[][] ROADS = { { 4, 4, 3, 5, 4, 4, 3, 1, 3 }, { 1, 3, 1, 1, 3, 2, 2, 5, 1 }, { 4, 3, 2, 5, 3, 4, 2, 2, 5 } };

    /** The settlements that the first player and the next one build in the second chapter. */
    private static final int[][] BUILT = { { 5, 4, 4 }, { 2, 4, 5 } };

    /** Each chapter's cards: five resources for each player. */
    private static final int[][] HANDS = {
        { 1, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1 },
        { 1, 1, 1, 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1 },
        { 0, 1, 2, 0, 2, 3, 0, 1, 1, 0, 2, 1, 0, 1, 1 },
        { 0, 1, 2, 0, 2, 3, 0, 1, 1, 0, 2, 1, 0, 1, 1 },
        { 0, 1, 2, 0, 1, 1, 0, 1, 1, 0, 2, 2, 1, 3, 1 },
        { 3, 3, 0, 2, 2, 1, 1, 0, 1, 0, 2, 1, 0, 1, 1 },
    };

    private final int chapter;

    public BoardLoadTask(int chapter) {
        this.chapter = chapter;
    }

    public final void run() {
        try {
            Colors game = new Colors(Palette.primary());
            game.addPlayer(new Entry(OptionsScreen.slotNames[0], OptionsScreen.slotValues[0]));
            for (int character = 2; character <= 3; character++) {
                int[] strengths = OptionsScreen.layoutTable[character];
                game.addPlayer(new GameModel(Strings.getList(58)[character], strengths[0], strengths[1], strengths[2], character));
            }
            for (int p = 0; p < 3; p++) {
                Context player = game.getPlayer(p);
                for (int i = 0; i < SETTLEMENTS[p].length; i += 3) {
                    game.placeSettlement(corner(game, SETTLEMENTS[p], i, 0), player, true, true);
                }
                if (p < 2 && chapter >= 2) {
                    game.placeSettlement(corner(game, BUILT[p], 0, 0), player, true, true);
                }
                for (int i = 0; i < ROADS[p].length; i += 3) {
                    Node from = corner(game, ROADS[p], i, 0);
                    Node to = corner(game, ROADS[p], i, 1);
                    for (int k = 0; k < 3; k++) {
                        if (from.getLink(k) != null && from.getLink(k).getOther(from) == to) {
                            game.placeRoad(from.getLink(k), player, true);
                        }
                    }
                }
                for (int r = 0; r < 5; r++) {
                    player.addResource(r, HANDS[chapter][5 * p + r]);
                }
            }
            game.selectPiece(game.getPlayer(0));
            CatanCanvas.enterGameSession(game, false, true);
            Engine.push(new TutorialStep(game, chapter));
            AppCanvas.loading = false;
        } catch (Throwable error) {
            AppCanvas.reportError(error);
        }
    }

    /** The corner that follows that many after the one at that place of the list. */
    private static Node corner(Colors game, int[] places, int at, int next) {
        return game.getBoard().getItem(places[at], places[at + 1]).getNode((places[at + 2] + next) % 6);
    }
}
