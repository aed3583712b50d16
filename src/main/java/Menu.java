/*
 * Keeps windows of MenuItems drawn in the menu Frame; the static shown list holds the open menus,
 * and draw paints them in that order, so a menu shown later covers the earlier ones. On every
 * frame paint sizes each window from its fixed size or from its title and items, within the area
 * that setPosition sets. It then scrolls so the cursor's item is in view and clips the rows to the
 * frame's inside. pollSelection reads the keys for one menu, and the time that update advances
 * makes option arrows blink.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A window of items in the menu style: a list with a cursor, or a message (mode 1).
 * Every shown menu is drawn, in the order shown, inside the area that setPosition gives.
 */
public final class Menu {

    private static final int CURSOR_COLOR = 0x8A5A20;

    /**
     * Open menus in the order they were shown; show skips a menu already in it, so each menu
     * appears once.
     */
    private static final Vector shown = new Vector();
    private static int areaLeft = 0;
    private static int areaTop = 0;
    /**
     * Until setPosition is called, the area is the whole screen as read when the class loads.
     */
    private static int areaRight = AppCanvas.screenWidth;
    private static int areaBottom = AppCanvas.screenHeight;
    private static long time = 0L;

    /** 0: a list with a cursor; 1: a message without a cursor, which the arrows scroll. */
    public int mode = 0;
    /** Pixels between two items. */
    public int spacing = 2;

    private final String title;
    private final int x;
    private final int y;
    private final int anchor;
    private final Font font;
    private final Frame frame;
    /** Fixed size of a panel; 0 when the menu fits its items. */
    private final int width;
    private final int height;
    private final Vector items = new Vector();
    /**
     * Index of the cursor's item; on an empty menu it equals the item count, and getSelected then
     * answers null.
     */
    private int selected = 0;
    /**
     * Pixels the rows are moved up; pollSelection may push it past the content, and paint clamps
     * it back.
     */
    private int scroll = 0;

    public Menu(String title, int x, int y, int anchor, Frame frame) {
        this(title, x, y, 0, 0, DialogFactory.defaultStyle, anchor, frame);
    }

    private Menu(String title, int x, int y, int width, int height, Font font, int anchor, Frame frame) {
        this.title = title;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
        this.anchor = anchor;
        this.frame = frame;
    }

    public static Menu create(String title, int x, int y, Font font, int anchor, Frame frame) {
        return new Menu(title, x, y, 0, 0, font, anchor, frame);
    }

    public static Menu createPanel(String title, int x, int y, int w, int h, Font font) {
        Menu panel = new Menu(title, x, y, w, h, font, Graphics.TOP | Graphics.LEFT, CatanCanvas.menuStyle);
        panel.mode = 1;
        return panel;
    }

    public final void add(MenuItem item) {
        items.addElement(item);
    }

    public final void remove(MenuItem item) {
        int index = items.indexOf(item);

        if (index >= 0) {
            items.removeElementAt(index);
            // Keeps the cursor on the same item when one above it goes, and on the new last item
            // when the last one goes: with three items and the cursor at 2, removing index 2 moves
            // the cursor to 1.
            if (selected > index || selected == items.size()) {
                selected = Math.max(0, selected - 1);
            }
        }
    }

    public final boolean contains(MenuItem item) {
        return items.contains(item);
    }

    public final MenuItem getItem(int index) {
        return (MenuItem) items.elementAt(index);
    }

    public final void show() {
        if (!shown.contains(this)) {
            shown.addElement(this);
        }
    }

    public final void hide() {
        shown.removeElement(this);
    }

    public final boolean isVisible() {
        return shown.contains(this);
    }

    public final MenuItem getSelected() {
        return selected < items.size() ? getItem(selected) : null;
    }

    public final int getSelectedIndex() {
        return selected;
    }

    public final boolean pollSelection() {
        return pollSelection(false);
    }

    /**
     * Reads the keys: up and down move the cursor (or scroll a message), left and right change
     * an option item's value and answer true; fire or the left soft key answer true on an
     * enabled plain item (on a disabled one too when evenDisabled) and false on an option item.
     */
    public final boolean pollSelection(boolean evenDisabled) {
        // A message has no cursor: the arrows move scroll by one line and no key ever answers
        // true.
        if (mode == 1) {
            if (KeyInput.isJustPressed(2)) {
                scroll -= font.lineHeight;
            } else if (KeyInput.isJustPressed(3)) {
                scroll += font.lineHeight;
            }
            return false;
        }

        if (KeyInput.isJustPressed(2)) {
            moveCursor(-1);
        } else if (KeyInput.isJustPressed(3)) {
            moveCursor(1);
        }

        MenuItem item = getSelected();

        if (item == null) {
            return false;
        }

        if (item.options != null) {
            int step = KeyInput.isJustPressed(0) ? -1 : (KeyInput.isJustPressed(1) ? 1 : 0);
            // Adding the length before the modulo wraps left from 0: with three options, value 0
            // and left gives (0 - 1 + 3) % 3 = 2.
            item.value = (item.value + step + item.options.length) % item.options.length;
            return step != 0;
        }

        return (item.enabled || evenDisabled) && (KeyInput.isJustPressed(4) || KeyInput.isJustPressed(9));
    }

