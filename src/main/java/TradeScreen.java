import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Options screen: the sound volume and whether notices show, kept in the SETTINGS record.
 */
public final class TradeScreen {

    /** The sound set for a game. */
    public static int initialState = 5;

    public static void reset() {
    }

    public static void load(DataInputStream in) throws IOException {
    }

    public static void save(DataOutputStream out) throws IOException {
    }

    /** Whether notices show. */
    public static boolean isReady() {
        return true;
    }

    public final void open() {
    }

    public final void handleInput() {
    }

    public final void close() {
    }
}
