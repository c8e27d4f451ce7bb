/*
 * Bottom popup that lists settlement point items, with cancel and confirm buttons. Construction
 * resets every item's selection and points, dims the host activity window, and binds the list
 * through SettlePointsAdapter. On confirm, the selected items are sorted by final points from high
 * to low, and the first one, or null when none is selected, goes to OnSureButtonClickListener
 * before the popup closes. Cancel just closes it.
 */
package com.daltara.spsresident.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettlePointsAdapter;
import com.daltara.spsresident.bean.SettlePointsItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettlePointsTestPopupWindow extends PopupWindow implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ListView mListView;
    /**
     * The same list the caller passed in, also handed to the adapter. init changes these bean
     * objects in place, and getSelectedDatas reads their selected flags.
     */
    private List<SettlePointsItemBean> mDatas;
    private SettlePointsItemBean itemBean;

    private Activity mActivity;
    private SettlePointsAdapter mAdapter;

    private OnSureButtonClickListener mOnSureButtonClickListener;

    public void setOnSureButtonClickListener(OnSureButtonClickListener onSureButtonClickListener) {
        this.mOnSureButtonClickListener = onSureButtonClickListener;
    }

    public SettlePointsTestPopupWindow(Activity activity, List<SettlePointsItemBean> itemBeans) {
        // The popup and the inflated view use the application context; the activity is kept only
        // to change its window attributes.
        super(activity.getApplicationContext());
        this.mActivity = activity;
        this.mDatas = itemBeans;
        init();
    }

    private void init() {

        View view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.settle_points_choose_item, null);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.sure_tv).setOnClickListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes touches and key events while it is shown.
        this.setFocusable(true);
        ColorDrawable backgroundColor = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(backgroundColor);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The activity window's alpha is set to 0.4 with the dim flag added, so the screen behind
        // the popup is darkened.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
        mListView = view.findViewById(R.id.list_view);
        // Every item starts unselected. A type 1 item keeps its initial points as its final
        // points, for example 5 and 5; any other type has both set to 0.
        for (SettlePointsItemBean itemBean : mDatas) {
            itemBean.setSelected(false);
            //只有类型为1的项设定初始值
            if(itemBean.getType()==1){
                itemBean.setFinalPoints(itemBean.getInitialPoints());
            }else {
                itemBean.setInitialPoints(0);
                itemBean.setFinalPoints(0);
            }
        }
        mAdapter = new SettlePointsAdapter(mActivity.getApplicationContext(), mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.sure_tv:
                // With no listener the popup still closes and the selection is dropped.
                if (mOnSureButtonClickListener != null) {
                    List<SettlePointsItemBean> selectedDatas = getSelectedDatas();
                    // Only the top entry of the sorted list is passed on, so picking several items
                    // still delivers just the one with the most final points.
                    if (selectedDatas != null && selectedDatas.size()>0) {
                        mOnSureButtonClickListener.onSureClick(selectedDatas.get(0));
                    } else {
                        mOnSureButtonClickListener.onSureClick(null);
                    }
                }
                dismiss();
                break;
        }

    }

    /**
     * 获取所有勾选的数据，并按勾选的选项数值大小进行降序排列
     * @return
     */
    private List<SettlePointsItemBean> getSelectedDatas() {
        // Items keep their list order before the sort.
        List<SettlePointsItemBean> datas = new ArrayList<>();
        for (SettlePointsItemBean itemBean : mDatas) {
            if (itemBean.isSelected()) {
                datas.add(itemBean);
            }
        }
        Collections.sort(datas,new SettlePointsItemComparator());
        return datas;
    }
    /**
     * Puts higher finalPoints first by returning -1 when the first item has more, and 1 otherwise.
     * Example: finalPoints 3, 8, 5 sort to 8, 5, 3.
     */
    public class SettlePointsItemComparator implements Comparator<SettlePointsItemBean> {

        @Override
        public int compare(SettlePointsItemBean itemBean,SettlePointsItemBean itemBean1) {
            if (itemBean.getFinalPoints() > itemBean1.getFinalPoints()) {
                return -1;
            }else if(itemBean.getFinalPoints() <= itemBean1.getFinalPoints()){
                return 1;
            }
            return 0;
        }
    }


    /**
     * Receives the selected item with the highest final points, or null when nothing was selected.
     */
    public interface OnSureButtonClickListener {
        void onSureClick(SettlePointsItemBean itemBean);
    }
}
