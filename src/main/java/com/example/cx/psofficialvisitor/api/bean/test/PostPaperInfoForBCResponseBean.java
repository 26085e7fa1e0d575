/*
 * Carries a test paper from the reply into the answering screens and back. Data holds DataBean
 * entries, each with the paper's identifiers, progress, time limit and a QuestionList, and each
 * question holds an AnswerList. Fields with setters (times, progress, scores, chosen flags,
 * results) can be updated on the device during a session. All other fields have only getters and
 * keep their parsed values. Answers can nest, because each answer holds its own list of child
 * answers of the same type.
 */
package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.activity.test.SelfTestAnswerEnum;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Paper/PostPaperInfoForBC: a test paper with its questions and answers, and where the user
 * left it.
 */
public class PostPaperInfoForBCResponseBean extends BaseBean {
    /**
     * Null unless parsing fills it, since nothing here assigns it.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Kept in an Intent extra and sent back (as a JSON list) with the answers.
     */
    public static class DataBean implements Serializable {
        /**
         * PublishId is the only identifier with a setter. PaperId, PaperResultId, TreatmentId,
         * ModuleId, ComTypCode and out_trade_no go back exactly as the reply gave them.
         */
        private String PaperId;
        private String PaperResultId;
        private String PaperName;
        private String PublishId;
        private String TreatmentId;
        private String ModuleId;
        private String ComTypCode;
        private String out_trade_no;
        /** the number of the last question answered */
        private int PaperTestProgress;
        /**
         * StartDateTime and EndDateTime are plain strings. This class neither parses nor checks
         * their format, so whatever text is set is what goes back.
         */
        private String StartDateTime;
        private String EndDateTime;
        private String TesterId;
        /** whether questions may be left unanswered */
        private boolean MissQuestion;
        /** seconds, 0 for no limit */
        private int TimeLimit;
        /**
         * Java serialization walks this whole tree. The nested beans implement Serializable, and
         * the enum field is serializable by language rule. The List fields also need list objects
         * that are serializable at run time, or writing the Intent extra throws
         * NotSerializableException.
         */
        private List<QuestionListBean> QuestionList;

        public String getPaperId() {
            return PaperId;
        }

        public String getPaperResultId() {
            return PaperResultId;
        }

        public String getPaperName() {
            return PaperName;
        }

        public String getPublishId() {
            return PublishId;
        }

        public void setPublishId(String publishId) {
            PublishId = publishId;
        }

        public String getTreatmentId() {
            return TreatmentId;
        }

        public String getModuleId() {
            return ModuleId;
        }

