/*
 * Shows skin choices as rows with a colored swatch, an alias, a download overlay for skins not yet
 * downloaded, and a check mark on the selected position. The selection is an index held in the
 * adapter and set from outside through setSelectedPosition. setSkins likewise only swaps the list,
 * so a caller needs notifyDataSetChanged before either change shows.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.SkinBean;
import com.daltara.spsresident.utils.LogUtils;

import java.util.List;

/**
 * 更换皮肤列表适配器
 */
public class SkinAdapter extends BaseAdapter {
    private Context context;
    private List<SkinBean> skins;
    /**
     * Starts at 0, so the first skin shows as checked until a caller sets another index.
     */
    private int selectedPosition;

    public SkinAdapter(List<SkinBean> skins, Context context) {
        this.skins = skins;
        this.context = context;
    }

    @Override
    public int getCount() {
        return skins == null ? 0 : skins.size();
    }

    @Override
    public Object getItem(int i) {
        return getSkin(i);
    }

    public SkinBean getSkin(int i) {
        return skins.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        View view;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.skin_item, null);
        }
        view = contentView;
        View skinView = view.findViewById(R.id.skin_view);
        skinView.setTag(i);
        TextView markTv = view.findViewById(R.id.skin_alias);
        ImageView checkView = view.findViewById(R.id.skin_check);

        View downloadBg = view.findViewById(R.id.download_fl);
        // Downloaded skins hide the overlay, and all others show it.
        downloadBg.setVisibility(skins.get(i).isDownloaded() ? View.GONE : View.VISIBLE);

        SkinBean skin = skins.get(i);
        // The alias text comes from the dictionary code field.
        markTv.setText(skin.getDictionary_code());

        int tag = (int) skinView.getTag();
        if (tag == i) {
            // The swatch background must be a GradientDrawable for this cast. The dictionary value
            // must be a color string that Color.parseColor accepts, such as "#RRGGBB", or it
            // throws IllegalArgumentException.
            GradientDrawable bgShape = (GradientDrawable) skinView.getBackground();
            bgShape.setColor(Color.parseColor(skin.getDictionary_value()));
        }
        LogUtils.d("SkinAdapter", i + "：" + skin.getDictionary_value());

        // The check mark shows only on the row whose index equals selectedPosition, and every
        // other row hides it, which also clears marks on recycled rows.
        if (selectedPosition == i) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * @param selectedPosition 当前选择的下标值
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Replaces the list reference without notifying the view.
     */
    public void setSkins(List<SkinBean> skins) {
        this.skins = skins;
    }
}
