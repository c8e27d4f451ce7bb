// Stand-in for skin-support's SkinCompatResources (obfuscated member names kept as the app calls them: a(int) gives
// a colour, b(int) a Drawable). Skins here carry no resources of their own, so every value comes from the app's own
// resources, through the context the skin manager (skin.support.a_2.a(Context)) was set up with.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SkinCompatResources {
    private static SkinCompatResources instance;
    private Context context;

    public static synchronized SkinCompatResources getInstance() {
        if (instance == null) {
            instance = new SkinCompatResources();
        }
        return instance;
    }

    /** Called by the skin manager when it is set up. */
    public static void init(Context context) {
        getInstance().context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context context() {
        if (context == null) {
            throw new IllegalStateException("skin manager not set up: call skin.support.a_2.a(Context) first");
        }
        return context;
    }

    /** The colour of the colour resource resId. */
    public int a(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    /** The drawable of the drawable (or colour) resource resId. */
    public Drawable b(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }
}