        public String getComTypCode() {
            return ComTypCode;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public int getPaperTestProgress() {
            return PaperTestProgress;
        }

        public void setPaperTestProgress(int paperTestProgress) {
            PaperTestProgress = paperTestProgress;
        }

        public String getStartDateTime() {
            return StartDateTime;
        }

        public void setStartDateTime(String startDateTime) {
            StartDateTime = startDateTime;
        }

        public String getEndDateTime() {
            return EndDateTime;
        }

        public void setEndDateTime(String endDateTime) {
            EndDateTime = endDateTime;
        }

        public String getTesterId() {
            return TesterId;
        }

        public void setTesterId(String testerId) {
            TesterId = testerId;
        }

        public boolean isMissQuestion() {
            return MissQuestion;
        }

        /**
         * The value is in seconds, so a countdown in milliseconds needs TimeLimit * 1000L; for
         * example, 600 gives 600000 ms, ten minutes. Multiplying by the int 1000 instead overflows
         * past about 2147483 seconds.
         */
        public int getTimeLimit() {
            return TimeLimit;
        }

        public List<QuestionListBean> getQuestionList() {
            return QuestionList;
        }

        public static class QuestionListBean implements Serializable {
            private String QuestionId;
            private String QuestionNumber;
            private int QuestionLineNumber;
            private String QuestionName;
            /** the stem shared with the questions before it */
            private String PQuestionName;
            private String QuestionImgPath;
            /** the question type: 2/10 multiple choice, 3/5/6 input, 9 ... (see the test screens) */
            private int IsMultiSelect;
            /** -1: the question may be skipped */
            private int MinSelect;
            /** 0: no upper limit */
            private int MaxSelect;
            /**
             * PreQuestionNumber, the question's StartDateTime and EndDateTime, and TotalScore have
             * setters, so the parsed values can be overwritten on the device before the paper goes
             * back.
             */
            private int PreQuestionNumber;
            private String StartDateTime;
            private String EndDateTime;
            private int TotalScore;
            /** answered in this session */
            private boolean checked;
            private List<AnswerListBean> AnswerList;

            public String getQuestionId() {
                return QuestionId;
            }

            public String getQuestionNumber() {
                return QuestionNumber;
            }

            public int getQuestionLineNumber() {
                return QuestionLineNumber;
            }

            public String getQuestionName() {
                return QuestionName;
            }

            public String getPQuestionName() {
                return PQuestionName;
            }

            public String getQuestionImgPath() {
                return QuestionImgPath;
            }

            /**
             * This returns a type code, not a flag. It and AnsOptionType both use 2 and 10 for
             * multiple choice, so a multiple-choice check must accept either value.
             */
            public int getIsMultiSelect() {
                return IsMultiSelect;
            }

            /**
             * MinSelect -1 and MaxSelect 0 are sentinels, so range checks must test for them
             * first. For example, a count of 3 against MaxSelect 0 is allowed, not over the limit.
             */
            public int getMinSelect() {
                return MinSelect;
            }

            public int getMaxSelect() {
                return MaxSelect;
            }

            public int getPreQuestionNumber() {
                return PreQuestionNumber;
            }

            public void setPreQuestionNumber(int preQuestionNumber) {
                PreQuestionNumber = preQuestionNumber;
            }

            public String getStartDateTime() {
                return StartDateTime;
            }

            public void setStartDateTime(String startDateTime) {
                StartDateTime = startDateTime;
            }

            public String getEndDateTime() {
                return EndDateTime;
            }

            public void setEndDateTime(String endDateTime) {
                EndDateTime = endDateTime;
            }

            public int getTotalScore() {
                return TotalScore;
            }

            public void setTotalScore(int totalScore) {
                TotalScore = totalScore;
            }

            /**
             * Java initialises this to false, so a freshly built question counts as unanswered
             * until setChecked(true).
             */
            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public List<AnswerListBean> getAnswerList() {
                return AnswerList;
            }

            public static class AnswerListBean implements Serializable {
                /**
                 * An answer and its child answers share this type, so code that visits answers
                 * must recurse into getList to reach every level.
                 */
                private String AnswerId;
                private String AnswerName;
                /** "A".."Z" or "a".."z" */
                private String AnswerOptions;
                /** 1 single, 2 or 10 multiple */
                private int AnsOptionType;
                /** "-1" ends the test */
                private String SkipToQuestionId;
                /** 1-based, 0 or less: no jump */
                private int SkipToQuestionNumber;
                /**
                 * AnswerResult and AnswerEnum start as parsed and can be overwritten through their
                 * setters. SelfTestAnswerEnum is an enum, so Java serialization writes it by name
                 * with the rest of the tree.
                 */
                private String AnswerResult;
                private SelfTestAnswerEnum AnswerEnum;
                /** chosen in this session */
                private boolean answerChecked;
                /** the child answers */
                private List<AnswerListBean> List;

                public String getAnswerId() {
                    return AnswerId;
                }

                public String getAnswerName() {
                    return AnswerName;
                }

                public String getAnswerOptions() {
                    return AnswerOptions;
                }

                public int getAnsOptionType() {
                    return AnsOptionType;
                }

                public String getSkipToQuestionId() {
                    return SkipToQuestionId;
                }

                /**
                 * For example, 3 points at the third question, which is index 2 of a list held in
                 * number order.
                 */
                public int getSkipToQuestionNumber() {
                    return SkipToQuestionNumber;
                }

                public String getAnswerResult() {
                    return AnswerResult;
                }

                public void setAnswerResult(String answerResult) {
                    AnswerResult = answerResult;
                }

                public SelfTestAnswerEnum getAnswerEnum() {
                    return AnswerEnum;
                }

                public void setAnswerEnum(SelfTestAnswerEnum answerEnum) {
                    AnswerEnum = answerEnum;
                }

                public boolean isAnswerChecked() {
                    return answerChecked;
                }

                public void setAnswerChecked(boolean answerChecked) {
                    this.answerChecked = answerChecked;
                }

                /**
                 * Nothing here initialises List, so it is null unless the reply supplies it; check
                 * for null before iterating.
                 */
                public List<AnswerListBean> getList() {
                    return List;
                }
            }
        }
    }
}
