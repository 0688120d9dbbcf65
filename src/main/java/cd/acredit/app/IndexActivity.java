/*
 * Entry screen that renders a Weex page from a local JS bundle and then passes the launch Intent's
 * "data" and "type" extras to it as a global "callApp" event. onCreate sets the container, returns
 * early on CPUs Weex does not support, and otherwise schedules rendering 500 ms later. The render
 * step picks the bundle file under app data if it exists, else the packaged asset. It then fills
 * dataMap from the extras and, if any were set, fires the event 800 ms later.
 */
package cd.acredit.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import cd.acredit.app.update.HotUpdate;

import com.taobao.weex.utils.WXSoInstallMgrSdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.weex.commons.AbstractWeexActivity;

/**
 * 入口页面
 */
public class IndexActivity extends AbstractWeexActivity {

    private static String sCurrentIp = "192.168.0.100:8081";
    private Map<String,Object> dataMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        ViewGroup container = findViewById(R.id.index_container);
        setContainer(container);

        // On an unsupported CPU nothing is rendered and the extras are never read.
        if (!WXSoInstallMgrSdk.isCPUSupport()) {
            return;
        }

        handleRender();
    }

    private String getIndexUrl() {
        return getBundleJSPath(this);
    }


    private String getBundleJSPath(Context context){
        HotUpdate.checkBundle(context);
        String indexUrl;
        // The bundle file under app data wins whenever it exists; otherwise the packaged asset is
        // loaded.
        File file = new File("/data/data/"+context.getPackageName()+"/file/res/bundlejs/FTSstartup.js");
        if(file.exists()){
            indexUrl = "file://"+file.getAbsolutePath();
        }else {
            indexUrl = "file://assets/bundlejs/FTSstartup.js";
        }
        return indexUrl;
    }


    /*
    * 获取 Intent 传递过来的参数
    * */
    private void getIntentData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            String data = bundle.getString("data");
            String type = bundle.getString("type");
            if(!TextUtils.isEmpty(data)){
                dataMap.put("data",data);
            }
            if(!TextUtils.isEmpty(type)){
                dataMap.put("type",type);
            }
            // Only non-empty strings are stored, so the event is scheduled only when at least one
            // extra had text.
            if(dataMap.size() > 0){
                handleEvent();
            }
        }
    }

    private void handleRender() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                renderPageByURL(getIndexUrl());
                // Extras are read only after rendering starts, so the event is fired about 800 ms
                // after the render call.
                getIntentData();
            }
        }, 500);
    }

    /*
    * 延迟触发全局事件
    * */
    private void handleEvent(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fireEvent();
            }
        }, 800);
    }

    public void fireEvent(){

        // If the Weex instance is still null when the delay ends, the event is not sent.
        if(mInstance != null){
            mInstance.fireGlobalEventCallback("callApp",dataMap);
        }
    }

}
