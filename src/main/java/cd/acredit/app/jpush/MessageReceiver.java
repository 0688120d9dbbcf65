/*
 * Relays JPush operation results to a single static JPushListener. Each override first runs the
 * superclass handler, then calls the matching listener method if one is set; with no listener, the
 * result goes nowhere else. Each setJPushListener call replaces the listener, so only the latest
 * registrant hears results. JPushModule registers its PushListener before each operation whose
 * result comes back here.
 */
package cd.acredit.app.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MessageReceiver extends JPushMessageReceiver {

    /**
     * Static, so every instance of this receiver reaches the same listener.
     */
    private static JPushListener listener;

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        if (listener != null) {
            listener.onTag(jPushMessage);
        }
    }


    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);

        if (listener != null) {
            listener.onCheckTag(jPushMessage);
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        if (listener != null) {
            listener.onAlias(jPushMessage);
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        if (listener != null) {
            listener.onMobileNumber(jPushMessage);
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        if (listener != null) {
            listener.onNotificationSettingsCheck(isOn, source);
        }
    }

    /**
     * Passing null stops all relaying.
     */
    public static void setJPushListener(JPushListener jPushListener) {
        listener = jPushListener;
    }
}
