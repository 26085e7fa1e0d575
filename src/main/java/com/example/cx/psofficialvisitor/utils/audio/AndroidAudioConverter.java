package com.example.cx.psofficialvisitor.utils.audio;

import android.content.Context;

import com.example.cx.psofficialvisitor.utils.audio.callback.ILoadCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts recorded audio to mp3 with an ffmpeg executable. {@link #load} finds that executable
 * once at start-up: the app's own files directory first, then the directories on PATH.
 */
public class AndroidAudioConverter {
    /**
     * Set by load on success; a failed load leaves any earlier value in place.
     */
    private static File ffmpeg;

    public static void load(Context context, ILoadCallback callback) {
        List<File> candidates = new ArrayList<>();
        // The files directory goes first, so a copy there wins over one on PATH.
        candidates.add(new File(context.getFilesDir(), "ffmpeg"));
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (!dir.isEmpty()) {
                    candidates.add(new File(dir, "ffmpeg"));
                }
            }
        }
        for (File candidate : candidates) {
            // The first existing, executable file is taken; the callback runs once, on the calling
            // thread.
            if (candidate.isFile() && candidate.canExecute()) {
                ffmpeg = candidate;
                callback.onSuccess();
                return;
            }
        }
        callback.onFailure(new FileNotFoundException("no ffmpeg executable in " + candidates));
    }
}
