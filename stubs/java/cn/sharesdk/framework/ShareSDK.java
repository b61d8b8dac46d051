// Stand-in for ShareSDK (a share service): statistics events are kept in memory
// ("<event>:<platform name>" in EVENTS) and sent nowhere.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareSDK {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void logDemoEvent(int event, Platform platform) {
        EVENTS.add(event + ":" + (platform == null ? null : platform.getName()));
    }
}
