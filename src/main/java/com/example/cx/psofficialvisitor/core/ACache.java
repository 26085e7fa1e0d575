/*
 * Persists strings and Serializable objects as expiring byte entries on disk. The three put
 * methods all end in the byte-array put, and the two typed getters both go through getAsBinary,
 * which checks the expiry before returning anything. Callers share one instance per cache
 * directory, obtained from get.
 */
package com.example.cx.psofficialvisitor.core;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A small file cache under the app's cache directory. Each entry is one file: its expiry time in
 * milliseconds, then its bytes. An entry read after it has expired is deleted and reads as null.
 */
public class ACache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // A context with a different cache directory gets a new instance pointed there; otherwise
        // the existing instance is reused.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    /** @param saveTime seconds the entry stays valid */
    public void put(String key, byte[] value, int saveTime) {
        // The multiplication is done as long: in int arithmetic, a saveTime of 3,000,000 seconds
        // times 1000 would pass the int limit. With a saveTime of 60, the entry lives until now
        // plus 60,000 ms.
        long expiry = System.currentTimeMillis() + saveTime * 1000L;
        // Opening the file truncates any earlier entry stored under the same key.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expiry);
            out.write(value);
        } catch (IOException e) {
            LogUtil.e("ACache", "put " + key + ": " + e);
        }
    }

    public void put(String key, String value, int saveTime) {
        put(key, value.getBytes(UTF_8), saveTime);
    }

    public void put(String key, Serializable value, int saveTime) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            LogUtil.e("ACache", "put " + key + ": " + e);
            // Nothing is written if serialization fails, so any older entry under the key stays.
            return;
        }
        put(key, bytes.toByteArray(), saveTime);
    }

    public byte[] getAsBinary(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long expiry = in.readLong();
            if (System.currentTimeMillis() > expiry) {
                // Closes the stream before deleting, so the file is no longer open when it is
                // removed; the try block's own close then has no further effect.
                in.close();
                file.delete();
                return null;
            }
            // The first 8 bytes hold the long expiry and the rest is the payload; for example, a
            // 108-byte file holds 100 bytes of data.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            // A read failure, including a file shorter than the 8-byte header, is reported as a
            // miss.
            return null;
        }
    }

    public String getAsString(String key) {
        byte[] data = getAsBinary(key);
        return data == null ? null : new String(data, UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Entries are named by the key's hashCode, so the file name does not contain the key's own
     * characters.
     */
    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
