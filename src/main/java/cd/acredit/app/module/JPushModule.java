/*
 * Weex module that runs JPush tag, alias and mobile-number operations and opens the notification
 * settings page, answering JavaScript through JSCallbacks. Operations whose result arrives later
 * first register a PushListener with MessageReceiver and store the callback under a sequence
 * number. When JPush reports back, MessageReceiver hands the result to that listener, which finds
 * the callback by the result's sequence. Calls without their own sequence parameter use the field
 * set by setSequence, so reusing a value replaces the earlier pending callback. Synchronous
 * queries return JPush's value directly.
 */
package cd.acredit.app.module;

import cd.acredit.app.jpush.JPushListener;
import cd.acredit.app.jpush.MessageReceiver;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Weex bridge to JPush. Asynchronous results come back through PushListener, which answers the
 * callback stored under the result's sequence once and then removes it.
 */
public class JPushModule extends WXModule {
    /**
     * Pending callbacks by sequence, shared by all module instances, as any instance's listener may
     * get the result.
     */
    private static final Map<Integer, JSCallback> callbacks = new HashMap<>();

    /** The pending goToAppNotificationSettings callback: JPush's settings check has no sequence. */
    private static JSCallback callback;

    /**
     * Created on the first setListener call and then reused.
     */
    private PushListener pushListener;

    //用户相关的操作都会产生一个结果( onTagOperatorResult、onCheckTagOperatorResult)
    //以及这次操作的独立标识("sequence", sequence), 这个保证了异步调用的结果可以和请求对应起来
    private int sequence = 0;

    /**
     * Registers again on every call because MessageReceiver keeps a single listener, which another
     * module instance may have replaced.
     */
    public void setListener() {
        if (pushListener == null) {
            pushListener = new PushListener();
        }
        MessageReceiver.setJPushListener(pushListener);
    }

    @JSMethod(uiThread = false)
    public String getJpushRegistrationID() {
        return JPushInterface.getRegistrationID(mWXSDKInstance.getContext());
    }

    //设置操作序号
    @JSMethod
    public void setSequence(int newSequence) {
        // Used by getAllTags, getAlias, setTags, deleteTags and addTags; setAlias, deleteAlias,
        // cleanTags and setMobileNumber take their own sequence and leave this field unchanged.
        sequence = newSequence;
    }

    //获取所有tags
    @JSMethod
    public void getAllTags(JSCallback callback) {
        setListener();
        JPushInterface.getAllTags(mWXSDKInstance.getContext(), sequence);
        callbacks.put(sequence, callback);
    }

    //获取alias
    @JSMethod
    public void getAlias(JSCallback callback) {
        setListener();
        JPushInterface.getAlias(mWXSDKInstance.getContext(), sequence);
        callbacks.put(sequence, callback);
    }

    //set tag 设置标签
    @JSMethod
    public void setTags(String[] tags, JSCallback callback) {
        // Example: after setSequence(7), setTags(["a","b"], cb) stores cb under 7 and sends {a,
        // b}; onTag later answers cb with code, tags and sequence 7.
        callbacks.put(sequence, callback);
        setListener();
        Set<String> setTag;
        if (tags != null && tags.length > 0) {
            // The set drops duplicates, so ["a","a"] sends {a}.
            setTag = new HashSet<>(Arrays.asList(tags));
            JPushInterface.setTags(mWXSDKInstance.getContext(), sequence, setTag);
        } else {
            // A null or empty array still calls JPush, with an empty set.
            setTag = new HashSet<>();
            JPushInterface.setTags(mWXSDKInstance.getContext(), sequence, setTag);
        }
    }

    // set alias 设置别名
    @JSMethod
    public void setAlias(int sequence, String alias, JSCallback callback) {
        // Keyed by the parameter, which shadows the sequence field.
        callbacks.put(sequence, callback);
        setListener();
        JPushInterface.setAlias(mWXSDKInstance.getContext(), sequence, alias);
    }

    //delete tags
    @JSMethod
    public void deleteTags(String[] tags, JSCallback callback) {
        setListener();
        if (tags != null && tags.length > 0) {
            // The callback is stored only on this path, so an empty call leaves no pending entry.
            callbacks.put(sequence, callback);
            Set<String> delTag = new HashSet<>(Arrays.asList(tags));
            JPushInterface.deleteTags(mWXSDKInstance.getContext(), sequence, delTag);
        } else if (callback != null) {
            // No tags, so no JPush call: replies at once with code 0 and an empty tags array.
            Map<String, Object> returnMap = new HashMap<>();
            returnMap.put("code", 0);
            returnMap.put("tags", new String[0]);
            callback.invoke(returnMap);
        }
    }

    @JSMethod
    public void deleteAlias(int sequence, JSCallback callback) {
        setListener();
        // A sequence of -1 skips the JPush call and replies at once; else the listener replies.
        if (-1 != sequence) {
            callbacks.put(sequence, callback);
            JPushInterface.deleteAlias(mWXSDKInstance.getContext(), sequence);
        } else if (callback != null) {
            Map<String, Object> returnMap = new HashMap<>();
            returnMap.put("code", 0);
            returnMap.put("tags", new String[0]);
            callback.invoke(returnMap);
        }
    }


