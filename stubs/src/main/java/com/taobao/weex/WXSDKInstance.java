/*
 * Stand-in for the Weex SDK's page instance (Weex, a JavaScript engine and renderer, is not served
 * by any registry). It reads the page's bundle and hands the listener a plain view in place of
 * the rendered page; global events are logged, as no script runs to take them; callModule does
 * what a page's weex.requireModule(module)[method](args) does.
 */
package com.taobao.weex;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private static final String TAG = "weex";
    private static final String FILE = "file://";
    private static final String ASSETS = FILE + "assets/";

    private final Context mContext;
    private final Map<String, WXModule> mModules = new HashMap<>();
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options,
                            String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        if (!WXSDKEngine.isInitialized()) {
            mRenderListener.onException(this, "-1", "engine not initialized");
            return;
        }
        int size = 0;
        try (InputStream in = url.startsWith(ASSETS)
                ? mContext.getAssets().open(url.substring(ASSETS.length()))
                : new FileInputStream(url.substring(FILE.length()))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                size += n;
            }
        } catch (IOException | RuntimeException e) {
            mRenderListener.onException(this, "-2", "bundle not read: " + url);
            return;
        }
        Log.i(TAG, "render " + pageName + " " + url + " (" + size + " bytes)");
        mRenderListener.onViewCreated(this, new View(mContext));
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // Real Weex delivers this to the page's globalEvent listeners; this stub only logs it,
        // which Pages.events reads.
        Log.i(TAG, "globalEvent " + eventName + " " + params);
    }

    public Object callModule(String module, String method, Object... args) throws Exception {
        WXModule instance = mModules.get(module);
        if (instance == null) {
            instance = WXSDKEngine.modules.get(module).getDeclaredConstructor().newInstance();
            instance.mWXSDKInstance = this;
            mModules.put(module, instance);
        }
        for (Method m : instance.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)) {
                return m.invoke(instance, args);
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}
