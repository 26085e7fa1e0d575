package com.example.cx.psofficialvisitor.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** The test tab → a paper's page → taking the test (answered, saved and resumed, submitted); paid papers stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest {
    private static final String FREE_PAPER = "3c86c727-af2d-53a2-be15-04d4d0830230"; // 压力自评量表, 5 single-choice questions
    private static final String PAID_PAPER = "e9b7c859-53f9-57fd-95e1-926f0a6286c8"; // 9.9

    @Before
    public void setUp() {
        BackendServer.start();
        SharedPreferUtil.saveSharedValue("UserID", "e9f7230f-ccb4-582f-82d6-c636512ef431"); // seeded user
        SharedPreferUtil.saveSharedValue("Account", "13800000001");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TestPaperInfoActivity paperPage(String paperId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestPaperInfoActivity.APIs.actionStart(host, paperId, "0");
        TestPaperInfoActivity page = Robolectric.buildActivity(TestPaperInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> !text(page, R.id.btnTestStart).isEmpty());
        return page;
    }

    /** Taps answer C of the current question and waits for the answer count to reach done. */
    private static void answer(TestActivity test, int done) throws Exception {
        RecyclerView answers = laidOut(test.findViewById(R.id.recyclerView));
        answers.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> text(test, R.id.tvProgress).startsWith(done + "/"));
    }

    private static TestActivity startTest(TestPaperInfoActivity page) throws Exception {
        page.findViewById(R.id.btnTestStart).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    @Test
    public void theTestTabListsPapersAndOnePaperIsTakenAndSubmitted() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.toTest();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView papers = main.findViewById(R.id.rv_test_home);
        waitFor(() -> papers.getAdapter().getItemCount() > 10); // header + a page of 10
        laidOut(papers).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        TestPaperInfoActivity page = Robolectric.buildActivity(TestPaperInfoActivity.class, open).setup().get();
        waitFor(() -> "压力自评量表".equals(text(page, R.id.tvPaperName)));
        assertEquals("开始测试", text(page, R.id.btnTestStart));

        TestActivity test = startTest(page);
        for (int done = 1; done <= 5; done++) {
            answer(test, done);
        }
        Dialog submit = ShadowDialog.getLatestDialog();
        ((AlertDialog) submit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != submit && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertTrue(test.isFinishing());
        controller.pause().stop().destroy(); // off the EventBus for the tests after this one
    }

    @Test
    public void aTestSavedOnExitIsResumedWhereItStopped() throws Exception {
        TestPaperInfoActivity page = paperPage(FREE_PAPER);
        TestActivity test = startTest(page);
        for (int done = 1; done <= 3; done++) {
            answer(test, done);
        }
        test.onBackPressed(); // more than 2 answered: asks whether to save
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick(); // exit

        TestPaperInfoActivity again = paperPage(FREE_PAPER);
        assertEquals("继续测试", text(again, R.id.btnTestStart));
        TestActivity resumed = startTest(again);
        assertEquals("3/5", text(resumed, R.id.tvProgress));
    }

    @Test
    public void aPaidPaperIsBoughtThroughWeChatAndStaysUnpaid() throws Exception {
        TestPaperInfoActivity page = paperPage(PAID_PAPER);
        assertEquals("购买测试 ￥9.9", text(page, R.id.btnTestStart));
        page.findViewById(R.id.btnTestStart).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(SendToWXActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        TestPaperInfoActivity back = paperPage(PAID_PAPER); // the billing stand-in never pays
        assertEquals("购买测试 ￥9.9", text(back, R.id.btnTestStart));
    }
}
