/*
 * Stand-in for the JPush Android SDK's service (the SDK is not served by any registry): the push
 * connection it keeps lives nowhere here, so it binds nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
