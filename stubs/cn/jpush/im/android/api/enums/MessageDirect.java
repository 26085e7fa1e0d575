// Stand-in for JMessage (cn.jpush.im.android.api.enums.MessageDirect): whether a message was sent or
// received by the user whose conversation holds it.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send,
    receive
}
