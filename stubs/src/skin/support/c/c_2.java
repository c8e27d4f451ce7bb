// Stand-in for skin-support's skin preference store under its obfuscated name c.c_2 (as the app names it):
// a() the store, b() the name of the current skin ("" for the app's default look), kept in SharedPreferences.
package skin.support.c;

import android.content.Context;
import android.content.SharedPreferences;

public class c_2 {
    private static final String PREFS = "skin_support";
    private static final String KEY_SKIN_NAME = "skin_name";

    private static c_2 instance;
    private SharedPreferences preferences;

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Called by the skin manager when it is set up. */
    public static void init(Context context) {
        a().preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Name of the current skin, "" when the default look is used (or the store is not set up). */
    public String b() {
        return preferences == null ? "" : preferences.getString(KEY_SKIN_NAME, "");
    }

    /** Records skinName as the current skin. */
    public void setSkinName(String skinName) {
        if (preferences != null) {
            preferences.edit().putString(KEY_SKIN_NAME, skinName == null ? "" : skinName).commit();
        }
    }
}
