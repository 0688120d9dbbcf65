/* Stand-in for the Weex SDK's render strategies (Weex is not served by any registry). */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
