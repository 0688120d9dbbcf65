/*
 * Base screen that owns one Weex instance. onCreate creates it, makes the activity its render
 * listener and appends it to AppData.pushList. A subclass calls setContainer and then
 * renderPageByURL, and when the engine reports the root view, that view replaces the container's
 * children. onDestroy removes the instance again, so the list holds only the pages of screens that
 * still exist.
 */
package org.apache.weex.commons;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.AppData;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * A screen that shows one Weex page in a container. Its instance stays in AppData.pushList while
 * the screen exists.
 */
public abstract class AbstractWeexActivity extends Activity implements IWXRenderListener {
    private static final String TAG = "AbstractWeexActivity";

    protected WXSDKInstance mInstance;
    private ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
        AppData.pushList.add(mInstance);
    }

    @Override
    protected void onDestroy() {
        AppData.pushList.remove(mInstance);
        super.onDestroy();
    }

    protected void setContainer(ViewGroup container) {
        mContainer = container;
    }

    protected void renderPageByURL(String url) {
        mInstance.renderByUrl(getClass().getSimpleName(), url, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // setContainer must have been called before the view arrives, because mContainer is used
        // here unchecked; clearing first leaves only the newest root view.
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.e(TAG, "render failed " + errCode + ": " + msg);
    }
}
