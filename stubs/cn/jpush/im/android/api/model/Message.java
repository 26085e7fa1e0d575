// Stand-in for JMessage (cn.jpush.im.android.api.model.Message): one message of a conversation.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {

    protected final int id;
    protected final long serverMessageId;
    protected final UserInfo fromUser;
    /** a PromptContent once the message is retracted */
    protected MessageContent content;
    protected final long createTime;
    protected MessageStatus status;
    protected MessageDirect direct;
    protected BasicCallback onSendComplete;

    protected Message(int id, long serverMessageId, UserInfo fromUser, MessageContent content,
                      long createTime, MessageStatus status) {
        this.id = id;
        this.serverMessageId = serverMessageId;
        this.fromUser = fromUser;
        this.content = content;
        this.createTime = createTime;
        this.status = status;
    }

    /** Local id, unique on this device. */
    public int getId() {
        return id;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    /** Milliseconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }

    public MessageStatus getStatus() {
        return status;
    }

    /** send: written by the user whose conversation holds it; receive: by the other user. */
    public MessageDirect getDirect() {
        return direct;
    }

    /** Answered on the main thread once JMessageClient.sendMessage has sent it (0) or failed. */
    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }
}
