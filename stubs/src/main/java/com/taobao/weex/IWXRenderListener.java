/* Stand-in for the Weex SDK's render callbacks (Weex is not served by any registry). */
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
