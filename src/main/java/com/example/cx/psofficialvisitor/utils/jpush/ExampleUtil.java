package com.example.cx.psofficialvisitor.utils.jpush;

import java.util.regex.Pattern;

/**
 * Checks for values handed to JPush.
 */
public class ExampleUtil {
    /** JPush accepts letters, digits, '_', Chinese characters and @!#$&*+=.| in aliases and tags. */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    public static boolean isValidTagAndAlias(String s) {
        // Null and the empty string both fail; + needs at least one character.
        return s != null && TAG_ALIAS.matcher(s).matches();
    }
}
