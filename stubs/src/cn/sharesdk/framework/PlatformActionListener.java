// Stand-in for ShareSDK's PlatformActionListener: how a Platform reports the end of an action (e.g. fetching the
// signed-in user) to the app.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
