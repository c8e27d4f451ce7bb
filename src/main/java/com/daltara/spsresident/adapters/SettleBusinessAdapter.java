/*
 * Renders each SettleBusinessBean as a row with a title and a TagFlowLayout that holds one tag
 * view per sub-catalog entry. A tap on a tag goes to an OnSubTagClickListener as a pair: the row's
 * index in mData and the tag's index within that row. convert binds the title first, then installs
 * a new TagAdapter over item.getSubCatelog(), then attaches a click listener. That listener
 * ignores taps that CommonUtils.isFastDoubleClick flags.
 */
package com.daltara.spsresident.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.SettleBusinessBean;
import com.daltara.spsresident.bean.SubCatelogBean;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.flowlayout.FlowLayout;
import com.daltara.spsresident.widget.flowlayout.TagAdapter;
import com.daltara.spsresident.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class SettleBusinessAdapter extends BaseQuickAdapter<SettleBusinessBean ,BaseViewHolder> {

    /**
     * Overwritten on every convert call, so it only refers to the flow layout of the row bound
     * most recently. createTagView reads this field as the inflate parent, with attachToRoot
     * false, so it supplies layout params only.
     */
    private TagFlowLayout tagFlowLayout;
    /**
     * May be null; tag taps are then not forwarded and are reported as not consumed.
     */
    private OnSubTagClickListener listener;

    public SettleBusinessAdapter(int layoutResId, List<SettleBusinessBean> data, SettleBusinessAdapter.OnSubTagClickListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }



    @Override
    protected void convert(BaseViewHolder helper, final SettleBusinessBean item) {

        ((TextView) helper.getView(R.id.settle_business_title)).setText(item.getCatelogName());

        tagFlowLayout = helper.getView(R.id.flow_layout);
        tagFlowLayout.setAdapter(new TagAdapter<SubCatelogBean>(item.getSubCatelog()) {
            @Override
            public View getView(FlowLayout parent, int position, SubCatelogBean bean) {
                return createTagView(parent, position, bean);
            }

            public View createTagView(FlowLayout parent, int position, SubCatelogBean bean) {
                TextView tv = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.tv, tagFlowLayout, false);
                tv.setText(bean.getSubCatelogName());
                return tv;
            }
        });
        // indexOf returns the first element equal to item, so equal beans in one list all report
        // the first match. It returns -1 if the item is not in mData.
        int position = mData.indexOf(item);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int subPosition, FlowLayout parent) {
                // Becomes true only when a listener exists and the tap is not a fast double click;
                // otherwise the tap is reported as not consumed.
                boolean flag = false;
                if (null != listener && !CommonUtils.isFastDoubleClick()) {
                    listener.onSubTagClick(position, subPosition);
                    flag = true;
                }
                return  flag;
            }
        });
    }

    /**
     * 方法描述：点击当前子类TAG的监听
     *
     */
    public interface OnSubTagClickListener {

        /**
         * positon is the row index from mData.indexOf; subPosition is the tag's index within that
         * row's getSubCatelog list.
         */
        void onSubTagClick(int positon, int subPosition);
    }



}
