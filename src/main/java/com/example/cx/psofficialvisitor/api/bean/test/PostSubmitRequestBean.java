package com.example.cx.psofficialvisitor.api.bean.test;

/**
 * Body of Paper/PostSaveForBC and Paper/PostSubmitForBC: the answers of a test, saved to resume
 * later or submitted.
 */
public class PostSubmitRequestBean {
    /**
     * Uses the same names as PostPaperInfoForBCResponseBean.DataBean (PaperId, not PaperID), so
     * values copy across one to one.
     */
    private String PaperId;
    private String PaperResultId;
    private String PublishId;
    /** 0 when submitting, else the number of the question reached */
    private int PaperTestProgress;
    private String TreatmentId;
    private String UserId;
    private String StartDateTime;
    private String EndDateTime;
    private String ModuleId;
    private String ComTypCode;
    /** "1": sent from the app */
    private String Platform;
    /** "1" from the multi-type test screen, "0" from the single-choice ones */
    private String IsNewTest;
    private String out_trade_no;
    /** the answers: ";questionId|answerId|start|end|result|parentAnswerId|preQuestionNumber" per answer */
    private String TmpResult;

    /**
     * TmpResult is not a constructor argument. Set it before sending, or the answers go out null.
     */
    public PostSubmitRequestBean(String paperId, String paperResultId, String publishId, int paperTestProgress,
                                 String treatmentId, String userId, String startDateTime, String endDateTime,
                                 String moduleId, String comTypCode, String platform, String isNewTest, String out_trade_no) {
        PaperId = paperId;
        PaperResultId = paperResultId;
        PublishId = publishId;
        PaperTestProgress = paperTestProgress;
        TreatmentId = treatmentId;
        UserId = userId;
        StartDateTime = startDateTime;
        EndDateTime = endDateTime;
        ModuleId = moduleId;
        ComTypCode = comTypCode;
        // Passed in as a string, so the caller must supply "1".
        Platform = platform;
        IsNewTest = isNewTest;
        this.out_trade_no = out_trade_no;
    }

    public String getTmpResult() {
        return TmpResult;
    }

    public void setTmpResult(String tmpResult) {
        TmpResult = tmpResult;
    }
}
