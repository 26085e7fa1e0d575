/*
 * Wraps one private preference file with typed reads and writes. Reads choose the getter by the
 * runtime type of the default, writes choose the putter by the runtime type of the value, and any
 * other type is stored as its toString. The Map overload and keepProperties batch several changes
 * into one editor and one apply. Writes use apply, so they reach memory at once and disk later.
 */
package com.example.cx.psofficialvisitor.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one preference file. Values are typed by their default: a String default reads and
 * writes a String, an Integer an int, a Boolean a boolean.
 */
public class SharedPreferUtil {
    private static final String FILE_NAME = "ps_official_visitor";

    private static SharedPreferences preferences() {
        return AppContextUtil.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSharedValue(String key, T defValue) {
        SharedPreferences sp = preferences();
        Object value;
        // Long and Float defaults are also read with their own getters. The stored value must have
        // the default's type, or the getter throws ClassCastException; a null default reads a
        // String.
        if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            value = sp.getString(key, defValue == null ? null : defValue.toString());
        }
        return (T) value;
    }

    public static void saveSharedValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        put(editor, key, value);
        editor.apply();
    }

    public static void saveSharedValue(Map<String, ?> values) {
        SharedPreferences.Editor editor = preferences().edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as text, so a Double 1.5 becomes "1.5"; null goes to
            // putString, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
    }

    /** Removes one key. */
    public static void clearProperties(String key) {
        preferences().edit().remove(key).apply();
    }

    /** Clears every key except the given ones, which keep their values. */
    public static void keepProperties(String... keys) {
        SharedPreferences sp = preferences();
        Map<String, Object> kept = new HashMap<>();
        for (String key : keys) {
            if (sp.contains(key)) {
                // Values are captured before clearing. An editor applies clear() before its puts,
                // so the kept values survive the same apply.
                kept.put(key, sp.getAll().get(key));
            }
        }
        SharedPreferences.Editor editor = sp.edit().clear();
        for (Map.Entry<String, Object> entry : kept.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
