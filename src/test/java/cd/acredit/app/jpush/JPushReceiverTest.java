/*
 * Robolectric tests of how JPush broadcasts reach the newest page in AppData.pushList as a
 * notification global event. A received notification in the foreground is forwarded with its JSON
 * fields and clicked=false, and it clears the tray. An opened notification sends clicked=true in
 * one of three ways: at once, after the task is brought forward, or after the app is started from
 * scratch.
 */
package cd.acredit.app.jpush;

import static cd.acredit.app.Pages.events;
import static cd.acredit.app.Pages.idle;
import static cd.acredit.app.Pages.newestPage;
import static cd.acredit.app.Pages.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cd.acredit.app.IndexActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String extra) {
        // Broadcasts as JPush would, limited to this app's package, then idles the main looper
        // with no delay so the receiver runs before the test asserts.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle(0);
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Test
    public void notificationReceivedInTheForegroundReachesTheNewestPageAndClearsTheTray() {
        start(null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a tray notification so the test can check that the receiver clears it.
        notifications.notify(1, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"title\":\"T\",\"content\":\"C\",\"data\":{\"id\":5},\"type\":\"news\",\"articleTitle\":\"A\",\"x\":1}");
        String event = events().get(0);
        for (String field : new String[] {"title=T", "content=C", "data={\"id\":5}", "type=news", "articleTitle=A", "clicked=false"}) {
            assertTrue(event, event.contains(field));
        }
        // Exactly six fields: the unknown key x is dropped, and only the named fields plus clicked
        // are forwarded.
        assertEquals(event, 6, event.split(", ").length);
        assertEquals(0, shadowOf(notifications).size());

        // Extras that are not JSON still produce an event, with clicked as its only field.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "not json");
        assertEquals("notification {clicked=false}", events().get(1));
    }

    @Test
    public void notificationOpenedInTheForegroundSendsClickedAtOnce() {
        start(null);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        assertEquals(List.of("notification {clicked=true}"), events());
    }

    @Test
    public void notificationOpenedInTheBackgroundBringsTheTaskForward() {
        start(null);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, IndexActivity.class);
        // No running processes but a task whose top activity is IndexActivity: the app counts as
        // in the background, and the event comes only after 500 ms.
        shadowOf(activityManager()).setProcesses(List.of());
        shadowOf(activityManager()).setTasks(List.of(task));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        assertEquals(List.of(), events());
        idle(500);
        assertEquals(List.of("notification {clicked=true}"), events());
    }

    @Test
    public void notificationOpenedWithTheAppNotRunningStartsItAndSendsLater() {
        // With no processes and no tasks, the receiver starts IndexActivity itself; the test then
        // builds that activity from the intent it started.
        shadowOf(activityManager()).setProcesses(List.of());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, started).setup().get();
        // No event arrives within the first 7000 ms; by 8000 ms it has reached the page of the
        // activity just started.
        idle(7000);
        assertEquals(List.of(), events());
        idle(1000);
        assertEquals(activity, newestPage().getContext());
        assertEquals(List.of("notification {clicked=true}"), events());
    }
}
