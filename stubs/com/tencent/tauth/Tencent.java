// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), a sign-in service this build cannot
// reach: login answers as the SDK does when no QQ app is installed (onError), so no one signs in
// with QQ. The token setters and getters keep what the app gives them.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** Request codes of the QQ sign-in screens. */
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_APPBAR = 10102;
    /** The QQ app that signs users in is not installed. */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final QQToken token = new QQToken();

    private Tencent() {
    }

    /**
     * Both arguments are ignored and each call makes a new instance; the SDK keeps one instance
     * per app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Answers on the main thread, after this call returns, as the SDK does. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        // The activity and scope are ignored here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                        "no QQ app on this device can sign the user in"));
            }
        });
        return ERROR_QQ_NOT_INSTALLED;
    }

    /**
     * Result of a QQ sign-in screen. Nothing here starts one, so only a cancelled screen is
     * answered (onCancel); other results are not this SDK's and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_APPBAR) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        return false;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