    /** Moves the cursor to the next item in that direction that the cursor can choose. */
    private void moveCursor(int step) {
        // With no items the loop does not run, so the modulo by zero is never reached.
        int count = items.size();

        for (int i = 1; i <= count; i++) {
            // Java's remainder keeps the sign, so it is taken twice: selected 0, step -1 and count
            // 4 give ((-1 % 4) + 4) % 4 = 3.
            int next = ((selected + step * i) % count + count) % count;

            if (getItem(next).anchor == 0) {
                selected = next;
                return;
            }
        }
    }

    /** Sets the area, by its edges, that menus stay in. */
    public static void setPosition(int left, int top, int right, int bottom) {
        areaLeft = left;
        areaTop = top;
        areaRight = right;
        areaBottom = bottom;
    }

    public static void update(long tick) {
        time += tick;
    }

    /** Draws every shown menu. */
    public static void draw(Graphics g) {
        // Vector's own methods lock the vector, so holding its lock here keeps show and hide from
        // changing the list halfway through the loop.
        synchronized (shown) {
            for (int i = 0; i < shown.size(); i++) {
                ((Menu) shown.elementAt(i)).paint(g);
            }
        }
    }

    public static boolean isOpen() {
        return !shown.isEmpty();
    }

    private int topInset() {
        // Without a title, the top edge uses the bottom inset.
        return title != null ? frame.topInset() : frame.bottomInset();
    }

    private int iconWidth(MenuItem item) {
        return item.icon != null ? item.icon.getWidth() + spacing : 0;
    }

    /** Width of what stands right of the label: an option's values or the pictures of a cost. */
    private int sideWidth(MenuItem item) {
        int w = 0;

        // The widest value with its arrows sets the width, so the label's room does not change as
        // the value changes.
        if (item.options != null) {
            for (int i = 0; i < item.options.length; i++) {
                w = Math.max(w, font.stringWidth("< " + item.options[i] + " >") + spacing);
            }
        } else if (item.images != null && item.label != null) {
            for (int i = 0; i < item.images.length; i++) {
                w += item.images[i].getWidth();
            }
            w += spacing;
        }
        return w;
    }

    private Vector lines(MenuItem item, int innerWidth) {
        return font.wrapText(item.label, innerWidth - iconWidth(item) - sideWidth(item));
    }

    private int itemHeight(MenuItem item, int innerWidth) {
        int h = item.label != null ? lines(item, innerWidth).size() * font.lineHeight : 0;

        if (item.icon != null) {
            h = Math.max(h, item.icon.getHeight());
        }
        if (item.images != null && item.images.length > 0) {
            h = Math.max(h, item.images[0].getHeight());
        }
        return h;
    }

