import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The players' overview panel: each player's portrait, points and cards.
 */
public final class GameSession {

    private final Colors game;
    private Menu panel;
    private Context viewer;
    private boolean all;

    public GameSession(Colors game, Font font) {
        this.game = game;
    }

    /**
     * Makes the panel for that player, whose row stands out. A player's victory cards count in
     * its points only for itself, or for everyone when all is set.
     */
    public final void selectPlayer(Context context, boolean all) {
        this.viewer = context;
        this.all = all;
        panel = new Menu(Strings.get(156), AppCanvas.centerX, AppCanvas.centerY, Graphics.VCENTER | Graphics.HCENTER, CatanCanvas.menuStyle);
        panel.mode = 1;
        Vector players = game.getPlayers();
        for (int i = 0; i < players.size(); i++) {
            Context player = (Context) players.elementAt(i);
            MenuItem row = MenuItem.create(CatanCanvas.getPortrait(player.getCharacter(), false), "");
            // The viewer's own row stands out.
            if (player == context) {
                row.highlight = Colors.highlight;
            }
            panel.add(row);
        }
        // Rows were made with empty labels, and prepare fills them.
        prepare();
    }

    public final void setVisible(boolean visible) {
        if (visible) {
            panel.show();
        }
        else if (panel != null) {
            panel.hide();
        }
    }

    /** Reads the keys: the arrows scroll the panel. */
    public final void update() {
        panel.pollSelection();
    }

    /** Writes each player's name, points, cards and development cards as they stand. */
    public final void prepare() {
        Vector players = game.getPlayers();
        for (int i = 0; i < players.size(); i++) {
            Context player = (Context) players.elementAt(i);
            int[] cards = player.getPlayableCards();
            int[] bought = player.getBoughtCards();
            // Index 3 counts victory cards, played or bought. For other viewers they come off the
            // points: 7 points with 2 victory cards show as 5.
            int hidden = all || player == viewer ? 0 : cards[3] + bought[3];
            // Row i belongs to player i in the order selectPlayer added them, so a change in the
            // player list needs a new selectPlayer.
            panel.getItem(i).label = Strings.format(5, new String[] { player.getName(), String.valueOf(player.getPoints() - hidden),
                String.valueOf(player.getCards().size()), String.valueOf(ArrayUtil.sum(cards) + ArrayUtil.sum(bought)) });
        }
    }
}
