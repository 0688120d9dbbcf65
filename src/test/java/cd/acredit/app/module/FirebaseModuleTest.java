/*
 * Checks the firebase module through its FirebaseAnalytics log lines. The channel user property is
 * set once, before the first action. An empty event name logs nothing, and so does a reset made
 * before any other call.
 */
package cd.acredit.app.module;

import static cd.acredit.app.Pages.log;
import static cd.acredit.app.Pages.newestPage;
import static cd.acredit.app.Pages.start;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's calls on weex.requireModule('firebase'). */
@RunWith(RobolectricTestRunner.class)
public class FirebaseModuleTest {

    @Test
    public void logEventWithNameLogsEventsAndSetsTheChannelOnce() throws Exception {
        start(null);
        newestPage().callModule("firebase", "logEventWithName", "open");
        newestPage().callModule("firebase", "logEventWithName", "");
        newestPage().callModule("firebase", "logEventWithName", "share");
        // The channel property appears once, ahead of the first event; the empty name leaves no
        // line, and share does not set the property again.
        assertEquals(List.of("setUserProperty channel=lenovo", "logEvent open null", "logEvent share null"),
                log("FirebaseAnalytics"));
    }

    @Test
    public void resetAnalyticsDataActsOnlyAfterAnotherCall() throws Exception {
        start(null);
        newestPage().callModule("firebase", "resetAnalyticsData");
        // A reset as the very first call is ignored entirely, without even setting the channel.
        assertEquals(List.of(), log("FirebaseAnalytics"));
        newestPage().callModule("firebase", "setUserID", "u1");
        newestPage().callModule("firebase", "resetAnalyticsData");
        assertEquals(List.of("setUserProperty channel=lenovo", "setUserId u1", "resetAnalyticsData"),
                log("FirebaseAnalytics"));
    }
}
