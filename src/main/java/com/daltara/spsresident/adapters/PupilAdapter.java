/*
 * Lists pupils with one avatar and one name per row. When no recycled view is offered, a row is
 * inflated from the parent's context. PupilViewHolder.obtainHolder then creates or reuses the
 * holder cached in the row tag, so getView needs no separate first-bind branch.
 */
package com.daltara.spsresident.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

/**
 * 选择我的学生列表
 */
public class PupilAdapter extends BaseAdapter {
    private List<PupilInfoBean> pupils;

    public PupilAdapter(List<PupilInfoBean> pupils) {
        this.pupils = pupils;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return pupils == null ? 0 : pupils.size();
    }

    @Override
    public Object getItem(int i) {
        return pupils.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        View view;
        PupilViewHolder holder;
        if (contentView != null) {
            view = contentView;
        } else {
            view = View.inflate(viewGroup.getContext(), R.layout.item_select_my_pupil, null);
        }
        holder = PupilViewHolder.obtainHolder(view);
        PupilInfoBean bean = pupils.get(i);
        String headImg = bean.getHeadImg();//头像
        // Only a non-empty image URL goes through GlideUtils. Otherwise the default image is set
        // directly, which also replaces any avatar left on a recycled row.
        if (!TextUtils.isEmpty(headImg)){
            GlideUtils.loadCircleImage(viewGroup.getContext(),holder.avatarView,headImg,R.drawable.default_head_image);
        } else {
            holder.avatarView.setImageResource(R.drawable.default_head_image);
        }
        String name = bean.getName();//学生姓名
        holder.nameView.setText(name);
        return view;
    }

    public static class PupilViewHolder {
        ImageView avatarView;
        TextView nameView;

        public static PupilViewHolder obtainHolder(View view) {
            // A freshly inflated view has no tag yet, so the holder is built once here and stored;
            // later calls with the same view get that stored holder back.
            PupilViewHolder holder = (PupilViewHolder) view.getTag();
            if (holder == null) {
                holder = new PupilViewHolder();
                holder.avatarView = (ImageView) view.findViewById(R.id.iv_user_pic);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
