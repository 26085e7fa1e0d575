/*
 * Exercises the chat screen's tools and row actions under Robolectric: the emoji panel, gallery
 * and camera pictures, refused camera permissions, hold-to-talk with send, cancel and too-short
 * cases, the long-press menu, row taps that open other screens, the counsellor's avatar, resending
 * a failed message and the complaint entry. Shared helpers cover the common steps. idle and
 * waitFor pump the main looper, row forces a full layout so a list position has a bound view,
 * answerPermissions replays a permission result, and menu picks a popup item by its text.
 * pressToTalk and touch build the voice button's gestures, and the recording tests advance the
 * looper clock with idleFor so the recorded length follows the idled time. Work that finishes in
 * the background is polled with waitFor.
 */
package com.example.cx.psofficialvisitor.activity.my;

import static com.example.cx.psofficialvisitor.activity.my.ChatUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.my.message.ChatComplaintActivity;
import com.example.cx.psofficialvisitor.activity.my.message.ComplaintListActivity;
import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity;
import com.example.cx.psofficialvisitor.activity.order.ZoomImageActivity;
import com.example.cx.psofficialvisitor.activity.self.VideoPlayActivity;
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;
import com.example.cx.psofficialvisitor.widget.dialog.AudioDialog;
import com.example.cx.psofficialvisitor.bean.MessageDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/** The chat screen's tools: emoji, photos, hold to talk, the long-press menu, row taps, complaint. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest {

    /**
     * A fresh bare Activity per test, used as the Context for seeding users and launching screens.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs every task now due on the main looper; tests call it after actions whose effects are
     * posted there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper after each sleep so
     * results posted back from other threads get delivered. A condition already true returns at
     * once, because it is checked before the first sleep. The final assert fails the test if the
     * condition is still false after the last try.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Final element of getAllMessage, taken as the newest message; an empty conversation makes
     * get(-1) throw IndexOutOfBoundsException.
     */
    private static Message lastMessage(Conversation conversation) {
        List<Message> all = conversation.getAllMessage();
        return all.get(all.size() - 1);
    }

    /**
     * Index of the last row in the screen's list data; an empty list gives -1, which row would
     * then fail on.
     */
    private static int last(MessageDetailActivity chat) {
        return chat.getListData().size() - 1;
    }

    /** The row at position, laid out. */
    private static View row(MessageDetailActivity chat, int position) {
        // The whole content view is measured exactly at 1080×1920 first, so the list's parent has
        // a size before the list itself is laid out at 1080×1600.
        View root = chat.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Scrolling before the measure and layout makes that pass bind the requested position even
        // beyond the first screenful; otherwise the holder lookup below can return null and the
        // call throws NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the permission request the screen made last. */
    private static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all granted or all denied; a mixed answer cannot be
        // expressed here.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting in the application's shadow too makes later permission checks agree with
            // the granted results passed below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // what Activity.dispatchRequestPermissionsResult does: the next request may be made
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // The result goes straight to the activity's callback with the request's own code, then
        // the looper is idled for anything the callback posts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Taps item of the long-press menu shown last. */
    private static void menu(String item) {
        // The long-press menu is taken to be the most recently shown popup window, with a ListView
        // of item strings as its content.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared with equals against the adapter's item objects, so the caller
            // must pass the exact text shown.
            if (item.equals(items.getItemAtPosition(i))) {
                // A null view still reaches the list's item click listener with the position and
                // an id equal to it.
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // An absent item fails the test naming that item, rather than doing nothing.
        throw new AssertionError(item + " not in the menu");
    }

    @Test
    public void emojiPanelInsertsAndDeletesAndTheTextIsSent() throws Exception {
        Conversation conversation = doctorWrote(host, "patient-m", "doctor-m", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-m");

        // Tapping the emoji button shows the container at once, but the pager inside it is filled
        // later, hence the wait below.
        chat.findViewById(R.id.emojiImage).performClick();

        assertEquals(View.VISIBLE, chat.findViewById(R.id.emojiContainer).getVisibility());
        // The pager is the emoji banner's first child.
        ViewPager pager = (ViewPager) ((ViewGroup) chat.findViewById(R.id.emojiBanner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null); // made on a worker thread
        assertEquals(2, pager.getAdapter().getCount());
        // Laying out the screen through row(chat, 0) is what binds the holders of the emoji page's
        // RecyclerView; position 0 of the chat list is only the trigger.
        row(chat, 0);
        RecyclerView page = pager.findViewById(R.id.emojiRecyclerView);
        // The first two cells each insert their emoji, giving the two surrogate pairs asserted
        // below.
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        EditText edit = chat.findViewById(R.id.contentEdit);
        assertEquals("\uD83D\uDE00\uD83D\uDE01", edit.getText().toString());
        // Cell 27 removes one whole emoji, both UTF-16 units of its pair, so the text goes from 4
        // chars to 2.
        page.findViewHolderForAdapterPosition(27).itemView.performClick(); // the delete key
        assertEquals("\uD83D\uDE00", edit.getText().toString());

        chat.findViewById(R.id.sendText).performClick();
        idle();
        // The text left after the delete is what is sent.
        assertEquals("\uD83D\uDE00", ((TextContent) lastMessage(conversation).getContent()).getText());
    }

    @Test
    public void aPickedAndATakenPictureAreSentAsImages() throws Exception {
        Conversation conversation = doctorWrote(host, "patient-p", "doctor-p", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-p");
        File picture = picture(host, "pick.png");

        chat.findViewById(R.id.photoImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The gallery pick is answered through the shadow, with the file's URI as the result data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The test picture is 40×20 (see the preview test), so a width of 40 shows it was sent at
        // full size.
        assertEquals(40, ((ImageContent) lastMessage(conversation).getContent()).getWidth());

        // the camera first explains and asks for its permissions
        chat.findViewById(R.id.cameraImage).performClick();
        // R.id.right on the explanation dialog agrees to ask, after which the permission request
        // is answered as granted.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        answerPermissions(chat, true);
        ShadowActivity.IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
        // The camera result must come back under the screen's own take-photo request code.
        assertEquals(chat.getPHOTO_REQUEST_TAKEPHOTO(), shot.requestCode);
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888)));

        // A 60×30 bitmap cropped to a square keeps its shorter side, so the sent width is 30.
        ImageContent taken = (ImageContent) lastMessage(conversation).getContent();
        assertEquals(30, taken.getWidth()); // cropped 1:1
        assertEquals(MessageDetailBean.TYPE_IMAGE_ME, chat.getListData().get(last(chat)).getType());
    }

    @Test
    public void refusedCameraPermissionsAnswerWithAToastOrTheSettings() {
        doctorWrote(host, "patient-q", "doctor-q", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-q");

        chat.findViewById(R.id.cameraImage).performClick();
        // R.id.left declines on the explanation dialog, so the screen only shows its no-permission
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
        assertEquals("暂无权限~", ShadowToast.getTextOfLatestToast());

        // With the rationale flag true, a denial counts as one that may be asked again, and the
        // plain refusal toast follows.
        shadowOf(chat.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        chat.findViewById(R.id.cameraImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        answerPermissions(chat, false);
        assertEquals("您已拒绝授予权限", ShadowToast.getTextOfLatestToast());

        // refused for good: only the settings can grant them
        shadowOf(chat.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        chat.findViewById(R.id.cameraImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        answerPermissions(chat, false);
        // With the rationale flag false, the denial brings up a second dialog whose tv_right
        // button opens the app's details page in system settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(chat).getNextStartedActivity().getAction());
    }

    private static void touch(View view, long downTime, int action, float y) {
        // One pointer at x=10 with the caller's down time and the current uptime as event time;
        // every event of one gesture must share that down time, so callers pass the value
        // pressToTalk returned.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the hold-to-talk button (a press counts more than 1 s after the last one); returns its down time. */
    private static long pressToTalk(MessageDetailActivity chat) {
        // 1500 ms of looper time is more than the 1 s gap, so each call in a test counts as a new
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long down = SystemClock.uptimeMillis();
        // y sits one pixel above the screen's bottom edge, the send position; moving to y=0 is
        // what cancels in slidingUpCancelsTheRecording.
        touch(chat.findViewById(R.id.contentVoiceText), down, MotionEvent.ACTION_DOWN, chat.getMScreenHeight() - 1);
        return down;
    }

    /** Opens the voice input with camera and microphone granted. */
    private static View voiceInput(MessageDetailActivity chat) {
        // With both permissions granted up front, the voice input opens without the explanation
        // dialog the full recording test answers.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.voiceImage).performClick();
        return chat.findViewById(R.id.contentVoiceText);
    }

    @Test
    public void holdingTheVoiceButtonRecordsAndReleasingSendsAVoiceMessageThatPlays() throws Exception {
        Conversation conversation = doctorWrote(host, "patient-v", "doctor-v", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-v");

        // the voice input asks for camera and microphone first
        chat.findViewById(R.id.voiceImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        answerPermissions(chat, true);
        View voice = chat.findViewById(R.id.contentVoiceText);
        assertEquals(View.VISIBLE, voice.getVisibility());
        long down = pressToTalk(chat);

        // Once the press lands, the recording dialog is the latest dialog.
        AudioDialog dialog = (AudioDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.circleRingVolume).getVisibility());
        assertEquals("松开 发送", ((TextView) voice).getText().toString());
        // Two seconds of looper time is the recording length, which is why the sent duration below
        // is 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(voice, down, MotionEvent.ACTION_UP, chat.getMScreenHeight() - 1);
        // A further 300 ms lets the work posted by the release finish: sending the voice and
        // closing the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        VoiceContent sent = (VoiceContent) lastMessage(conversation).getContent();
        assertEquals(2, sent.getDuration());
        assertFalse(dialog.isShowing());
        assertEquals(MessageDetailBean.TYPE_AUDIO_ME, chat.getListData().get(last(chat)).getType());
        // the row plays its file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sent.getLocalPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // MediaPlayer's shadow only plays a source it has media info for, so the sent file's path
        // is registered first with a 2000 ms duration.
        row(chat, last(chat)).findViewById(R.id.content).performClick();
        assertTrue(chat.getMMediaPlayer().isPlaying());
    }

    @Test
    public void slidingUpCancelsTheRecording() {
        Conversation conversation = doctorWrote(host, "patient-c", "doctor-c", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-c");
        View voice = voiceInput(chat);
        long down = pressToTalk(chat);

        // Moving to y=0 slides above the button, which switches the dialog to its cancel type and
        // changes the button text.
        touch(voice, down, MotionEvent.ACTION_MOVE, 0);
        AudioDialog dialog = (AudioDialog) ShadowDialog.getLatestDialog();
        assertEquals(AudioDialog.TYPE_CANCEL, dialog.getType());
        assertEquals("松开手指 取消发送", ((TextView) voice).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(voice, down, MotionEvent.ACTION_UP, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The last message is still the doctor's greeting, so nothing was sent.
        assertEquals("你好", ((TextContent) lastMessage(conversation).getContent()).getText());
        assertFalse(dialog.isShowing());
        // The cancelled recording's file is removed, leaving the voice cache folder empty; if that
        // folder did not exist, list() would return null and this line would throw.
        assertEquals(0, new File(chat.getCacheDir(), "voice").list().length);
    }

    @Test
    public void aRecordingShorterThanASecondIsNotSent() {
        Conversation conversation = doctorWrote(host, "patient-s", "doctor-s", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-s");
        View voice = voiceInput(chat);
        long down = pressToTalk(chat);

        // 400 ms is under one second, so the release counts as too short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(voice, down, MotionEvent.ACTION_UP, chat.getMScreenHeight() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("你好", ((TextContent) lastMessage(conversation).getContent()).getText());
        AudioDialog dialog = (AudioDialog) ShadowDialog.getLatestDialog();
        assertEquals("说话时间太短", ((TextView) dialog.findViewById(R.id.remindText)).getText().toString());
        // The too-short notice is gone within one more second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMessageForwardedFromTheMenuIsSentToTheChosenChat() throws Exception {
        Conversation conversation = doctorWrote(host, "patient-f", "doctor-f", "明天见");
        MessageDetailActivity chat = openChat(host, "doctor-f");

        // Position 1 is the doctor's text; position 0 is the time row.
        row(chat, 1).findViewById(R.id.content).performLongClick();
        menu("转发");

        MsgForwardActivity forward = Robolectric.buildActivity(MsgForwardActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        pickFirstConversation(forward);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // The chat started after forwarding is only set up; the checks read the conversation
        // directly.
        Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(forward).getNextStartedActivity()).setup();

        Message sent = lastMessage(conversation);
        assertEquals("明天见", ((TextContent) sent.getContent()).getText());
        // The forwarded copy is sent as the patient, not under the doctor who wrote it.
        assertEquals("patient-f", sent.getFromUser().getUserName());
    }

    @Test
    public void aForwardedPictureIsPreviewedBeforeItIsSent() throws Exception {
        doctorWrote(host, "patient-w", "doctor-w", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-w");
        File picture = picture(host, "forward.png");
        // The doctor's picture becomes the newest row, so last(chat) is its position.
        doctorSends("patient-w", "doctor-w", new ImageContent(picture));

        row(chat, last(chat)).findViewById(R.id.content).performLongClick();
        menu("转发");
        MsgForwardActivity forward = Robolectric.buildActivity(MsgForwardActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        pickFirstConversation(forward);

        // the picture itself (40×20), not the 64×42 placeholder
        ImageView preview = ShadowDialog.getLatestDialog().findViewById(R.id.contentView);
        // Loading finishes later, so the preview is polled until it holds a bitmap twice as wide
        // as tall: 40/20 gives 2, while 64×42 does not.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 2 * ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aQuotedMessageShowsInTheReplyAndAnOwnMessageIsRetracted() {
        Conversation conversation = doctorWrote(host, "patient-r", "doctor-r", "几点到");
        MessageDetailActivity chat = openChat(host, "doctor-r");

        row(chat, 1).findViewById(R.id.content).performLongClick();
        // Choosing this item attaches the doctor's text as a quote to the next message sent.
        menu("引用");
        ((EditText) chat.findViewById(R.id.contentEdit)).setText("八点");
        chat.findViewById(R.id.sendText).performClick();
        idle();
        int reply = last(chat);
        // The reply row shows the quoted text after a fixed prefix.
        assertEquals("引用：几点到", ((TextView) row(chat, reply).findViewById(R.id.tv_quote)).getText().toString());
        // Tapping the quote opens QuoteDetailActivity with the quoted text in the str extra.
        row(chat, reply).findViewById(R.id.tv_quote).performClick();
        Intent quote = shadowOf(chat).getNextStartedActivity();
        assertEquals(QuoteDetailActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("几点到", quote.getStringExtra("str"));

        row(chat, reply).findViewById(R.id.content).performLongClick();
        menu("撤回");

        // The retraction changes the row in place: the same index now has the retracted type, and
        // a prompt is the newest message.
        assertEquals(MessageDetailBean.TYPE_RETRACTED_ME, chat.getListData().get(reply).getType());
        assertEquals(ContentType.prompt, lastMessage(conversation).getContentType());
        // Switching the login to the doctor checks that the retraction reached the other side as
        // well.
        JMessageClient.login("doctor-r", "pw", null);
        assertEquals(ContentType.prompt, JMessageClient.getSingleConversation("patient-r").getLatestMessage().getContentType());
        // 重新编辑 puts the text back
        TextView reEdit = row(chat, reply).findViewById(R.id.content);
        assertEquals(View.VISIBLE, reEdit.getVisibility());
        // Tapping the retracted row's visible text puts the original text back in the edit box.
        reEdit.performClick();
        assertEquals("八点", ((EditText) chat.findViewById(R.id.contentEdit)).getText().toString());
    }

    @Test
    public void whatTheCounsellorSendsAppearsInTheOpenChat() {
        doctorWrote(host, "patient-i", "doctor-i", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-i");

        doctorSends("patient-i", "doctor-i", new TextContent("今天感觉怎么样？"));

        // The incoming message is added to the open chat with no reopening and no looper idle.
        MessageDetailBean arrived = chat.getListData().get(last(chat));
        assertEquals(MessageDetailBean.TYPE_TEXT_YOU, arrived.getType());
        assertEquals("今天感觉怎么样？", ((TextView) row(chat, last(chat)).findViewById(R.id.content)).getText().toString());
    }

    private static CustomContent card(String contentType, String title) {
        // A card message whose contentType decides what a tap opens; itemID, imageUrl and filePath
        // are built from it, so the art card's filePath ends in /art.
        CustomContent content = new CustomContent();
        content.setStringValue("contentType", contentType);
        content.setStringValue("itemID", "id-" + contentType);
        content.setStringValue("title", title);
        content.setStringValue("imageUrl", "https://img.example/" + contentType + ".png");
        content.setStringValue("filePath", "https://file.example/" + contentType);
        content.setStringValue("introduction", "简介");
        return content;
    }

    /** Taps the content of the last row and returns the screen it starts. */
    private static String tapLast(MessageDetailActivity chat) {
        row(chat, last(chat)).findViewById(R.id.content).performClick();
        // getNextStartedActivity returns null when the tap started nothing, which makes this line
        // throw NullPointerException.
        return shadowOf(chat).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tappingARowOpensWhatItShows() throws Exception {
        doctorWrote(host, "patient-t", "doctor-t", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-t");
        File picture = picture(host, "row.png");

        // Each doctorSends adds a new last row, so every tapLast acts on the item just sent.
        doctorSends("patient-t", "doctor-t", new ImageContent(picture));
        assertEquals(ZoomImageActivity.class.getName(), tapLast(chat));
        doctorSends("patient-t", "doctor-t", card("art", "放松训练"));
        assertEquals(WebActivity.class.getName(), tapLast(chat));
        // The article card's filePath becomes the URL WebActivity opens.
        assertEquals("https://file.example/art", WebActivity.APIs.INSTANCE.getDataBean().getUrl());
        doctorSends("patient-t", "doctor-t", card("report", "压力报告"));
        assertEquals(WebActivity.class.getName(), tapLast(chat));
        doctorSends("patient-t", "doctor-t", card("scale", "压力自评量表"));
        assertEquals(TestPaperInfoActivity.class.getName(), tapLast(chat));
        doctorSends("patient-t", "doctor-t", card("music", "雨声"));
        assertEquals(MusicActivity.class.getName(), tapLast(chat));
        // the player (not opened here) would clear the track it was handed when it closes
        MusicActivity.musicBeans = null;
        doctorSends("patient-t", "doctor-t", card("video", "冥想"));
        assertEquals(VideoPlayActivity.class.getName(), tapLast(chat));
        // The video card's filePath becomes the material path handed to VideoPlayActivity.
        assertEquals("https://file.example/video", VideoPlayActivity.APIs.INSTANCE.getBean().getMaterialPath());
    }

    @Test
    public void theCounsellorsAvatarOpensTheirPage() throws Exception {
        // 王静 (data.json); her IM name is her user id with '-' made '_'
        String wangJing = "7c35bf57_fa03_592f_bb33_8c761c46e8f9";
        // The counsellor's page loads its data from BackendServer, so the server is started first
        // and stopped in finally even when an assertion fails.
        BackendServer.start();
        try {
            doctorWrote(host, "patient-v", wangJing, "你好");
            MessageDetailActivity chat = openChat(host, wangJing);
            row(chat, last(chat)).findViewById(R.id.avatar).performClick();
            CounselorDetailsActivity page = Robolectric.buildActivity(CounselorDetailsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
            // The title is set only after the backend answers, hence the poll.
            waitFor(() -> "王静".contentEquals(((Toolbar) page.findViewById(R.id.toolbar)).getTitle()));
        } finally {
            BackendServer.stop();
        }
    }

    @Test
    public void aFailedMessageIsSentAgainFromItsRow() {
        // Only the patient is registered and logged in, so the first send to doctor-u fails.
        JMessageClient.init(host, true);
        JMessageClient.register("patient-u", "pw", named("张三"), null);
        JMessageClient.login("patient-u", "pw", null);
        idle();
        MessageDetailActivity chat = openChat(host, "doctor-u");
        ((EditText) chat.findViewById(R.id.contentEdit)).setText("在吗");
        chat.findViewById(R.id.sendText).performClick();
        idle();
        Message message = chat.getListData().get(last(chat)).getMessage();
        assertEquals(MessageStatus.send_fail, message.getStatus());
        View resend = row(chat, last(chat)).findViewById(R.id.resendView);
        assertEquals(View.VISIBLE, resend.getVisibility());

        // Registering the recipient afterwards lets the resend succeed.
        JMessageClient.register("doctor-u", "pw", named("王医生"), null);
        resend.performClick();
        idle();

        assertEquals(MessageStatus.send_success, message.getStatus());
        // After success the resend marker is INVISIBLE rather than GONE, so the row keeps its
        // space.
        assertEquals(View.INVISIBLE, row(chat, last(chat)).findViewById(R.id.resendView).getVisibility());
    }

    @Test
    public void theToolbarComplainsAboutTheCounsellor() {
        // The counsellor's IM name uses an underscore; the complaint screen gets it as DOCTORID
        // and reports it with the underscore turned into a hyphen, so doctor_k becomes doctor-k.
        doctorWrote(host, "patient-k", "doctor_k", "你好");
        MessageDetailActivity chat = openChat(host, "doctor_k");

        ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_complaint, 0);

        Intent complaint = shadowOf(chat).getNextStartedActivity();
        assertEquals("doctor_k", complaint.getStringExtra("DOCTORID"));
        ChatComplaintActivity screen = Robolectric.buildActivity(ChatComplaintActivity.class, complaint).setup().get();
        assertEquals("doctor-k", screen.getReceiverID());
        // The more button leads from the complaint form to the list of complaints.
        screen.findViewById(R.id.more).performClick();
        assertEquals(ComplaintListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
