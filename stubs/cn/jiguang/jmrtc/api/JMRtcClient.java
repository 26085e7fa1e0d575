// Stand-in for JMRTC (cn.jiguang.jmrtc.api.JMRtcClient), the audio/video call service, which this
// build cannot reach: only why a call ended.
package cn.jiguang.jmrtc.api;

public class JMRtcClient {

    private JMRtcClient() {
    }

    public enum DisconnectReason {
        /** one side hung up */
        hangup,
        /** the called user refused */
        refuse,
        /** the called user was in another call */
        busy,
        /** the other side went offline */
        offline
    }
}
