// Stand-in for JMessage (cn.jpush.im.android.api.content.MessageContent): the content of a message,
// with string extras.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {

    private final Map<String, String> stringExtras = new HashMap<>();

    public abstract ContentType getContentType();

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    /** null when there is no extra of that key */
    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }
}
