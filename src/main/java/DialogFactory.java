import javax.microedition.lcdui.Graphics;

/**
 * Message dialogs: create builds one as a Menu. As a step, a dialog shows until fire or the
 * left soft key.
 */
public final class DialogFactory extends Screen {

    public static Font defaultStyle;

    private final Menu dialog;

    public DialogFactory(String title, String text) {
        super(true);
        dialog = create(title, text, Graphics.VCENTER | Graphics.HCENTER);
    }

    /** A dialog with a picture of the pack above its text. */
    public DialogFactory(String title, String pack, int picture, String text) {
        super(true);
        dialog = build(title, Graphics.VCENTER | Graphics.HCENTER);
        dialog.add(MenuItem.fromImage(ImageLoader.load(pack, picture)));
        dialog.add(MenuItem.fromText(text));
    }

    /** A message dialog, at the bottom of the menu area for a BOTTOM anchor, else centred. */
    public static Menu create(String title, String text, int anchor) {
        Menu menu = build(title, anchor);
        menu.add(MenuItem.fromText(text));
        return menu;
    }

    private static Menu build(String title, int anchor) {
        int y = (anchor & Graphics.BOTTOM) != 0 ? AppCanvas.screenHeight : AppCanvas.centerY;
        Menu menu = Menu.create(title, AppCanvas.centerX, y, defaultStyle, anchor, CatanCanvas.menuStyle);
        menu.mode = 1;
        return menu;
    }

    public final void refresh() {
        dialog.show();
        CatanCanvas.setSelection(0, -1);
    }

    public final void handleInput() {
        if (KeyInput.isJustPressed(4) || KeyInput.isJustPressed(9)) {
            dialog.hide();
            dismiss();
        } else {
            dialog.pollSelection();
        }
    }
}
