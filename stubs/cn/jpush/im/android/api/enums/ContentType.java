// Stand-in for JMessage (cn.jpush.im.android.api.enums.ContentType): the kind of a message's content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text,
    image,
    voice,
    location,
    custom,
    /** a notice in the conversation, such as a recalled message */
    prompt
}
