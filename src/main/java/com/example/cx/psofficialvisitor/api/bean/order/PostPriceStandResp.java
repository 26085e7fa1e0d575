package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Consultation/PostPriceStand: the consulting modes of a counselor with their prices.
 */
public class PostPriceStandResp extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        /** "C01".."C04" */
        private String DicKey;
        private String DicValue;
        /**
         * The price is a string; parse it before doing arithmetic. The server never sends
         * selected, so every parsed entry starts unselected.
         */
        private String PriceStandard;
        /** selection state in the screen, not sent by the server */
        private boolean selected;

        public String getDicKey() {
            return DicKey;
        }

        public String getDicValue() {
            return DicValue;
        }

        public String getPriceStandard() {
            return PriceStandard;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
