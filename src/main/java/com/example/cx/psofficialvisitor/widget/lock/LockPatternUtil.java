package com.example.cx.psofficialvisitor.widget.lock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Turns a gesture into the hash that is stored, and checks a drawn gesture against it.
 */
public class LockPatternUtil {

    private LockPatternUtil() {
    }

    /**
     * SHA-256 of the cell indices (0..8) in drawing order; null for a null pattern.
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        // Indices 0..8 fit a byte. Order counts: the same cells drawn in another order hash
        // differently.
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(cells);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * True only when both are given and the pattern hashes to {@code password}.
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
        if (pattern == null || password == null) {
            return false;
        }
        // Arrays.equals is false when the lengths differ.
        return Arrays.equals(patternToHash(pattern), password);
    }
}
