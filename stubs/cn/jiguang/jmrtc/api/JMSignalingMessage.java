// Stand-in for JMRTC (cn.jiguang.jmrtc.api.JMSignalingMessage): the kind of media of a call.
package cn.jiguang.jmrtc.api;

public class JMSignalingMessage {

    private JMSignalingMessage() {
    }

    public enum MediaType {
        AUDIO,
        VIDEO
    }
}
