/**
 * Reads a saved game and enters it.
 */
public final class DataLoadTask extends Thread {

    public DataLoadTask(byte[] saved) {
    }
}