    private void paint(Graphics g) {
        int count = items.size();
        int sides = frame.leftInset() + frame.rightInset();
        int top = topInset();
        int w = width;

        // A width of 0 fits the menu to the widest of its title and its items, each measured
        // unwrapped, plus the frame's sides, but no wider than the area.
        if (w == 0) {
            w = title != null ? font.stringWidth(title) : 0;
            for (int i = 0; i < count; i++) {
                MenuItem item = getItem(i);
                w = Math.max(w, iconWidth(item) + sideWidth(item)
                        + (item.label != null ? font.stringWidth(item.label) : 0));
            }
            w = Math.min(w + sides, areaRight - areaLeft);
        }

        int innerWidth = w - sides;
        int[] heights = new int[count];
        int contentHeight = 0;
        int cursorTop = 0;

        for (int i = 0; i < count; i++) {
            contentHeight += i > 0 ? spacing : 0;
            if (i == selected) {
                cursorTop = contentHeight;
            }
            heights[i] = itemHeight(getItem(i), innerWidth);
            contentHeight += heights[i];
        }

        // Likewise, a height of 0 fits the content plus the top and bottom insets, capped at the
        // area's height; view is what remains for rows.
        int h = height != 0 ? height : Math.min(contentHeight + top + frame.bottomInset(), areaBottom - areaTop);
        int view = h - top - frame.bottomInset();

        // No cursor is drawn in a message, nor when the selected item cannot take one, and then
        // the scroll is not pulled to it.
        boolean cursor = mode == 0 && selected < count && getItem(selected).anchor == 0;

        if (cursor) {
            // Brings the cursor's item into view: with cursorTop 60, item height 12 and view 50,
            // scroll becomes at least 60 + 12 - 50 = 22 and at most 60.
            scroll = Math.min(scroll, cursorTop);
            scroll = Math.max(scroll, cursorTop + heights[selected] - view);
        }
        // When the content is shorter than the view the upper bound goes negative, and the max
        // makes the scroll 0.
        scroll = Math.max(0, Math.min(scroll, contentHeight - view));

        // The anchor says which point of the box x and y name; the box is then pushed back inside
        // the area, and the left or top edge wins when the box is larger than the area.
        int left = x - ((anchor & Graphics.HCENTER) != 0 ? w / 2 : ((anchor & Graphics.RIGHT) != 0 ? w : 0));
        int boxTop = y - ((anchor & Graphics.VCENTER) != 0 ? h / 2 : ((anchor & Graphics.BOTTOM) != 0 ? h : 0));
        left = Math.max(areaLeft, Math.min(left, areaRight - w));
        boxTop = Math.max(areaTop, Math.min(boxTop, areaBottom - h));

        frame.drawBox(g, left, boxTop, w, h);
        if (title != null) {
            frame.drawCaption(g, title, left, boxTop, w);
        }

        int rowX = left + frame.leftInset();
        int rowY = boxTop + top;
        // Rows are clipped to the inside, with two pixels of room at the sides and one above and
        // below for the highlight.
        g.setClip(rowX - 2, rowY - 1, innerWidth + 4, view + 2);
        rowY -= scroll;

        for (int i = 0; i < count; i++) {
            drawItem(g, getItem(i), cursor && i == selected, rowX, rowY, innerWidth, heights[i]);
            rowY += heights[i] + spacing;
        }
        g.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
    }

    private void drawItem(Graphics g, MenuItem item, boolean cursor, int x, int y, int w, int h) {
        // A negative highlight means no background, unless the cursor is on the item.
        int color = cursor ? CURSOR_COLOR : item.highlight;

        if (color >= 0) {
            g.setColor(color);
            g.fillRect(x - 2, y - 1, w + 4, h + 2);
        }

        boolean centered = (item.anchor & Graphics.HCENTER) != 0;

        if (item.label == null) {
            // A picture, over the pictures behind it
            int px = centered ? x + w / 2 : x;
            int pictureAnchor = Graphics.VCENTER | (centered ? Graphics.HCENTER : Graphics.LEFT);

            for (int i = 0; item.images != null && i < item.images.length; i++) {
                g.drawImage(item.images[i], px, y + h / 2, pictureAnchor);
            }
            g.drawImage(item.icon, px, y + h / 2, pictureAnchor);
            return;
        }

        Image icon = item.enabled || item.image == null ? item.icon : item.image;

        if (icon != null) {
            g.drawImage(icon, x, y + h / 2, Graphics.VCENTER | Graphics.LEFT);
        }

        Font text = item.enabled ? font : CatanCanvas.fontDark;
        Vector lines = lines(item, w);
        // Centres the block of lines in the item's height, which a taller icon or picture may have
        // set.
        int lineY = y + (h - lines.size() * font.lineHeight) / 2;

        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            if (centered) {
                text.drawString(g, line, x + w / 2, lineY, Graphics.TOP | Graphics.HCENTER);
            } else {
                text.drawString(g, line, x + iconWidth(item), lineY, Graphics.TOP | Graphics.LEFT);
            }
            lineY += font.lineHeight;
        }

        int right = x + w;

        if (item.options != null) {
            int side = sideWidth(item) - spacing;
            // The value stands centred in the side part, with the arrows at its two ends; they
            // show only under the cursor, for 500 of every 800 milliseconds.
            text.drawString(g, item.options[item.value], right - side / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
            if (cursor && time % 800L < 500L) {
                text.drawString(g, "<", right - side, y + h / 2, Graphics.VCENTER | Graphics.LEFT);
                text.drawString(g, ">", right, y + h / 2, Graphics.VCENTER | Graphics.RIGHT);
            }
        } else if (item.images != null) {
            // Cost pictures are laid from the right edge leftwards, last one first, so they keep
            // the list's order from left to right.
            for (int i = item.images.length - 1; i >= 0; i--) {
                right -= item.images[i].getWidth();
                g.drawImage(item.images[i], right, y + h / 2, Graphics.VCENTER | Graphics.LEFT);
            }
        }
    }
}
