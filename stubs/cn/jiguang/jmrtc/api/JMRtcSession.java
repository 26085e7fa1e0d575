// Stand-in for JMRTC (cn.jiguang.jmrtc.api.JMRtcSession): one audio or video call. The call service
// cannot be reached from this build, so no session is ever made; the app only names the type.
package cn.jiguang.jmrtc.api;

public class JMRtcSession {

    protected JMRtcSession() {
    }
}
