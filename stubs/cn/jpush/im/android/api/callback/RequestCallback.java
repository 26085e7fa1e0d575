// Stand-in for JMessage (cn.jpush.im.android.api.callback.RequestCallback): the outcome of a request
// with its result (responseCode 0 on success).
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
