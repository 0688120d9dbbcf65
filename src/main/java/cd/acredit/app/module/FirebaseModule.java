/*
 * Weex module that gives JavaScript access to analytics. getFirebaseInstance creates the
 * FirebaseAnalytics instance lazily from the Weex instance's context and sets the "channel" user
 * property. logEventWithName and setUserID call it first and then ignore null or empty arguments.
 * Events go to Firebase and also to AppUtils.UMengEvent together with the channel name.
 * resetAnalyticsData acts only if an instance was already created.
 */
package cd.acredit.app.module;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taobao.weex.AppData;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import org.apache.weex.commons.util.AppUtils;

public class FirebaseModule extends WXModule {

    public FirebaseAnalytics mFirebaseAnalytics;

    @JSMethod(uiThread = false)
    public void logEventWithName(String name) {
        getFirebaseInstance();
        if (name != null && name.length() > 0) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(name, null);
            }
            // Logged even when no Firebase instance could be created.
            AppUtils.UMengEvent(mWXSDKInstance.getContext(), name, AppData.channelName);
        }
    }

    @JSMethod(uiThread = false)
    public void setScreenName(String name) {
        if (name != null && name.length() >= 0) {
        }
    }

    @JSMethod(uiThread = false)
    public void setUserID(String userId) {
        getFirebaseInstance();
        if (userId != null && userId.length() > 0) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.setUserId(userId);
            }
        }
    }

    /**
     * If mWXSDKInstance is null, the field stays null and Firebase calls are skipped until a later
     * call can create it.
     */
    private void getFirebaseInstance() {
        if (mFirebaseAnalytics == null) {
            if (mWXSDKInstance != null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(mWXSDKInstance.getContext());
                mFirebaseAnalytics.setUserProperty("channel", AppData.channelName);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void resetAnalyticsData() {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.resetAnalyticsData();
        }
    }
}
