/*
 * Builds one row for a single material of a settlement record: its name, a horizontal strip of its
 * images, and a whole-material checkbox. It reports the user's selections to a listener, keyed by
 * the material's code. The constructor stores its inputs and then runs initLayout, which first
 * reports an empty selection so the listener starts with a known value. Per-image checks come from
 * SettleCheckAdapter and are turned into a string of the code plus the checked indices. The
 * whole-material checkbox reports either the code alone or an empty string under the same key.
 */
package com.daltara.spsresident.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleCheckAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.CheckMaterial;
import com.daltara.spsresident.bean.SettleBean;

import java.util.ArrayList;
import java.util.List;

public class CheckPicLinearlayout extends LinearLayout {

    private BaseActivity context;
    private SettleBean.MaterialsBean materialsBean;
    private SettleCheckAdapter adapter;
    private int position;
    private OnViewChangeListener mOnViewChangeListener;
    private String statusCode;

    public CheckPicLinearlayout(BaseActivity context, int position, SettleBean.MaterialsBean materialsBean, String statusCode, OnViewChangeListener onViewChangeListener) {
        super(context);
        this.context = context;
        this.materialsBean = materialsBean;
        this.position = position + 1;
        this.mOnViewChangeListener = onViewChangeListener;
        this.statusCode = statusCode;
        initLayout();
    }

    private void initLayout() {
        // This is reported before any view is built, so every row registers its key with an empty
        // value, even when the material has no images.
        if (null != mOnViewChangeListener)
            mOnViewChangeListener.onDataChanged(materialsBean.getApplyMaterialsCode(), "");
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ll_check_pic, this, true);

        TextView tvUploadImages = view.findViewById(R.id.tv_upload_images);
        tvUploadImages.setText(materialsBean.getApplyMaterialsName());
        RecyclerView rv = view.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        // A null or empty image list leaves the RecyclerView without an adapter, so no image strip
        // is shown.
        if (null != materialsBean.getImages() && materialsBean.getImages().size() > 0) {
            final List<CheckMaterial> datas = new ArrayList<>();
            for (String path : materialsBean.getImages()) {
                // Every image starts unchecked. The callback below flips flags in this same list,
                // which is also handed to the adapter.
                datas.add(new CheckMaterial(path, false));
            }
            adapter = new SettleCheckAdapter(R.layout.adapter_settle_check, datas, statusCode, new SettleCheckAdapter.OnCheckChangedListener() {
                @Override
                public void onCheckChanged(int index, boolean status) {
                    // A report that matches the current state is ignored, so no duplicate callback
                    // fires.
                    if (datas.get(index).isCheck() == status)
                        return;
                    datas.get(index).setCheck(status);
                    StringBuilder result = new StringBuilder();
                    // The whole selection is rebuilt on each change. For example, with images 0
                    // and 2 checked under code "M1", the loop yields "0,2,", the trailing comma is
                    // cut, and the listener gets "M1,0,2".
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isCheck())
                            result.append(i).append(",");
                    }
                    String resultStr = result.toString();
                    if (!TextUtils.isEmpty(resultStr)) {
                        resultStr = resultStr.substring(0, resultStr.length() - 1);
                        resultStr = materialsBean.getApplyMaterialsCode() + "," + resultStr;
                        if (null != mOnViewChangeListener)
                            mOnViewChangeListener.onDataChanged(materialsBean.getApplyMaterialsCode(), resultStr);
                    } else {
                        // When nothing is checked, the key is reported with an empty string, the
                        // same value used at start.
                        if (null != mOnViewChangeListener)
                            mOnViewChangeListener.onDataChanged(materialsBean.getApplyMaterialsCode(), "");
                    }
                }
            });
            rv.setAdapter(adapter);
        }

        final CheckBox cb = view.findViewById(R.id.cb);
        // statusCode must not be null here, since equals is called on it. For any status other
        // than the three tested, the checkbox keeps the visibility set in the layout.
        if (statusCode.equals("waitCertificateAudit") || statusCode.equals("waitAudit")) {
            cb.setVisibility(VISIBLE);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != mOnViewChangeListener)
                        mOnViewChangeListener.onDataChanged(materialsBean.getApplyMaterialsCode(), isChecked ? materialsBean.getApplyMaterialsCode() : "");
                }
            });
        } else if (statusCode.equals("waitDo")) {
            cb.setVisibility(GONE);
        }
    }

    /**
     * 自定义监听器
     */
    public interface OnViewChangeListener {
        void onDataChanged(String key, String selectedIndexStr);
    }
}
