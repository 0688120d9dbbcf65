/* Stand-in for the Weex SDK's callback into a page's script (Weex is not served by any registry). */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
