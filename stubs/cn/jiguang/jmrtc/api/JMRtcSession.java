// Stand-in for JMRTC (cn.jiguang.jmrtc.api.JMRtcSession): one audio or video call (see JMRtcClient).
package cn.jiguang.jmrtc.api;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.UserInfo;

public class JMRtcSession {

    final UserInfo inviter;
    private final JMSignalingMessage.MediaType mediaType;

    JMRtcSession(UserInfo inviter, JMSignalingMessage.MediaType mediaType) {
        this.inviter = inviter;
        this.mediaType = mediaType;
    }

    public JMSignalingMessage.MediaType getMediaType() {
        return mediaType;
    }

    /** The user who placed the call, answered at once. */
    public void getInvitingUserInfo(RequestCallback<UserInfo> callback) {
        callback.gotResult(0, "Success", inviter);
    }
}
