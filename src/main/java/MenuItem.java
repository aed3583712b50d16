import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of a Menu: a label with an icon, an option with its values, or a picture or a text.
 */
public final class MenuItem {

    public String label;
    public Image icon;
    /** The picture shown instead of the icon while the item is disabled. */
    public Image image;
    /** Pictures after the label (a cost), or behind the picture of a picture item. */
    public Image[] images;
    public int value;
    public String[] options;
    public boolean enabled = true;
    /** The title of the message that explains the item. */
    public String hint;
    /** Colour of the item's background, -1 for none. */
    public int highlight = -1;

    /** Alignment of a picture or a text; 0 for an item that the cursor can choose. */
    int anchor;

    public static MenuItem create(Image icon, String label) {
        MenuItem item = new MenuItem();
        item.icon = icon;
        item.label = label;
        item.hint = label;
        return item;
    }

    public static MenuItem create(String label, String[] options) {
        MenuItem item = create(null, label);
        item.options = options;
        return item;
    }

    public static MenuItem fromImage(Image image) {
        return fromImage(image, Graphics.TOP | Graphics.HCENTER);
    }

    public static MenuItem fromImage(Image image, int anchor) {
        MenuItem item = new MenuItem();
        item.icon = image;
        item.anchor = anchor;
        return item;
    }

    public static MenuItem fromText(String text) {
        MenuItem item = new MenuItem();
        item.label = text;
        item.anchor = Graphics.TOP | Graphics.HCENTER;
        return item;
    }
}
