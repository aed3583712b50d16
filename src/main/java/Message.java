/**
 * A trade offer or an answer to one.  In an offer the context gives the
 * offered cards for the requested ones; in an answer the answering player
 * gives the offered cards for the requested ones, and a refusal holds none.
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
        return offered != null;
    }

    /** Whether this answer takes the offer as it was made. */
    public final boolean matches(Message other) {
        for (int i = 0; i < 5; i++) {
            if (offered[i] != other.requested[i] || requested[i] != other.offered[i]) {
                return false;
            }
        }
        return true;
    }
}
