/*
 * Callback contract for JPush asynchronous results: tag, tag check, alias and mobile-number
 * operations, plus the notification-settings check.
 */
package cd.acredit.app.jpush;

import cn.jpush.android.api.JPushMessage;

public interface JPushListener {
    void onMobileNumber(JPushMessage jPushMessage);

    void onCheckTag(JPushMessage checkTagBean);

    void onAlias(JPushMessage jPushMessage);

    void onTag(JPushMessage jPushMessage);

    void onNotificationSettingsCheck(boolean isOn, int source);
}
