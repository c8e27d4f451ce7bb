/*
 * Feeds a list widget with one row per guardian, showing a round avatar, a name and a phone
 * number. getCount treats a null list as empty. getView inflates the row layout only when it is
 * not given a recycled view, and it keeps the three child views in a holder stored as the view's
 * tag so later binds skip the lookups.
 */
package com.daltara.spsresident.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.GuardianInfoBean;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class GuardianAdapter extends BaseAdapter {
    private List<GuardianInfoBean> guardians;

    public GuardianAdapter(List<GuardianInfoBean> guardians) {
        this.guardians = guardians;
    }

    @Override
    public int getCount() {
        return guardians == null ? 0 : guardians.size();
    }

    @Override
    public Object getItem(int i) {
        return guardians.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row brings its holder in the tag, so every view below is rewritten on each
        // bind; a field left unset would show the previous guardian's value.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.item_guardian_info, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.head_image);
            holder.nameView = (TextView) view.findViewById(R.id.tv_guardian_name);
            holder.phoneView = (TextView) view.findViewById(R.id.tv_phone_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GuardianInfoBean data = (GuardianInfoBean) guardians.get(i);
        String icon = data.getIcon();
        // A null or empty icon string shows the default head image directly; otherwise the loader
        // also receives that image as its fallback.
        if(!TextUtils.isEmpty(icon)){
            GlideUtils.loadCircleImage(viewGroup.getContext(), holder.avatarView, icon, R.drawable.default_head_image);
        } else {
            holder.avatarView.setImageResource(R.drawable.default_head_image);
        }
        holder.nameView.setText(data.getName());
        holder.phoneView.setText(data.getCellphone());
        return view;
    }

    class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView phoneView;
    }
}
