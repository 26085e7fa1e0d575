/*
 * Drives the "mine" tab of MainActivity and the screens reached from it under Robolectric.
 * BackendServer is started before each test and stopped afterwards, together with the activity
 * controllers recorded in the static screens list. Tests sign in by writing user keys into
 * SharedPreferUtil before building MainActivity, then open the tab with mineTab() and move between
 * screens with click(), opened() and follow(). Server replies arrive asynchronously, so assertions
 * on loaded content go through waitFor(), which keeps idling the main looper until its condition
 * holds or ten seconds pass. page() and laidOut() force layout so that ViewPager pages and
 * RecyclerView rows exist before they are inspected.
 */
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
import com.example.cx.psofficialvisitor.activity.my.EditActivity;
import com.example.cx.psofficialvisitor.activity.my.FeedBackActivity;
import com.example.cx.psofficialvisitor.activity.my.PerInfoActivity;
import com.example.cx.psofficialvisitor.activity.my.VersionActivity;
import com.example.cx.psofficialvisitor.activity.my.message.ChatComplaintActivity;
import com.example.cx.psofficialvisitor.activity.my.message.ComplaintListActivity;
import com.example.cx.psofficialvisitor.activity.my.set_private_key.SelectPrivateKeyStyle;
import com.example.cx.psofficialvisitor.activity.my.test.MyTestActivity;
import com.example.cx.psofficialvisitor.activity.my.MessageSystemDetailActivity;
import com.example.cx.psofficialvisitor.activity.my.MyCollectionActivity;
import com.example.cx.psofficialvisitor.activity.my.message.MineMessageActivity;
import com.example.cx.psofficialvisitor.activity.my.order.MyOrderActivity;
import com.example.cx.psofficialvisitor.activity.my.order.MyOrderDetailActivity;
import com.example.cx.psofficialvisitor.fragment.mine.mycollection.ArticleCollectionFragment;
import com.example.cx.psofficialvisitor.fragment.mine.myorder.AllOrderFragment;
import com.example.cx.psofficialvisitor.fragment.mine.myorder.FinishedOrderFragment;
import com.example.cx.psofficialvisitor.utils.Constants;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;
import com.example.cx.psofficialvisitor.wxapi.WXSendBean;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** The "mine" tab of MainActivity and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private Application app;
    /**
     * Static so that the static helpers follow() and mineTab() can register controllers; every
     * test adds to it, and stop() destroys and clears it so no activity survives into the next
     * test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built, so the first requests made in onCreate already find
        // the server.
        BackendServer.start();
    }

    @After
    public void stop() {
        // MainActivity stays on the (process-wide) EventBus until it is destroyed
        for (ActivityController<?> screen : screens) {
            // Takes each recorded activity through the rest of its lifecycle in order; the list is
            // then cleared because, being static, it would otherwise carry destroyed controllers
            // into the next test.
            screen.pause().stop().destroy();
        }
        screens.clear();
        BackendServer.stop();
    }

    /**
     * Writes only the three keys the app reads for a signed-in user; tests that skip this call see
     * the signed-out "mine" tab.
     */
    private static void signIn() {
        // what LoginUtil keeps for data.json's first user
        SharedPreferUtil.saveSharedValue("UserID", "e9f7230f-ccb4-582f-82d6-c636512ef431");
        SharedPreferUtil.saveSharedValue("Account", "13800000001");
        SharedPreferUtil.saveSharedValue("VirtualName", "小周");
    }

    /** MainActivity with its "mine" tab tapped. */
    private static MainActivity mineTab() {
        // setup() runs create, start and resume, so the tab layout exists and can be selected at
        // once.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(controller);
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Matches the tab by its label rather than its index; if no tab carries that label,
            // nothing is selected and the default tab stays.
            if ("我的".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // Lets the tab-selection work posted to the main looper run, so the "mine" fragment's
        // views exist when the test looks them up.
        idle();
        return main;
    }

    @Test
    public void signedOutTheHeadOpensLoginAndAccountRowsAskForIt() {
        MainActivity main = mineTab();
        assertEquals("登录/注册", text(main, R.id.tv_mine_name));
        click(main, R.id.tv_mine_feedback);
        // Signed out, an account row shows a dialog instead of navigating; the next assertion
        // checks that no activity was started.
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
        // ResetPwdActivity is shared by more than one flow, so the test checks that the extra
        // picks the change-password type.
        assertEquals(ResetPwdActivity.APIs.TYPE_CHANGE_PWD, ResetPwdActivity.APIs.INSTANCE.getType(change));
        click(main, R.id.tv_mine_about);
        AboutUsActivity about = follow(main, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_tool_title));
    }

    @Test
    public void anEditedEmergencyContactShowsOnTheProfile() {
        signIn();
        ActivityController<PerInfoActivity> profile = Robolectric.buildActivity(PerInfoActivity.class).setup();
        screens.add(profile);
        click(profile.get(), R.id.ll_jinji_name);
        EditActivity edit = follow(profile.get(), EditActivity.class);
        type(edit, R.id.et_content, "王芳");
        click(edit, R.id.tv_tool_right);
        // The edit screen saves through the server and finishes only when the reply arrives, so
        // the test must wait before reading the profile.
        waitFor(edit::isFinishing);
        // Takes the profile through stop and restart as if the user came back from the edit
        // screen, so the field is read after the profile's restart and resume callbacks have run.
        profile.pause().stop().restart().start().resume();
        assertEquals("王芳", text(profile.get(), R.id.tv_jinji_name));
    }

    @Test
    public void myTestsAskTheServerForFinishedAndUnfinishedTests() {
        signIn();
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_test);
        MyTestActivity myTests = follow(main, MyTestActivity.class);
        TabLayout tabs = myTests.findViewById(R.id.tabLayout);
        assertEquals("已完成", tabs.getTabAt(0).getText().toString());
        assertEquals("未完成", tabs.getTabAt(1).getText().toString());
        android.view.View pager = myTests.findViewById(R.id.viewPager);
        // measure(0, 0) passes UNSPECIFIED specs; with the layout that follows, the ViewPager
        // creates and attaches its page fragments, which the loop below depends on.
        pager.measure(0, 0);
        pager.layout(0, 0, 1080, 1920);
        idle();
        // the new user has taken no test yet: both lists end in their empty view
        int pages = 0;
        for (android.support.v4.app.Fragment page : myTests.getSupportFragmentManager().getFragments()) {
            // The fragment manager also holds non-page fragments, which are skipped so that only
            // the two test lists are counted.
            if (!(page instanceof com.example.cx.psofficialvisitor.base.BaseFragment)) {
                continue; // Glide's
            }
            pages++;
            android.view.View empty = page.getView().findViewById(R.id.ll_emptylayout);
            // Each list shows its empty view only after the server's reply is handled, so each
            // page is polled separately.
            waitFor(() -> empty.getVisibility() == android.view.View.VISIBLE);
        }
        assertEquals(2, pages);
    }

    @Test
    public void aSystemMessageOpensItsDetailAndIsMarkedRead() {
        signIn();
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_message);
        MineMessageActivity messages = follow(main, MineMessageActivity.class);
        TabLayout tabs = messages.findViewById(R.id.tabLayout);
        assertEquals("聊天", tabs.getTabAt(0).getText().toString());
        // The system messages are on the second tab; selecting it lets the pager create that page
        // before page() looks it up.
        tabs.getTabAt(1).select();
        RecyclerView list = page(messages, SystemMessageFragmet.class).getView().findViewById(R.id.rv_message);
        // Waits for at least ten rows so that the row searched for below has been loaded.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        laidOut(list);
        int row = rowWithTitle(list, "系统公告"); // type "2": a notice with its own page
        android.view.View unread = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.v_yuandian);
        assertEquals(android.view.View.VISIBLE, unread.getVisibility());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        MessageSystemDetailActivity detail = follow(messages, MessageSystemDetailActivity.class);
        assertEquals("系统公告", text(detail, R.id.tv_title));
        // Lays the list out again so that the holder at the same position is rebound and shows the
        // updated read state.
        laidOut(list);
        assertEquals(android.view.View.GONE,
                list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.v_yuandian).getVisibility());
    }

    @Test
    public void myOrdersListTheVisitorsOrdersAndOneOpensItsDetail() {
        signIn();
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_order);
        MyOrderActivity orders = follow(main, MyOrderActivity.class);
        RecyclerView all = page(orders, AllOrderFragment.class).getView().findViewById(R.id.rv_test);
        // data.json: four orders of the first user
        waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) all.getAdapter()).getData().size() == 4);
        // laidOut() gives the list a height so that row 0 has a view holder to click.
        laidOut(all).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent detail = opened(orders, MyOrderDetailActivity.class);
        // Only checks that the detail intent carries some extras, not which ones.
        assertTrue(detail.getExtras().keySet().size() > 0);
    }

    /** My orders of data.json's second user: one waiting, unpaid order. */
    private static RecyclerView waitingOrder(MyOrderActivity[] orders) {
        // Signs in as the second user by writing only UserID and Account; VirtualName keeps
        // whatever value it already had.
        SharedPreferUtil.saveSharedValue("UserID", "4b15e443-cf48-5b71-8fd6-4e52809ffbd5");
        SharedPreferUtil.saveSharedValue("Account", "13800000002");
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_order);
        orders[0] = follow(main, MyOrderActivity.class);
        RecyclerView all = page(orders[0], AllOrderFragment.class).getView().findViewById(R.id.rv_test);
        // Layout runs inside the condition, so every poll lays the list out again until row 0 has
        // a holder.
        waitFor(() -> all.getAdapter().getItemCount() > 0 && laidOut(all).findViewHolderForAdapterPosition(0) != null);
        return all;
    }

    @Test
    public void payingAWaitingOrderFromTheListAsksWeChatWithTheAppsId() {
        MyOrderActivity[] orders = new MyOrderActivity[1];
        RecyclerView all = waitingOrder(orders);
        // The pay button inside the row is clicked, not the row itself, so no detail screen opens.
        all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_start_pay).performClick();
        // The payment request travels in the "Data" extra of the intent that starts
        // SendToWXActivity.
        WXSendBean pay = (WXSendBean) opened(orders[0], SendToWXActivity.class).getSerializableExtra("Data");
        assertEquals(Constants.APP_ID_WX, pay.getSendPayBean().getAppid());
        assertEquals("wxseedprepay5", pay.getSendPayBean().getPrepay_id());
    }

    @Test
    public void anOrderCancelledOnItsDetailIsClosedWithTheChosenReason() {
        MyOrderActivity[] orders = new MyOrderActivity[1];
        waitingOrder(orders).findViewHolderForAdapterPosition(0).itemView.performClick();
        MyOrderDetailActivity detail = follow(orders[0], MyOrderDetailActivity.class);
        // The cancel button shows only once the detail has loaded an order in a cancellable state.
        waitFor(() -> detail.findViewById(R.id.tv_cancel_order).isShown());
        click(detail, R.id.tv_cancel_order);
        // The cancel reasons appear in a popup window, not a dialog, so it is read from the
        // application shadow; tv_right confirms the selection.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_right).performClick(); // the first reason is chosen
        waitFor(() -> detail.findViewById(R.id.iv_close_reason).getVisibility() == android.view.View.VISIBLE);
        click(detail, R.id.iv_close_reason);
        // The close-reason icon appears only after the cancel request succeeds, and tapping it
        // shows the stored reason as a toast.
        assertEquals("关闭原因：不想预约了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedOrderDeletedOnItsDetailLeavesTheFinishedTab() {
        signIn();
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_order);
        MyOrderActivity orders = follow(main, MyOrderActivity.class);
        // Keeps the finished tab's view so its empty state can still be checked after the detail
        // screen has deleted the order.
        android.view.View finishedTab = page(orders, FinishedOrderFragment.class).getView();
        RecyclerView finished = finishedTab.findViewById(R.id.rv_test);
        waitFor(() -> finished.getAdapter().getItemCount() > 0 && laidOut(finished).findViewHolderForAdapterPosition(0) != null);
        finished.findViewHolderForAdapterPosition(0).itemView.performClick();
        MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.tv_del_order).isShown());
        click(detail, R.id.tv_del_order);
        // Confirms the delete in the dialog shown by the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        android.view.View empty = finishedTab.findViewById(R.id.ll_emptylayout);
        // The list on MyOrderActivity reflects the deletion without being reopened, so the
        // deletion reaches that list while the detail screen is open.
        waitFor(() -> empty.getVisibility() == android.view.View.VISIBLE); // data.json: the first user's only finished order
    }

    @Test
    public void myCollectionHasItsFiveKindsAndAsksTheServer() {
        signIn();
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_collection);
        MyCollectionActivity collection = follow(main, MyCollectionActivity.class);
        TabLayout tabs = collection.findViewById(R.id.tab_layout);
        // Five collection kinds, one per tab; the last one, at index 4, is the counsellor tab.
        assertEquals(5, tabs.getTabCount());
        assertEquals("咨询师", tabs.getTabAt(4).getText().toString());
        // nothing collected yet: the article page ends in its empty view
        android.view.View empty = page(collection, ArticleCollectionFragment.class).getView().findViewById(R.id.ll_emptylayout);
        waitFor(() -> empty.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void feedbackOf20To500CharsIsSent() {
        signIn();
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_feedback);
        FeedBackActivity feedback = follow(main, FeedBackActivity.class);
        // The text is 17 characters with its spaces and 13 without them, so it stays under the
        // 20-character minimum whether or not it is trimmed, and the length toast appears.
        type(feedback, R.id.etInput, "  太短了，少于二十个字的意见  ");
        click(feedback, R.id.tv_tool_right);
        assertEquals("输入内容(20至500字)", ShadowToast.getTextOfLatestToast());
        // This text is 24 characters, inside the 20 to 500 range, so it is submitted and the
        // screen finishes once the server answers.
        type(feedback, R.id.etInput, "预约咨询后希望能在消息里收到咨询师的提醒，谢谢。");
        click(feedback, R.id.tv_tool_right);
        waitFor(feedback::isFinishing);
        // The success toast is checked only after finishing, because the screen finishes in the
        // same reply handler that shows the toast.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckOffersTheNewerVersion() {
        // No signIn() call: the version check works while signed out.
        MainActivity main = mineTab();
        click(main, R.id.tv_mine_version);
        VersionActivity version = follow(main, VersionActivity.class);
        assertEquals("当前版本号：V1.0", text(version, R.id.tv_current_version));
        // The update dialog appears only after the version request returns, so the test polls for
        // it.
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
        // tv_right confirms the cancellation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        opened(main, LoginActivity.class);
        assertEquals("已注销", ShadowToast.getTextOfLatestToast());
        // Passing "-1" as the default makes the assertion hold whether UserID was removed or
        // overwritten with "-1".
        assertEquals("-1", SharedPreferUtil.getSharedValue("UserID", "-1"));
    }

    @Test
    public void aComplaintNeedsAReasonAndTextThenShowsInTheList() throws InterruptedException {
        signIn();
        Intent intent = new Intent(app, ChatComplaintActivity.class).putExtra("DOCTORID", "7c35bf57_fa03_592f_bb33_8c761c46e8f9");
        // This activity is built from an intent with the counsellor id extra and is not added to
        // screens.
        ChatComplaintActivity complaint = Robolectric.buildActivity(ChatComplaintActivity.class, intent).setup().get();
        type(complaint, R.id.ts_content_edit, "咨询中多次迟到");
        click(complaint, R.id.btn_ts);
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        // Clicking the radio group picks the reason that the list row below shows as "不专业".
        click(complaint, R.id.radio_group2);
        click(complaint, R.id.btn_ts);
        assertFalse(complaint.isFinishing()); // a second tap within a second is dropped
        Thread.sleep(1000);
        click(complaint, R.id.btn_ts);
        waitFor(complaint::isFinishing);
        assertEquals("投诉提交成功", ShadowToast.getTextOfLatestToast());

        // Reads "more" on the finished complaint screen; its click still starts the list activity,
        // which is then followed.
        click(complaint, R.id.more);
        ComplaintListActivity list = follow(complaint, ComplaintListActivity.class);
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.complaint_list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // A fixed 1080 by 1920 layout gives the RecyclerView children, so getChildAt(0) is the
        // first row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("投诉对象：王静",
                ((TextView) rows.getChildAt(0).findViewById(R.id.complaint_receiver)).getText().toString());
        assertEquals("不专业:咨询中多次迟到",
                ((TextView) rows.getChildAt(0).findViewById(R.id.complaint_remark)).getText().toString());
    }

    // --- helpers ---------------------------------------------------------------------------------

    /** The page of this kind in a screen's ViewPager, once the pager has laid out its pages. */
    private static <T extends android.support.v4.app.Fragment> T page(android.support.v4.app.FragmentActivity screen, Class<T> kind) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) {
                return kind.cast(f);
            }
        }
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(0, 0);
        root.layout(0, 0, 1080, 1920);
        idle();
        // This second pass does not require a view, so a fragment that is still not attached is
        // returned with a null view.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
        }
        // Neither pass found a fragment of the requested type.
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * Lays the list out ten times as tall as a 1920-pixel screen, so rows further down get view
     * holders and findViewHolderForAdapterPosition returns non-null for them; it returns the same
     * list so calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 19200);
        return list;
    }

    private static int rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Positions without a holder are skipped; if no holder carries the title, the method
            // fails instead of returning a position.
            if (row != null && title.contentEquals(((TextView) row.itemView.findViewById(R.id.tv_title)).getText())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void idle() {
        // Runs every task already due on the main looper; work still waiting on a network reply
        // needs waitFor's repeated idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // A 10-second deadline measured from the first check; the condition is tested before any
        // idling, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) {
                // The latest toast usually carries the app's error message, which makes a timeout
                // easier to diagnose.
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // Yields 5 ms so background threads can deliver replies between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        // Waits with peek so nothing is consumed, then takes the intent, removing it from the
        // queue so the next call sees the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names only; extras are left for the caller to check.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Builds the target activity from the very intent the source started, so its extras reach
        // onCreate.
        ActivityController<T> controller = Robolectric.buildActivity(screen, opened(from, screen)).setup();
        screens.add(controller); // off the EventBus after the test
        return controller.get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles after the click so listeners that post work, such as dialogs or started
        // activities, take effect before the test continues.
        idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
