package com.example.cx.psofficialvisitor.activity.my;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.example.cx.psofficialvisitor.R;

import com.example.cx.psofficialvisitor.bean.MessageListBean;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;

/**
 * The chat tests' shared steps: their two users, a patient (the app's user, 张三) and a doctor (王医生) of
 * the IM stand-in; opening the chat; a picture file; the forward screen's first conversation.
 */
final class ChatUsers {

    private ChatUsers() {
    }

    /**
     * Only the nickname is set on the profile; register takes it as the user's display name.
     */
    static RegisterOptionalUserInfo named(String nickname) {
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setNickname(nickname);
        return info;
    }

    /** Registers both users with the IM stand-in; nobody is logged in by it. */
    static void register(Activity host, String patient, String doctor) {
        // The client is initialised before any register or login call. Registering here leaves
        // both users logged out.
        JMessageClient.init(host, true);
        JMessageClient.register(patient, "pw", named("张三"), null);
        JMessageClient.register(doctor, "pw", named("王医生"), null);
    }

    /** The doctor's side sends content to the patient (as another device would); the patient is logged in after. */
    static void doctorSends(String patient, String doctor, MessageContent content) {
        // A message goes out from whoever is logged in, so the doctor logs in first. Logging the
        // patient back in afterwards makes the patient the current user that the screens read.
        JMessageClient.login(doctor, "pw", null);
        JMessageClient.sendMessage(Conversation.createSingleConversation(patient).createSendMessage(content));
        JMessageClient.login(patient, "pw", null);
        // Delivery callbacks are posted to the paused main looper. Until it idles, the message may
        // not be in the patient's conversation yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers both users and lets the doctor write text to the patient; returns the patient's conversation with the doctor. */
    static Conversation doctorWrote(Activity host, String patient, String doctor, String text) {
        register(host, patient, doctor);
        doctorSends(patient, doctor, new TextContent(text));
        // On the patient's side, the conversation is looked up by the other user's name.
        return JMessageClient.getSingleConversation(doctor);
    }

    /** Opens the chat with userName as the conversation list does. */
    static MessageDetailActivity openChat(Activity host, String userName) {
        MessageDetailActivity.APIs.INSTANCE.actionStart(host, new MessageListBean(userName, "王医生", "", null, "", 0));
        // getNextStartedActivity consumes the intent that actionStart queued on host. Building
        // from it gives the chat the same extras the list would pass.
        return Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Writes a 40×20 PNG named name into the cache. */
    static File picture(Activity host, String name) throws IOException {
        File picture = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Taps the forward screen's first conversation, which opens its confirmation dialog. */
    static void pickFirstConversation(MsgForwardActivity forward) throws InterruptedException {
        // the conversation list is read off the main thread
        RecyclerView people = forward.findViewById(R.id.recyclerView);
        // Polls for at most 250 × 20 ms = 5 s. Each round idles the main looper so that rows
        // loaded off the main thread reach the adapter.
        for (int i = 0; i < 250 && people.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here rather than at a null view holder further down.
        assertTrue(people.getAdapter().getItemCount() > 0);
        // View holders exist only after measure and layout. At 1080×1920 the first rows are bound,
        // so position 0 is not null.
        people.measure(0, 0);
        people.layout(0, 0, 1080, 1920);
        people.findViewHolderForAdapterPosition(0).itemView.performClick();
    }
}
