// Stand-in for JMessage (cn.jpush.im.android.api.callback.DownloadCompletionCallback): the outcome of
// a file download, with the local file on success (responseCode 0).
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
