/*
 * Starts the app's services once per process: it copies the build flavor into AppData.channelName,
 * starts Umeng analytics with that channel, then JPush and the Weex engine, and registers the
 * jpush and firebase modules that pages ask for by name.
 */
package cd.acredit.app;

import android.app.Application;
import android.util.Log;

import cd.acredit.app.module.FirebaseModule;
import cd.acredit.app.module.JPushModule;

import cn.jpush.android.api.JPushInterface;

import com.taobao.weex.AppData;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.commonsdk.UMConfigure;

/**
 * Sets up analytics, JPush and the Weex engine with the app's modules before any screen starts.
 */
public class WXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before UMConfigure.init, which receives it as the analytics channel.
        AppData.channelName = BuildConfig.FLAVOR;
        UMConfigure.init(this, BuildConfig.UmId, AppData.channelName, UMConfigure.DEVICE_TYPE_PHONE, null);
        JPushInterface.init(this);
        WXSDKEngine.initialize(this, new InitConfig.Builder().build());
        try {
            WXSDKEngine.registerModule("jpush", JPushModule.class);
            WXSDKEngine.registerModule("firebase", FirebaseModule.class);
        } catch (WXException e) {
            // A failed registration is only logged, so start-up carries on.
            Log.e("WXApplication", "module registration failed", e);
        }
    }
}
