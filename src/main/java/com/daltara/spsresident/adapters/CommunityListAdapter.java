/*
 * Binds each CommunityList item's name into the row's single text view.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.CommunityList;

import java.util.List;

public class CommunityListAdapter extends BaseRecyclerViewAdapter {

	public CommunityListAdapter(int layoutResId, List datas){
		super(layoutResId,datas);
	}

	@Override
	protected void convertItem(BaseViewHolder helper, Object item) {
		bindItem(helper, (CommunityList) item);
	}


	/**
	 * The item is not null-checked, unlike DeliverTypeListAdapter.
	 */
	protected void bindItem(BaseViewHolder holder, CommunityList item) {
		TextView name = holder.getView(R.id.tv);
		name.setText(item.getName());
	}
}
