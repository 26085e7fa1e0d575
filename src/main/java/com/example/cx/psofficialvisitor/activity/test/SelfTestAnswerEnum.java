/*
 * Maps each allowed per-answer score, 0 to 10, to the icon shown on its answer row. fromTypeName
 * turns a chosen score back into a constant and returns null for any score outside that range.
 */
package com.example.cx.psofficialvisitor.activity.test;

import com.example.cx.psofficialvisitor.R;

public enum SelfTestAnswerEnum {
    ZERO(R.mipmap.icon_self_test_0, 0),
    ONE(R.mipmap.icon_self_test_1, 1),
    TWO(R.mipmap.icon_self_test_2, 2),
    THREE(R.mipmap.icon_self_test_3, 3),
    FOUR(R.mipmap.icon_self_test_4, 4),
    FIVE(R.mipmap.icon_self_test_5, 5),
    SIX(R.mipmap.icon_self_test_6, 6),
    SEVEN(R.mipmap.icon_self_test_7, 7),
    EIGHT(R.mipmap.icon_self_test_8, 8),
    NINE(R.mipmap.icon_self_test_9, 9),
    TEN(R.mipmap.icon_self_test_10, 10);
    private int iconValue;
    private int scoreValue;

    SelfTestAnswerEnum(int iconValue, int scoreValue) {
        this.iconValue = iconValue;
        this.scoreValue = scoreValue;
    }

    public int getIconValue() {
        return iconValue;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    /**
     * Searches the eleven constants in order and matches on the score value, not on the name.
     */
    public static SelfTestAnswerEnum fromTypeName(int scoreValue) {
        for (SelfTestAnswerEnum type : SelfTestAnswerEnum.values()) {
            if (type.getScoreValue() == scoreValue) {
                return type;
            }
        }
        return null;
    }
}
