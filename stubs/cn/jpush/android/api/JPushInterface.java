// Stand-in for JPush (cn.jpush.android.api.JPushInterface), whose push server this build cannot
// reach: the device's alias and tags are kept in this process's memory, and each alias / tag
// operation answers, as the SDK does, with a broadcast to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /** Action of the answers; the app's JPushMessageReceiver is registered for it in the manifest. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "jpush_operation";
    public static final String EXTRA_SEQUENCE = "jpush_sequence";
    public static final String EXTRA_ERROR_CODE = "jpush_error_code";
    public static final String EXTRA_ALIAS = "jpush_alias";
    public static final String EXTRA_TAGS = "jpush_tags";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";

    private static final int SUCCESS = 0;
    /** An operation before init. */
    private static final int ERROR_NOT_INITIALIZED = 6001;

    private static boolean initialized;
    private static String alias;
    private static final Set<String> TAGS = new LinkedHashSet<>();

    private JPushInterface() {
    }

    /**
     * This stub only marks itself initialized and ignores the context. The JPush SDK's init starts
     * its push service and registers the device with the server.
     */
    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        if (initialized) {
            alias = newAlias;
        }
        answerAlias(context, sequence);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        if (initialized) {
            alias = null;
        }
        answerAlias(context, sequence);
    }

    public static synchronized void getAlias(Context context, int sequence) {
        answerAlias(context, sequence);
    }

    /** Replaces all tags. */
    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        if (initialized) {
            TAGS.clear();
            TAGS.addAll(tags);
        }
        answerTags(context, sequence);
    }

    /** Removes all tags. */
    public static synchronized void cleanTags(Context context, int sequence) {
        if (initialized) {
            TAGS.clear();
        }
        answerTags(context, sequence);
    }

    private static void answerAlias(Context context, int sequence) {
        Intent intent = answer(context, OPERATION_ALIAS, sequence);
        intent.putExtra(EXTRA_ALIAS, alias);
        context.sendBroadcast(intent);
    }

    private static void answerTags(Context context, int sequence) {
        Intent intent = answer(context, OPERATION_TAGS, sequence);
        intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(TAGS));
        context.sendBroadcast(intent);
    }

    private static Intent answer(Context context, String operation, int sequence) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ERROR_CODE, initialized ? SUCCESS : ERROR_NOT_INITIALIZED);
        return intent;
    }
}
