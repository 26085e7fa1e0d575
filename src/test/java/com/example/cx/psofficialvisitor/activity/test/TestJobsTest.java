/*
 * Drives the test tab and the test-taking screens under Robolectric against a local backend that
 * each setUp starts, with a seeded user stored in shared preferences. Helpers keep the steps
 * short: waitFor polls the main looper while background replies arrive, laidOut gives a list a
 * fixed size so it binds holders, paperPage and startTest open a paper's page and then its test
 * from the intents they record, and answer taps one choice and waits for the progress count. The
 * tests cover taking, saving and resuming, going back, a paid paper, the organisation tab, search,
 * self-rating, reports from my tests and a timed test left early. Only testTab sets the main
 * field, so tearDown destroys it only when a test opened the main screen, before stopping the
 * backend.
 */
package com.example.cx.psofficialvisitor.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.my.test.MyTestActivity;
import com.example.cx.psofficialvisitor.activity.my.test.RecordDetaildActivity;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.fragment.mine.mytest.FinishedTestFragment;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** The test tab → a paper's page → taking the test (answered, saved and resumed, submitted); paid papers stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest {
    /**
     * The answer loops run up to 5 because this paper has five questions.
     */
    private static final String FREE_PAPER = "3c86c727-af2d-53a2-be15-04d4d0830230"; // 压力自评量表, 5 single-choice questions
    /**
     * Its price appears on the start button, and the test asserts it there.
     */
    private static final String PAID_PAPER = "e9b7c859-53f9-57fd-95e1-926f0a6286c8"; // 9.9

    @Before
    public void setUp() {
        // The app reads UserID and Account from shared preferences; tests that need an
        // organisation member overwrite them before opening a screen.
        BackendServer.start();
        SharedPreferUtil.saveSharedValue("UserID", "e9f7230f-ccb4-582f-82d6-c636512ef431"); // seeded user
        SharedPreferUtil.saveSharedValue("Account", "13800000001");
    }

    /**
     * Held as a field so tearDown can destroy the main screen that testTab built; it stays null in
     * tests that never open it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debouncer re-arm
        if (main != null) {
            main.pause().stop().destroy(); // leaves no MainActivity on the EventBus
        }
        BackendServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of 20 ms, about 5 s, running posted main-looper work each round; the
        // last call checks again so a timeout fails the test.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs force a 1080×1920 size whatever the content asks for, so the list lays out
        // and binds its visible holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens a paper's page from a bare starter and waits until the start button has text, which it
     * gets only after the paper's reply.
     */
    private static TestPaperInfoActivity paperPage(String paperId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestPaperInfoActivity.APIs.actionStart(host, paperId, "0");
        TestPaperInfoActivity page = Robolectric.buildActivity(TestPaperInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> !text(page, R.id.btnTestStart).isEmpty());
        return page;
    }

    /** Taps answer C of the current question and waits for the answer count to reach done. */
    private static void answer(TestActivity test, int done) throws Exception {
        // Position 2 is the third choice, so every question answered through this helper needs at
        // least three choices.
        RecyclerView answers = laidOut(test.findViewById(R.id.recyclerView));
        answers.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Progress reads as answered/total, for example "3/5" after the third answer, so the
        // prefix done + "/" marks the count reached.
        waitFor(() -> text(test, R.id.tvProgress).startsWith(done + "/"));
    }

    private static TestActivity startTest(TestPaperInfoActivity page) throws Exception {
        page.findViewById(R.id.btnTestStart).performClick();
        // The test screen starts after a reply, so the helper waits for the intent, then asserts
        // it is the plain test screen.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    @Test
    public void theTestTabListsPapersAndOnePaperIsTakenAndSubmitted() throws Exception {
        MainActivity main = testTab();
        RecyclerView papers = main.findViewById(R.id.rv_test_home);
        // More than 10 items means the header plus a first page of 10 papers has arrived.
        waitFor(() -> papers.getAdapter().getItemCount() > 10); // header + a page of 10
        // Position 0 is the header, so position 1 is the first paper.
        laidOut(papers).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        TestPaperInfoActivity page = Robolectric.buildActivity(TestPaperInfoActivity.class, open).setup().get();
        waitFor(() -> "压力自评量表".equals(text(page, R.id.tvPaperName)));
        assertEquals("开始测试", text(page, R.id.btnTestStart));

        TestActivity test = startTest(page);
        for (int done = 1; done <= 5; done++) {
            answer(test, done);
        }
        // After the last answer the screen offers to submit; the positive button submits.
        Dialog submit = ShadowDialog.getLatestDialog();
        ((AlertDialog) submit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait asks for a dialog other than the submit one that has tv_sure, so it returns
        // only once the result dialog shows; tapping it finishes the test with RESULT_OK.
        waitFor(() -> ShadowDialog.getLatestDialog() != submit && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertTrue(test.isFinishing());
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
        // The saved dialog has both tv_continue and tv_sure; tv_sure leaves the test.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick(); // exit

        // A fresh page reads the saved progress from the backend, so its button offers to continue
        // and the test resumes at 3 of 5.
        TestPaperInfoActivity again = paperPage(FREE_PAPER);
        assertEquals("继续测试", text(again, R.id.btnTestStart));
        TestActivity resumed = startTest(again);
        assertEquals("3/5", text(resumed, R.id.tvProgress));
    }

    @Test
    public void goingBackFromAnAnswerThatEndsThePaperLeadsOnAgain() throws Exception {
        TestActivity test = startTest(paperPage(FREE_PAPER));
        answer(test, 1);
        // question 2's first answer ends the paper: submitting is offered, and put off
        laidOut(test.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the submit offer shows; its negative button keeps the test open.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Going back to question 1 must label the next button as the next question again, not as
        // submit, and it then leads to question 2.
        test.findViewById(R.id.btnPrew).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(text(test, R.id.tvQuestion).startsWith("1. "));
        assertEquals("下一题", text(test, R.id.btnNext));
        test.findViewById(R.id.btnNext).performClick();
        assertTrue(text(test, R.id.tvQuestion).startsWith("2. "));
    }

    @Test
    public void aPaidPaperIsBoughtThroughWeChatAndStaysUnpaid() throws Exception {
        TestPaperInfoActivity page = paperPage(PAID_PAPER);
        assertEquals("购买测试 ￥9.9", text(page, R.id.btnTestStart));
        page.findViewById(R.id.btnTestStart).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Buying starts the payment screen rather than a test.
        assertEquals(SendToWXActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        TestPaperInfoActivity back = paperPage(PAID_PAPER); // the billing stand-in never pays
        assertEquals("购买测试 ￥9.9", text(back, R.id.btnTestStart));
    }

    private MainActivity testTab() {
        // Kept in the field so tearDown destroys it; toTest switches to the test tab, and idling
        // runs the fragment change it posts.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().toTest();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    @Test
    public void theSecondTabListsTheTestsPublishedToTheUsersOrganisation() throws Exception {
        // Switches to an organisation member before the main screen opens, so the second tab has
        // published tests to list.
        SharedPreferUtil.saveSharedValue("UserID", "4b15e443-cf48-5b71-8fd6-4e52809ffbd5"); // member of an organisation
        SharedPreferUtil.saveSharedValue("Account", "13800000002");
        MainActivity main = testTab();
        View testTab = main.getSupportFragmentManager().findFragmentByTag("test").getView(); // the other tabs hold these ids too
        ((TabLayout) testTab.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView published = testTab.findViewById(R.id.recyclerView);
        waitFor(() -> ((BaseQuickAdapter) published.getAdapter()).getData().size() == 7); // per publish: a head, its papers, a validity footer (2 + 1 papers)
        laidOut(published);
        // Position 0 is the first publish's head, which carries its title; position 1 is its first
        // paper, still untested.
        assertEquals("2024年春季员工心理健康普查", ((TextView) published.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("未测", ((TextView) published.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_test_state)).getText().toString());
        published.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestPaperInfoActivity page = Robolectric.buildActivity(TestPaperInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "抑郁自评量表(SDS)".equals(text(page, R.id.tvPaperName)));
        assertEquals("开始测试", text(page, R.id.btnTestStart));
    }

    @Test
    public void aSearchFromTheTestTabFindsPapersByName() throws Exception {
        MainActivity main = testTab();
        main.getSupportFragmentManager().findFragmentByTag("test").getView().findViewById(R.id.iv_search).performClick();
        TestSearchActivity search = Robolectric.buildActivity(TestSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("睡眠");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // idleFor advances the looper clock, which plain idle() does not, so tasks the search
        // posts with a delay come due.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Exactly one paper's name contains the search text.
            return found.getAdapter().getItemCount() == 1;
        });
        laidOut(found).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(TestPaperInfoActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aSelfRatingTestSpreadsEachQuestionsPointsAndIsSubmitted() throws Exception {
        TestPaperInfoActivity page = paperPage("1dceb1e6-e491-53b3-a05b-8c15e2438855"); // 价值观自评, 3 questions of 10 points
        page.findViewById(R.id.btnTestStart).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        SelfTestActivity test = Robolectric.buildActivity(SelfTestActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        for (int q = 1; q <= 3; q++) {
            assertTrue(text(test, R.id.tv_question).startsWith(q + ". "));
            // tv_toolRight shows the points still to give, all 10 at the start of each question.
            assertEquals("10", text(test, R.id.tv_toolRight));
            assertFalse(test.findViewById(R.id.btn_next).isEnabled()); // points left to give
            // Tapping the first item opens a dialog to choose its points.
            laidOut(test.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
            RecyclerView scores = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog);
            assertEquals(11, laidOut(scores).getAdapter().getItemCount()); // 0..10
            // Child 10 is the score 10, which gives all points to one item and leaves 0.
            scores.getChildAt(10).performClick();
            assertEquals("0", text(test, R.id.tv_toolRight));
            // Runs the posted UI updates so the next button is enabled before it is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            test.findViewById(R.id.btn_next).performClick();
        }
        // After the third question the result dialog offers tv_sure, which finishes the test.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(test.isFinishing());
    }

    /** My tests (opened afresh) with the first finished test tapped. */
    private static MyTestActivity tapFinished() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyTestActivity.APIs.INSTANCE.actionStart(host);
        MyTestActivity myTests = Robolectric.buildActivity(MyTestActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View pager = myTests.findViewById(R.id.viewPager);
        pager.measure(0, 0);
        pager.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        // Only a FinishedTestFragment sets list; every other fragment leaves it unchanged.
        for (android.support.v4.app.Fragment f : myTests.getSupportFragmentManager().getFragments()) {
            list = f instanceof FinishedTestFragment ? f.getView().findViewById(R.id.rv_test) : list;
        }
        // A final copy, since the lambda below cannot use the reassigned variable.
        RecyclerView finished = list;
        // Waits both for items and for a bound holder at position 0, laying the list out on each
        // check.
        waitFor(() -> finished.getAdapter().getItemCount() > 0 && laidOut(finished).findViewHolderForAdapterPosition(0) != null);
        finished.findViewHolderForAdapterPosition(0).itemView.performClick();
        return myTests;
    }

    @Test
    public void aFinished360TestsReportOpensOnceFromMyTests() throws Exception {
        TestActivity test = startTest(paperPage("65f8549d-0d5d-43a4-8aac-5fbe56f2edd2")); // 360度领导力评估, 5 questions
        for (int done = 1; done <= 5; done++) {
            answer(test, done);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);

        MyTestActivity myTests = tapFinished(); // no report yet: the record's page, which makes it
        ActivityController<RecordDetaildActivity> record = Robolectric.buildActivity(RecordDetaildActivity.class, shadowOf(myTests).getNextStartedActivity()).setup();
        try {
            record.get().findViewById(R.id.tv_check_report).performClick();
            // Checking the report asks in a popup first; tv_right accepts it, and the report page
            // starts after a reply.
            waitFor(() -> shadowOf(record.get().getApplication()).getLatestPopupWindow() != null);
            shadowOf(record.get().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_right).performClick();
            waitFor(() -> shadowOf(record.get()).peekNextStartedActivity() != null);
            assertEquals(WebActivity.class.getName(), shadowOf(record.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            record.pause().stop().destroy(); // off the EventBus
        }

        MyTestActivity again = tapFinished(); // now with its report: one report page
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(WebActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // About 0.5 s of polling gives any second start time to happen, so the null check below
        // shows the report page opened once.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aTimedTestLeftBeforeItsTimeIsUpIsNotSubmittedWhenTheTimeRunsOut() throws Exception {
        // The page's start button opens the timed test screen, not the plain one.
        TestPaperInfoActivity page = paperPage("79b91cfb-fc1d-50b9-a219-7ed4cd05728c"); // 情绪稳定性测评, 600 s
        page.findViewById(R.id.btnTestStart).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        ActivityController<TestNewActivity> test = Robolectric.buildActivity(TestNewActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        // The title shows the countdown once the paper has loaded.
        waitFor(() -> text(test.get(), R.id.tv_tool_title).startsWith("剩余时间"));
        test.get().onBackPressed(); // nothing answered: it closes without asking
        // The screen is destroyed after leaving, so the check below finds out whether its timer
        // still fires.
        test.pause().stop().destroy();
        // Eleven minutes exceed the paper's 600 s, so any countdown still running would have
        // reached zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(text(test.get(), R.id.tv_tool_title).startsWith("剩余时间")); // its countdown did not end in a submit
    }
}
