/*
 * Forwards one Umeng analytics event with a single label to MobclickAgent.
 */
package org.apache.weex.commons.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AppUtils {

    /**
     * 友盟事件统计
     */
    public static void UMengEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
