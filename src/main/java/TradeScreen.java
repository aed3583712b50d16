/*
 * Keeps the sound volume and the notices flag as static state shared by every instance, and stores
 * them as a byte followed by a boolean. open copies the state into two menu items, handleInput
 * copies the chosen items back whenever the menu reports a selection, and close hides the menu and
 * saves the settings.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Options screen: the sound volume and whether notices show, kept in the SETTINGS record.
 */
public final class TradeScreen {

    /** The sound set for a game. */
    public static int initialState = 5;

    private static boolean notices;

    private final Menu menu = new Menu(Strings.get(11), AppCanvas.centerX, AppCanvas.centerY, 3, CatanCanvas.menuStyle);
    private final MenuItem volumeItem = MenuItem.create(Strings.get(98), Strings.getList(52));
    private final MenuItem noticeItem = MenuItem.create(Strings.get(99), Strings.getList(49));

    public TradeScreen() {
        menu.add(volumeItem);
        menu.add(noticeItem);
    }

    public static void reset() {
        notices = true;
    }

    /**
     * Reads the fields in the same order that save writes them, so the two methods must change
     * together.
     */
    public static void load(DataInputStream in) throws IOException {
        Screen2.setSoundVolume(in.readByte());
        notices = in.readBoolean();
    }

    public static void save(DataOutputStream out) throws IOException {
        out.writeByte(Screen2.getSoundVolume());
        out.writeBoolean(notices);
    }

    /** Whether notices show. */
    public static boolean showsNotices() {
        return notices;
    }

    public final void open() {
        // Scales the volume to an option index using truncating division. With five options and a
        // maximum of 100, volume 30 gives 30*4/100 = 1, and handleInput maps index 1 back to 25,
        // so one round trip can lower the volume.
        volumeItem.value = Screen2.getSoundVolume() * (volumeItem.options.length - 1) / Screen2.getMaxSoundVolume();
        noticeItem.value = notices ? 1 : 0;
        menu.show();
        CatanCanvas.setSelection(-1, 3);
    }

    public final void handleInput() {
        if (menu.pollSelection()) {
            Screen2.setSoundVolume(volumeItem.value * Screen2.getMaxSoundVolume() / (volumeItem.options.length - 1));
            notices = noticeItem.value == 1;
        }
    }

    public final void close() {
        menu.hide();
        CatanCanvas.saveSettings();
    }
}
