package com.example.cx.psofficialvisitor.bean;

/**
 * One row of a pick list (PopListSingle, the self-rating score list): its text, its value and
 * whether it is the chosen row.
 */
public class PopListBean {
    private String name;
    private int score;
    private boolean selected;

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
}
