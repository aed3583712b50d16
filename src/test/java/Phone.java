import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The phone of the tests: MicroEmulator without a window, as its headless mode runs, holding the
 * MIDlet Catan. It records the platform requests, and refuses them when told to.
 */
final class Phone implements EmulatorContext {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final Vector requests = new Vector();
    static boolean refuseRequests = false;
    static Catan midlet;

    private final DisplayComponent displayComponent = new NoUiDisplayComponent();
    private final InputMethod inputMethod = new J2SEInputMethod();
    private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
    private final FontManager fontManager = new J2SEFontManager();

    public DisplayComponent getDisplayComponent() {
        return displayComponent;
    }

    public InputMethod getDeviceInputMethod() {
        return inputMethod;
    }

    public DeviceDisplay getDeviceDisplay() {
        return deviceDisplay;
    }

    public FontManager getDeviceFontManager() {
        return fontManager;
    }

    public InputStream getResourceAsStream(String name) {
        return Phone.class.getResourceAsStream(name);
    }

    public boolean platformRequest(String url) {
        if (refuseRequests) {
            throw new IllegalStateException("no browser");
        }
        requests.addElement(url);
        return false;
    }

    /** Makes the device (display, images, record store) without a MIDlet. */
    static Common device(Vector args) {
        args.insertElementAt("memory", 0);
        args.insertElementAt("--rms", 0);
        Common emulator = new Common(new Phone());
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        return emulator;
    }

    /** The device without the MIDlet, a canvas for KeyInput, the text table and the menu style; gives the canvas. */
    static Canvas toolkit() throws java.io.IOException {
        device(new Vector());
        Canvas keys = new Canvas() {
            protected void paint(javax.microedition.lcdui.Graphics g) {
            }
        };
        KeyInput.setCanvas(keys);
        Strings.loadLocale("en");
        DialogFactory.defaultStyle = new Font("/font");
        CatanCanvas.menuStyle = new Frame(DialogFactory.defaultStyle);
        return keys;
    }

    /** Starts the MIDlet, with the properties of the JAD of that name in the test resources, or none. */
    static void start(String jad) {
        Vector args = new Vector();
        args.addElement("--usesystemclassloader");
        args.addElement("Catan");
        if (jad != null) {
            args.addElement("--propertiesjad");
            args.addElement(Phone.class.getResource(jad).getPath());
        }
        device(args).initMIDlet(true);
        midlet = (Catan) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet, answers the sound question (fire: on, right soft key: off), passes the intro and the title. */
    static void toMainMenu(String jad, boolean sound) {
        start(jad);
        waitFor(CatanCanvas.STATE_SOUND_QUESTION);
        press(sound ? key(Canvas.FIRE) : RIGHT_SOFT);
        waitFor(CatanCanvas.STATE_INTRO);
        press(key(Canvas.FIRE));
        waitFor(CatanCanvas.STATE_TITLE);
        press(key(Canvas.FIRE));
        waitFor(CatanCanvas.STATE_MENU);
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** The key code of a game action. */
    static int key(int gameAction) {
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /** Presses and releases the key as the phone does, then lets a few frames pass. */
    static void press(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        pause(200);
    }

    /** Presses the keys one after the other. */
    static void press(int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
        }
    }

    /** The MIDlet has ended. */
    static boolean destroyed() {
        return ((Boolean) field(MIDlet.class, midlet, "destroyed")).booleanValue();
    }

    static void waitFor(int screenState) {
        for (int i = 0; i < 500 && CatanCanvas.getScreenState() != screenState; i++) {
            pause(20);
        }
        Assert.assertEquals(screenState, CatanCanvas.getScreenState());
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A private static field of the class. */
    static Object field(Class owner, String name) {
        return field(owner, null, name);
    }

    /** A private field of the object, declared by that class. */
    static Object field(Class owner, Object instance, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
