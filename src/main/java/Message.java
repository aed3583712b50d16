/**
 * A trade offer or an answer to one.
 */
public final class Message {

    public final Context context;
    public final int[] offered;
    public final int[] requested;

    public Message(Context context, int[] offered, int[] requested) {
        this.context = context;
        this.offered = offered;
        this.requested = requested;
    }

    /** Whether the answer can be taken. */
    public final boolean isBuildable() {
        return false;
    }

    public final boolean matches(Message other) {
        return false;
    }
}
