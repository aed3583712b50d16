/*
 * Reads the UTF-8 resource "/" + code + ".txt" into three arrays, and get, format and getList then
 * look text up by index. loadLocale reads the whole stream, cuts it into lines and tracks the
 * current table through heading lines. Each "index text" line is stored at its index in that
 * table, and list lines are split on '|'. The lookups work only after a successful loadLocale,
 * which isLoaded reports.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The text table of one locale, read from the resource /locale.txt: its strings, its format
 * patterns (%1, %2 ... stand for the arguments) and its lists (items parted by '|').
 * Each line of the resource is an index and its text, under the heading of its table.
 */
public final class Strings {

    /**
     * The position in this array is the table number: 0 strings, 1 formats, 2 lists. A bracketed
     * line that matches none of these leaves the current table as it was.
     */
    private static final String[] HEADINGS = { "[string]", "[format]", "[list]" };

    public static String locale = "en";

    private static String[] strings;
    private static String[] formats;
    private static String[][] lists;

    public static void loadLocale(String code) throws IOException {
        InputStream in = openResource("/" + code + ".txt");

        // getResourceAsStream gives null when no such resource exists.
        if (in == null) {
            throw new IOException("no text table for " + code);
        }

        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer buffer = new StringBuffer();
        int c;
        while ((c = reader.read()) != -1) {
            buffer.append((char) c);
        }
        reader.close();

        String text = buffer.toString();
        Vector[] tables = { new Vector(), new Vector(), new Vector() };
        // Lines that come before any heading go into the string table.
        int table = 0;
        int start = 0;

        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // trim also drops the '\r' of CRLF line ends.
            String line = text.substring(start, end).trim();
            start = end + 1;

            // "12 Hello" stores "Hello" at index 12. Lines with no space are skipped. A
            // non-numeric index makes parseInt throw, and the load fails.
            int space = line.indexOf(' ');
            if (line.startsWith("[")) {
                for (int i = 0; i < HEADINGS.length; i++) {
                    if (line.equals(HEADINGS[i])) {
                        table = i;
                    }
                }
            } else if (space > 0) {
                int index = Integer.parseInt(line.substring(0, space));
                String value = unescape(line.substring(space + 1));
                // setSize pads the table with nulls, so missing indexes read as null. A repeated
                // index overwrites the earlier one.
                if (tables[table].size() <= index) {
                    tables[table].setSize(index + 1);
                }
                tables[table].setElementAt(table == 2 ? (Object) split(value) : value, index);
            }
        }

        // The fields are set only after the whole text is parsed, so a failed load keeps the
        // previous table.
        String[] newStrings = new String[tables[0].size()];
        String[] newFormats = new String[tables[1].size()];
        String[][] newLists = new String[tables[2].size()][];
        tables[0].copyInto(newStrings);
        tables[1].copyInto(newFormats);
        tables[2].copyInto(newLists);
        strings = newStrings;
        formats = newFormats;
        lists = newLists;
        locale = code;
    }

    /** Turns the two characters \n into a line break. */
    private static String unescape(String value) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // A backslash that is not followed by 'n' is kept as it is.
            if (ch == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'n') {
                out.append('\n');
                i++;
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    private static String[] split(String value) {
        Vector items = new Vector();
        int start = 0;
        int end;
        // "a||b" gives {"a", "", "b"}. A value with no '|' gives one item.
        while ((end = value.indexOf('|', start)) >= 0) {
            items.addElement(value.substring(start, end));
            start = end + 1;
        }
        items.addElement(value.substring(start));

        String[] result = new String[items.size()];
        items.copyInto(result);
        return result;
    }

    public static boolean isLoaded() {
        return strings != null;
    }

    public static String get(int index) {
        return strings[index];
    }

    public static String format(int index, String argument) {
        return format(index, new String[] { argument });
    }

    /** The pattern of that index with %1 ... %9 replaced by the arguments. */
    public static String format(int index, String[] arguments) {
        String pattern = formats[index];
        StringBuffer out = new StringBuffer();

        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            // Only one digit is read, and '1' maps to argument 0. "%0", or a digit past the last
            // argument, is copied literally. For example, "%1 has %2" with {"red", "3"} gives "red
            // has 3".
            int argument = i + 1 < pattern.length() ? pattern.charAt(i + 1) - '1' : -1;
            if (ch == '%' && argument >= 0 && argument < arguments.length) {
                out.append(arguments[argument]);
                i++;
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    public static String[] getList(int index) {
        return lists[index];
    }

    public static InputStream openResource(String path) {
        // The leading '/' resolves the path from the classpath root.
        return Strings.class.getResourceAsStream(path);
    }
}
