// Stand-in for skin-support's SkinCompatBackgroundHelper: remembers which resource a view's background came from
// (from the layout's android:background or a later setBackgroundResource) and on applySkin sets the background again
// from the skin resources, keeping the view's padding.
package skin.support.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.content.res.TypedArray;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper {
    private final View view;
    private int backgroundResId;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background},
                defStyleAttr, 0);
        try {
            backgroundResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The view has just set this resource as its background itself; it is remembered for applySkin. */
    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
    }

    public void applySkin() {
        if (backgroundResId == 0) {
            return;
        }
        Drawable drawable = SkinCompatResources.getInstance().b(backgroundResId);
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        ViewCompat.setBackground(view, drawable);
        view.setPadding(left, top, right, bottom);
    }
}
