/*
 * Shows one required material as a titled row and hosts a PicUploadFragment inside it that handles
 * the pictures. Each constructor fills the row for one mode, SUBMIT, SAVE or MODIFY: it inflates
 * ll_upload_pic into this layout, gives the picture container an id of position plus one, and
 * commits a fragment transaction that places the fragment there with a Bundle describing the mode,
 * sample images, existing images and rejected items. The layout is the fragment's
 * DataChangeListener and passes both callbacks on to the OnFragmentChangeListener given by the
 * caller.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.MaterialsBean;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.fragments.PicUploadFragment;
import com.daltara.spsresident.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功    能：上传图片布局
 */
public class UploadPicLinearLayout extends LinearLayout implements PicUploadFragment.DataChangeListener {

	private BaseActivity context;
	private MaterialsBean materialsBean;
	private int position;

	private OnFragmentChangeListener mOnFragmentChangeListener;

	private PicUploadFragment mFragment;
	private SettleBean.MaterialsBean saveMaterialsBean;
	/**
	 * These values are passed to the fragment as its "type" argument.
	 */
	public static final int SUBMIT = 1;
	public static final int MODIFY = 2;
	public static final int SAVE = 3;
	private SettleBean.MaterialsBean modifyMaterialsBean;
	private String rejectSelect;
	private String statusCode;

	/**
	 * Submit mode: a fresh material with sample images and no existing pictures.
	 */
	public UploadPicLinearLayout(BaseActivity context, int position, MaterialsBean bean, OnFragmentChangeListener listener) {
		super(context);
		this.context = context;
		this.mOnFragmentChangeListener = listener;
		materialsBean = bean;
		// The stored position is one higher than the index, so index 0 still yields a non-zero
		// container id, which FragmentTransaction.replace requires.
		this.position = position + 1;
		initSubmitLayout();
	}

	/**
	 * Save mode: a saved material, passing its sample images and any saved images.
	 */
	public UploadPicLinearLayout(BaseActivity context, int position, SettleBean.MaterialsBean bean, OnFragmentChangeListener listener) {
		super(context);
		this.context = context;
		this.mOnFragmentChangeListener = listener;
		this.saveMaterialsBean = bean;
		this.position = position + 1;
		initSaveLayout();
	}

	/**
	 * Modify mode: rejectSelect and statusCode decide which items are marked as rejected.
	 */
	public UploadPicLinearLayout(BaseActivity context, int position, SettleBean.MaterialsBean bean, String
			rejectSelect, String statusCode, OnFragmentChangeListener listener) {
		super(context);
		this.context = context;
		this.mOnFragmentChangeListener = listener;
		this.modifyMaterialsBean = bean;
		this.position = position + 1;
		this.rejectSelect = rejectSelect;
		this.statusCode = statusCode;
		initModifyLayout();
	}

	private void initModifyLayout() {

		// Rejection data is parsed first because both the title color and the fragment's reject
		// list depend on it.
		Map<String, List<String>> rejectDataMap = rejectData();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View uploadPic = inflater.inflate(R.layout.ll_upload_pic, this, true);
		TextView tv_upload_images = uploadPic.findViewById(R.id.tv_upload_images);
		tv_upload_images.setText(modifyMaterialsBean.getApplyMaterialsName());
		// 回退状态
		if (!TextUtils.isEmpty(rejectSelect) && rejectDataMap.containsKey(modifyMaterialsBean.getApplyMaterialsCode()) && "hasReject".equals
				(statusCode)) {
			tv_upload_images.setTextColor(Color.RED);
		}
		LinearLayout ll_upload_images = uploadPic.findViewById(R.id.ll_upload_images);
		// Rows need distinct positions, because replace looks the container up by id among the
		// activity's views and uses the first match.
		ll_upload_images.setId(position);
		StringBuilder imagesBuilder = new StringBuilder();
		List<String> images = modifyMaterialsBean.getImages();
		// Existing image paths are joined with commas and the trailing comma removed: [a, b]
		// becomes "a,b".
		for (int i = 0; i < images.size(); i++) {
			imagesBuilder.append(images.get(i) + ",");
		}
		String image = imagesBuilder.toString();
		image = image.substring(0, image.length() - 1);

		FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
		if (mFragment == null) {
			mFragment = new PicUploadFragment();
			// The fragment is given the material code, this material's submit type and this layout
			// as its listener before it is added.
			mFragment.setUploadParams(modifyMaterialsBean.getApplyMaterialsCode(), modifyMaterialsBean.getLuohusubmittype(), this);
			Bundle bundle = new Bundle();
			bundle.putString("images", image);
			bundle.putInt("type", MODIFY);
			// For hasReject the list is null, for waitSubmit it holds the listed items, and it is
			// null when the code is absent from the map.
			bundle.putStringArrayList("rejectList", (ArrayList<String>) rejectDataMap.get(modifyMaterialsBean
					.getApplyMaterialsCode()));
			bundle.putInt("pageType", 1);
			mFragment.setArguments(bundle);
			// commit() is queued, so the fragment is attached later on the main thread, not before
			// the constructor returns.
			ft.replace(ll_upload_images.getId(), mFragment);
			ft.commit();
		}
	}

