// Stand-in for JMessage (cn.jpush.im.android.api.content.VoiceContent): a voice message: the local
// audio file and its length in seconds.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

public class VoiceContent extends MessageContent {

    private final String localPath;
    private final int duration;

    public VoiceContent(File voiceFile, int duration) throws FileNotFoundException {
        if (voiceFile == null || !voiceFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(voiceFile));
        }
        this.localPath = voiceFile.getAbsolutePath();
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    /** seconds */
    public int getDuration() {
        return duration;
    }

    /**
     * Fetches the audio file of msg to this device; answers on the main thread with 0 and the file,
     * or an error when the file is gone (there is no server copy here).
     */
    public void downloadVoiceFile(Message msg, final DownloadCompletionCallback callback) {
        final File file = new File(localPath);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (file.isFile()) {
                    callback.onComplete(0, "Success", file);
                } else {
                    callback.onComplete(871302, "file not found", null);
                }
            }
        });
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
