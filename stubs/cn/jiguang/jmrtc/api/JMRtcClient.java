// Stand-in for JMRTC (cn.jiguang.jmrtc.api.JMRtcClient), the audio/video call service, which this
// build cannot reach. Calls go between users of the JMessage stand-in in this process and carry no
// media (the listener is given no SurfaceView). An engine belongs to the JMessage user logged in when
// initEngine ran; call, accept, refuse and hangup act for the user logged in at that moment; a user
// without an engine is offline. The speakerphone switch routes the device's audio (AudioManager).
// Callbacks and listener calls answer on the main thread.
package cn.jiguang.jmrtc.api;

import android.app.ActivityThread;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JMRtcClient {

    private static final int SUCCESS = 0;
    private static final int ERROR_NOT_INITIALIZED = 7000001;
    private static final int ERROR_NO_CALL = 7000002;
    private static final int ERROR_IN_CALL = 7000003;

    private static final JMRtcClient INSTANCE = new JMRtcClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, JMRtcListener> engines = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();

    private JMRtcClient() {
    }

    public static JMRtcClient getInstance() {
        return INSTANCE;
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

    /** Starts the logged-in user's engine; its events go to listener. */
    public synchronized void initEngine(JMRtcListener listener) {
        UserInfo me = JMessageClient.getMyInfo();
        if (me != null) {
            engines.put(me.getUserName(), listener);
        }
    }

    /** Stops the logged-in user's engine: a call they are in ends for the other side (offline). */
    public synchronized void releaseEngine() {
        UserInfo me = JMessageClient.getMyInfo();
        if (me == null) {
            return;
        }
        Session session = sessionOf(me);
        if (session != null) {
            leave(session, me, DisconnectReason.offline);
        }
        engines.remove(me.getUserName());
    }

    /** Calls the first of users. */
    public synchronized void call(List<UserInfo> users, JMSignalingMessage.MediaType mediaType, BasicCallback callback) {
        final UserInfo me = JMessageClient.getMyInfo();
        if (me == null || !engines.containsKey(me.getUserName()) || users == null || users.isEmpty()) {
            answer(callback, ERROR_NOT_INITIALIZED, "engine not initialized");
            return;
        }
        if (sessionOf(me) != null) {
            answer(callback, ERROR_IN_CALL, "already in a call");
            return;
        }
        final UserInfo callee = users.get(0);
        final boolean busy = sessionOf(callee) != null;
        final Session session = new Session(me, callee, mediaType);
        sessions.add(session);
        answer(callback, SUCCESS, "Success");
        final JMRtcListener mine = engines.get(me.getUserName());
        final JMRtcListener theirs = engines.get(callee.getUserName());
        if (theirs != null && !busy) {
            session.members.add(callee);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                mine.onCallOutgoing(session);
                if (theirs == null) {
                    mine.onCallMemberOffline(callee, DisconnectReason.offline);
                } else if (busy) {
                    mine.onCallMemberOffline(callee, DisconnectReason.busy);
                } else {
                    theirs.onCallInviteReceived(session);
                }
            }
        });
    }

    /** Answers the call ringing for the logged-in user. */
    public synchronized void accept(BasicCallback callback) {
        UserInfo me = JMessageClient.getMyInfo();
        final Session session = me == null ? null : sessionOf(me);
        if (session == null || session.connected || isInviter(session, me)) {
            answer(callback, ERROR_NO_CALL, "no incoming call");
            return;
        }
        session.connected = true;
        answer(callback, SUCCESS, "Success");
        final JMRtcListener callee = engines.get(me.getUserName());
        final JMRtcListener caller = engines.get(session.inviter.getUserName());
        final UserInfo calleeInfo = me;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callee.onCallConnected(session, null);
                callee.onCallMemberJoin(session.inviter, null);
                if (caller != null) {
                    caller.onCallConnected(session, null);
                    caller.onCallMemberJoin(calleeInfo, null);
                }
            }
        });
    }

    /** Turns down the call ringing for the logged-in user. */
    public synchronized void refuse(BasicCallback callback) {
        UserInfo me = JMessageClient.getMyInfo();
        Session session = me == null ? null : sessionOf(me);
        if (session == null || session.connected || isInviter(session, me)) {
            answer(callback, ERROR_NO_CALL, "no incoming call");
            return;
        }
        answer(callback, SUCCESS, "Success");
        leave(session, me, DisconnectReason.refuse);
    }

    /** Leaves (or cancels) the logged-in user's call. */
    public synchronized void hangup(BasicCallback callback) {
        UserInfo me = JMessageClient.getMyInfo();
        Session session = me == null ? null : sessionOf(me);
        if (session == null) {
            answer(callback, ERROR_NO_CALL, "not in a call");
            return;
        }
        answer(callback, SUCCESS, "Success");
        leave(session, me, DisconnectReason.hangup);
    }

    /** No camera here: there is nothing to switch. */
    public void switchCamera() {
    }

    public void enableSpeakerphone(boolean enable) {
        Context context = ActivityThread.currentApplication();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(enable);
    }

    /** user leaves session: they are told the call ended, the one left is told user went (reason). */
    private void leave(final Session session, final UserInfo user, final DisconnectReason reason) {
        session.members.remove(user);
        if (session.members.isEmpty()) {
            sessions.remove(session);
        }
        final JMRtcListener leaving = engines.get(user.getUserName());
        final List<JMRtcListener> staying = new ArrayList<>();
        for (UserInfo member : session.members) {
            if (engines.containsKey(member.getUserName())) {
                staying.add(engines.get(member.getUserName()));
            }
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (leaving != null && reason != DisconnectReason.offline) {
                    leaving.onCallDisconnected(reason);
                }
                for (JMRtcListener other : staying) {
                    other.onCallMemberOffline(user, reason);
                }
            }
        });
    }

    private static boolean isInviter(Session session, UserInfo user) {
        return session.inviter.getUserName().equals(user.getUserName());
    }

    private Session sessionOf(UserInfo user) {
        for (Session session : sessions) {
            for (UserInfo member : session.members) {
                if (member.getUserName().equals(user.getUserName())) {
                    return session;
                }
            }
        }
        return null;
    }

    private static void answer(final BasicCallback callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }

    /** A call: who placed it, to whom, what media, who is still in it. */
    private static final class Session extends JMRtcSession {
        final List<UserInfo> members = new ArrayList<>();
        boolean connected;

        Session(UserInfo inviter, UserInfo callee, JMSignalingMessage.MediaType mediaType) {
            super(inviter, mediaType);
            members.add(inviter);
        }
    }
}
