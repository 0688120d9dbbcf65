/*
 * Robolectric tests of the jpush Weex module. Each test calls a method on the newest page, then
 * reads either the method's return value or the maps sent to a JSCallback once the SDK's result
 * broadcast has been handled. They cover the registration ID, tag and alias operations with their
 * sequence numbers, tag filtering, requests pending at the same time, and push settings.
 */
package cd.acredit.app.module;

import static cd.acredit.app.Pages.idle;
import static cd.acredit.app.Pages.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import cd.acredit.app.Pages;

import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's calls on weex.requireModule('jpush'), answered through MessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class JPushModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> replies = new ArrayList<>();
    private final JSCallback callback = replies::add;

    /**
     * Idles the main looper after the call, so the broadcast answer reaches MessageReceiver and
     * the callback before the test asserts.
     */
    private Object call(String method, Object... args) throws Exception {
        Object result = Pages.newestPage().callModule("jpush", method, args);
        idle(0);
        return result;
    }

    /**
     * Builds a map from alternating keys and values, for example reply("code", 0, "sequence", 7)
     * gives {code=0, sequence=7}; the entries must come in pairs.
     */
    private static Map<String, Object> reply(Object... entries) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            map.put((String) entries[i], entries[i + 1]);
        }
        return map;
    }

    /** The immediate reply of deleteAlias with sequence -1: code 0 and an empty tags array. */
    private void assertImmediateReply(Object reply) {
        assertEquals(0, ((Map<?, ?>) reply).get("code"));
        assertArrayEquals(new String[0], (String[]) ((Map<?, ?>) reply).get("tags"));
    }

    private static Set<String> tags(String... tags) {
        return new HashSet<>(List.of(tags));
    }

    @Test
    public void registrationIdIsTheOneJPushRegistered() throws Exception {
        start(null);
        String id = (String) call("getJpushRegistrationID");
        assertTrue(Pages.log("JPush").contains("JPushReceiver ACTION_REGISTRATION_ID: " + id));
    }

    @Test
    public void tagsAnswerWithTheDevicesTagsAndTheSequence() throws Exception {
        start(null);
        // setSequence sends no reply; the number set here is the one the later replies carry,
        // since setTags and the calls after it take no sequence.
        call("setSequence", 7);
        call("setTags", new String[] {"a", "b"}, callback);
        call("addTags", new String[] {"c"}, callback);
        call("getAllTags", callback);
        assertEquals(List.of(reply("code", 0, "tags", tags("a", "b"), "sequence", 7),
                reply("code", 0, "tags", tags("a", "b", "c"), "sequence", 7),
                reply("code", 0, "tags", tags("a", "b", "c"), "sequence", 7)), replies);

        replies.clear();
        call("deleteTags", new String[] {"a"}, callback);
        // cleanTags takes its own sequence, 9, which its reply carries instead of the 7 set
        // earlier.
        call("cleanTags", 9, callback);
        assertEquals(List.of(reply("code", 0, "tags", tags("b", "c"), "sequence", 7),
                reply("code", 0, "tags", tags(), "sequence", 9)), replies);
    }

    @Test
    public void filterValidTagsDropsTagsJPushRejects() throws Exception {
        start(null);
        // Only vip_1 survives, once: the space breaks the character rule, and 41 ASCII characters
        // or 14 CJK characters (42 UTF-8 bytes) exceed the 40-byte limit.
        call("filterValidTags", new String[] {"vip_1", "vip_1", "no space", "x".repeat(41), "中".repeat(14)}, callback);
        assertEquals(List.of(tags("vip_1")), replies);
    }

    @Test
    public void aliasIsSetReadAndDeleted() throws Exception {
        start(null);
        // setAlias takes its sequence, 3; getAlias after setSequence(4) answers with 4.
        call("setAlias", 3, "bob", callback);
        call("setSequence", 4);
        call("getAlias", callback);
        assertEquals(List.of(reply("code", 0, "alias", "bob", "sequence", 3),
                reply("code", 0, "alias", "bob", "sequence", 4)), replies);

        replies.clear();
        // With sequence -1 exactly one reply arrives, holding tags instead of an alias; with 5 the
        // reply's alias is null, so the alias was deleted.
        call("deleteAlias", -1, callback);
        assertEquals(1, replies.size());
        assertImmediateReply(replies.get(0));

        call("deleteAlias", 5, callback);
        assertEquals(reply("code", 0, "alias", null, "sequence", 5), replies.get(1));
        assertEquals(2, replies.size());
    }

    @Test
    public void pendingRequestsEachGetTheirOwnResult() throws Exception {
        start(null);
        List<Object> aliasReplies = new ArrayList<>();
        // A separate callback for setAlias stays pending while setMobileNumber is called, to check
        // that each request gets only its own result.
        Pages.newestPage().callModule("jpush", "setAlias", 3, "bob", (JSCallback) aliasReplies::add);
        call("setMobileNumber", 6, "13800000000", callback);
        assertEquals(List.of(reply("code", 0, "alias", "bob", "sequence", 3)), aliasReplies);
        assertEquals(List.of(reply("code", 0, "phone", "13800000000", "sequence", 6)), replies);
    }

    @Test
    public void pushSettings() throws Exception {
        start(null);
        // The connection state is true once registered and turns false after power-save mode is
        // switched on.
        assertEquals(true, call("getConnectionState"));
        call("setPowerSaveMode", true);
        assertEquals(false, call("getConnectionState"));

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        call("initCrashHandler");
        // initCrashHandler installs a new default handler, and stopCrashHandler restores the one
        // that was there before.
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        call("stopCrashHandler");
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());

        assertEquals(1, call("isNotificationEnabled"));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(0, call("isNotificationEnabled"));
        call("goToAppNotificationSettings", callback);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // goToAppNotificationSettings opens the system settings screen and replies with isOn
        // false, matching the disabled state, and status false.
        assertEquals(List.of(reply("isOn", false, "status", false)), replies);
    }
}
