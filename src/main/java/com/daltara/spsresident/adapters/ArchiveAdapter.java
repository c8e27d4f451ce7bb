/*
 * Binds archive members into rows showing portrait, name, family type, ID number and phone number.
 * The numeric type is turned into a display name through the dictionary list given to the
 * constructor.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.ArchiveBean;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class ArchiveAdapter extends BaseRecyclerViewAdapter {
    /**
     * Dictionary entries whose value strings are matched against member type codes. The list may
     * be null or empty, and then the type text is not set.
     */
    private List<Dictionary> dictionaries;

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        bindItem(helper, (ArchiveBean) item);
    }

    public ArchiveAdapter(int layoutResId, List<ArchiveBean> data, List<Dictionary>dicList) {

        super(layoutResId, data);
        this.dictionaries = dicList;
    }

    protected void bindItem(BaseViewHolder holder, ArchiveBean archiveBean) {
        View rq = holder.getConvertView();

        ImageView iv_head_image = rq.findViewById(R.id.iv_head_image);
        String fidStr = archiveBean.getHeadImg();
        // With a null address no load is started, and the default head image is shown.
        if (fidStr != null) {
            GlideUtils.loadCircleImage(rq.getContext(), iv_head_image, fidStr,
                    R.drawable.default_head_image);
        } else {
            iv_head_image.setImageResource(R.drawable.default_head_image);
        }

        holder.setText(R.id.tv_name, archiveBean.getName());

        // The first dictionary entry whose value, parsed as an integer, equals the member's type
        // supplies the label. For example, type 2 matches an entry with value "2". Every value
        // scanned before a match must parse as an integer, because parseInt throws on anything
        // else.
        int familydId = archiveBean.getType();
        if (dictionaries != null && dictionaries.size() > 0) {
            for(Dictionary bean : dictionaries) {
                int dicid = Integer.parseInt(bean.getDictionary_value());
                if (familydId == dicid) {
                    holder.setText(R.id.tv_type, bean.getDictionary_name());
                    break;
                }
            }
        }
        holder.setText(R.id.tv_identity_num, archiveBean.getIdcard());
        holder.setText(R.id.tv_phone_num, archiveBean.getCellphone());
    }
}
