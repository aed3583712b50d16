import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font: a sheet of glyphs in one row and, in the resource of its name, the characters
 * of the sheet, the pixels between two glyphs, and each glyph's place and width.
 */
public final class Font {

    public int lineHeight;
    /** Pixels that a cursor after the text stands back from the text's end. */
    public int cursorWidth;

    private final Image glyphs;
    private String chars;
    private int spacing;
    private int[] offsets;
    private int[] widths;

    public Font(String path) {
        this(path, ImageLoader.loadImage(path + ".png"));
    }

    public Font(String path, Image glyphs) {
        this.glyphs = glyphs;
        lineHeight = glyphs.getHeight();

        try {
            DataInputStream in = new DataInputStream(Strings.openResource(path));
            chars = in.readUTF();
            spacing = in.readByte();
            offsets = new int[chars.length()];
            widths = new int[chars.length()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = in.readShort();
                widths[i] = in.readByte();
            }
            in.close();
        } catch (IOException e) {
            throw new GameException("Font " + path + ": " + e.getMessage());
        }
        cursorWidth = spacing;
    }

    public final int getSpacing() {
        return spacing;
    }

    /** Width of the text, each glyph followed by the spacing. */
    public final int stringWidth(String text) {
        int width = 0;

        for (int i = 0; i < text.length(); i++) {
            int glyph = chars.indexOf(text.charAt(i));
            if (glyph >= 0) {
                width += widths[glyph] + spacing;
            }
        }
        return width;
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= lineHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= lineHeight;
        }

        for (int i = 0; i < text.length(); i++) {
            int glyph = chars.indexOf(text.charAt(i));
            if (glyph >= 0) {
                if (widths[glyph] > 0) {
                    g.drawRegion(glyphs, offsets[glyph], 0, widths[glyph], lineHeight, Sprite.TRANS_NONE, x, y,
                            Graphics.TOP | Graphics.LEFT);
                }
                x += widths[glyph] + spacing;
            }
        }
    }

    /**
     * Breaks the text into lines no wider than width, at spaces and at line breaks; a word
     * wider than a line stands on a line of its own.
     */
    public final Vector wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;

        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }

            String line = "";
            int wordStart = start;
            while (wordStart <= end) {
                int wordEnd = text.indexOf(' ', wordStart);
                if (wordEnd < 0 || wordEnd > end) {
                    wordEnd = end;
                }
                String word = text.substring(wordStart, wordEnd);
                String joined = line.length() == 0 ? word : line + " " + word;

                if (line.length() > 0 && stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                wordStart = wordEnd + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }

    public static String capitalize(String text) {
        if (text.length() == 0) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
