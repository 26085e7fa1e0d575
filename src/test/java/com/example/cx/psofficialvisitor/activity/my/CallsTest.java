/*
 * Tests voice and video calls between a patient, who uses the app, and a doctor, both played on
 * one IM client by logging in as one side and then the other. Each test registers a fresh pair of
 * users, starts the doctor's RTC engine, logs back in as the patient and opens the chat with the
 * doctor. Helpers press the call button, act as the doctor, and relaunch each activity the app
 * starts from its recorded intent. Robolectric's main looper is advanced by hand, so screen
 * changes after a remote action appear only once idle runs. Checks cover the call screen's state
 * text and shown groups, the reason shown at the end, and the call record message kept in the
 * conversation and shown in the chat list.
 */
package com.example.cx.psofficialvisitor.activity.my;

import static com.example.cx.psofficialvisitor.activity.my.ChatUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.bean.MessageDetailBean;
import com.example.cx.psofficialvisitor.core.ActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.jiguang.jmrtc.api.JMRtcClient;
import cn.jiguang.jmrtc.api.JMRtcListener;
import cn.jiguang.jmrtc.api.JMSignalingMessage.MediaType;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/** Voice and video calls from the chat screen's call button, with the JMRTC and JMessage stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * A bare activity used as the context for registering users and opening the chat; JUnit builds
     * a new one for each test.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private String patient;
    private String doctor;
    private MessageDetailActivity chat;
    private boolean started;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The nanoTime suffix gives each test user names no earlier test in the same process
        // registered, so conversations and call records don't mix.
        String id = String.valueOf(System.nanoTime());
        patient = "patient-" + id;
        doctor = "doctor-" + id;
        register(host, patient, doctor);
        // the doctor's app is online
        JMessageClient.login(doctor, "pw", null);
        // The doctor's engine is started while logged in as the doctor; only after that does the
        // client switch to the patient.
        JMRtcClient.getInstance().initEngine(new JMRtcListener() { });
        JMessageClient.login(patient, "pw", null);
        chat = openChat(host, doctor);
    }

    /**
     * idleFor moves the looper's clock forward and runs tasks due in that span; idle(0) runs only
     * what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The latest outgoing call screen's controller, kept so a test can take it through pause, stop
     * and destroy.
     */
    private ActivityController<AudioVideoChatActivity> callScreen;

    /** The call button, 允许 on the permission dialog, then the chooser's row (0 voice, 1 video); null: chooser closed. */
    private AudioVideoChatActivity callButton(Integer choice) {
        chat.findViewById(R.id.videoChatImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        // The voice/video chooser is a PopupWindow, read from the application's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (choice == null) {
            pop.findViewById(R.id.tv_cancel).performClick();
            return null;
        }
        RecyclerView rows = pop.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        // A fixed measure and layout make the RecyclerView create its rows; without it
        // findViewHolderForAdapterPosition returns null.
        rows.layout(0, 0, 1080, 400);
        rows.findViewHolderForAdapterPosition(choice).itemView.performClick();
        // The chat's next started intent is the call screen, built and set up by hand.
        callScreen = Robolectric.buildActivity(AudioVideoChatActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        idle(0);
        return callScreen.get();
    }

    /** What the doctor's app does: accept, refuse, hangup or a call to the patient. */
    private void doctor(String action, MediaType type) {
        // Each doctor action needs the doctor logged in; the client logs back in as the patient
        // afterwards and idle(0) delivers the result to the patient's screen.
        JMessageClient.login(doctor, "pw", null);
        JMRtcClient rtc = JMRtcClient.getInstance();
        if (action.equals("call")) {
            rtc.call(Collections.singletonList((UserInfo) Conversation.createSingleConversation(patient).getTargetInfo()), type, null);
        } else if (action.equals("accept")) {
            rtc.accept(null);
        } else if (action.equals("refuse")) {
            rtc.refuse(null);
        } else {
            rtc.hangup(null);
        }
        JMessageClient.login(patient, "pw", null);
        idle(0);
    }

    /** An incoming call from the doctor: the patient's engine starts on the first grant of the call button. */
    private AudioVideoChatActivity incoming(MediaType type) {
        // The chooser is closed right after the grant, so the patient's engine starts without a
        // call; started keeps this to once per test.
        if (!started) {
            callButton(null);
            started = true;
        }
        doctor("call", type);
        // A ringing call starts the call screen from the application context, not from the chat.
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AudioVideoChatActivity.class, ringing).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shown(Activity screen, int groupId) {
        return screen.findViewById(groupId).getVisibility();
    }

    /** Lets the call screen close: returns the chat it opens, with the sticky call record (if any) delivered. */
    private MessageDetailActivity closes(AudioVideoChatActivity call) {
        // A second of looper time lets the call screen's delayed close run; it must finish and
        // have started the chat screen.
        idle(1000);
        assertTrue(call.isFinishing());
        Intent next = shadowOf(call).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        // Another half second lets the call record reach the chat before the chat is built.
        idle(500);
        return Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
    }

    private Message lastMessage() {
        // Messages are read from the conversation with the doctor; null means no call record was
        // sent.
        List<Message> all = JMessageClient.getSingleConversation(doctor).getAllMessage();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The call record row: its type and its text. */
    private static void assertRecord(MessageDetailActivity screen, int type, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Laying out the list makes the last row, the call record, available as a view holder.
        list.layout(0, 0, 1080, 1920);
        int last = screen.getAdapter().getItemCount() - 1;
        assertEquals(type, screen.getListData().get(last).getType());
        assertEquals(text, ((TextView) list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aVoiceCallIsAnsweredTimedMutedOnTheSpeakerAndHungUp() throws Exception {
        // Row 0 chooses voice; before the answer only the hang-up group shows, with the doctor's
        // name and the outgoing dial text.
        AudioVideoChatActivity call = callButton(0);
        assertEquals("王医生", text(call, R.id.tv_name));
        assertEquals(call.getString(R.string.outgoing_dial), text(call, R.id.tv_state));
        assertEquals(View.VISIBLE, shown(call, R.id.hangupGroup));
        assertEquals(View.GONE, shown(call, R.id.AcceptRefuseGroup));

        // After the doctor accepts, the state text clears and mute and speaker show, while the
        // camera switch stays hidden for voice.
        doctor("accept", null);
        assertEquals("", text(call, R.id.tv_state));
        assertEquals(View.VISIBLE, shown(call, R.id.mute_miantiGroup));
        assertEquals(View.GONE, shown(call, R.id.switchCameraGroup));
        // The timer runs on real time, so the loop sleeps 50 ms and idles up to 60 times, about
        // three seconds, until it shows "00:01".
        for (int i = 0; i < 60 && !text(call, R.id.tv_time).equals("00:01"); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals("00:01", text(call, R.id.tv_time));

        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        call.findViewById(R.id.iv_mute).performClick();
        call.findViewById(R.id.iv_mianti).performClick();
        assertTrue(audio.isMicrophoneMute());
        // The mute and speaker buttons act on the system AudioManager.
        assertTrue(audio.isSpeakerphoneOn());

        call.findViewById(R.id.iv_hangup).performClick();
        idle(0);
        // Hanging up shows "chat ended"; the record is an audioEvent with reason "0" and its row
        // shows the duration "00:01".
        assertEquals("聊天结束", text(call, R.id.tv_reason));
        MessageDetailActivity after = closes(call);
        CustomContent record = (CustomContent) lastMessage().getContent();
        assertEquals("audioEvent", record.getStringValue("contentType"));
        assertEquals("0", record.getStringValue("reason"));
        assertRecord(after, MessageDetailBean.TYPE_AUDIOEVENT_ME, "语音聊天时长 00:01");
        // Destroying the call screen clears the microphone mute, checked on the next line.
        callScreen.pause().stop().destroy();
        assertFalse(audio.isMicrophoneMute()); // the call's mute ends with it
    }

    @Test
    public void aVideoCallCancelledBeforeAnswerIsRecordedAsCancelled() {
        // Row 1 chooses video; hanging up before an answer shows "you cancelled" and records a
        // videoEvent with an empty time.
        AudioVideoChatActivity call = callButton(1);
        call.findViewById(R.id.iv_hangup).performClick();
        idle(0);
        assertEquals("你已取消", text(call, R.id.tv_reason));
        MessageDetailActivity after = closes(call);
        CustomContent record = (CustomContent) lastMessage().getContent();
        assertEquals("videoEvent", record.getStringValue("contentType"));
        assertEquals("", record.getStringValue("time"));
        assertRecord(after, MessageDetailBean.TYPE_VIDEOEVENT_ME, "您已取消");
    }

    @Test
    public void anIncomingVideoCallIsAcceptedAndTheCameraSwitched() throws Exception {
        AudioVideoChatActivity call = incoming(MediaType.VIDEO);
        assertEquals(call.getString(R.string.incoming_dial_video), text(call, R.id.tv_state));
        assertEquals(View.VISIBLE, shown(call, R.id.AcceptRefuseGroup));
        assertEquals(View.GONE, shown(call, R.id.hangupGroup));

        call.findViewById(R.id.iv_accept).performClick();
        idle(0);
        // Accepting a video call shows the camera switch and hides the caller's info, which comes
        // back when the call ends.
        assertEquals(View.VISIBLE, shown(call, R.id.switchCameraGroup));
        assertEquals(View.GONE, shown(call, R.id.userInfoGroup));
        call.findViewById(R.id.iv_switchCamera).performClick();
        Thread.sleep(100);
        idle(0);

        // the doctor ends it: the patient's side shows why and sends no record (the doctor's does)
        doctor("hangup", null);
        assertEquals("聊天结束", text(call, R.id.tv_reason));
        assertEquals(View.VISIBLE, shown(call, R.id.userInfoGroup));
        closes(call);
        assertEquals(null, lastMessage());
    }

    @Test
    public void aRefusedIncomingCallIsRecordedAsNotAnswered() {
        AudioVideoChatActivity call = incoming(MediaType.AUDIO);
        assertEquals(call.getString(R.string.incoming_dial_audio), text(call, R.id.tv_state));
        call.findViewById(R.id.iv_refuse).performClick();
        idle(0);
        assertEquals("未接听", text(call, R.id.tv_reason));
        MessageDetailActivity after = closes(call);
        // A refused incoming call is recorded with reason "3" and shown as "not answered".
        assertEquals("3", ((CustomContent) lastMessage().getContent()).getStringValue("reason"));
        assertRecord(after, MessageDetailBean.TYPE_AUDIOEVENT_ME, "未接听");
    }

    @Test
    public void aCallWhileNoScreenIsOpenOpensTheCallScreen() {
        // The engine is started through the call button before every screen is removed.
        callButton(null);
        // every screen of the app closed (what their onDestroy leaves, other tests' screens too)
        ActivityManager manager = ActivityManager.Companion.getInstance();
        while (manager.hasElement()) {
            manager.removeActivity(manager.getTopActivity());
        }
        doctor("call", MediaType.AUDIO);
        // Even with no screen left in ActivityManager, the ringing call starts the call screen
        // from the application context.
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AudioVideoChatActivity call = Robolectric.buildActivity(AudioVideoChatActivity.class, ringing).setup().get();
        assertEquals(call.getString(R.string.incoming_dial_audio), text(call, R.id.tv_state));
        call.findViewById(R.id.iv_refuse).performClick();
        // The refusal is followed by a second of looper time so the call screen can close.
        idle(1000);
    }

    @Test
    public void theOtherSideEndingACallShowsWhy() {
        AudioVideoChatActivity call = callButton(0);
        doctor("refuse", null);
        // The doctor refusing shows "other side refused"; the doctor hanging up while the
        // patient's phone rings shows "other side cancelled".
        assertEquals("对方已拒接", text(call, R.id.tv_reason));
        closes(call);

        call = incoming(MediaType.AUDIO);
        doctor("hangup", null);
        assertEquals("对方已取消", text(call, R.id.tv_reason));
        closes(call);

        // the doctor is in a call with someone else
        JMessageClient.register(doctor + "-other", "pw", named("李四"), null);
        JMessageClient.login(doctor + "-other", "pw", null);
        JMRtcClient.getInstance().initEngine(new JMRtcListener() { });
        JMessageClient.login(doctor, "pw", null);
        // The doctor's own unanswered call to the other user keeps the doctor busy, so the
        // patient's call ends with "other side busy".
        JMRtcClient.getInstance().call(Collections.singletonList(
                (UserInfo) Conversation.createSingleConversation(doctor + "-other").getTargetInfo()), MediaType.AUDIO, null);
        JMessageClient.login(patient, "pw", null);
        call = callButton(0);
        assertEquals("对方正忙", text(call, R.id.tv_reason));
        closes(call);

        // the doctor's app is gone
        JMessageClient.login(doctor, "pw", null);
        // With the doctor's engine released nothing answers, the call ends with "chat ended" and,
        // as the last check shows, no record is sent.
        JMRtcClient.getInstance().releaseEngine();
        JMessageClient.login(patient, "pw", null);
        call = callButton(0);
        assertEquals("聊天结束", text(call, R.id.tv_reason));
        closes(call);
        assertEquals(null, lastMessage());
    }
}
