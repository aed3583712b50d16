/**
 * Screen that previews a single player's build panel.
 */
public final class BuildPreviewState
    extends Screen {

    /*
    Keeps component references.
    */
    private final BuildPanel renderer;
    private final Fonts palette;
    private final int baseX;

    /**
     * Creates a new BuildPreviewState.
     */
    public BuildPreviewState(Context context) {
        super(context, false);

        // The shared build panel and fonts come from the engine.
        this.renderer = Engine.buildPanel();
        this.palette = Engine.fonts();
        // Used as a vertical position: the menu header height plus a sixth of the screen height
        // plus one text line. The two strings in render are drawn one pixel above and one pixel
        // below it.
        this.baseX = CatanCanvas.menuStyle.getHeight() + AppCanvas.screenHeight / 6
            + AppCanvas.textRenderer.lineHeight;
    }

    public final void refresh() {
        renderer.setContext(context);
        CatanCanvas.setSelection(0, -1);
    }

    public final void handleInput() {
        // Key 4 or 9 passes the panel's current selection to Engine.monopoly and closes the
        // screen; on other frames only the cursor moves.
        if (KeyInput.isJustPressed(4)
            || KeyInput.isJustPressed(9)) {

            Engine.monopoly(context, renderer.getSelection());
            dismiss();
        }
        else {
            renderer.refreshCursor();
        }
    }

    public final void render() {
        renderer.clear();
        renderer.setHeading(Strings.get(178));
        // The panel is rebuilt every frame: cleared, given its heading, then shown.
        renderer.show();

        // draw player bar
        CatanCanvas.drawPlayerBar(context.getIndex());

        palette.drawHeader(context);

        AppCanvas.textRenderer.drawString(AppCanvas.currentGraphics,  Strings.get(179), 
                        AppCanvas.centerX, baseX - 1, 33);
        AppCanvas.textRenderer.drawString(AppCanvas.currentGraphics,  Strings.get(180), 
                        AppCanvas.centerX, baseX + 1, 17);
    }
}
