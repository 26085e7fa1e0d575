package com.example.cx.psofficialvisitor.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher the app shares with its server: the login screens send the password encrypted
 * with it (and keep it so in the "PWD" preference), and the server sends the user record of a
 * login, registration or profile change (the reply's Data) encrypted with it.
 *
 * Scheme (the server side must do exactly the same):
 * - AES in CBC mode with PKCS5 padding ("AES/CBC/PKCS5Padding"), 128-bit key;
 * - key = the 16 UTF-8 bytes of KEY below, IV = the 16 UTF-8 bytes of IV below (fixed IV);
 * - encrypt: plain text as UTF-8 bytes -> AES -> standard Base64 (RFC 4648 alphabet with '+' and
 *   '/', '=' padding, no line breaks);
 * - decrypt: the reverse; the result is read as UTF-8.
 * - The empty string maps to the empty string both ways (an unset "PWD" preference is "").
 */
public final class AESCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * KEY and IV must each stay exactly 16 single-byte characters: 16 UTF-8 bytes is what AES-128
     * and a CBC IV need.
     */
    private static final String KEY = "PsVisitorKey2019";
    private static final String IV = "PsVisitorIv20190";

    private AESCrypt() {
    }

    public static String encrypt(String plainText) {
        // A null argument throws here instead of reaching the cipher.
        if (plainText.isEmpty()) {
            return "";
        }
        try {
            byte[] cipherBytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // This fails only when the platform lacks the cipher, not on bad input, hence an
            // unchecked state error.
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    public static String decrypt(String cipherText) {
        if (cipherText.isEmpty()) {
            return "";
        }
        try {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException itself. A wrong
            // key or bad padding surfaces as the GeneralSecurityException below.
            byte[] plainBytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(plainBytes, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("not a cipher text of this key", e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        // A new Cipher is made per call because a Cipher keeps state and is not thread-safe.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode,
                new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
