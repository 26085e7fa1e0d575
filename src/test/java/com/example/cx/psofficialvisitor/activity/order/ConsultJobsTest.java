/*
 * Robolectric tests that walk the consult area as a user would. They start from MainActivity's
 * consult tab and cover listing, sorting, filtering, search, details, comments, chat,
 * organisations, and booking through to the WeChat pay callback. Every screen is built through
 * started, which records its controller so that stop can destroy them in reverse order after each
 * test. BackendServer runs for each test. follow runs an action, waits until the source activity
 * records a started intent, checks that intent's class and builds the screen from it. rows, row
 * and waitFor lay lists out at a fixed size and poll the main looper until the server's data is
 * bound.
 */
package com.example.cx.psofficialvisitor.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.my.MessageDetailActivity;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;
import com.example.cx.psofficialvisitor.wxapi.WXSendBean;
import com.example.cx.psofficialvisitor.activity.my.order.MyOrderDetailActivity;
import com.example.cx.psofficialvisitor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;

import stubs.server.BackendServer;

/** The consult area's jobs, from the consult tab the way a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {
    /**
     * Ids of seeded records: the counsellor whose details, comments and time slots are opened, and
     * the user id saved as the signed-in user for booking.
     */
    private static final String WANG_JING = "7c35bf57-fa03-592f-bb33-8c761c46e8f9"; // data.json
    private static final String LI_SI = "4b15e443-cf48-5b71-8fd6-4e52809ffbd5";
    private Application app;
    /**
     * Static so the static helpers started and follow can record controllers; stop empties it
     * after each test.
     */
    private static final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start();
    }

    @After
    public void stop() {
        // MainActivity stays on the app-wide EventBus until destroyed: close every screen opened
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Reverse order destroys the most recently opened screen first.
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
        BackendServer.stop();
    }

    @Test
    public void consultTabListsCounsellorsAndARowOpensTheCounsellor() {
        MainActivity main = consultTab();
        // rows waits for a laid-out first row, so the name read here is the server's.
        RecyclerView list = rows(main, R.id.recyclerView);
        String name = text(row(list, 0), R.id.tv_counselorName);
        // The details title is set when its data arrives, so the match is polled rather than
        // checked once.
        CounselorDetailsActivity details = follow(main, () -> clickRow(list, 0), CounselorDetailsActivity.class);
        waitFor(() -> name.contentEquals(details.<Toolbar>findViewById(R.id.toolbar).getTitle()));
    }

    @Test
    public void sortingByScoreReloadsTheListBestFirst() {
        MainActivity main = consultTab();
        RecyclerView list = rows(main, R.id.recyclerView);
        main.findViewById(R.id.ll_four).performClick();
        RecyclerView sorts = popup().findViewById(R.id.recyclerView);
        clickRow(sorts, 2); // 评分
        assertEquals("评分", text(main, R.id.tvZongHe));
        // The list found before sorting is checked again. After the reload, its first row must
        // show 9.8 and its fourth 9.5.
        waitFor(() -> "评分9.8".equals(text(row(list, 0), R.id.tv_grade)) && "评分9.5".equals(text(row(list, 3), R.id.tv_grade)));
    }

    @Test
    public void aProfessionFilterListsOnlyItsCounsellors() {
        MainActivity main = consultTab();
        RecyclerView list = rows(main, R.id.recyclerView);
        // ll_one opens the profession popup; the choice is confirmed with btn_finish.
        main.findViewById(R.id.ll_one).performClick();
        View professions = popup();
        clickRow(professions.findViewById(R.id.recyclerView), 1); // 情绪压力 (data.json: 5 counsellors)
        professions.findViewById(R.id.btn_finish).performClick();
        assertEquals("情绪压力", text(main, R.id.tvProfession));
        // The filtered list must hold exactly 5 rows, and each row's major classes must include
        // the chosen profession.
        waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 5);
        for (int i = 0; i < 5; i++) {
            assertTrue(text(row(list, i), R.id.tv_majorClass).contains("情绪压力"));
        }
    }

    @Test
    public void searchByNameFindsTheCounsellor() {
        MainActivity main = consultTab();
        SearchCounselorActivity search = follow(main, () -> main.findViewById(R.id.iv_search).performClick(), SearchCounselorActivity.class);
        ((TextView) search.findViewById(R.id.et_search)).setText("王静");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // it searches once typing pauses
        RecyclerView list = rows(search, R.id.recyclerView);
        // Exactly one row must come back, and its name must be the searched text.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("王静", text(row(list, 0), R.id.tv_counselorName));
    }

    @Test
    public void theCounsellorsCommentsOpenInFull() {
        // details returns only once the counsellor's name is shown, so the comment counts below
        // are loaded.
        CounselorDetailsActivity details = details(WANG_JING);
        CounselorMoreCommentActivity comments = follow(details, () -> details.findViewById(R.id.tv_appraise_more).performClick(), CounselorMoreCommentActivity.class);
        RecyclerView list = rows(comments, R.id.recyclerView);
        // the details show the latest three of her 12 (data.json); the full list pages by 10
        assertEquals(3, details.<RecyclerView>findViewById(R.id.recyclerView_appraise).getAdapter().getItemCount());
        assertEquals("评价(12)", text(details, R.id.tv_appraise));
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void chatOnTheCounsellorsPageTalksToThatCounsellor() {
        String wangJingIm = WANG_JING.replace('-', '_'); // the IM name LoginUtil registers for her id
        // The IM client is initialised and both IM users are registered before the patient logs
        // in, so the chat has both a sender and a peer.
        JMessageClient.init(app, true);
        JMessageClient.register(wangJingIm, "pw", null, null);
        JMessageClient.register("patient-c", "pw", null, null);
        JMessageClient.login("patient-c", "pw", null);
        CounselorDetailsActivity details = details(WANG_JING);
        MessageDetailActivity chat = follow(details, () -> details.findViewById(R.id.ll_chat).performClick(), MessageDetailActivity.class);
        // The chat intent must carry the counsellor's IM user name.
        assertEquals(wangJingIm, MessageDetailActivity.APIs.INSTANCE.getListBean(chat.getIntent()).getUserName());

        type(chat, R.id.contentEdit, "想预约周末");
        chat.findViewById(R.id.sendText).performClick();
        // After the send, the counsellor logs in and reads the conversation with the patient,
        // whose newest message must be the typed text.
        idle();
        JMessageClient.login(wangJingIm, "pw", null);
        List<Message> received = JMessageClient.getSingleConversation("patient-c").getAllMessage();
        assertEquals("想预约周末", ((TextContent) received.get(received.size() - 1).getContent()).getText());
    }

    @Test
    public void anOrganisationShowsItsCounsellors() {
        MainActivity main = consultTab();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab 1 holds the organisations. nth 1 picks the second visible view with id recyclerView,
        // in tree order.
        tabs.getTabAt(1).select();
        idle();
        RecyclerView orgs = rows(main, R.id.recyclerView, 1);
        String name = text(row(orgs, 0), R.id.tv_name);
        OrganizationDetailsActivity org = follow(main, () -> clickRow(orgs, 0), OrganizationDetailsActivity.class);
        assertEquals(name, text(org, R.id.tv_name));
        RecyclerView counsellors = rows(org, R.id.recyclerView);
        assertTrue(counsellors.getAdapter().getItemCount() > 0);
    }

    @Test
    public void bookingATimeEndsInAWeChatPayRequestAndTheOrderStaysUnpaid() {
        // orderForm leaves the form open with the pay request already sent. The pay result then
        // decides which screen opens next.
        OrderFormActivity form = orderForm();
        // WeChat answers paid: the pay state is asked for, and the billing stand-in never pays
        assertEquals("等待付款", text(follow(form, () -> payResult(0), PayStateActivity.class), R.id.tv_pay_state));
    }

    @Test
    public void aRefusedPaymentOpensTheUnpaidOrder() {
        OrderFormActivity form = orderForm();
        // errCode -2 leads to the order detail instead, which offers payment again; the order form
        // is finishing.
        MyOrderDetailActivity detail = follow(form, () -> payResult(-2), MyOrderDetailActivity.class); // the user cancelled in WeChat
        waitFor(() -> detail.findViewById(R.id.tv_order_pay).isShown()); // 去支付 again
        assertTrue(form.isFinishing());
    }

    /** What WeChat hands the app after a payment: PayResp's bundle and the extras IWXAPI.handleIntent checks. */
    private void payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // These values appear both in the checksum input and in the extras, so changing one
        // without the other breaks the check.
        int sdkVersion = 637928448;
        String content = "" + sdkVersion + "com.tencent.mm" + "mMcShCsTr"; // the checksum: md5 hex of its chars 1..8
        StringBuilder md5 = new StringBuilder();
        try {
            // substring(1, 9) takes 8 characters, indexes 1 through 8. Each digest byte becomes
            // two lowercase hex digits, 32 in all.
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(content.substring(1, 9).getBytes())) {
                md5.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent().setClassName(app.getPackageName(), WXPayEntryActivity.class.getName()).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", md5.toString().getBytes());
        // The pay entry screen handles the result and must finish itself; the caller then follows
        // whatever screen it started.
        assertTrue(started(Robolectric.buildActivity(WXPayEntryActivity.class, intent)).get().isFinishing());
    }

    /** A booking of 王静's second time slot up to the order form, submitted: the WeChat pay request is out. */
    private OrderFormActivity orderForm() {
        SharedPreferUtil.saveSharedValue("UserID", LI_SI); // what login leaves
        CounselorDetailsActivity details = details(WANG_JING);
        CounselorTimeActivity time = follow(details, () -> details.findViewById(R.id.tv_order).performClick(), CounselorTimeActivity.class);
        RecyclerView days = rows(time, R.id.recyclerView);
        waitFor(() -> days.getAdapter().getItemCount() > 2); // header, dates, footer
        // Row 1 is the first date after the header. Its order button opens the slot popup.
        row(days, 1).findViewById(R.id.btn_order).performClick();
        RecyclerView slots = popup().findViewById(R.id.recyclerView);
        clickRow(slots, 1);
        // tv_next in the same slot popup opens the information form.
        OrderInformationActivity info = follow(time, () -> popup().findViewById(R.id.tv_next).performClick(), OrderInformationActivity.class);

        // Fills the form: the first topic row, the issue, the emergency contact's name, the first
        // relation (confirmed with tv_right) and the contact's phone.
        clickRow(rows(info, R.id.recyclerView_zheme), 0);
        type(info, R.id.et_issue, "睡不好");
        type(info, R.id.tv_urgency_name, "李父");
        info.findViewById(R.id.rl_select_urgency_relation).performClick();
        View relations = popup();
        clickRow(relations.findViewById(R.id.recyclerView), 0);
        relations.findViewById(R.id.tv_right).performClick();
        type(info, R.id.tv_urgency_tel, "13900001111");
        OrderFormActivity form = follow(info, () -> info.findViewById(R.id.tv_next).performClick(), OrderFormActivity.class);

        // Submitting starts SendToWXActivity with a WXSendBean in the Data extra. Its prepay id
        // must be non-empty and its app id the app's WeChat id. The contact's name must be saved
        // under the user id plus RealName.
        Intent pay = opened(form, () -> form.findViewById(R.id.tv_commit).performClick(), SendToWXActivity.class);
        WXSendBean request = (WXSendBean) pay.getSerializableExtra("Data");
        assertTrue(request.getSendPayBean().getPrepay_id().length() > 0);
        assertEquals(com.example.cx.psofficialvisitor.wxapi.Constants.APP_ID_WX, request.getSendPayBean().getAppid()); // the id SendToWXActivity registers
        assertEquals("李父", SharedPreferUtil.getSharedValue(LI_SI + "RealName", ""));
        return form;
    }

    // --- helpers ------------------------------------------------------------------------------

    private MainActivity consultTab() {
        // toConsult switches to the consult tab, and idling lets the tab's content attach and
        // begin loading.
        MainActivity main = started(Robolectric.buildActivity(MainActivity.class)).get();
        main.toConsult();
        idle();
        return main;
    }

    private CounselorDetailsActivity details(String id) {
        Intent intent = new Intent(app, CounselorDetailsActivity.class).putExtra("counselorID", id);
        CounselorDetailsActivity details = started(Robolectric.buildActivity(CounselorDetailsActivity.class, intent)).get();
        // The toolbar first shows a fixed placeholder title; the wait ends once a non-empty title
        // other than that placeholder appears.
        waitFor(() -> details.<Toolbar>findViewById(R.id.toolbar).getTitle().length() > 0
                && !"咨询师详情".contentEquals(details.<Toolbar>findViewById(R.id.toolbar).getTitle()));
        return details;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the main looper before each check and sleeps 5 ms between checks, failing after 10
     * seconds. A condition that already holds returns after one drain.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen `from` opened after the action, started. */
    static <T extends Activity> T follow(Activity from, Runnable action, Class<T> screen) {
        // The intent from opened has already been checked to name screen; the screen is then
        // built, set up and recorded for teardown.
        return started(Robolectric.buildActivity(screen, opened(from, action, screen))).get();
    }

    static <T extends Activity> ActivityController<T> started(ActivityController<T> screen) {
        // Every screen built here is recorded for stop to destroy.
        screens.add(screen);
        return screen.setup();
    }

    static Intent opened(Activity from, Runnable action, Class<? extends Activity> screen) {
        // peek waits without consuming the intent; getNextStartedActivity then takes it, so a
        // later follow from the same activity sees only later starts.
        action.run();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The shown list with this id (the nth of them), once the server's rows are in. */
    static RecyclerView rows(Activity screen, int id, int... nth) {
        // A one-element array lets the lambda hand back the list it found.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            // nth defaults to 0, the first visible match. The wait also needs an adapter with rows
            // and a laid-out first row.
            found[0] = find(screen.getWindow().getDecorView(), id, nth.length == 0 ? 0 : nth[0]);
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() > 0
                    && row(found[0], 0) != null;
        });
        return found[0];
    }

    private static RecyclerView find(View root, int id, int nth) {
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        collect(root, id, all);
        // Null when fewer than nth+1 visible views have the id, which keeps waitFor polling; the
        // cast fails if that match is not a RecyclerView.
        return nth < all.size() ? (RecyclerView) all.get(nth) : null;
    }

    private static void collect(View v, int id, java.util.List<View> out) {
        // A hidden view's whole subtree is skipped, so only lists on screen are counted.
        if (v.getVisibility() != View.VISIBLE) {
            return; // the hidden tabs' lists
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    static View row(RecyclerView list, int position) {
        // Exact 1080 by 1920 specs give the list a full-screen size, so holders exist for the rows
        // that fit; a row outside that area gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        View row = row(list, position);
        // A missing row fails with its position in the message.
        assertNotNull("row " + position, row);
        row.performClick();
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static View popup() {
        // Idling first lets a popup opened by the last click appear; the latest popup window is
        // the one returned.
        idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        return window.getContentView();
    }
}
