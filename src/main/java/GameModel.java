/**
 * A computer player: its character's strengths and the decisions that ActionThread runs.
 */
public final class GameModel extends Context {

    private boolean busy;

    /** The character's strengths, 1..5 each. */
    final int build;
    final int trade;
    final int risk;

    public GameModel(String name, int build, int trade, int risk, int character) {
        super(name, character, 2);
        this.build = build;
        this.trade = trade;
        this.risk = risk;
    }

    public final boolean isRunning() {
        return busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Whether it thinks on its own turn, against answering an offer. */
    public final boolean isLocal() {
        return true;
    }

    /** Its setup placement. */
    public final void loadAssets() {
    }

    /** Its turn. */
    public final void loadMenu() {
    }

    /** The robber. */
    public final void loadIntro() {
    }

    public final void loadGame() {
    }

    /** Discards that many cards. */
    public final void loadSlot(int count) {
    }

    /** Answers a trade offer. */
    public final void loadMessage(Message offer) {
    }

    public final void finish() {
    }
}
