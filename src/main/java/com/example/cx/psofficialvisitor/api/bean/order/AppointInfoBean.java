package com.example.cx.psofficialvisitor.api.bean.order;

/**
 * One appointment to delete (Consultation/PostDelMyConsultOrder takes a JSON list of them).
 */
public class AppointInfoBean {
    /**
     * The field name is the JSON key, so one bean serialises as {"AppointInfoID":"..."}.
     */
    private String AppointInfoID;

    public AppointInfoBean(String appointInfoID) {
        AppointInfoID = appointInfoID;
    }

    public String getAppointInfoID() {
        return AppointInfoID;
    }
}
