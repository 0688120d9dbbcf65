/* Stand-in for the Weex SDK's module base class (Weex is not served by any registry). */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
