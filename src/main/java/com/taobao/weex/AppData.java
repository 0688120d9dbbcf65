package com.taobao.weex;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared by the Weex pages and the JPush receiver.
 */
public class AppData {
    /**
     * The open pages, oldest first; pushes go to the last one.
     */
    public static List<WXSDKInstance> pushList = new ArrayList<>();

    /**
     * The build's distribution channel, reported with analytics events.
     */
    public static String channelName;
}