	/**
	 * Parses rejectSelect by status. For waitSubmit, "c1,x,y;c2" maps c1 to [x, y] and c2 to an
	 * empty list. For hasReject, "c1,c2" maps each code to null. Any other status, or an empty
	 * string, gives an empty map.
	 */
	private Map<String, List<String>> rejectData() {
		Map<String, List<String>> rejectDataMap = new HashMap<>();
		if (!TextUtils.isEmpty(rejectSelect) && "waitSubmit".equals(statusCode)) {
			String[] rejectSelects = rejectSelect.split(";");
			for (int i = 0; i < rejectSelects.length; i++) {
				String[] split = rejectSelects[i].split(",");
				String key = split[0];
				List<String> value = new ArrayList<>();
				if (split.length > 1) {
					for (int j = 1; j < split.length; j++) {
						value.add(split[j]);
					}
				}
				rejectDataMap.put(key, value);
			}
		} else if (!TextUtils.isEmpty(rejectSelect) && "hasReject".equals(statusCode)) {
			String[] split = rejectSelect.split(",");
			for (int i = 0; i < split.length; i++) {
				rejectDataMap.put(split[i], null);
			}
		}
		return rejectDataMap;
	}

	private void initSubmitLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View uploadPic = inflater.inflate(R.layout.ll_upload_pic, this, true);
		TextView tv_upload_images = uploadPic.findViewById(R.id.tv_upload_images);
		tv_upload_images.setText(materialsBean.getApplyMaterialsName());
		LinearLayout ll_upload_images = uploadPic.findViewById(R.id.ll_upload_images);
		ll_upload_images.setId(position);

		FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
		if (mFragment == null) {
			mFragment = new PicUploadFragment();
			mFragment.setUploadParams(materialsBean.getApplyMaterialsCode(), materialsBean.getLuohusubmittype(), this);
			Bundle bundle = new Bundle();
			bundle.putString("sample", materialsBean.getDemoImages());
			bundle.putInt("type", SUBMIT);
			// Arguments are set before the fragment is committed, so it has them once it is
			// attached.
			mFragment.setArguments(bundle);
			ft.replace(ll_upload_images.getId(), mFragment);
			ft.commit();
		}

	}

	private void initSaveLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View uploadPic = inflater.inflate(R.layout.ll_upload_pic, this, true);
		TextView tv_upload_images = uploadPic.findViewById(R.id.tv_upload_images);
		tv_upload_images.setText(saveMaterialsBean.getApplyMaterialsName());
		LinearLayout ll_upload_images = uploadPic.findViewById(R.id.ll_upload_images);
		ll_upload_images.setId(position);

		StringBuilder imagesBuilder = new StringBuilder();
		String image = "";

		List<String> images = saveMaterialsBean.getImages();
		// Save mode accepts a null or empty image list and then omits the "images" argument.
		if (images != null && images.size() > 0) {
			for (int i = 0; i < images.size(); i++) {
				imagesBuilder.append(images.get(i) + ",");
			}
			image = imagesBuilder.toString();
			image = image.substring(0, image.length() - 1);

		}

		FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
		if (mFragment == null) {
			mFragment = new PicUploadFragment();
			mFragment.setUploadParams(saveMaterialsBean.getApplyMaterialsCode(), saveMaterialsBean.getLuohusubmittype(), this);
			Bundle bundle = new Bundle();
			bundle.putString("sample", saveMaterialsBean.getDemoImages());
			bundle.putInt("type", SAVE);
			if (!TextUtils.isEmpty(image)) {
				bundle.putString("images", image);
			}
			bundle.putInt("pageType", 0);
			mFragment.setArguments(bundle);
			ft.replace(ll_upload_images.getId(), mFragment);
			ft.commit();
		}

	}

	private void lookBigPic() {
		String demoImages = materialsBean.getDemoImages();
		if (TextUtils.isEmpty(demoImages)) {
			ToastUtils.ToastShort(context, R.string.detail_user_noimg);
		} else {
			List<String> paths = new ArrayList<String>();
			paths = Arrays.asList(demoImages.split(","));

			if (paths == null || paths.size() == 0) {
				return;
			}

			Intent intent = new Intent(context, AuditImagesActivity.class);
			intent.putExtra("arraylist_urls", (Serializable) paths);
			context.startActivity(intent);
		}
	}

	@Override
	public void onHideSoftInput() {
		// A null outer listener makes both callbacks do nothing.
		if (mOnFragmentChangeListener != null) {
			mOnFragmentChangeListener.onHideSoftInput();
		}
	}

	@Override
	public void onDataChanged(String applyMaterialsCode, List<UploadFileInfo> images) {
		if (mOnFragmentChangeListener != null) {
			mOnFragmentChangeListener.onDataChanged(applyMaterialsCode, images);
		}
	}

	/**
	 * Receives the forwarded callbacks; onDataChanged names the material by its code along with
	 * its current upload list.
	 */
	public interface OnFragmentChangeListener {
		void onHideSoftInput();

		void onDataChanged(String applyMaterialsCode, List<UploadFileInfo> images);
	}
}
