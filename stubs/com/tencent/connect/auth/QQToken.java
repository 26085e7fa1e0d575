// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the signed-in user's open id and
// access token.
package com.tencent.connect.auth;

/**
 * Holds no app id, unlike the SDK's QQToken, which is built with one.
 */
public class QQToken {
    private String openId;
    private String accessToken;
    private long expiresAtMillis;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresAtMillis = System.currentTimeMillis() + seconds * 1000;
    }

    /** An open id and an access token that has not expired. */
    public boolean isSessionValid() {
        return openId != null && accessToken != null && System.currentTimeMillis() < expiresAtMillis;
    }
}
