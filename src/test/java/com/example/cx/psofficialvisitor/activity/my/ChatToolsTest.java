package com.example.cx.psofficialvisitor.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.bean.MessageDetailBean;
import com.example.cx.psofficialvisitor.bean.MessageListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;

/** The chat screen's tools: emoji, photos, hold to talk, the long-press menu, row taps, complaint. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Registers both users, lets the doctor write text to the patient; the patient is logged in. */
    private Conversation doctorWrote(String patient, String doctor, String text) {
        JMessageClient.init(host, true);
        JMessageClient.register(patient, "pw", named("张三"), null);
        JMessageClient.register(doctor, "pw", named("王医生"), null);
        doctorSends(patient, doctor, new TextContent(text));
        return JMessageClient.getSingleConversation(doctor);
    }

    /** The doctor's side sends content to the patient (as another device would). */
    private static void doctorSends(String patient, String doctor, cn.jpush.im.android.api.content.MessageContent content) {
        JMessageClient.login(doctor, "pw", null);
        JMessageClient.sendMessage(Conversation.createSingleConversation(patient).createSendMessage(content));
        JMessageClient.login(patient, "pw", null);
        idle();
    }

    private static RegisterOptionalUserInfo named(String nickname) {
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setNickname(nickname);
        return info;
    }

    private MessageDetailActivity openChat(String userName) {
        MessageDetailActivity.APIs.INSTANCE.actionStart(host, new MessageListBean(userName, "王医生", "", null, "", 0));
        return Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    private static Message lastMessage(Conversation conversation) {
        List<Message> all = conversation.getAllMessage();
        return all.get(all.size() - 1);
    }

    private static int last(MessageDetailActivity chat) {
        return chat.getListData().size() - 1;
    }

    /** The row at position, laid out. */
    private static View row(MessageDetailActivity chat, int position) {
        View root = chat.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the permission request the screen made last. */
    private static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Taps item of the long-press menu shown last. */
    private static void menu(String item) {
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not in the menu");
    }

    @Test
    public void emojiPanelInsertsAndDeletesAndTheTextIsSent() throws Exception {
        Conversation conversation = doctorWrote("patient-m", "doctor-m", "你好");
        MessageDetailActivity chat = openChat("doctor-m");

        chat.findViewById(R.id.emojiImage).performClick();

        assertEquals(View.VISIBLE, chat.findViewById(R.id.emojiContainer).getVisibility());
        ViewPager pager = (ViewPager) ((ViewGroup) chat.findViewById(R.id.emojiBanner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null); // made on a worker thread
        assertEquals(2, pager.getAdapter().getCount());
        row(chat, 0);
        RecyclerView page = pager.findViewById(R.id.emojiRecyclerView);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        EditText edit = chat.findViewById(R.id.contentEdit);
        assertEquals("\uD83D\uDE00\uD83D\uDE01", edit.getText().toString());
        page.findViewHolderForAdapterPosition(27).itemView.performClick(); // the delete key
        assertEquals("\uD83D\uDE00", edit.getText().toString());

        chat.findViewById(R.id.sendText).performClick();
        idle();
        assertEquals("\uD83D\uDE00", ((TextContent) lastMessage(conversation).getContent()).getText());
    }
}
