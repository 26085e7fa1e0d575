/*
 * Gathers the booking fields as the user moves through the screens, then is sent whole as the
 * request body. All ten fields have setters, but only the scheduling, user and emergency-contact
 * fields have getters, so those are the only values the screens can read back.
 */
package com.example.cx.psofficialvisitor.api.bean.order;

import java.io.Serializable;

/**
 * Body of Consultation/PostSubmitConsultForBCDoctor: the booking, filled in over the booking
 * screens (passed between them as an Intent extra).
 */
public class SubmitConsultRequest implements Serializable {
    /**
     * Every field starts null and stays null until its setter runs, so a screen that is skipped
     * leaves its fields null in the body.
     */
    private String SchedulingID;
    private String ConModeID;
    private String UserID;
    private String PsyMobile;
    private String Issue;
    private String Purpose;
    private String ConHistory;
    private String EmergentPerson;
    private String EmergentPersonMobile;
    private String EmergentPersonRelationship;

    public String getSchedulingID() {
        return SchedulingID;
    }

    public void setSchedulingID(String schedulingID) {
        SchedulingID = schedulingID;
    }

    /**
     * This field, PsyMobile, Issue, Purpose and ConHistory have no getter; once set, they are read
     * only when the object is serialized or sent.
     */
    public void setConModeID(String conModeID) {
        ConModeID = conModeID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setPsyMobile(String psyMobile) {
        PsyMobile = psyMobile;
    }

    public void setIssue(String issue) {
        Issue = issue;
    }

    public void setPurpose(String purpose) {
        Purpose = purpose;
    }

    public void setConHistory(String conHistory) {
        ConHistory = conHistory;
    }

    public String getEmergentPerson() {
        return EmergentPerson;
    }

    public void setEmergentPerson(String emergentPerson) {
        EmergentPerson = emergentPerson;
    }

    public String getEmergentPersonMobile() {
        return EmergentPersonMobile;
    }

    public void setEmergentPersonMobile(String emergentPersonMobile) {
        EmergentPersonMobile = emergentPersonMobile;
    }

    public String getEmergentPersonRelationship() {
        return EmergentPersonRelationship;
    }

    public void setEmergentPersonRelationship(String emergentPersonRelationship) {
        EmergentPersonRelationship = emergentPersonRelationship;
    }
}
