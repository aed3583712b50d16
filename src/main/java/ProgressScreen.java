/*
 * Timed dialog screen whose display time grows with the length of its message. It is built either
 * as a plain dialog or as a menu that shows a character picture above the message. show() and
 * commit() pair the widget's own show and commit with showing and hiding the dialog.
 */
import javax.microedition.lcdui.Image;

public final class ProgressScreen extends BaseWidget {

    private final Menu dialog;

    public ProgressScreen(String title, String message) {
        super(computeDelay(message));

        this.dialog = DialogFactory.create(title, message, 3);

        dialog.mode = 1;
    }

    public ProgressScreen(Context c, String title, String message, boolean tree) {
        super(computeDelay(message));

        dialog = Menu.create(title, AppCanvas.centerX,
                AppCanvas.centerY, DialogFactory.defaultStyle,
                3,
                CatanCanvas.menuStyle);

        dialog.mode = 1;

        // tree selects the full character image; otherwise the portrait variant is used.
        final Image treeImage = tree ? CatanCanvas.getCharacterImage(c.getCharacter())
                : CatanCanvas.getPortrait(c.getCharacter(), true);

        MenuItem king = MenuItem.fromImage(treeImage);
        king.images = new Image[]{
            CatanCanvas.getMenuIcon(25)
        };

        dialog.add(king);

        dialog.add(MenuItem.fromText(message));

    }

    public final void show() {
        super.show();
        dialog.show();
    }

    public final void commit() {
        dialog.hide();
        super.commit();
    }

    protected final void onShow() {
    }

    /**
     * Computes screen delay based on text
     */
    private static long computeDelay(String content) {
        // 2 seconds plus 25 ms per character, e.g. a 40-character message gives 2000 + 1000 = 3000
        // ms.
        return 2000 + content.length() * 25;
    }
}
