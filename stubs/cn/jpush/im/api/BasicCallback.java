// Stand-in for JMessage (cn.jpush.im.api.BasicCallback): the outcome of a JMessageClient call,
// responseCode 0 on success.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
