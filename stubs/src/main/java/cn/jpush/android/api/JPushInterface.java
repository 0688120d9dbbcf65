/*
 * Stand-in for the JPush Android SDK and its push server (the SDK is not served by any registry
 * and the server can't be reached). The device's registration, tags, alias, mobile number and
 * power-save flag are kept in SharedPreferences; each tag, alias and mobile-number call answers
 * with a JPushMessage broadcast to the app's JPushMessageReceiver, so the answer arrives after the
 * call returns, as with the real SDK.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    // How results reach JPushMessageReceiver.
    public static final String ACTION_RESULT = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "operation";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_IS_ON = "isOn";
    public static final String EXTRA_SOURCE = "source";
    public static final String OPERATION_TAG = "tag";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_MOBILE_NUMBER = "mobileNumber";
    public static final String OPERATION_NOTIFICATION_SETTINGS = "notificationSettings";

    private static final String TAG = "JPushInterface";
    private static final String REGISTRATION_ID = "registrationId";
    private static final String TAGS = "tags";
    private static final String ALIAS = "alias";
    private static final String MOBILE_NUMBER = "mobileNumber";
    private static final String POWER_SAVE = "powerSave";

    private static boolean crashHandlerOn;
    private static Thread.UncaughtExceptionHandler previousHandler;

    public static void init(Context context) {
        SharedPreferences state = state(context);
        if (!state.contains(REGISTRATION_ID)) {
            // In this stub the registration ID is a random hex number made and stored locally on
            // the first init, and the registration broadcast goes out at once on every init; the
            // JPush SDK gets its ID from its server after registering.
            state.edit().putString(REGISTRATION_ID, Long.toHexString(new Random().nextLong())).apply();
        }
        send(context, new Intent(ACTION_REGISTRATION_ID)
                .putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context)));
    }

    public static String getRegistrationID(Context context) {
        return state(context).getString(REGISTRATION_ID, "");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        putTags(context, sequence, tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(tags);
        putTags(context, sequence, all);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        putTags(context, sequence, all);
    }

    public static void cleanTags(Context context, int sequence) {
        putTags(context, sequence, new HashSet<>());
    }

    public static void getAllTags(Context context, int sequence) {
        answer(context, OPERATION_TAG, sequence);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        state(context).edit().putString(ALIAS, alias).apply();
        answer(context, OPERATION_ALIAS, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        state(context).edit().remove(ALIAS).apply();
        answer(context, OPERATION_ALIAS, sequence);
    }

    public static void getAlias(Context context, int sequence) {
        answer(context, OPERATION_ALIAS, sequence);
    }

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        state(context).edit().putString(MOBILE_NUMBER, mobileNumber).apply();
        answer(context, OPERATION_MOBILE_NUMBER, sequence);
    }

    /**
     * Keeps the tags JPush accepts: letters, digits, _ and @!#$&*+=.| in 1 to 40 bytes.
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new HashSet<>();
        for (String tag : tags) {
            if (tag != null && tag.matches("[\\p{L}\\d_@!#$&*+=.|]+")
                    && tag.getBytes(StandardCharsets.UTF_8).length <= 40) {
                valid.add(tag);
            }
        }
        return valid;
    }

    public static void clearAllNotifications(Context context) {
        notifications(context).cancelAll();
    }

    public static void setPowerSaveMode(Context context, boolean enable) {
        state(context).edit().putBoolean(POWER_SAVE, enable).apply();
    }

    public static boolean getConnectionState(Context context) {
        // Unlike the JPush SDK, which reports its live connection to the push server, this stub
        // derives the state from a stored registration ID and the power-save flag.
        return !getRegistrationID(context).isEmpty() && !state(context).getBoolean(POWER_SAVE, false);
    }

    public static void initCrashHandler(Context context) {
        if (crashHandlerOn) {
            return;
        }
        crashHandlerOn = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "crash in " + thread.getName(), e);
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, e);
            }
        });
    }

    public static void stopCrashHandler(Context context) {
        if (crashHandlerOn) {
            crashHandlerOn = false;
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    public static int isNotificationEnabled(Context context) {
        return notifications(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        send(context, new Intent(ACTION_RESULT).putExtra(EXTRA_OPERATION, OPERATION_NOTIFICATION_SETTINGS)
                .putExtra(EXTRA_IS_ON, isNotificationEnabled(context) == 1)
                .putExtra(EXTRA_SOURCE, 1));
    }

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(state(context).getStringSet(TAGS, new HashSet<>()));
    }

    private static void putTags(Context context, int sequence, Set<String> tags) {
        state(context).edit().putStringSet(TAGS, tags).apply();
        answer(context, OPERATION_TAG, sequence);
    }

    /**
     * Every answer here is built from local preferences and always has error code 0; the JPush SDK
     * sends such requests to its server, and its results can carry error codes.
     */
    private static void answer(Context context, String operation, int sequence) {
        SharedPreferences state = state(context);
        JPushMessage result = new JPushMessage(sequence, tags(context), state.getString(ALIAS, null),
                state.getString(MOBILE_NUMBER, null));
        send(context, new Intent(ACTION_RESULT).putExtra(EXTRA_OPERATION, operation).putExtra(EXTRA_RESULT, result));
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
