// Stand-in for JMessage (cn.jpush.im.android.api.JMessageClient), whose IM server this build cannot
// reach: registered users, the logged-in user and each user's conversations live in this process's
// memory. Callbacks answer on the main thread, after the call returns, with 0 or an error code and
// message (the app reads the messages "user not exist" and "invalid password"). A message that
// arrives for the logged-in user is handed to the registered event receivers; a sent message can be
// retracted.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JMessageClient {

    private static final int SUCCESS = 0;
    private static final int ERROR_USER_NOT_EXIST = 801003;
    private static final int ERROR_INVALID_PASSWORD = 801004;
    private static final int ERROR_USER_EXIST = 898001;
    private static final int ERROR_NOT_LOGGED_IN = 871300;
    private static final int ERROR_INVALID_PARAMETER = 871301;
    private static final int ERROR_FILE_NOT_FOUND = 871302;
    private static final int ERROR_NOT_INITIALIZED = 871308;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static Account current;
    /** Objects whose onEventMainThread(MessageEvent) hears of messages arriving for the logged-in user. */
    private static final List<Object> RECEIVERS = new ArrayList<>();
    private static boolean initialized;

    private JMessageClient() {
    }

    /** msgRoaming: whether history would be fetched from the server (there is none here). */
    public static synchronized void init(Context context, boolean msgRoaming) {
        initialized = true;
    }

    public static synchronized void register(String userName, String password,
                                             RegisterOptionalUserInfo optionalUserInfo, BasicCallback callback) {
        if (!initialized) {
            answer(callback, ERROR_NOT_INITIALIZED, "SDK not initialized");
        } else if (isEmpty(userName) || isEmpty(password)) {
            answer(callback, ERROR_INVALID_PARAMETER, "invalid parameter");
        } else if (ACCOUNTS.containsKey(userName)) {
            answer(callback, ERROR_USER_EXIST, "user exist");
        } else {
            String nickname = optionalUserInfo != null ? optionalUserInfo.getNickname() : null;
            ACCOUNTS.put(userName, new Account(userName, nickname, password));
            answer(callback, SUCCESS, "Success");
        }
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        Account account = ACCOUNTS.get(userName);
        if (!initialized) {
            answer(callback, ERROR_NOT_INITIALIZED, "SDK not initialized");
        } else if (account == null) {
            answer(callback, ERROR_USER_NOT_EXIST, "user not exist");
        } else if (!account.password.equals(password)) {
            answer(callback, ERROR_INVALID_PASSWORD, "invalid password");
        } else {
            current = account;
            answer(callback, SUCCESS, "Success");
        }
    }

    public static synchronized void logout() {
        current = null;
    }

    /** The logged-in user, or null. */
    public static synchronized UserInfo getMyInfo() {
        return current;
    }

    /** Saves this field of userInfo as the logged-in user's. */
    public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo userInfo, BasicCallback callback) {
        if (current == null) {
            answer(callback, ERROR_NOT_LOGGED_IN, "user not login");
        } else if (field == null || userInfo == null) {
            answer(callback, ERROR_INVALID_PARAMETER, "invalid parameter");
        } else {
            // Only the nickname is saved here, and other fields answer success yet change nothing.
            // JMessage also saves fields such as gender, region and signature.
            if (field == UserInfo.Field.nickname) {
                current.setNickname(userInfo.getNickname());
            }
            answer(callback, SUCCESS, "Success");
        }
    }

    public static synchronized void updateUserAvatar(File avatar, BasicCallback callback) {
        if (current == null) {
            answer(callback, ERROR_NOT_LOGGED_IN, "user not login");
        } else if (avatar == null || !avatar.isFile()) {
            answer(callback, ERROR_FILE_NOT_FOUND, "file not found");
        } else {
            current.setAvatar(avatar);
            answer(callback, SUCCESS, "Success");
        }
    }

    /** Changes the logged-in user's password. */
    public static synchronized void updateUserPassword(String oldPassword, String newPassword, BasicCallback callback) {
        if (current == null) {
            answer(callback, ERROR_NOT_LOGGED_IN, "user not login");
        } else if (!current.password.equals(oldPassword)) {
            answer(callback, ERROR_INVALID_PASSWORD, "invalid password");
        } else if (isEmpty(newPassword)) {
            answer(callback, ERROR_INVALID_PARAMETER, "invalid parameter");
        } else {
            current.password = newPassword;
            answer(callback, SUCCESS, "Success");
        }
    }

    /** The logged-in user's conversations, latest message first; null when no one is logged in. */
    public static synchronized List<Conversation> getConversationList() {
        if (current == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<>(current.conversations);
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(latestTime(b), latestTime(a));
            }
        });
        return list;
    }

    /** The logged-in user's conversation with userName; null when there is none or no one is logged in. */
    public static synchronized Conversation getSingleConversation(String userName) {
        return current == null ? null : conversationOf(current, userName);
    }

    /** For Conversation.createSingleConversation: the logged-in user's conversation with userName, opened if new. */
    public static synchronized Conversation openSingleConversation(String userName) {
        return current == null || isEmpty(userName) ? null : openConversation(current, userName);
    }

    /**
     * Sends a message made by Conversation.createSendMessage: a registered receiver gets a copy in
     * their conversation with the sender; an unknown one makes the send fail ("user not exist").
     * The message's send-complete callback answers on the main thread.
     */
    public static synchronized void sendMessage(final Message message) {
        final Account sender = ACCOUNTS.get(message.getFromUser().getUserName());
        Chat chat = null;
        for (Conversation conversation : sender.conversations) {
            if (((Chat) conversation).holds(message)) {
                chat = (Chat) conversation;
            }
        }
        final Account receiver = ACCOUNTS.get(((UserInfo) chat.getTargetInfo()).getUserName());
        Message copy = null;
        if (receiver != null) {
            Chat to = openConversation(receiver, sender.getUserName());
            to.deliver(message);
            copy = to.getLatestMessage();
        }
        final Chat from = chat;
        final Message arrived = copy;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    from.done(message, SUCCESS, "Success");
                    arrived(receiver, arrived);
                } else {
                    from.done(message, ERROR_USER_NOT_EXIST, "user not exist");
                }
            }
        });
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        if (!RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static synchronized void unRegisterEventReceiver(Object receiver) {
        RECEIVERS.remove(receiver);
    }

    /** A MessageEvent to each receiver's onEventMainThread, when the message is for the logged-in user. */
    private static void arrived(Account receiver, Message message) {
        List<Object> receivers;
        synchronized (JMessageClient.class) {
            if (current != receiver) {
                return;
            }
            receivers = new ArrayList<>(RECEIVERS);
        }
        MessageEvent event = new MessageEvent(message);
        for (Object target : receivers) {
            try {
                Method method = target.getClass().getMethod("onEventMainThread", MessageEvent.class);
                method.invoke(target, event);
            } catch (NoSuchMethodException e) {
                // this receiver does not take message events
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * For Conversation.retractMessage: a message the logged-in user sent successfully in that
     * conversation becomes a retracted one there and in the receiver's copy.
     */
    public static synchronized void retractMessage(Conversation conversation, Message message, BasicCallback callback) {
        if (current == null) {
            answer(callback, ERROR_NOT_LOGGED_IN, "user not login");
        } else if (message == null || !(conversation instanceof Chat) || !((Chat) conversation).holds(message)
                || message.getDirect() != MessageDirect.send || message.getStatus() != MessageStatus.send_success) {
            answer(callback, ERROR_INVALID_PARAMETER, "invalid parameter");
        } else {
            ((Chat) conversation).retract(message.getServerMessageId());
            Account receiver = ACCOUNTS.get(((UserInfo) conversation.getTargetInfo()).getUserName());
            Chat copy = receiver == null ? null : conversationOf(receiver, current.getUserName());
            if (copy != null) {
                copy.retract(message.getServerMessageId());
            }
            answer(callback, SUCCESS, "Success");
        }
    }

    private static Chat conversationOf(Account owner, String userName) {
        for (Conversation conversation : owner.conversations) {
            if (((UserInfo) conversation.getTargetInfo()).getUserName().equals(userName)) {
                return (Chat) conversation;
            }
        }
        return null;
    }

    private static Chat openConversation(Account owner, String userName) {
        Chat chat = conversationOf(owner, userName);
        if (chat == null) {
            UserInfo other = ACCOUNTS.get(userName);
            chat = new Chat(other != null ? other : new Peer(userName));
            owner.conversations.add(chat);
        }
        return chat;
    }

    private static long latestTime(Conversation conversation) {
        return conversation.getLatestMessage() == null ? 0 : conversation.getLatestMessage().getCreateTime();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static void answer(final BasicCallback callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }

    /** A registered user: the profile, the password and the conversations. */
    private static final class Account extends UserInfo {
        String password;
        final List<Conversation> conversations = new ArrayList<>();

        Account(String userName, String nickname, String password) {
            super(userName, nickname);
            this.password = password;
        }

        void setAvatar(File avatar) {
            this.avatarFile = avatar;
        }
    }

    /** A user known only by name (not registered here). */
    private static final class Peer extends UserInfo {
        Peer(String userName) {
            super(userName, userName);
        }
    }

    /** A conversation of a registered user. */
    private static final class Chat extends Conversation {
        Chat(UserInfo target) {
            super(target);
        }

        boolean holds(Message message) {
            return messages.contains(message);
        }

        void deliver(Message sent) {
            receive(sent);
        }

        void done(Message message, int code, String responseMessage) {
            sendDone(message, code, responseMessage);
        }

        void retract(long serverMessageId) {
            retracted(serverMessageId);
        }
    }
}
