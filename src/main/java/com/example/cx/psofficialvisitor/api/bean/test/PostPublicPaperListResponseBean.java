package com.example.cx.psofficialvisitor.api.bean.test;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.util.List;

/**
 * Paper/PostPublicPaperList: the published test batches, each with its tests (List). The test tab
 * flattens every batch into section rows of the same DataBean type: a header, one row per test
 * (t) and a footer.
 */
public class PostPublicPaperListResponseBean extends BaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * The same type holds the reply's batches and the header, test and footer rows built from
     * them. Which one a value is depends on the constructor used.
     */
    public static class DataBean extends SectionEntity<DataBean.ListBean> {
        private String PublishID;
        private String PublishSubject;
        private String CreatedDate;
        private String ValidStartDate;
        private String ValidEndDate;
        /**
         * Only the reply fills this list. Every row built by the constructors below leaves it
         * null.
         */
        private List<ListBean> List;
        /** a footer row (header then holds the test period) */
        private boolean isFotter;

        /** the header row of a batch */
        public DataBean(boolean isHeader, String createdDate, String publishID, String publishSubject,
                        String validStartDate, String validEndDate) {
            // The header's title is publishSubject. The header constructor sets no test list.
            super(isHeader, publishSubject);
            CreatedDate = createdDate;
            PublishID = publishID;
            PublishSubject = publishSubject;
            ValidStartDate = validStartDate;
            ValidEndDate = validEndDate;
        }

        /** the row of one test of a batch */
        public DataBean(String publishID, String publishSubject, ListBean t) {
            // super(t) makes this a non-header row. PublishID and PublishSubject are copied onto
            // each test row, so a row alone identifies its batch.
            super(t);
            PublishID = publishID;
            PublishSubject = publishSubject;
        }

        /** the footer row of a batch */
        public DataBean(boolean isHeader, boolean isFotter, String header) {
            // The caller chooses isHeader, so a footer can also report isHeader true. Check
            // isFotter before isHeader. A footer leaves every batch field null.
            super(isHeader, header);
            this.isFotter = isFotter;
        }

        public String getPublishID() {
            return PublishID;
        }

        public String getPublishSubject() {
            return PublishSubject;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public String getValidStartDate() {
            return ValidStartDate;
        }

        public String getValidEndDate() {
            return ValidEndDate;
        }

        public List<ListBean> getList() {
            return List;
        }

        public boolean isFotter() {
            return isFotter;
        }

        public static class ListBean {
            private String PaperID;
            private String PaperName;
            private String PaperCoverURL;
            private String PaperRecommend;
            private String TestCount;
            /** a number: greater than 0 when the user has taken the test */
            private String IsTest;
            /**
             * Kept as a string like IsTest, so compare it with equals.
             */
            private String IsCanTest;

            public String getPaperID() {
                return PaperID;
            }

            public String getPaperName() {
                return PaperName;
            }

            public String getPaperCoverURL() {
                return PaperCoverURL;
            }

            public String getPaperRecommend() {
                return PaperRecommend;
            }

            public String getTestCount() {
                return TestCount;
            }

            public String getIsTest() {
                return IsTest;
            }

            public String getIsCanTest() {
                return IsCanTest;
            }
        }
    }
}
