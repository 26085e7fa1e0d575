package com.example.cx.psofficialvisitor.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.login.LoginActivity;
import com.example.cx.psofficialvisitor.activity.login.ResetPwdActivity;
import com.example.cx.psofficialvisitor.activity.my.AboutUsActivity;
import com.example.cx.psofficialvisitor.activity.my.FeedBackActivity;
import com.example.cx.psofficialvisitor.activity.my.PerInfoActivity;
import com.example.cx.psofficialvisitor.activity.my.VersionActivity;
import com.example.cx.psofficialvisitor.activity.my.message.ChatComplaintActivity;
import com.example.cx.psofficialvisitor.activity.my.message.ComplaintListActivity;
import com.example.cx.psofficialvisitor.activity.my.set_private_key.SelectPrivateKeyStyle;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** The "mine" tab of MainActivity and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start();
    }

    @After
    public void stop() {
        // a MainActivity left alive stays on the app-wide EventBus and takes later tests' events
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
        mains.clear();
        BackendServer.stop();
    }

    private static final java.util.List<ActivityController<MainActivity>> mains = new java.util.ArrayList<>();

    private static void signIn() {
        // what LoginUtil keeps for data.json's first user
        SharedPreferUtil.saveSharedValue("UserID", "e9f7230f-ccb4-582f-82d6-c636512ef431");
        SharedPreferUtil.saveSharedValue("Account", "13800000001");
        SharedPreferUtil.saveSharedValue("VirtualName", "小周");
    }

    /** MainActivity with its "mine" tab tapped. */
    private static MainActivity mineTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(controller);
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("我的".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        return main;
    }

    @Test
    public void signedOutTheHeadOpensLoginAndAccountRowsAskForIt() {
        MainActivity main = mineTab();
        assertEquals("登录/注册", text(main, R.id.tv_mine_name));
        click(main, R.id.tv_mine_feedback);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.ll_mine_head);
        opened(main, LoginActivity.class);
    }

    @Test
    public void signedInTheRowsOpenTheVisitorsPages() {
        signIn();
        MainActivity main = mineTab();
        assertEquals("小周", text(main, R.id.tv_mine_name));
        click(main, R.id.ll_mine_head);
        opened(main, PerInfoActivity.class);
        click(main, R.id.tv_mine_private_key);
        opened(main, SelectPrivateKeyStyle.class);
        click(main, R.id.tv_mine_change_pwd);
        Intent change = opened(main, ResetPwdActivity.class);
        assertEquals(ResetPwdActivity.APIs.TYPE_CHANGE_PWD, ResetPwdActivity.APIs.INSTANCE.getType(change));
        click(main, R.id.tv_mine_about);
        AboutUsActivity about = follow(main, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_tool_title));
    }

    @Test
    public void feedbackOf20To500CharsIsSent() {
        signIn();
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_feedback);
        FeedBackActivity feedback = follow(main, FeedBackActivity.class);
        type(feedback, R.id.etInput, "  太短了，少于二十个字的意见  ");
        click(feedback, R.id.tv_tool_right);
        assertEquals("输入内容(20至500字)", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.etInput, "预约咨询后希望能在消息里收到咨询师的提醒，谢谢。");
        click(feedback, R.id.tv_tool_right);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckOffersTheNewerVersion() {
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_version);
        VersionActivity version = follow(main, VersionActivity.class);
        assertEquals("当前版本号：V1.0", text(version, R.id.tv_current_version));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        // ReminderDialog indents its text
        assertEquals("\u3000\u30001.新增咨询评价。\n2.修复已知问题。", ((TextView) update.findViewById(R.id.tv_reminder)).getText().toString());
    }

    @Test
    public void cancellingTheAccountForgetsItAndOpensLogin() {
        signIn();
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_cancellation);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        opened(main, LoginActivity.class);
        assertEquals("已注销", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", SharedPreferUtil.getSharedValue("UserID", "-1"));
    }

    @Test
    public void aComplaintNeedsAReasonAndTextThenShowsInTheList() throws InterruptedException {
        signIn();
        Intent intent = new Intent(app, ChatComplaintActivity.class).putExtra("DOCTORID", "7c35bf57_fa03_592f_bb33_8c761c46e8f9");
        ChatComplaintActivity complaint = Robolectric.buildActivity(ChatComplaintActivity.class, intent).setup().get();
        type(complaint, R.id.ts_content_edit, "咨询中多次迟到");
        click(complaint, R.id.btn_ts);
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        click(complaint, R.id.radio_group2);
        click(complaint, R.id.btn_ts);
        assertFalse(complaint.isFinishing()); // a second tap within a second is dropped
        Thread.sleep(1000);
        click(complaint, R.id.btn_ts);
        waitFor(complaint::isFinishing);
        assertEquals("投诉提交成功", ShadowToast.getTextOfLatestToast());

        click(complaint, R.id.more);
        ComplaintListActivity list = follow(complaint, ComplaintListActivity.class);
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.complaint_list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("投诉对象：王静",
                ((TextView) rows.getChildAt(0).findViewById(R.id.complaint_receiver)).getText().toString());
        assertEquals("不专业:咨询中多次迟到",
                ((TextView) rows.getChildAt(0).findViewById(R.id.complaint_remark)).getText().toString());
    }

    // --- helpers ---------------------------------------------------------------------------------

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, opened(from, screen)).setup().get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
