// Stand-in for Bugly's Beta upgrade/hot-fix module. Plain stand-in: installTinker keeps the ApplicationLike it is
// given but installs no patch, and checkUpgrade finds nothing to upgrade (there is no upgrade service), which it
// tells the user when Bugly has been initialised.
package com.tencent.bugly.beta;

import android.content.Context;
import android.widget.Toast;

import com.tencent.bugly.Bugly;

public class Beta {
    private static Object applicationLike;

    public static synchronized void installTinker(Object applicationLike) {
        Beta.applicationLike = applicationLike;
    }

    public static void checkUpgrade() {
        Context context = Bugly.getApplicationContext();
        if (context != null) {
            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