    @JSMethod(uiThread = false)
    public void filterValidTags(String[] tagsArr, JSCallback callback) {
        setListener();
        // A null tagsArr throws here; with valid input, the filtered set goes straight to the
        // callback, with no sequence and no stored callback.
        Set<String> tagSet = new HashSet<>(Arrays.asList(tagsArr));
        callback.invoke(JPushInterface.filterValidTags(tagSet));
    }

    @JSMethod
    public void addTags(String[] tagsArr, JSCallback callback) {
        setListener();
        // Works the same way as setTags, including sending an empty set for null or empty input.
        callbacks.put(sequence, callback);
        Set<String> tagSet;
        if (tagsArr != null && tagsArr.length > 0) {
            tagSet = new HashSet<>(Arrays.asList(tagsArr));
            JPushInterface.addTags(mWXSDKInstance.getContext(), sequence, tagSet);
        } else {
            tagSet = new HashSet<>();
            JPushInterface.addTags(mWXSDKInstance.getContext(), sequence, tagSet);
        }

    }

    @JSMethod
    public void cleanTags(int sequence, JSCallback callback) {
        setListener();
        // Keyed by the given sequence, not the field.
        callbacks.put(sequence, callback);
        JPushInterface.cleanTags(mWXSDKInstance.getContext(), sequence);
    }

    @JSMethod
    public void setMobileNumber(int sequence, String mobileNumber, JSCallback callback) {
        setListener();
        // The result comes back through onMobileNumber with the number under "phone".
        callbacks.put(sequence, callback);
        JPushInterface.setMobileNumber(mWXSDKInstance.getContext(), sequence, mobileNumber);
    }

    // 设置当前设备是否是省电模式
    @JSMethod
    public void setPowerSaveMode(boolean saveMode) {
        JPushInterface.setPowerSaveMode(mWXSDKInstance.getContext(), saveMode);
    }

    //关闭自定义crash处理，即关闭SDK内部的异常捕获
    @JSMethod
    public void stopCrashHandler() {
        JPushInterface.stopCrashHandler(mWXSDKInstance.getContext());
    }

    //初始化SDK内部的异常捕获
    @JSMethod
    public void initCrashHandler() {
        JPushInterface.initCrashHandler(mWXSDKInstance.getContext());
    }

    //获取连接状态
    @JSMethod
    public boolean getConnectionState() {
        return JPushInterface.getConnectionState(mWXSDKInstance.getContext());
    }

    //直接跳到应用通知设置的代码位置(跳到系统的设置界面)
    @JSMethod
    public void goToAppNotificationSettings(JSCallback callback) {
        setListener();
        // Assigns the static field, so a second call before the settings check replaces the first
        // callback.
        this.callback = callback;
        JPushInterface.goToAppNotificationSettings(mWXSDKInstance.getContext());
    }

    //判断通知是否开启
    @JSMethod
    public int isNotificationEnabled() {
        // JPush's int status is returned to JavaScript unchanged.
        return JPushInterface.isNotificationEnabled(mWXSDKInstance.getContext());
    }

    /**
     * Each handler invokes the callback pending for the result and then removes it. A result that
     * arrives with no pending callback is dropped.
     */
    class PushListener implements JPushListener {

        @Override
        public void onMobileNumber(JPushMessage jPushMessage) {
            // Removing returns and deletes the entry in one step, so a second result for the same
            // sequence finds nothing; e.g. for sequence 7, cb gets {code, phone, sequence: 7}
            // once.
            JSCallback callback = callbacks.remove(jPushMessage.getSequence());
            if (callback != null) {
                Map<String, Object> returnMap = new HashMap<>();
                returnMap.put("code", jPushMessage.getErrorCode());
                returnMap.put("phone", jPushMessage.getMobileNumber());
                returnMap.put("sequence", jPushMessage.getSequence());
                callback.invoke(returnMap);
            }
        }

        @Override
        public void onCheckTag(JPushMessage checkTagBean) {
            JSCallback callback = callbacks.remove(checkTagBean.getSequence());
            if (callback != null) {
                Map<String, Object> returnMap = new HashMap<>();
                returnMap.put("code", checkTagBean.getErrorCode());
                returnMap.put("tag", checkTagBean.getCheckTag());
                returnMap.put("sequence", checkTagBean.getSequence());
                callback.invoke(returnMap);
            }
        }

        @Override
        public void onAlias(JPushMessage jPushMessage) {
            JSCallback callback = callbacks.remove(jPushMessage.getSequence());
            if (callback != null) {
                Map<String, Object> returnMap = new HashMap<>();
                returnMap.put("code", jPushMessage.getErrorCode());
                returnMap.put("alias", jPushMessage.getAlias());
                returnMap.put("sequence", jPushMessage.getSequence());
                callback.invoke(returnMap);
            }
        }

        @Override
        public void onTag(JPushMessage jPushMessage) {
            JSCallback callback = callbacks.remove(jPushMessage.getSequence());
            if (callback != null) {
                Map<String, Object> returnMap = new HashMap<>();
                returnMap.put("code", jPushMessage.getErrorCode());
                returnMap.put("tags", jPushMessage.getTags());
                returnMap.put("sequence", jPushMessage.getSequence());
                callback.invoke(returnMap);
            }
        }

        @Override
        public void onNotificationSettingsCheck(boolean isOn, int source) {
            if (callback != null) {
                Map<String, Object> returnMap = new HashMap<>();
                returnMap.put("isOn", isOn);
                returnMap.put("status", isOn);
                callback.invoke(returnMap);
                callback = null;
            }
        }
    }
}
