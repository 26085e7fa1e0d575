// Stand-in for JMessage (cn.jpush.im.android.api.model.Conversation): a one-to-one conversation: the
// other user, the messages in order and how many are unread.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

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

    /** The logged-in user's conversation with userName, opened if new; null when no one is logged in. */
    public static Conversation createSingleConversation(String userName) {
        return JMessageClient.openSingleConversation(userName);
    }

    /** Oldest first. */
    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** A message from the logged-in user to the other user, kept here; JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        int id = nextId();
        Message message = new Message(id, id, JMessageClient.getMyInfo(), content, System.currentTimeMillis(),
                MessageStatus.send_going);
        message.direct = MessageDirect.send;
        messages.add(message);
        return message;
    }

    /** Keeps the copy of a message the other user sent to this conversation's owner. */
    protected void receive(Message sent) {
        Message message = new Message(nextId(), sent.serverMessageId, sent.fromUser, sent.content, sent.createTime,
                MessageStatus.receive_success);
        message.direct = MessageDirect.receive;
        messages.add(message);
        unreadCount++;
    }

    /** Ends the sending of one of its messages (code 0: sent) and answers the message's callback. */
    protected void sendDone(Message message, int code, String responseMessage) {
        message.status = code == 0 ? MessageStatus.send_success : MessageStatus.send_fail;
        if (message.onSendComplete != null) {
            message.onSendComplete.gotResult(code, responseMessage);
        }
    }

    /**
     * Takes back a message the logged-in user sent in this conversation: its content, here and in
     * the receiver's copy, becomes a PromptContent. Answers on the main thread (0 or an error).
     */
    public void retractMessage(Message message, BasicCallback callback) {
        JMessageClient.retractMessage(this, message, callback);
    }

    /** Turns this conversation's copy of the message with serverMessageId into a retracted one. */
    protected void retracted(long serverMessageId) {
        for (Message message : messages) {
            if (message.serverMessageId == serverMessageId) {
                message.content = new PromptContent("retracted");
            }
        }
    }

    private static int lastId;

    private static synchronized int nextId() {
        return ++lastId;
    }
}
