package com.example.cx.psofficialvisitor.widget.popwindow.bean;

/**
 * One row of {@link com.example.cx.psofficialvisitor.widget.popwindow.common.ListPop}: the text
 * shown, an optional key sent to the server, whether it is ticked, and (set on confirm) its index in the list.
 */
public class ListPopBean {
    private String name;
    private String id;
    private boolean selected;
    /**
     * Stays 0 until setPostion is called, so 0 cannot tell "first row" from "not yet set".
     */
    private int postion;

    public ListPopBean(String name, String id, boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }

    public ListPopBean(String name, boolean selected) {
        // A row made without a key returns null from getId.
        this(name, null, selected);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
