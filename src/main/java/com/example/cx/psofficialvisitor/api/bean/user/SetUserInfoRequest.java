/*
 * Carries a user's profile changes to the server as a plain getter/setter bean; a caller sets
 * UserID and only the fields it means to change.
 */
package com.example.cx.psofficialvisitor.api.bean.user;

/**
 * Body of User/SetUserInfoForBCDoctor: the user and the profile fields to change (the others
 * stay null and are left out).
 */
public class SetUserInfoRequest {
    /**
     * The capitalised field names are the JSON keys: Gson, the converter of the app's shared
     * Retrofit, writes fields by their declared names and does not call these getters or setters,
     * so renaming a field changes the key the server receives.
     */
    private String UserID;
    private String VirtualName;
    private String RealName;
    private String Sex;
    private String BirthDate;
    private String MarriageState;
    private String Mobile;
    private String DeptID;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getVirtualName() {
        return VirtualName;
    }

    public void setVirtualName(String virtualName) {
        VirtualName = virtualName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getMarriageState() {
        return MarriageState;
    }

    public void setMarriageState(String marriageState) {
        MarriageState = marriageState;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDeptID() {
        return DeptID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }
}
