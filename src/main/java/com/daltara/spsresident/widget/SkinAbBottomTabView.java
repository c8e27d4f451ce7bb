/*
 * Bottom tab bar that reads its text colors and per-tab icon pairs from XML as resource ids and
 * resolves them through SkinCompatResources, so a skin change can repeat the lookup. The
 * constructor stores the ids, then applyResources pushes colors and a drawable list into the
 * AbBottomTabView base. applySkin calls the same method again. Icons are built as normal and
 * selected pairs per tab, and on the police side the second tab's pair may be left out.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.daltara.spsresident.R;
import com.daltara.spsresident.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinAbBottomTabView extends AbBottomTabView implements SkinCompatSupportable {
    /**
     * Read once from XML. When true, whether the second tab's icons are added depends on
     * CommonUtils.canSeeMicroArchive.
     */
    private final boolean isPoliceSide;
    /**
     * Resource ids default to 0 when the attribute is missing. Only the text color, select color
     * and first drawable ids are checked for 0 before use.
     */
    private int tabTextColorResId;
    private int tabSelectColorResId;
    private int tabItemDrawableResId, tabItemSelectDrawableResId;
    private int tabItemDrawable1ResId, tabItemSelectDrawable1ResId;
    private int tabItemDrawable2ResId, tabItemSelectDrawable2ResId;
    private int tabItemDrawable3ResId, tabItemSelectDrawable3ResId;
    private int tabItemDrawable4ResId, tabItemSelectDrawable4ResId;


    public SkinAbBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The ids, not resolved values, are stored, so each apply resolves them again through the
        // skin resources. The TypedArray is recycled right after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbBottomTabView);
        isPoliceSide = a.getBoolean(R.styleable.AbBottomTabView_abIsPoliceSide, false);
        tabTextColorResId = a.getResourceId(R.styleable.AbBottomTabView_abTabTextColor, 0);
        tabSelectColorResId = a.getResourceId(R.styleable.AbBottomTabView_abTabSelectColor, 0);
        tabItemDrawableResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemDrawable, 0);
        tabItemSelectDrawableResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemSelectDrawable, 0);
        tabItemDrawable1ResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemDrawable1, 0);
        tabItemSelectDrawable1ResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemSelectDrawable1, 0);
        tabItemDrawable2ResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemDrawable2, 0);
        tabItemSelectDrawable2ResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemSelectDrawable2, 0);
        tabItemDrawable3ResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemDrawable3, 0);
        tabItemSelectDrawable3ResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemSelectDrawable3, 0);
        tabItemDrawable4ResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemDrawable4, 0);
        tabItemSelectDrawable4ResId = a.getResourceId(R.styleable.AbBottomTabView_abTabItemSelectDrawable4, 0);

        a.recycle();

        applyResources();
    }

    private void applyResources() {

        if (tabTextColorResId != 0) {
            setTabTextColor(SkinCompatResources.getInstance().a(tabTextColorResId));
        }

        if (tabSelectColorResId != 0) {
            setTabSelectColor(SkinCompatResources.getInstance().a(tabSelectColorResId));
        }

        // The list is rebuilt only when the first drawable id is set, and the other ids are used
        // without checks. The order is tab 0 normal and selected, then tab 1's pair if added, then
        // tabs 2, 3 and 4. That gives 10 entries, or 8 when the police side hides tab 1.
        if (tabItemDrawableResId != 0) {
            List<Drawable> imageResource = new ArrayList<>();
            imageResource.add(SkinCompatResources.getInstance().b(tabItemDrawableResId));
            imageResource.add(SkinCompatResources.getInstance().b(tabItemSelectDrawableResId));
            if (isPoliceSide) {
                // Evaluated on every apply, so a later skin change can add or drop this pair if
                // the check's result has changed.
                if (CommonUtils.canSeeMicroArchive()) {
                    imageResource.add(SkinCompatResources.getInstance().b(tabItemDrawable1ResId));
                    imageResource.add(SkinCompatResources.getInstance().b(tabItemSelectDrawable1ResId));
                }
            } else {
                imageResource.add(SkinCompatResources.getInstance().b(tabItemDrawable1ResId));
                imageResource.add(SkinCompatResources.getInstance().b(tabItemSelectDrawable1ResId));
            }
            imageResource.add(SkinCompatResources.getInstance().b(tabItemDrawable2ResId));
            imageResource.add(SkinCompatResources.getInstance().b(tabItemSelectDrawable2ResId));
            imageResource.add(SkinCompatResources.getInstance().b(tabItemDrawable3ResId));
            imageResource.add(SkinCompatResources.getInstance().b(tabItemSelectDrawable3ResId));
            imageResource.add(SkinCompatResources.getInstance().b(tabItemDrawable4ResId));
            imageResource.add(SkinCompatResources.getInstance().b(tabItemSelectDrawable4ResId));
            setTabItemDrawableList(imageResource);
        }
    }

    @Override
    public void applySkin() {
        applyResources();
    }
}
