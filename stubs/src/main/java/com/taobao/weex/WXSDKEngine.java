/*
 * Stand-in for the Weex SDK's engine (a JavaScript engine and renderer that no registry serves):
 * it keeps the registered modules for WXSDKInstance.callModule and runs no script.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static boolean initialized;

    public static void initialize(Application application, InitConfig config) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass)
            throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("Invalid module: " + moduleName);
        }
        modules.put(moduleName, moduleClass);
    }
}
