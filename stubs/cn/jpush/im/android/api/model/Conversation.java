// Stand-in for JMessage (cn.jpush.im.android.api.model.Conversation): a one-to-one conversation: the
// other user, the messages in order and how many are unread.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    protected final UserInfo target;
    protected final List<Message> messages = new ArrayList<>();
    protected int unreadCount;

    protected Conversation(UserInfo target) {
        this.target = target;
    }

    /** The other user (a UserInfo). */
    public Object getTargetInfo() {
        return target;
    }

    /** null when the conversation has no message */
    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnReadMsgCnt() {
        return unreadCount;
    }
}
