package com.example.cx.psofficialvisitor.bean;

/**
 * One row of a pick list (PopListSingle, the self-rating score list): its text, its value and
 * whether it is the chosen row.
 */
public class PopListBean {
    private String name;
    private int score;
    private boolean selected;
    /**
     * Not taken by the constructor, so it stays 0 until setPostion runs.
     */
    private int postion;

    /**
     * The row's index is not set here; a new row reports position 0.
     */
    public PopListBean(String name, int score, boolean selected) {
        this.name = name;
        this.score = score;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The row's index in its list (PopListSingle sets it when the row is picked). */
    public void setPostion(int postion) {
        this.postion = postion;
    }
}
