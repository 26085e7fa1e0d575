package com.example.cx.psofficialvisitor.api.bean;

/**
 * The envelope of every server reply: Code 0 is success, otherwise Message says why. Replies
 * with a payload extend it with their Data.
 */
public class BaseBean {
    /**
     * Gson maps these by field name, so the capitalised names must match the JSON keys exactly.
     */
    public int Code;
    public String Message;
}
