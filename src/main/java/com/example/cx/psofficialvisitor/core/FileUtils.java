/*
 * Static file helpers: a recursive delete, plus existence and single-file checks.
 */
package com.example.cx.psofficialvisitor.core;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtils {
    /** Deletes a folder with everything in it (or a single file). */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null for a plain file or on a read error; then only the entry itself
        // is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirWithFile(child);
            }
        }
        // Runs after the children, because a directory must be empty before it can be deleted.
        dir.delete();
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A directory or a missing path gives false, and nothing is deleted.
        return file.isFile() && file.delete();
    }
}
