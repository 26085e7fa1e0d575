// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the signed-in QQ user's profile. The
// QQ service cannot be reached from this build: the answer is an error (no session, or no service).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private static final int ERROR_NO_SESSION = -4;
    private static final int ERROR_NO_SERVICE = -3;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final UiError error = token == null || !token.isSessionValid()
                ? new UiError(ERROR_NO_SESSION, "not signed in with QQ", null)
                : new UiError(ERROR_NO_SERVICE, "the QQ service is not reachable", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
