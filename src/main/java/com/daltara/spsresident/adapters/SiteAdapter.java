/*
 * Binds each site to a shared row layout. The title line shows the site's name, and the
 * description line shows its address with a distance icon on the left. The layout's portrait image
 * is hidden, and the text container's margins are set to zero.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.Site;

public class SiteAdapter extends BaseQuickAdapter<Site.SiteBean, BaseViewHolder> {

    public SiteAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
  public void convert(BaseViewHolder toDoHolder, Site.SiteBean data) {
        LinearLayout textWrapper= toDoHolder.getView(R.id.textcontainer);
        // The cast requires the text container's layout parameters to be RelativeLayout ones; if
        // the row's structure changes so its parent is another layout type, this throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textWrapper.getLayoutParams();
        lp.setMargins(0,0,0,0);
        toDoHolder.setText(R.id.tv_title, data.getName());
        TextView descView = toDoHolder.getView(R.id.tv_description);
        // The padding of 15 is in pixels, between the icon and the address text.
        descView.setCompoundDrawablePadding(15);
        descView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.distance_icon, 0,0, 0);
        descView.setText(data.getAddress());
        ImageView portrait = toDoHolder.getView(R.id.iv_portrait);
        portrait.setVisibility(View.GONE);
    }
}
