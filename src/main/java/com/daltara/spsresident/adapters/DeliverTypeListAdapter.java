/*
 * Binds each DeliverTypeBean's name into the row's text view.
 */
package com.daltara.spsresident.adapters;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.DeliverTypeBean;

import java.util.List;

public class DeliverTypeListAdapter extends BaseRecyclerViewAdapter {

	public DeliverTypeListAdapter(int layoutResId, List datas){
		super(layoutResId,datas);
	}

	@Override
	protected void convertItem(BaseViewHolder helper, Object item) {
		bindItem(helper, (DeliverTypeBean) item);
	}


	protected void bindItem(BaseViewHolder holder, DeliverTypeBean item) {
		// A null item sets nothing, so a recycled row keeps its old text.
		if (item!=null){
			holder.setText(R.id.tv,item.getName());
		}
	}
}
