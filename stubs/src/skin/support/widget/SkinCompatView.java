// Stand-in for skin-support's SkinCompatView: a plain View whose background follows the skin (see
// SkinCompatBackgroundHelper).
package skin.support.widget;

import android.content.Context;
import android.view.View;

public class SkinCompatView extends View implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper;

    /**
     * Unlike the library, there is no AttributeSet constructor, so a background set in a layout is
     * never read.
     */
    public SkinCompatView(Context context) {
        super(context);
        backgroundHelper = new SkinCompatBackgroundHelper(this);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
    }
}
