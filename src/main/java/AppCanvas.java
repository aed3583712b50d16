/*
 * Base full-screen canvas that keeps shared display state in static fields: screen size and
 * center, colors, loading progress, the last error, and the Graphics in use during a paint. The
 * constructor reads application properties into baseUrl and the request flags, then calls the
 * subclass init(). paint() first applies any size recorded by sizeChanged(). It then draws either
 * a loading bar or the subclass content plus overlay, and exposes the Graphics through
 * currentGraphics only while the call lasts. onTick() keeps the backlight on and runs update().
 * finishFrame() runs handleInput() and then ages the key state, so each press reads as
 * just-pressed for one frame only.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class AppCanvas extends javax.microedition.lcdui.Canvas {

    public static int bgColor = 0x666666;
    public static int fgColor = 0xFFFFFF;
    public static java.lang.String baseUrl;
    protected static boolean noPlatformRequest = false;
    protected static boolean noMobi = false;
    private static String moreUrl;
    public static Graphics currentGraphics;
    public static boolean initialized = false;
    public static long tick = 1;
    private static MIDlet midlet;
    public static boolean lightsOff = false;
    public static Throwable lastError = null;
    public static boolean platformRequested = false;
    public static Font textRenderer;
    public static boolean loading = false;
    public static int progressMax = 1;
    public static int progressValue = 0;
    private static long nextLightTime = 0L;

    protected static MenuItem moreLabel = null;

    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static int centerX = 88;
    public static int centerY = 104;
    public static boolean resizing = false;
    // Deferred size change, applied at start of paint()
    private static int pendingWidth = 0;
    private static int pendingHeight = 0;

    public AppCanvas(MIDlet midlet, int width, int height) {
        AppCanvas.midlet = midlet;

        this.setFullScreenMode(true);
        KeyInput.setCanvas(this);
        Screen2.init(midlet, 5, 0);

        String infoUrl = midlet.getAppProperty("MIDlet-Info-URL");

        if (infoUrl != null) {
            baseUrl = infoUrl + "&j=1";
        }

        String affiliate = midlet.getAppProperty("XozAffiliate");

        if (affiliate != null) {
            // Appends the affiliate parameter to whatever baseUrl holds at this point.
            baseUrl = baseUrl + "&a=" + affiliate;
        }

        // Either property on its own is enough to turn platform requests off.
        if (null != midlet.getAppProperty("XozNoPlatformRequest") || null != midlet.getAppProperty("XozNoPlatformRequestHttp")) {
            noPlatformRequest = true;
        }

        if (null != midlet.getAppProperty("XozNoMobi")) {
            // noMobi also implies noPlatformRequest.
            noMobi = true;
            noPlatformRequest = true;
        }

        // Starts the backlight schedule at construction time; onTick() refreshes the light once
        // the clock passes this value.
        nextLightTime = System.currentTimeMillis();

        // init() runs last, after the static fields and flags above are set, so subclasses can
        // read them.
        init();
    }

    protected abstract void init();

    protected abstract boolean isPaused();

    protected final void initMoreLink() {
        // Because && binds tighter than ||, this reads as: XozMoreEnable set with no XozMoreFMD,
        // or XozMoreFMD and XozMoreURL both set with XozMoreURL not equal to "GMGL".
        if ((midlet.getAppProperty("XozMoreEnable") != null && midlet.getAppProperty("XozMoreFMD") == null)
                || (midlet.getAppProperty("XozMoreFMD") != null && midlet.getAppProperty("XozMoreURL") != null)
                && !midlet.getAppProperty("XozMoreURL").equals("GMGL")) {

            // Label priority: the locale-specific label first, then the generic XozMoreLabel, then
            // localized string 291.
            if (midlet.getAppProperty("XozMoreLocLabel_" + Strings.locale) != null) {
                moreLabel = MenuItem.create(null, midlet.getAppProperty("XozMoreLocLabel_" + Strings.locale));
            } else if (midlet.getAppProperty("XozMoreLabel") != null) {
                moreLabel = MenuItem.create(null, midlet.getAppProperty("XozMoreLabel"));
            } else {
                moreLabel = MenuItem.create(null, Strings.get(291));
            }

            // Check more url
            if (midlet.getAppProperty("XozMoreURL") != null) {
                moreUrl = midlet.getAppProperty("XozMoreURL");
            } else if (midlet.getAppProperty("XozMorePURL") != null) {
                // XozMorePURL holds the name of another property whose value is the URL; if that
                // property is missing, a URL is built from baseUrl with purl=0.
                moreUrl = midlet.getAppProperty(midlet.getAppProperty("XozMorePURL"));

                if (moreUrl == null) {
                    moreUrl = baseUrl + "&m=1&purl=0&l=" + Strings.locale;
                }

            } else {
                moreUrl = baseUrl + "&m=1&l=" + Strings.locale;
            }

        }
    }

    protected void paint(Graphics graphics) {
        // A non-null currentGraphics means a paint is already running, so a nested call returns;
        // once initialized and not loading, paint() draws nothing.
        if (currentGraphics != null || (initialized && !loading)) {
            return;
        }

        // Apply deferred resize at the start of paint()
        if (pendingHeight != 0) {
            // An unsupported width keeps the old dimensions and switches to the logo screen; a
            // supported one updates size and center, e.g. 240x320 gives centerX 120 and centerY
            // 160.
            resizing = !isSupportedSize(pendingWidth);
            if (!resizing) {
                screenWidth = pendingWidth;
                screenHeight = pendingHeight;
                centerX = screenWidth >> 1;
                centerY = screenHeight >> 1;
            }
            // Cleared so the size is applied once; resizing keeps its value until a later size
            // change arrives.
            pendingWidth = 0;
            pendingHeight = 0;
        }

        if (resizing) {
            currentGraphics = graphics;
            drawLogo();
            currentGraphics = null;
            return;
        }

        currentGraphics = graphics;

        try {
            if (loading) {
                currentGraphics.setColor(bgColor);
                currentGraphics.fillRect(0, 0, screenWidth, screenHeight);

                // Bar height is 1/24 of the screen, e.g. 208 / 24 = 8 pixels.
                int barHeight = screenHeight / 24;

                if (Strings.isLoaded() && textRenderer != null) {
                    textRenderer.drawString(currentGraphics, Strings.get(292), centerX, centerY - 2, 0x21);
                }

                currentGraphics.setColor(fgColor);
                currentGraphics.drawRect(10, centerY + 2, screenWidth - 20, barHeight);
                // Filled width scales with progress, e.g. screen width 176 at 3 of 4 gives 156 * 3
                // / 4 = 117 pixels; a progressMax of zero throws and lands in the catch below.
                int barWidth = (screenWidth - 20) * progressValue / progressMax;
                currentGraphics.fillRect(10, centerY + 2, barWidth, barHeight);
            } else {
                drawContent();
            }

            drawOverlay();
        } catch (Throwable error) {
            reportError(error);
        } finally {
            currentGraphics = null;
        }
    }

    protected abstract void drawContent();

    protected void drawOverlay() {
    }

    /**
     * Uses getWidth()/getHeight() rather than the stored screen size, which is not updated while
     * resizing.
     */
    protected void drawLogo() {
        currentGraphics.setColor(bgColor);
        currentGraphics.fillRect(0, 0, getWidth(), getHeight());

        currentGraphics.setColor(fgColor);
        int cx = getWidth() >> 1;
        int cy = getHeight() >> 1;
        // Four lines around the center: a bottom edge, a right edge, and two short strokes forming
        // an upward arrowhead at the top of the right edge.
        currentGraphics.drawLine(cx - 10, cy + 10, cx + 10, cy + 10);
        currentGraphics.drawLine(cx + 10, cy + 10, cx + 10, cy - 10);
        currentGraphics.drawLine(cx + 10, cy - 10, cx + 4, cy - 4);
        currentGraphics.drawLine(cx + 10, cy - 10, cx + 16, cy - 4);
    }

    public final void onTick() {
        // nextLightTime advances by 5000 ms from its old value, not from now, so after a long gap
        // several ticks in a row refresh the light until it catches up.
        if (System.currentTimeMillis() > nextLightTime && !isPaused() && !lightsOff) {
            nextLightTime += 5000L;

            try {
                // Any Throwable from the light call is ignored so update() still runs.
                DeviceControl.setLights(0, 100);
            } catch (Throwable t) {
            }
        }

        update();
    }

    protected abstract void update();

    /**
     * Only records the size for paint() to apply; a height of zero means no pending change.
     */
    protected void sizeChanged(int width, int height) {
        // Applied on the next paint()
        pendingWidth = width;
        pendingHeight = height;
    }

    public final void refreshSize() {
        // Sends the current canvas size through the same deferred path as a platform size change.
        sizeChanged(getWidth(), getHeight());
    }

    public abstract boolean isSupportedSize(int width);

    protected void hideNotify() {
        // Screen2 is paused and released before the platform hides the canvas.
        Screen2.setPaused(true);
        System.gc();

        Screen2.release();

        super.hideNotify();
    }

    public static void pause() {
        // Pause the sound player
        Screen2.setPaused(true);
        System.gc();
    }

    public void resume() {
        System.gc();

        Screen2.setPaused(false);
    }

    public final void finishFrame() {
        // Handles the input unless resizing, then releases the per-frame key state.

        if (resizing) {
            // Key state still ages while resizing, so presses made on the logo screen expire and
            // do not fire later.
            KeyInput.releaseFrame();
            return;
        }

        handleInput();
        KeyInput.releaseFrame();
    }

    protected abstract void handleInput();

    protected final void openMoreUrl() {
        if (moreUrl != null) {
            openUrl(moreUrl);
        }
    }

    protected void keyPressed(int code) {
        KeyInput.onKeyPressed(code);
    }

    protected void keyReleased(int code) {
        KeyInput.onKeyReleased(code);
    }

    /**
     * Returns application property value from jad
     */
    public static String getProperty(String name) {
        return midlet.getAppProperty(name);
    }

    public final void openUrl(String url) {
        try {
            // platformRequested is set only when platformRequest returns true; an exception goes
            // to onRequestFailed(), and a false result changes nothing.
            boolean requestOk = midlet.platformRequest(url);

            if (requestOk) {
                platformRequested = true;
            }
        } catch (Exception e) {
            onRequestFailed();
        }
    }

    protected abstract void onRequestFailed();

    /**
     * Marks that a platform request was made
     */
    public static void markRequested() {
        platformRequested = true;
    }

    public static void reportError(Throwable error) {
        // Only the most recent error is kept.
        lastError = error;

        error.printStackTrace();
    }
}
