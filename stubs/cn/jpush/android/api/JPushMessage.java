// Stand-in for JPush (cn.jpush.android.api.JPushMessage): the result of an alias or tag operation,
// handed to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private final int sequence;
    private final int errorCode;
    private final String alias;
    private final Set<String> tags;

    public JPushMessage(int sequence, int errorCode, String alias, Set<String> tags) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags;
    }

    /** The sequence number the app gave with the operation. */
    public int getSequence() {
        return sequence;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The alias after the operation (alias operations), or null. */
    public String getAlias() {
        return alias;
    }

    /** The tags after the operation (tag operations), or null. */
    public Set<String> getTags() {
        return tags;
    }
}
