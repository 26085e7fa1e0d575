/*
 * Holds the bookable slots of one counselor; each DataBean gives the slot's id, date, time,
 * availability flag, counts and money. Unlike most beans here, Money and the local selected flag
 * have setters, so the screen can change them on loaded rows.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Consultation/PostScheduleListForBCDoctor: the bookable time slots of a counselor.
 */
public class PostScheduleListResponse extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String SchedulingID;
        private String SchedulingDate;
        private String SchedulingTime;
        /**
         * IsCanAppoint, MyNum and RemainNum are strings, so compare them with equals or parse them
         * before using numeric operators.
         */
        private String IsCanAppoint;
        private String MyNum;
        private String RemainNum;
        private String Money;
        /** selection state in the screen, not sent by the server */
        private boolean selected;

        public String getSchedulingID() {
            return SchedulingID;
        }

        public String getSchedulingDate() {
            return SchedulingDate;
        }

        public String getSchedulingTime() {
            return SchedulingTime;
        }

        public String getIsCanAppoint() {
            return IsCanAppoint;
        }

        public String getMyNum() {
            return MyNum;
        }

        public String getRemainNum() {
            return RemainNum;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String money) {
            Money = money;
        }

        /**
         * Named getSelected, not isSelected as in the other beans, so code expecting the is-prefix
         * for a boolean will not find it.
         */
        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
