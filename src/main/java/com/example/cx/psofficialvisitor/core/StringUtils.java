package com.example.cx.psofficialvisitor.core;

/**
 * Text helpers.
 */
public class StringUtils {
    /** Indents the first line by two full-width spaces, as Chinese paragraphs are set. */
    public static CharSequence retract(String text) {
        // Null gives just the indent. trim() drops only characters up to U+0020, so full-width
        // spaces already in the text stay: "  ab " becomes two ideographic spaces and "ab".
        return "\u3000\u3000" + (text == null ? "" : text.trim());
    }
}
