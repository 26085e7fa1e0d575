// Stand-in for JMessage (cn.jpush.im.android.api.enums.MessageStatus): where a message is on its way.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    send_going,
    send_success,
    send_fail
}
