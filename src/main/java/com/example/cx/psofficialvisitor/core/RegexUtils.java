package com.example.cx.psofficialvisitor.core;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class RegexUtils {
    /** Mainland mobile numbers: 11 digits, starting 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Null gives false. Digits only: "13812345678" passes; "+8613812345678" or a number with
     * spaces fails.
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
