// Stand-in for skin-support's SkinCompatManager under its obfuscated name a_2 (as the app names it). a(Context) sets
// the manager up and returns it, d() reloads the skin recorded as current, a() returns the manager, and
// a(name, listener) loads a skin: the skin is a file of that name in the skin directory (c.a_2); "" means the app's
// default look. Skins carry no resources of their own here (values come from the app's resources), so loading one
// checks that its file is there, records it as the current skin and tells the listener: a() started, then b()
// succeeded or a(message) failed, on the main thread.
package skin.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import skin.support.c.c_2;
import skin.support.content.res.SkinCompatResources;

import java.io.File;

public class a_2 {
    private static a_2 instance;
    private Context context;

    public interface b_2 {
        /** Loading started. */
        void a();

        /** Loading succeeded; the skin is now the current one. */
        void b();

        /** Loading failed. */
        void a(String errMsg);
    }

    public static synchronized a_2 a(Context context) {
        a_2 manager = a();
        manager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SkinCompatResources.init(manager.context);
        c_2.init(manager.context);
        return manager;
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Loads the skin recorded as current; a recorded skin whose file is gone falls back to the default look. */
    public void d() {
        String skinName = c_2.a().b();
        if (context != null && !TextUtils.isEmpty(skinName) && !skinFile(skinName).isFile()) {
            c_2.a().setSkinName("");
        }
    }

    private File skinFile(String skinName) {
        return new File(skin.support.c.a_2.a(context), skinName);
    }

    public void a(final String skinName, final b_2 listener) {
        if (listener != null) {
            listener.a();
        }
        final String error;
        if (context == null) {
            error = "skin manager not set up";
        } else if (!TextUtils.isEmpty(skinName) && !skinFile(skinName).isFile()) {
            error = "skin file not found: " + skinName;
        } else {
            error = null;
        }
        if (error == null) {
            c_2.a().setSkinName(skinName);
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.b();
                } else {
                    listener.a(error);
                }
            }
        });
    }
}
