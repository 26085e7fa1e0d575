/*
 * Request body for the counselor list; the class has setters only and is serialized by field name.
 * Paging values are strings, for example "10" per page and "1" for the page index. Each QueryBean
 * pairs a QueryKey with the list of dictionary keys chosen for it.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import java.util.List;

/**
 * Body of Consultation/PostCounselorForBC: a page of counselors, sorted by OrderParam/Order and
 * filtered by the Query conditions.
 */
public class PostCounselorForBCRequest {
    private String PageCount;
    private String PageIndex;
    private String OrderParam;
    private String Order;
    private List<QueryBean> Query;

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public void setOrderParam(String orderParam) {
        OrderParam = orderParam;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public void setQuery(List<QueryBean> query) {
        Query = query;
    }

    public static class QueryBean {
        private String QueryKey;
        private List<QueryValueBean> QueryValue;

        public void setQueryKey(String queryKey) {
            QueryKey = queryKey;
        }

        public void setQueryValue(List<QueryValueBean> queryValue) {
            QueryValue = queryValue;
        }

        /**
         * Can be built empty and filled with setDicKey, or built with the key at once; both leave
         * the same single field.
         */
        public static class QueryValueBean {
            private String DicKey;

            public QueryValueBean() {
            }

            public QueryValueBean(String dicKey) {
                DicKey = dicKey;
            }

            public void setDicKey(String dicKey) {
                DicKey = dicKey;
            }
        }
    }
}
