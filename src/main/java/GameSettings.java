/*
 * Holds the game-setup options in static fields and runs the menu that edits them. The constructor
 * builds the menu items and the label and hint tables. syncItems copies the stored values into the
 * items, arranges the menu for the stored mode and shows it, and handleInput then reads keys and
 * menu picks each frame. Choosing the start item writes the mode's values back to the static
 * fields before a new game starts. readState and writeState persist those fields as nine bytes, so
 * other code reads them through the static getters without needing an instance.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameSettings {
    // ----- Fields -----
    private final Menu menu;
    private final String[] actionNames = new String[10]; // message titles, one per menu item
    private final String[] hints = new String[9];        // message texts, indexed by menu position minus one
    private final MenuItem startItem   = MenuItem.create(null, Strings.get(77));
    private final MenuItem helpItem    = MenuItem.create(null,  Strings.get(78));
    private final MenuItem modeItem    ;
    private final MenuItem boardItem   ;
    private final MenuItem levelItem   ;
    private final MenuItem handLimitItem  ;
    private final MenuItem pointsToWinItem    ;
    private final MenuItem friendlyRobberItem    ;
    private final MenuItem setupPayoutItem   ;
    private final MenuItem startPlayerItem = MenuItem.create(Strings.get(79),
            new String[]{
                    Strings.get(80)
            });

    /**
     * Static, so the chosen options outlive any menu object and are what the getters, readState
     * and writeState see; these initial values match reset().
     */
    private static int mode = 0;
    private static int level = 0;
    private static int boardType = 0;
    private static int handLimit = 0;
    private static int pointsToWin = 10;
    private static int friendlyRobber = 0;
    private static int setupPayout = 0;
    private static int startPlayer = 0;

    // ----- Lifecycle -----
    public GameSettings() {
        // Each option item takes a title string and a list of option strings; an item's value is
        // the index of the chosen option.
        modeItem    = MenuItem.create(Strings.get(81),
                Strings.getList(45));

        boardItem   = MenuItem.create(Strings.get(82),
                Strings.getList(46));

        levelItem   = MenuItem.create(Strings.get(83),
                Strings.getList(47));

        handLimitItem  = MenuItem.create(Strings.get(84),
                Strings.getList(48));

        friendlyRobberItem    = MenuItem.create(Strings.get(85),
                Strings.getList(49));

        setupPayoutItem   = MenuItem.create(Strings.get(86),
                Strings.getList(50));

        pointsToWinItem    = MenuItem.create(Strings.get(87),
                Strings.getList(51));

        menu = new Menu(Strings.get(97),
                AppCanvas.centerX, AppCanvas.centerY,
                3,
                CatanCanvas.menuStyle);

        // Only the four fixed items are added here; the six detail items are added by applyMode,
        // which syncItems calls, and only when the mode is 2.
        menu.add(startItem);
        menu.add(helpItem);
        menu.add(startPlayerItem);
        menu.add(modeItem);

        // Item labels in menu order
        actionNames[0] = startItem.label;
        actionNames[1] = helpItem.label;
        actionNames[2] = startPlayerItem.label;
        actionNames[3] = modeItem.label;
        // Indices 4 to 9 follow the order in which applyMode adds the detail items after the four
        // fixed ones, so a menu index maps straight to its label.
        actionNames[4] = boardItem.label;
        actionNames[5] = levelItem.label;
        actionNames[6] = handLimitItem.label;
        actionNames[7] = friendlyRobberItem.label;
        actionNames[8] = setupPayoutItem.label;
        actionNames[9] = pointsToWinItem.label;

        // Texts shown together with the labels
        hints[0] = Strings.get(88);
        // hints[k] pairs with actionNames[k + 1]; hints[0] is the help item's text and is also
        // shown when the help item itself is chosen.
        hints[1] = Strings.get(89);
        hints[2] = Strings.get(90);
        hints[3] = Strings.get(91);
        hints[4] = Strings.get(92);
        hints[5] = Strings.get(93);
        hints[6] = Strings.get(94);
        hints[7] = Strings.get(95);
        hints[8] = Strings.get(96);
    }

    // ----- Accessors -----
    public static int getLevel()     { return level; }
    public static int getBoardType()     { return boardType; }
    public static int getHandLimit()    { return handLimit; }
    public static int getFriendlyRobber()     { return friendlyRobber; }
    public static int getPointsToWin() {return pointsToWin;}
    /**
     * Only a stored value of 1 counts as true; any other value reads as false.
     */
    public static boolean isSetupPayoutBoth()  { return setupPayout == 1; }
    public static int getStartPlayer() {return startPlayer;}

    // ----- Menu integration -----
    public final void syncItems() {
        // Items take the stored values, so detail values that were edited but never applied
        // through the start item are discarded here.
        modeItem.value = mode;
        levelItem.value = level;
        boardItem.value = boardType;
        handLimitItem.value = handLimit;
        // The item counts up from 7 points: the default of 10 becomes option index 3, and
        // handleInput adds the 7 back when mode 2 starts a game.
        pointsToWinItem.value = pointsToWin - 7;
        friendlyRobberItem.value = friendlyRobber;
        setupPayoutItem.value = setupPayout;
        // Rebuilds the detail items for the stored mode before showing the menu, so the layout
        // matches modeItem.value.
        applyMode(mode);
        menu.show();
    }

    /**
     * Option 0 is the fixed first string and seat i sits at option i + 1, giving seatLabels.length
     * + 1 options. A stored startPlayer greater than the seat count would point past the last
     * option, so it falls back to 0; a value equal to the count still selects the last seat.
     */
    public final void setOptions(String[] seatLabels) {
        if(startPlayer > seatLabels.length) {
            startPlayer = 0;
        }

        startPlayerItem.value = startPlayer;
        startPlayerItem.options = new String[seatLabels.length + 1];
        startPlayerItem.options[0] = Strings.get(80);
        for(int i = 0; i < seatLabels.length; i++) {
            startPlayerItem.options[i+1] = seatLabels[i];
        }
    }

    /**
     * Reads the nine bytes in the exact order writeState writes them, skipping the first one.
     * readByte is signed, so each value comes back in -128..127.
     */
    public static void readState(DataInputStream in) throws IOException {
        in.readByte();
        mode = in.readByte();
        level = in.readByte();
        boardType = in.readByte();
        handLimit = in.readByte();
        pointsToWin = in.readByte();
        friendlyRobber = in.readByte();
        setupPayout = in.readByte();
        startPlayer = in.readByte();
    }
    /**
     * Writes a fixed 0 byte and then the eight settings, one byte each; writeByte keeps only the
     * low eight bits, so values outside the byte range do not round-trip.
     */
    public static void writeState(DataOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeByte(mode);
        out.writeByte(level);
        out.writeByte(boardType);
        out.writeByte(handLimit);
        out.writeByte(pointsToWin);
        out.writeByte(friendlyRobber);
        out.writeByte(setupPayout);
        out.writeByte(startPlayer);

    }

    /**
     * pointsToWin defaults to 10 and everything else to 0. startPlayer is cleared too, which is
     * why mode 0 copies it back from the item after calling this.
     */
    public static void reset() {
        mode = 0;
        level = 0;
        boardType = 0;
        handLimit = 0;
        pointsToWin = 10;
        friendlyRobber = 0;
        setupPayout = 0;
        startPlayer = 0;
    }

    // ----- Input handling -----
    public final void handleInput() {
        // Key 10 leaves for the seats screen without writing any item values back to the static
        // fields.
        if (KeyInput.isJustPressed(10)) {
            menu.hide();
            CatanCanvas.changeScreen(CatanCanvas.STATE_SEATS);
            return;
        }

        if (menu.pollSelection()) {
            final MenuItem selected = menu.getSelected();

            if (selected == startItem) {
                menu.hide();
                // modeItem.value decides where the settings come from; a value outside 0..2 leaves
                // the stored settings as they are and still starts the game.
                switch (modeItem.value) {
                    case 0: // defaults
                        GameSettings.reset();
                        // reset() zeroes startPlayer, so the menu choice has to be copied in
                        // afterwards.
                        startPlayer = startPlayerItem.value;
                        break;

                    case 1: // preset values
                        level = 0;
                        boardType = 0;
                        handLimit = 1;
                        pointsToWin = 7;
                        friendlyRobber = 1;
                        setupPayout = 1;
                        startPlayer = startPlayerItem.value;
                        break;

                    case 2: // values from the menu items
                        level = levelItem.value;
                        boardType = boardItem.value;
                        handLimit = handLimitItem.value;
                        // Undoes the offset applied in syncItems: option index 3 gives 10 points.
                        pointsToWin = pointsToWinItem.value + 7;
                        friendlyRobber = friendlyRobberItem.value;
                        setupPayout = setupPayoutItem.value;
                        startPlayer = startPlayerItem.value;
                        break;
                }
                CatanCanvas.startNewGame();
            }
            else if (selected == helpItem) {
                CatanCanvas.showMessage(helpItem.label, hints[0]);
            }
            else if (selected == modeItem && mode != modeItem.value) {
                mode = modeItem.value;
                applyMode(modeItem.value);
            }
        }
        else if (KeyInput.isJustPressed(4) || KeyInput.isJustPressed(9)) {
            // Keys 4 and 9 explain the highlighted item, taking the title from actionNames[index]
            // and the text from hints[index - 1]; for example, index 3 (the mode item) shows
            // hints[2].
            final int index = menu.getSelectedIndex();
            CatanCanvas.showMessage(
                    actionNames[index],
                    hints[index - 1]
            );
        }
        else {
            final int index = menu.getSelectedIndex();
            // With the start or help item (index 0 or 1) highlighted, the left selection is 0; for
            // every option item it is 2.
            if(index <= 1) {
                CatanCanvas.setLeftSelection(0);
            } else {
                CatanCanvas.setLeftSelection(2);
            }
        }
    }

    // The detailed items are only shown for mode 2
    private void applyMode(int modeValue) {
        // All six detail items are removed on every call and re-added in a fixed order only for
        // mode 2, so modes 0 and 1 show just the four fixed items.
        menu.remove(boardItem);
        menu.remove(levelItem);
        menu.remove(handLimitItem);
        menu.remove(friendlyRobberItem);
        menu.remove(setupPayoutItem);
        menu.remove(pointsToWinItem);

        if (modeValue == 2) {
            menu.add(boardItem);
            menu.add(levelItem);
            menu.add(handLimitItem);
            menu.add(friendlyRobberItem);
            menu.add(setupPayoutItem);
            menu.add(pointsToWinItem);
        }
    }
}
