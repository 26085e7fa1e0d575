/*
 * Drives the chat screen end to end under Robolectric. Each test seeds a conversation with
 * doctorWrote, reaches a MessageDetailActivity and acts on it: typing a text, sharing from an
 * article, posting a picked place, or forwarding a picture. It then checks the newest message
 * stored in the conversation and the type of the last row in the screen's list. The share and
 * forward flows chain activities by building each one from the intent the previous one started, so
 * the steps must run in order.
 */
package com.example.cx.psofficialvisitor.activity.my;

import static com.example.cx.psofficialvisitor.activity.my.ChatUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.WebIntentBean;
import com.example.cx.psofficialvisitor.bean.LocationBean;
import com.example.cx.psofficialvisitor.bean.MessageDetailBean;
import com.example.cx.psofficialvisitor.core.MessageEventBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * A bare Activity, built anew for each test instance, serves as the Context that seeds users
     * and launches the screens.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the final element of getAllMessage, which the tests treat as the message just sent; an
     * empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    private static Message lastMessage(Conversation conversation) {
        List<Message> all = conversation.getAllMessage();
        return all.get(all.size() - 1);
    }

    /** Taps the first conversation of the forward screen and confirms 发送. */
    private static void sendToFirstConversation(MsgForwardActivity forward) throws InterruptedException {
        // getLatestDialog returns the most recently shown dialog, so this relies on
        // pickFirstConversation having just opened the confirm dialog; tv_right is its confirming
        // button.
        pickFirstConversation(forward);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void chatShowsTheConversationAndSendsAText() {
        // The returned conversation is the one the sent text is later read back from, so the
        // reference is kept.
        Conversation conversation = doctorWrote(host, "patient-a", "doctor-a", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-a");

        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // A 0 spec is UNSPECIFIED with size 0; measuring and then laying out in a 1080×1920 frame
        // makes the list bind its view holders, without which findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // a time row, then the doctor's text
        assertEquals(2, chat.getAdapter().getItemCount());
        assertEquals(MessageDetailBean.TYPE_TEXT_YOU, chat.getListData().get(1).getType());
        // Position 1 is the doctor's row, read from the holder bound by the layout pass above.
        assertEquals("你好", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content)).getText().toString());

        ((EditText) chat.findViewById(R.id.contentEdit)).setText("最近睡得不好");
        // Idling the main looper next runs what the send posted there, so the status, list and
        // cleared edit box are checked after the send has finished.
        chat.findViewById(R.id.sendText).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        Message sent = lastMessage(conversation);
        assertEquals("最近睡得不好", ((TextContent) sent.getContent()).getText());
        assertEquals(MessageStatus.send_success, sent.getStatus());
        assertEquals(MessageDetailBean.TYPE_TEXT_ME, chat.getListData().get(chat.getListData().size() - 1).getType());
        assertEquals("", ((EditText) chat.findViewById(R.id.contentEdit)).getText().toString());
        // the doctor has it
        JMessageClient.login("doctor-a", "pw", null);
        assertEquals("最近睡得不好", ((TextContent) JMessageClient.getSingleConversation("patient-a").getLatestMessage().getContent()).getText());
    }

    @Test
    public void sharingAnArticleSendsItToTheChosenConversation() throws Exception {
        Conversation conversation = doctorWrote(host, "patient-b", "doctor-b", "你好");
        // Going through WebActivity's own starter puts a WebIntentBean in the intent; the intent
        // is then taken from the host's shadow to build the real screen.
        WebActivity.APIs.INSTANCE.actionStart(host, WebEnum.ARTICLE,
                new WebIntentBean("放松训练", "https://art.example/1", "", "", "", "https://img.example/c.png"));
        WebActivity article = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // Choosing share-to-chat is expected to finish the article and start the forward screen,
        // so that screen's intent comes from the article's shadow, not the host's.
        shadowOf(article).clickMenuItem(R.id.action_share_chat);

        assertTrue(article.isFinishing());
        MsgForwardActivity forward = Robolectric.buildActivity(MsgForwardActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        sendToFirstConversation(forward);

        assertTrue(forward.isFinishing());
        // The chat started by confirming the forward is built so its list can be checked for the
        // article row.
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(forward).getNextStartedActivity()).setup().get();
        // The article travels as a CustomContent whose title and filePath keys hold the bean's
        // title and URL.
        CustomContent sent = (CustomContent) lastMessage(conversation).getContent();
        assertEquals("放松训练", sent.getStringValue("title"));
        assertEquals("https://art.example/1", sent.getStringValue("filePath"));
        assertEquals(MessageDetailBean.TYPE_ART_ME, chat.getListData().get(chat.getListData().size() - 1).getType());
    }

    @Test
    public void aPlacePickedOnTheMapIsSentAsALocation() {
        Conversation conversation = doctorWrote(host, "patient-d", "doctor-d", "你好");
        MessageDetailActivity chat = openChat(host, "doctor-d");

        // what MapLocationActivity's send button posts
        EventBus.getDefault().post(new MessageEventBus(16, new LocationBean(new LatLonPoint(31.23, 121.47), "人民广场", "上海市黄浦区", true)));

        // No looper idle precedes this read, so the location must be the conversation's last
        // message as soon as the post returns; the place name is a string extra called name, while
        // the address has its own field.
        LocationContent sent = (LocationContent) lastMessage(conversation).getContent();
        assertEquals("人民广场", sent.getStringExtra("name"));
        assertEquals("上海市黄浦区", sent.getAddress());
        // The latitude is compared with a 1e-9 tolerance because it comes back as a Number
        // converted to double.
        assertEquals(31.23, sent.getLatitude().doubleValue(), 1e-9);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The last adapter position is the new location row; its holder exists only after the
        // layout above.
        int last = chat.getAdapter().getItemCount() - 1;
        assertEquals(MessageDetailBean.TYPE_LOCATION_ME, chat.getListData().get(last).getType());
        assertEquals("人民广场", ((TextView) list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void aForwardedPictureIsSentAsAnImage() throws Exception {
        Conversation conversation = doctorWrote(host, "patient-e", "doctor-e", "你好");
        // The returned file's absolute path is what the sent ImageContent must report as its local
        // path.
        File picture = picture(host, "dailyPic.png");
        // what the home page's daily picture share hands to the forward screen
        MsgForwardActivity.APIs.INSTANCE.actionStart(host,
                new MessageDetailBean("[图片]", null, picture.toString(), null, 0, null, 4, null, null), null);
        // Here the forward screen is started from the host, so its intent comes from the host's
        // shadow rather than from an article.
        MsgForwardActivity forward = Robolectric.buildActivity(MsgForwardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        sendToFirstConversation(forward);

        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(forward).getNextStartedActivity()).setup().get();
        ImageContent sent = (ImageContent) lastMessage(conversation).getContent();
        assertEquals(picture.getAbsolutePath(), sent.getLocalPath());
        // The newest row of the chat started by the forward must be the patient's own image type.
        assertEquals(MessageDetailBean.TYPE_IMAGE_ME, chat.getListData().get(chat.getListData().size() - 1).getType());
    }
}
