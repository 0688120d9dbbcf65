/*
 * Handles JPush broadcasts and forwards notification payloads to JavaScript as a global
 * "notification" event on the most recently added Weex instance in AppData.pushList.
 * Registration-ID broadcasts are only logged, and custom messages are ignored. A notification
 * received while the app is in the foreground is forwarded with clicked false, and all shown
 * notifications are cleared. An opened notification is forwarded with clicked true; when the app
 * is not in the foreground, an existing task is first moved to the front or IndexActivity is
 * started. onReceive stores the extra JSON in pushMessage for the delayed runnables to read later,
 * and parseMessageData refills strMap before every send.
 */
package cd.acredit.app.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cd.acredit.app.IndexActivity;

import cn.jpush.android.api.JPushInterface;

import com.taobao.weex.AppData;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Keys read from the extra JSON and copied into the event map under the same names.
     */
    private final String TYPE = "type";
    private final String TITLE = "title";
    private final String CONTENT = "content";
    private final String DATA = "data";
    private final String ARTICLETITLE = "articleTitle";

    /**
     * Kept as a field rather than a local so the delayed runnables in setAppForeground and
     * startApp can send the payload of the latest receive.
     */
    private String pushMessage;
    private Map<String, Object> strMap = new HashMap<>();
    /**
     * True while a moved-to-front task is waiting for its delayed send, so setAppForeground skips
     * startApp; each runnable resets it after sending.
     */
    private boolean isOpenApp = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Read before dispatching on the action because both sending branches use it.
        pushMessage = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String id = JPushInterface.getRegistrationID(context);
            Log.d(TAG, "JPushReceiver ACTION_REGISTRATION_ID: " + id);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息不处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // When the app is not in the foreground, nothing is done here and the notification
            // stays shown.
            if (isAppForeground(context)) {
                sendMessage(pushMessage, false);
                JPushInterface.clearAllNotifications(context);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // In the background the event is not sent now; setAppForeground or startApp sends it
            // after a delay, once the app is up.
            if (!isAppForeground(context)) {
                setAppForeground(context);
            } else {
                sendMessage(pushMessage, true);
            }
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Only the last entry of pushList gets the event, e.g. with [A, B] only B fires; an empty list
     * or a null last entry sends nothing.
     */
    private void sendMessage(String message, boolean isOpen) {
        if (AppData.pushList.size() > 0) {
            WXSDKInstance wxsdkInstance = AppData.pushList.get(AppData.pushList.size() - 1);
            if (wxsdkInstance != null) {
                // Parsing must come before adding "clicked" because parseMessageData clears the
                // map first.
                parseMessageData(message);
                strMap.put("clicked", isOpen);
                wxsdkInstance.fireGlobalEventCallback("notification", strMap);
            }
        }
    }

    /**
     * 将应用放到前台
     *
     * @param context
     */
    private void setAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 running tasks; the first whose top activity belongs to this package is
        // moved to the front, and the event is sent 500 ms later.
        for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(100)) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(info.id, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(pushMessage, true);
                        isOpenApp = false;
                    }
                }, 500);
                isOpenApp = true;
                break;
            }
        }

        // 未打开应用时，打开应用
        if (!isOpenApp) {
            startApp(context);
        }
    }

    /**
     * 通过startActivity方式启动应用
     *
     * @param context
     */
    private void startApp(Context context) {
        Intent intent = new Intent(context, IndexActivity.class);
        // Needed because the activity is started from a receiver context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The payload is sent 8000 ms after the launch; if pushList is still empty by then,
        // sendMessage drops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(pushMessage, true);
                isOpenApp = false;
            }
        }, 8000);
    }

    /**
     * Copies only the five known keys, and only when they are present and not JSON null; e.g.
     * {"title":"Hi","type":1,"x":2} gives {title:"Hi", type:"1"}, since getString turns non-string
     * values into text. Any exception, as for a null or malformed message, is swallowed and leaves
     * the map empty.
     */
    private void parseMessageData(String message) {
        try {
            if (!strMap.isEmpty()) {
                strMap.clear();
            }
            JSONObject jsonObject = new JSONObject(message);
            if (!jsonObject.isNull(TITLE)) {
                String value = jsonObject.getString(TITLE);
                if (null != value) {
                    strMap.put(TITLE, value);
                }
            }

            if (!jsonObject.isNull(CONTENT)) {
                String value = jsonObject.getString(CONTENT);
                if (null != value) {
                    strMap.put(CONTENT, value);
                }
            }

            if (!jsonObject.isNull(DATA)) {
                String value = jsonObject.getString(DATA);
                if (null != value) {
                    strMap.put(DATA, value);
                }
            }

            if (!jsonObject.isNull(TYPE)) {
                String value = jsonObject.getString(TYPE);
                if (null != value) {
                    strMap.put(TYPE, value);
                }
            }

            if (!jsonObject.isNull(ARTICLETITLE)) {
                String value = jsonObject.getString(ARTICLETITLE);
                if (null != value) {
                    strMap.put(ARTICLETITLE, value);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检查是否处于前台
     *
     * @param context
     * @return true处于前台，false未处于前台
     */
    public boolean isAppForeground(Context context) {
        // True only when a process named like the package has IMPORTANCE_FOREGROUND; a null
        // process list counts as background.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // app处于前台
                return true;
            }
        }
        return false;
    }
}
