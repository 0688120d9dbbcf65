package cd.acredit.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.weex.AppData;
import com.taobao.weex.WXSDKInstance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts pages as the system does and reads what the app logs. */
public final class Pages {

    /** Starts IndexActivity and lets its 500 ms render delay pass. */
    public static IndexActivity start(Intent intent) {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        idle(500);
        return activity;
    }

    public static WXSDKInstance newestPage() {
        return AppData.pushList.get(AppData.pushList.size() - 1);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The global events the pages got, as the engine logs them. */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String message : log("weex")) {
            if (message.startsWith("globalEvent ")) {
                events.add(message.substring("globalEvent ".length()));
            }
        }
        return events;
    }
}
