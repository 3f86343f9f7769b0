/*
 * Reformats text into paragraphs. It drops the first character, splits the rest at newlines, and
 * rejoins the pieces with a newline after each. A piece without the leading two full-width-space
 * indent gets that indent added, except the first, which gets a leading newline instead.
 */
package cn.velvinor.ui;

import java.util.Vector;

public class TextTrimmer {
    public static String formatText(String text) {
        String currentLine = text.substring(1);
        StringBuffer result = new StringBuffer();
        Vector paragraphs = splitText(currentLine, 10);
        for (Object item : paragraphs) {
            String trimmed = (String) item;
            // Example: "xa\nb" becomes pieces "a" and "b", giving a newline, "a", a newline, then
            // the indent, "b" and a newline.
            if (trimmed.startsWith("　　")) {
                result.append(trimmed).append("\n");
            } else if (result.length() == 0) {
                result.append('\n').append(trimmed).append("\n");
            } else {
                result.append("　　").append(trimmed).append("\n");
            }
        }
        return result.toString();
    }

    /**
     * Splits at each occurrence of the character code delim. Consecutive delimiters give empty
     * pieces, and the tail after the last delimiter is always added, so n delimiters give n+1
     * pieces.
     */
    private static Vector splitText(String text, int delim) {
        Vector tokens = new Vector();
        int start = 0;
        do {
            int idx = text.indexOf(delim, start);
            if (idx == -1) break;
            tokens.addElement(text.substring(start, idx));
            start = idx + 1;
        } while (true);
        tokens.addElement(text.substring(start));
        return tokens;
    }
}
