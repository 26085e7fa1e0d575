package com.example.cx.psofficialvisitor.api.bean.order;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * User/PostCheckInfoFull: whether the user's profile is complete enough to book.
 */
public class postCheckInfoFull extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        /** "1" when the profile is complete */
        private String IsFull;

        /**
         * Compare with "1". Any other value, including null when the key is missing, means the
         * profile is not complete.
         */
        public String getIsFull() {
            return IsFull;
        }
    }
}
