/*
 * Drives the report-sharing path from the chat under Robolectric against a local backend. setUp
 * starts the backend, stores the user id, posts a finished test so that user has a report to list,
 * and registers and logs in the patient with the messaging client. The test opens the chat, taps
 * the report button, waits for the report list that background replies fill, taps its first entry,
 * opens the page that entry starts and taps send. It then checks that both the page and the list
 * finish, and that the last message to the doctor is a report. tearDown stops the backend, so
 * every test starts it afresh.
 */
package com.example.cx.psofficialvisitor.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.bean.MessageDetailBean;
import com.example.cx.psofficialvisitor.bean.MessageListBean;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import stubs.server.BackendServer;

/** Chat → 报告 → the own report list → a report → its page → 发送 → the report is in the chat. */
@RunWith(RobolectricTestRunner.class)
public class ReportToChatTest {

    /**
     * The submit in setUp and the report list the app later asks for both key on this id, so they
     * must match the same seeded user.
     */
    private static final String USER_ID = "e9f7230f-ccb4-582f-82d6-c636512ef431"; // seeded user 13800000001
    private static final String FREE_PAPER = "3c86c727-af2d-53a2-be15-04d4d0830230"; // 压力自评量表
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        // The returned base URL is kept because the sent report's file path is asserted to start
        // with it.
        baseUrl = BackendServer.start();
        // The app reads UserID from shared preferences when it asks for the report list, so it has
        // to be stored before any screen opens.
        SharedPreferUtil.saveSharedValue("UserID", USER_ID);
        // the user has finished the test (what the test screens send on submit)
        HttpURLConnection post = (HttpURLConnection) new URL(baseUrl + "Paper/PostSubmitForBC").openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST with the JSON body
        // written below.
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"UserId\":\"" + USER_ID + "\",\"PaperId\":\"" + FREE_PAPER + "\",\"PublishId\":\"0\","
                    + "\"TmpResult\":\";Q1|Q1A1|||1|0|\",\"PaperTestProgress\":1}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply; a failed seeding therefore
        // fails here, not later as an empty report list.
        assertEquals(200, post.getResponseCode());
        RegisterOptionalUserInfo me = new RegisterOptionalUserInfo();
        me.setNickname("张三");
        // Only the patient is registered and logged in; the chat sends its messages under this
        // login to the doctor's name.
        JMessageClient.init(null, true);
        JMessageClient.register("patient-r", "pw", me, null);
        JMessageClient.login("patient-r", "pw", null);
        // Runs the main-looper work the login posted, so the session is in place before the test
        // opens any screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on Retrofit's threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of 20 ms, about 5 s; each round runs the main-looper tasks that
        // background replies posted, and the loop stops as soon as the condition holds.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test here instead of letting
        // it continue on stale state.
        assertTrue(condition.call());
    }

    @Test
    public void aReportChosenFromTheListIsSentToTheChat() throws Exception {
        // A bare activity serves as the starter because actionStart needs one that can start
        // activities; the intent it records is then used to build the chat.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDetailActivity.APIs.INSTANCE.actionStart(host, new MessageListBean("doctor-r", "王医生", "", null, "", 0));
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        chat.findViewById(R.id.reportText).performClick();
        // The report list is built from the intent the chat recorded when its report button was
        // tapped.
        MsgTestReportActivity reports = Robolectric.buildActivity(MsgTestReportActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        final RecyclerView list = reports.findViewById(R.id.rv_test);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out gives the list a size so it binds view holders; without this,
        // position 0 has no holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The page is started only after a reply arrives, so the test waits for the intent instead
        // of reading it at once.
        waitFor(() -> shadowOf(reports).peekNextStartedActivity() != null);
        Intent page = shadowOf(reports).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();

        web.findViewById(R.id.sendText).performClick();

        // Sending closes both the page and the report list, which leaves the chat on top.
        assertTrue(web.isFinishing());
        assertTrue(reports.isFinishing());
        // The last message is taken because it is the one this send added.
        List<Message> sent = JMessageClient.getSingleConversation("doctor-r").getAllMessage();
        CustomContent report = (CustomContent) sent.get(sent.size() - 1).getContent();
        assertEquals("report", report.getStringValue("contentType"));
        assertEquals("压力自评量表", report.getStringValue("title"));
        assertTrue(report.getStringValue("filePath").startsWith(baseUrl));
        // The chat's own list also gains the report, as an entry of the sender's kind.
        assertEquals(MessageDetailBean.TYPE_REPORT_ME, chat.getListData().get(chat.getListData().size() - 1).getType());
    }
}
