import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * A game as the canvas runs it in its game state, one frame at a time and without the MIDlet's loop:
 * each frame updates the Engine, hands it the keys and draws it.
 */
final class Table {

    static Canvas keys;
    private static Image screen;

    /** A game of those seats on the beginner board, the first seat to start, entered as SessionLoadTask enters it. */
    static Colors start(Vector seats, int handLimit, int friendly, int points) throws IOException {
        open(handLimit, friendly, points);
        Colors game = CatanCanvas.createSession(seats);
        CatanCanvas.enterGameSession(game, true, false);
        Engine.prepare();
        return game;
    }

    /** The toolkit, the fonts and pictures, those game options and the screens that the game menu opens. */
    static void open(int handLimit, int friendly, int points) throws IOException {
        keys = Phone.toolkit();
        screen = Image.createImage(AppCanvas.screenWidth, AppCanvas.screenHeight);
        Screen2.init(new Catan(), 5, 0);
        AppCanvas.textRenderer = new Font("/font");
        CatanCanvas.loadFonts();
        CatanCanvas.loadImages();
        byte[] options = { 0, 2, 0, 1, (byte) handLimit, (byte) points, (byte) friendly, 0, 1 };
        GameSettings.readState(new DataInputStream(new ByteArrayInputStream(options)));
        set(CatanCanvas.class, "optionsPanel", new TradeScreen());
        set(CatanCanvas.class, "costsCard", new PlayerSelectScreen());
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            AppCanvas.tick = 100;
            Engine.update();
            Engine.handleInput();
            AppCanvas.currentGraphics = screen.getGraphics();
            Engine.draw();
            AppCanvas.currentGraphics = null;
            KeyInput.releaseFrame();
        }
    }

    /** Presses and releases the key, then lets the game run a few frames. */
    static void press(int code) {
        KeyInput.onKeyPressed(code);
        KeyInput.onKeyReleased(code);
        frames(3);
    }

    /** Sets a private static field, as the canvas's menus or the Engine's dice. */
    static void set(Class owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The step that runs now. */
    static Screen active() {
        Vector steps = (Vector) Phone.field(Engine.class, "steps");
        return steps.isEmpty() ? null : (Screen) steps.lastElement();
    }

    /** Places the settlement and the road that the setup offers first, with fire, for each player in turn. */
    static void setup() {
        while (Engine.colors().isSetup()) {
            press(key(Canvas.FIRE));
            frames(25);
        }
    }

    /** The player's resource cards, a count for each resource. */
    static int[] hand(Context player) {
        int[] cards = new int[5];
        for (int r = 0; r < 5; r++) {
            cards[r] = player.getResource(r);
        }
        return cards;
    }

    static int key(int gameAction) {
        return keys.getKeyCode(gameAction);
    }
}
