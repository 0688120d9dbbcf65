/*
 * Stand-in for the JPush Android SDK's result receiver (the SDK is not served by any registry):
 * turns JPushInterface's result broadcasts into the callbacks that subclasses override.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Only tag, alias, mobile-number and notification-settings results reach a callback here, and
 * onCheckTagOperatorResult is never called; the JPush SDK's receiver also delivers messages,
 * notifications and registration events.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_RESULT);
        switch (intent.getStringExtra(JPushInterface.EXTRA_OPERATION)) {
            case JPushInterface.OPERATION_TAG:
                onTagOperatorResult(context, message);
                break;
            case JPushInterface.OPERATION_ALIAS:
                onAliasOperatorResult(context, message);
                break;
            case JPushInterface.OPERATION_MOBILE_NUMBER:
                onMobileNumberOperatorResult(context, message);
                break;
            case JPushInterface.OPERATION_NOTIFICATION_SETTINGS:
                onNotificationSettingsCheck(context, intent.getBooleanExtra(JPushInterface.EXTRA_IS_ON, false),
                        intent.getIntExtra(JPushInterface.EXTRA_SOURCE, 0));
                break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
