import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The board view under the steps: the hexes, the pieces, the robber, the cursor and the highlights.
 */
public final class Cursor {

    /** Pixels of one step of the corner lattice, whose centre (9, 7) is the centre hex's. */
    private static final int UNIT_X = 9;
    private static final int UNIT_Y = 15;
    /** How far the view scrolls from the centre of the board. */
    private static final int SCROLL = 32;
    private static final int SEA = 0x1E5AA0;
    /** The hexes' colours by kind: lumber, brick, wool, grain, ore, desert. */
    private static final int[] TILE_COLORS = { 0x2E7D32, 0xB5502A, 0x9CCC65, 0xE8C547, 0x8C8C8C, 0xD8C38A };

    /**
     * Shared by every view. load(0) makes the array, so step 0 has to come before the others, and
     * all six kinds have to be made before the first draw.
     */
    private static Image[] tiles;

    private final Palette board;
    private int scrollX;
    private int scrollY;

    /** The chosen corner, link or hex; the candidates; a lit corner; the corner whose owner is named. */
    private Object selected;
    private Vector marked;
    private Node lit;
    private Node info;
    private int infoColor;

    /** The piece about to be placed and a lit hex, each shown for one frame. */
    private Object preview;
    private int previewPlayer;
    private boolean previewCity;
    private Item flash;
    private boolean flashRobber;

    private boolean visible = true;
    private boolean enabled = true;
    private boolean active = true;

    Cursor(Palette board) {
        this.board = board;
    }

