import java.util.Vector;

/**
 * The running game: the game, its views and the stack of steps that the turns go through.
 */
public final class Engine {

    private static Colors game;

    public static void begin(Colors colors, boolean test, boolean tutorial) {
        game = colors;
    }

    public static void loadStep(Colors colors) {
    }

    public static void prepare() {
    }

    public static void release() {
        game = null;
    }

    public static void update() {
    }

    public static void handleInput() {
    }

    public static void draw() {
    }

    public static Colors colors() {
        return game;
    }

    public static Cursor getCursor() {
        return null;
    }

    public static Fonts fonts() {
        return null;
    }

    public static BuildPanel buildPanel() {
        return null;
    }

    public static CursorNavigator getNavigator() {
        return null;
    }

    public static Vector messages() {
        return null;
    }

    public static boolean isTutorial() {
        return false;
    }

    public static boolean hasSaveGame() {
        return false;
    }

    public static void push(Screen step) {
    }

    public static void show(Screen step) {
    }

    public static void pushContext(Context context) {
    }

    public static void setCharacter(Context context, int card) {
    }

    public static void resume(Context context) {
    }

    public static void startMode(Context context, int resource) {
    }

    public static void apply(Context context, Item item) {
    }

    public static void apply(Context context, Context victim) {
    }

    public static void trade(Context context, int[] cards, Context from, Context to, boolean offered) {
    }

    public static void showMessage(Context context, Message offer) {
    }

    public static void showProgress(ProgressScreen notice) {
    }

    public static void showNotice(Context player, String title, String text, boolean tree) {
    }

    public static void placePiece(Node node, Context context, boolean free) {
    }

    public static void setPhase(int sum) {
    }

    public static void refreshContext(Context context) {
    }

    public static void back() {
    }

    public static void returnToMenu() {
    }

    public static void setPlaying(boolean playing) {
    }
}
