/*
 * Stand-in for the Weex SDK's native-library check (Weex is not served by any registry): the
 * engine ships native code for arm and x86 devices only.
 */
package com.taobao.weex.utils;

import android.os.Build;

public class WXSoInstallMgrSdk {

    public static boolean isCPUSupport() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