    /** Makes the tile of one kind of hex; the steps after the last kind have nothing to make. */
    public static void load(int step) {
        if (step == 0) {
            tiles = new Image[TILE_COLORS.length];
        }
        if (step < TILE_COLORS.length) {
            // The tile is 37 by 31 pixels. The hex reaches 2 * UNIT_X either side of its centre
            // and UNIT_Y above and below, the same outline that drawItem draws.
            int width = 4 * UNIT_X + 1;
            int height = 2 * UNIT_Y + 1;
            int[] rgb = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int dy = Math.abs(y - UNIT_Y);
                    // This is non-negative inside the hex. With dx the distance from the middle
                    // column it is 270 - 9 * dy - 15 * dx, so at dy 0 the hex ends at dx 18 and on
                    // the top and bottom rows at dx 9. Pixels outside stay 0, which is fully
                    // transparent.
                    int edge = 2 * UNIT_X * UNIT_Y - dy * UNIT_X - Math.abs(x - 2 * UNIT_X) * UNIT_Y;
                    if (edge >= 0) {
                        // The rim is every pixel within about a pixel and a half of a slanted
                        // side, since edge falls by 15 per column, plus the top and bottom rows.
                        boolean border = edge < UNIT_Y + UNIT_Y / 2 || dy == UNIT_Y;
                        // The rim is the colour at half strength. The mask keeps the low bit of
                        // one channel out of the next, so 0xB5502A becomes 0x5A2815.
                        rgb[y * width + x] = 0xFF000000 | (border ? TILE_COLORS[step] >> 1 & 0x7F7F7F : TILE_COLORS[step]);
                    }
                }
            }
            tiles[step] = Image.createRGBImage(rgb, width, height, true);
        }
    }

    /** Scrolls the view. */
    public final void move(int dx, int dy) {
        // Each step scrolls 4 pixels, never more than SCROLL either way.
        scrollX = clamp(scrollX + 4 * dx);
        scrollY = clamp(scrollY + 4 * dy);
    }

    private static int clamp(int scroll) {
        return Math.max(-SCROLL, Math.min(SCROLL, scroll));
    }

    public final int columnOf(Node node) {
        return node.x;
    }

    public final int rowOf(Node node) {
        return node.y;
    }

    /** Scrolls the view half way from the centre of the board towards the hex. */
    public final void moveTo(Item item) {
        // This scrolls half the hex's distance from the centre hex. A hex at column 13 scrolls (13
        // - 9) * 9 / 2 = 18 pixels, and any result is clamped to 32.
        scrollX = clamp((item.centerX() - 9) * UNIT_X / 2);
        scrollY = clamp((item.centerY() - 7) * UNIT_Y / 2);
    }

    /** Draws the hex's outline: white where it may be chosen, else red; twice as thick for the cursor. */
    public final void drawItem(Item item, boolean available, boolean cursor) {
        Graphics g = AppCanvas.currentGraphics;
        g.setColor(available ? 0xFFFFFF : 0xFF2020);
        int x = screenX(item.centerX());
        int y = screenY(item.centerY());
        // For the cursor, a second outline one pixel inside the first makes it two pixels thick.
        for (int d = cursor ? 1 : 0; d >= 0; d--) {
            int w = 2 * UNIT_X - d;
            int h = UNIT_Y - d;
            // Seven points, the last repeating the first, close the six sides.
            int[] xs = { x - w, x - w / 2, x + w / 2, x + w, x + w / 2, x - w / 2, x - w };
            int[] ys = { y, y - h, y - h, y, y + h, y + h, y };
            for (int k = 0; k < 6; k++) {
                g.drawLine(xs[k], ys[k], xs[k + 1], ys[k + 1]);
            }
        }
    }

    public final void selectNode(Node node) {
        selected = node;
    }

    public final void selectRoad(Link link) {
        selected = link;
    }

    /** Selects the robber's hex. */
    public final void selectRobberHex(Item item) {
        selected = item;
    }

    public final void highlight(Node node) {
        lit = node;
    }

    /** Shows the settlement about to be placed, for this frame. */
    public final void highlightSettlement(Node node, int player) {
        preview = node;
        previewPlayer = player;
        previewCity = false;
    }

    public final void highlightCity(Node node, int player) {
        // The order matters, because highlightSettlement sets previewCity back to false.
        highlightSettlement(node, player);
        previewCity = true;
    }

    public final void highlightRoad(Link link, int player) {
        // previewCity is left as it was, since drawPiece ignores it for a link.
        preview = link;
        previewPlayer = player;
    }

    /** Lights the hex for this frame, with the robber on it if asked. */
    public final void highlightRobberHex(Item item, boolean on, boolean robber) {
        // Passing false takes the lit hex away; the robber is then not drawn, whatever flashRobber
        // holds.
        flash = on ? item : null;
        flashRobber = robber;
    }

    /** Marks the corners or links that may be chosen. */
    public final void setNodes(Vector nodes, boolean settlements, boolean cities, boolean roads) {
        marked = nodes;
    }

    /** Names the owner of the corner's building, framed in that colour. */
    public final void showInfo(Object target, int color) {
        // The target has to be a corner or null; anything else fails the cast.
        info = (Node) target;
        infoColor = color;
    }

    public final void clear() {
        clear(false);
    }

    /** Clears the marks; the chosen hex stays when asked. */
    public final void clear(boolean keepItem) {
        marked = null;
        lit = null;
        info = null;
        // Only a chosen hex can be kept; a chosen corner or link always goes.
        if (!keepItem || !(selected instanceof Item)) {
            selected = null;
        }
    }

    public final void hide() {
        clear();
    }

    /** Whether the board is drawn. */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the chosen place and the marks are drawn. */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the pieces about to be placed and the lit hexes are drawn. */
    public final void setActive(boolean active) {
        this.active = active;
    }

    private int screenX(int x) {
        // Column 9 of the lattice lands on the screen's centre, and scrolling moves the board the
        // other way.
        return AppCanvas.centerX + (x - 9) * UNIT_X - scrollX;
    }

    private int screenY(int y) {
        // Rows are centred in the space above the player bar.
        return (AppCanvas.screenHeight - CatanCanvas.getPlayerBarHeight()) / 2 + (y - 7) * UNIT_Y - scrollY;
    }

    /** Draws the sea, the hexes with their numbers, the ports, the robber, the pieces and the marks. */
    final void draw(Graphics g) {
        g.setColor(SEA);
        // The sea is painted even when the board is hidden.
        g.fillRect(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
        if (!visible) {
            return;
        }
        Colors game = Engine.colors();
        for (int i = 0; i < board.land.size(); i++) {
            Item item = (Item) board.land.elementAt(i);
            int x = screenX(item.centerX());
            int y = screenY(item.centerY());
            g.drawImage(tiles[item.kind], x, y, Graphics.HCENTER | Graphics.VCENTER);
            if (item.number > 0) {
                g.setColor(item.number == 6 || item.number == 8 ? 0xB01010 : 0x302818);
                g.fillArc(x - 7, y - 7, 14, 14, 0, 360);
                CatanCanvas.miniDigits.drawString(g, String.valueOf(item.number), x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        for (int i = 0; i < board.nodes.size(); i++) {
            Node node = (Node) board.nodes.elementAt(i);
            // A negative port is no port. Ports 0..4 take that resource's colour and any other
            // port is white.
            if (node.port >= 0) {
                g.setColor(node.port < 5 ? TILE_COLORS[node.port] : 0xFFFFFF);
                // The marker sits outward from the board's centre by half its lattice offset,
                // rounded toward zero, so a corner at column 17 moves 4 pixels right.
                g.fillRect(screenX(node.x) + (node.x - 9) / 2 - 2, screenY(node.y) + (node.y - 7) / 2 - 2, 5, 5);
            }
        }
        // The robber is drawn before the pieces, which paint over it.
        drawRobber(g, game.robber);
        Vector players = game.getPlayers();
        for (int p = 0; p < players.size(); p++) {
            Context player = (Context) players.elementAt(p);
            for (int i = 0; i < player.getRoads().size(); i++) {
                drawPiece(g, player.getRoads().elementAt(i), player.getColor(), false);
            }
            for (int i = 0; i < player.getSettlements().size(); i++) {
                drawPiece(g, player.getSettlements().elementAt(i), player.getColor(), false);
            }
            for (int i = 0; i < player.getCities().size(); i++) {
                drawPiece(g, player.getCities().elementAt(i), player.getColor(), true);
            }
        }
        if (active && preview != null) {
            drawPiece(g, preview, Context.COLORS[previewPlayer], previewCity);
        }
        if (active && flash != null) {
            drawItem(flash, true, true);
            if (flashRobber) {
                drawRobber(g, flash);
            }
        }
        // Both last one frame and are dropped even while inactive, so a caller has to set them
        // again before each frame.
        preview = null;
        flash = null;
        if (enabled) {
            for (int i = 0; marked != null && i < marked.size(); i++) {
                drawMark(g, marked.elementAt(i), 0xFFFFFF, 2);
            }
            drawMark(g, lit, 0xFFFF00, 6);
            // The chosen place blinks, shown for 250 ms and hidden for 250 ms.
            if (System.currentTimeMillis() / 250 % 2 == 0) {
                drawMark(g, selected, 0xFFFFFF, 6);
            }
            if (info != null) {
                String name = info.getTarget().getName();
                Font font = AppCanvas.textRenderer;
                int width = font.stringWidth(name) + 8;
                g.setColor(infoColor);
                // The owner's colour shows as a 2-pixel frame around a black box.
                g.fillRect(AppCanvas.centerX - width / 2, 2, width, font.lineHeight + 4);
                g.setColor(0);
                g.fillRect(AppCanvas.centerX - width / 2 + 2, 4, width - 4, font.lineHeight);
                font.drawString(g, name, AppCanvas.centerX, 4, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    private void drawRobber(Graphics g, Item item) {
        // Sitting one unit left of the centre keeps the robber clear of the number disc, which
        // spans 7 pixels either side.
        int x = screenX(item.centerX()) - UNIT_X;
        int y = screenY(item.centerY());
        g.setColor(0x202020);
        g.fillArc(x - 3, y - 9, 6, 6, 0, 360);
        g.fillRect(x - 3, y - 4, 7, 10);
    }

    /** A road on a link, a settlement or a city on a corner. */
    private void drawPiece(Graphics g, Object piece, int color, boolean city) {
        g.setColor(color);
        if (piece instanceof Link) {
            Link link = (Link) piece;
            int x0 = screenX(link.getNode(0).x);
            int y0 = screenY(link.getNode(0).y);
            int x1 = screenX(link.getNode(1).x);
            int y1 = screenY(link.getNode(1).y);
            // Offsetting the line by a pixel along both axes makes a road three pixels thick at
            // any slant.
            for (int d = -1; d <= 1; d++) {
                g.drawLine(x0 + d, y0, x1 + d, y1);
                g.drawLine(x0, y0 + d, x1, y1 + d);
            }
            return;
        }
        Node node = (Node) piece;
        // The piece is centred on the corner. drawRect covers size + 1 pixels, so the outline runs
        // just outside the fill's right and bottom.
        int size = city ? 10 : 7;
        int x = screenX(node.x) - size / 2;
        int y = screenY(node.y) - size / 2;
        g.fillRect(x, y, size, size);
        g.setColor(0);
        g.drawRect(x, y, size, size);
        if (city) {
            g.drawLine(x, y + size / 2, x + size, y + size / 2);
        }
    }

    /** A ring of that radius around a corner or the middle of a link, or a hex's outline. */
    private void drawMark(Graphics g, Object target, int color, int radius) {
        if (target instanceof Item) {
            // A hex ignores colour and radius and always gets the thick white outline.
            drawItem((Item) target, true, true);
            return;
        }
        int x;
        int y;
        if (target instanceof Link) {
            Link link = (Link) target;
            x = (screenX(link.getNode(0).x) + screenX(link.getNode(1).x)) / 2;
            y = (screenY(link.getNode(0).y) + screenY(link.getNode(1).y)) / 2;
        }
        else if (target instanceof Node) {
            x = screenX(((Node) target).x);
            y = screenY(((Node) target).y);
        }
        else {
            // Null or anything else draws nothing, so lit and selected may be null.
            return;
        }
        g.setColor(color);
        // A second ring one pixel inside makes it two pixels thick.
        g.drawArc(x - radius, y - radius, 2 * radius, 2 * radius, 0, 360);
        g.drawArc(x - radius + 1, y - radius + 1, 2 * radius - 2, 2 * radius - 2, 0, 360);
    }
}
