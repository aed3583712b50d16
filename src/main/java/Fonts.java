import javax.microedition.lcdui.Image;

/**
 * The HUD (the player's cards and points) and the game's pictures.
 */
public final class Fonts {

    /** The pack of the development cards' pictures. */
    public static final String DEFAULT = "/cards.xpak";
    public static Font small;

    /** Loads one of the HUD's parts, 0..6. */
    public static void load(int step) {
    }

    /** A building's picture: 0 settlement, 1 city, 2 road, 3 development card. */
    public static Image getImage(int building, boolean enabled) {
        return null;
    }

    /** A resource's picture. */
    public static Image get(int resource) {
        return null;
    }

    public final void drawHeader(Context context) {
    }

    public final void setVisible(boolean visible) {
    }

    public final void setEnabled(boolean enabled) {
    }
}
