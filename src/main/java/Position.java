/**
 * Represents position in grid.
 */
public class Position {
    short row;
    short col;
    byte layer;

    /**
     * The values are narrowed: row and col to short, layer to byte, so a layer of 200 is stored as
     * -56. parent is not kept.
     */
    public Position(Font parent, int row, int col, int layer) {
        this.row = (short)row;
        this.col = (short)col;
        this.layer = (byte)layer;
    }

    /*
    Allows subclasses to be created without values.
    */
    public Position() {
    }

    public static void require(boolean expr) {
        if (!expr) {
            throw new GameException("failed");
        }
    }
}
