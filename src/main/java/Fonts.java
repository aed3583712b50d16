import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The HUD (the player's cards and points) and the game's pictures.
 */
public final class Fonts {

    /** The pack of the development cards' pictures. */
    public static final String CARD_PICTURES = "/cards.xpak";
    public static Font small;

    /** The five resources, the four buildings, then the four buildings disabled. */
    private static Image[] pictures;

    private boolean visible = true;
    private boolean enabled = true;

    /** Loads one of the HUD's parts, 0..6: the pictures, then the small font; the others have nothing to load. */
    public static void load(int step) {
        if (step == 0) {
            // The pack's order is 0..4 the resources, 5..8 the buildings, then 9..12 the same
            // buildings disabled.
            pictures = ImageLoader.loadImageArray("/hud.xpak");
        }
        else if (step == 1) {
            small = CatanCanvas.fontNormal;
        }
    }

    /** A building's picture: 0 settlement, 1 city, 2 road, 3 development card. */
    public static Image getImage(int building, boolean enabled) {
        // For example, a disabled road (2) is picture 11.
        return pictures[enabled ? 5 + building : 9 + building];
    }

    /** A resource's picture. */
    public static Image get(int resource) {
        return pictures[resource];
    }

    /** Draws the player's portrait, name and points at the top, and its cards on the player bar. */
    public final void drawHeader(Context context) {
        if (!visible) {
            return;
        }
        Graphics g = AppCanvas.currentGraphics;
        g.drawImage(CatanCanvas.getPortrait(context.getCharacter(), false), 2, 2, Graphics.TOP | Graphics.LEFT);
        AppCanvas.textRenderer.drawString(g, context.getName(), 20, 3, Graphics.TOP | Graphics.LEFT);
        // A computer player's cards of kind 3, playable or bought, are left out of its shown
        // points.
        int hidden = context.getKind() == 2 ? context.getPlayableCards()[3] + context.getBoughtCards()[3] : 0;
        AppCanvas.textRenderer.drawString(g, Strings.format(4, String.valueOf(context.getPoints() - hidden)),
            AppCanvas.screenWidth - 2, 3, Graphics.TOP | Graphics.RIGHT);
        // When disabled, the cards are hidden but the name and points stay.
        if (!enabled) {
            return;
        }
        // The bar holds five equal slots centred on the screen, each count 10 pixels right of its
        // picture.
        int width = CatanCanvas.getBarWidthLimit() / 5;
        int y = AppCanvas.screenHeight - 9;
        for (int r = 0; r < 5; r++) {
            int x = (AppCanvas.screenWidth - 5 * width) / 2 + r * width + 2;
            g.drawImage(pictures[r], x, y, Graphics.VCENTER | Graphics.LEFT);
            CatanCanvas.miniDigits.drawString(g, String.valueOf(context.getResource(r)), x + 10, y, Graphics.VCENTER | Graphics.LEFT);
        }
    }

    /** Whether the HUD is drawn. */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the HUD shows the cards. */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
