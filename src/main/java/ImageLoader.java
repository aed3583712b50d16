import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads pictures from the resources: single images, packs of images (.xpak: a count, then each
 * image's length and bytes), and images whose colour channels are shifted (player colours, font
 * shades); and mixes pixel arrays for the title.
 */
public final class ImageLoader {

    public static byte[] readBytes(String path) {
        InputStream in = Strings.openResource(path);

        if (in == null) {
            throw new GameException("Missing resource " + path);
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new GameException("Cannot read " + path + ": " + e.getMessage());
        }
    }

    public static Image loadImage(String path) {
        byte[] data = readBytes(path);
        return decodeImage(data, 0, data.length);
    }

    public static Image[] loadImageArray(String path) {
        return readPack(path, -1);
    }

    /** One picture of a pack. */
    public static Image load(String pack, int index) {
        return readPack(pack, index)[index];
    }

    /** Reads the pack and decodes its pictures, or only the one of that index when it is not -1. */
    private static Image[] readPack(String path, int only) {
        try {
            DataInputStream in = new DataInputStream(Strings.openResource(path));
            Image[] images = new Image[in.readShort()];
            for (int i = 0; i < images.length; i++) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (only < 0 || only == i) {
                    images[i] = decodeImage(data, 0, data.length);
                }
            }
            in.close();
            return images;
        } catch (IOException e) {
            throw new GameException("Cannot read " + path + ": " + e.getMessage());
        }
    }

    public static Image decodeImage(byte[] data, int offset, int length) {
        return Image.createImage(data, offset, length);
    }

    public static Image decodeImage(byte[] data, int offset, int length, int dr, int dg, int db) {
        return decodeImage(data, offset, length, 0, dr, dg, db);
    }

    /** Decodes the image and adds each shift to its channel, within 0..255. */
    public static Image decodeImage(byte[] data, int offset, int length, int da, int dr, int dg, int db) {
        Image image = decodeImage(data, offset, length);
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);

        for (int i = 0; i < rgb.length; i++) {
            int p = rgb[i];
            rgb[i] = channel(p >>> 24, da) << 24 | channel(p >> 16 & 0xFF, dr) << 16
                    | channel(p >> 8 & 0xFF, dg) << 8 | channel(p & 0xFF, db);
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    private static int channel(int value, int shift) {
        return Math.max(0, Math.min(255, value + shift));
    }

    /** MIDP frees an image with its last reference, so there is nothing to give back here. */
    public static void release(Image image) {
    }

    /** Draws the pixels of src over dst at x, y, mixed by src's alpha. */
    public static void blendPixels(int[] src, int srcWidth, int[] dst, int dstWidth, int x, int y) {
        int dstHeight = dst.length / dstWidth;

        for (int i = 0; i < src.length; i++) {
            int dx = x + i % srcWidth;
            int dy = y + i / srcWidth;
            if (dx < 0 || dx >= dstWidth || dy < 0 || dy >= dstHeight) {
                continue;
            }

            int s = src[i];
            int d = dst[dy * dstWidth + dx];
            int a = s >>> 24;
            int mixed = d & 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                mixed |= ((s >> shift & 0xFF) * a + (d >> shift & 0xFF) * (255 - a)) / 255 << shift;
            }
            dst[dy * dstWidth + dx] = mixed;
        }
    }

    /** Gives every pixel the alpha, for fading the picture in. */
    public static void tintPixels(int[] rgb, int width, int alpha) {
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = rgb[i] & 0xFFFFFF | alpha << 24;
        }
    }
}
