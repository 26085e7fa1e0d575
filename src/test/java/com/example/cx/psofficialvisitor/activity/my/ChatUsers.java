package com.example.cx.psofficialvisitor.activity.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.cx.psofficialvisitor.bean.MessageListBean;

import org.robolectric.Robolectric;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;

/** The chat tests' two users: a patient (the app's user, 张三) and a doctor (王医生) of the IM stand-in. */
final class ChatUsers {

    private ChatUsers() {
    }

    static RegisterOptionalUserInfo named(String nickname) {
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setNickname(nickname);
        return info;
    }

    /** Registers both users with the IM stand-in; nobody is logged in by it. */
    static void register(Activity host, String patient, String doctor) {
        JMessageClient.init(host, true);
        JMessageClient.register(patient, "pw", named("张三"), null);
        JMessageClient.register(doctor, "pw", named("王医生"), null);
    }

    /** The doctor's side sends content to the patient (as another device would); the patient is logged in after. */
    static void doctorSends(String patient, String doctor, MessageContent content) {
        JMessageClient.login(doctor, "pw", null);
        JMessageClient.sendMessage(Conversation.createSingleConversation(patient).createSendMessage(content));
        JMessageClient.login(patient, "pw", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers both users and lets the doctor write text to the patient; returns the patient's conversation with the doctor. */
    static Conversation doctorWrote(Activity host, String patient, String doctor, String text) {
        register(host, patient, doctor);
        doctorSends(patient, doctor, new TextContent(text));
        return JMessageClient.getSingleConversation(doctor);
    }

    /** Opens the chat with userName as the conversation list does. */
    static MessageDetailActivity openChat(Activity host, String userName) {
        MessageDetailActivity.APIs.INSTANCE.actionStart(host, new MessageListBean(userName, "王医生", "", null, "", 0));
        return Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
