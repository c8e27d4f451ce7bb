// Stand-in for skin-support's skin file helper under its obfuscated name c.a_2 (as the app names it): a(Context)
// is the directory skin files are kept in (made when missing).
package skin.support.c;

import android.content.Context;

import java.io.File;

public class a_2 {
    public static String a(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "skins");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
