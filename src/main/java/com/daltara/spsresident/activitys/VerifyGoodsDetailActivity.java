/*
 * Shows a goods item, passed as the parcelable extra "goods_info", and lets a reviewer approve or
 * reject it while it is pending. ButterKnife binds the views in onCreate, and onDestroy releases
 * them. The approve and reject dialogs set auditType to 2 or 3 and send the decision with the
 * activity as callback. onSuccess then shows the new status and hides the buttons, while onError2
 * resets auditType to 1. Leaving through the back icon or the back key returns result code 11
 * whenever auditType is not 1.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Banner;
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.AutoRollViewPager;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.LineEditText;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品详情
 */
public class VerifyGoodsDetailActivity extends BaseActivity implements ResponseCallback<JsonObject>{

	/**
	 * The item under review, set once from the intent; the views and the audit request all read
	 * it.
	 */
	private SaleGoods goods;

	@BindView(R.id.goods_title_layout)
	TitleLayout mGoodsTitleLayout;
	@BindView(R.id.banner_view_pager)
	AutoRollViewPager mBannerViewPager;
	@BindView(R.id.goods_name_tv)
	TextView mGoodsNameTv;
	@BindView(R.id.goods_desc_tv)
	TextView mGoodsDescTv;
	@BindView(R.id.goods_point_tv)
	TextView mGoodsPointTv;
	@BindView(R.id.goods_number_tv)
	TextView mGoodsNumberTv;
	@BindView(R.id.goods_deliver_tv)
	TextView mGoodsDeliverTv;
	@BindView(R.id.goods_remark_title_tv)
	TextView mGoodsRemarkTitleTv;
	@BindView(R.id.goods_remark_tv)
	TextView mGoodsRemarkTv;
	@BindView(R.id.verify_status_tv)
	TextView mVerifyStatusTv;
	@BindView(R.id.agree_post_goods_btn)
	Button mAgreePostGoodsBtn;
	@BindView(R.id.reject_post_goods_btn)
	Button mRejectPostGoodsBtn;
	/**
	 * Holds the ButterKnife binding so onDestroy can release it.
	 */
	private Unbinder unbinder;
	//1=待审核，2=审核成功，3=审核失败
	private int auditType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_goods_detail);
		unbinder = ButterKnife.bind(this);
		// loadGoodsInfo must set goods before initViews reads it.
		loadGoodsInfo();
		initViews();
	}

	/**
	 * Reads the item from the extra "goods_info" and finishes the activity when it is absent.
	 */
	private void loadGoodsInfo() {
		goods = (SaleGoods) getIntent().getParcelableExtra("goods_info");
		if(goods == null){
			finish();
		}
	}

	private void initViews() {
		mGoodsTitleLayout.setTitle(getString(R.string.goods_info), TitleLayout.WhichPlace.CENTER);
		mGoodsTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 11 is sent only when auditType is not 1, that is, after a decision
				// was confirmed and not rolled back by an error.
				if(auditType != 1)setResult(11);
				finish();
			}
		});

		//banner
		List<Banner> bannerList = new ArrayList<>();
		// Each image URL becomes one banner entry. With no images, a single placeholder entry with
		// an empty URL keeps the pager non-empty, and auto-roll is turned on only with more than
		// one entry.
		if(goods.getImages()!= null && goods.getImages().size()>0){
			for(int i = 0;i<goods.getImages().size();i++){
				bannerList.add(new Banner("", goods.getImages().get(i), R.drawable.default_rect_image, ""));
			}
		}else{
			bannerList.add(new Banner("",  "", R.drawable.default_rect_image, ""));
		}
		mBannerViewPager.setData(bannerList);
		if(bannerList.size() > 1) {
			mBannerViewPager.setAutoRoll(true);
		}
		mBannerViewPager.setOnItemPicClickListener(new AutoRollViewPager.OnItemPicClickListener() {
			@Override
			public void onItemPicClick(String pic) {
				// A tap opens the image viewer with just the tapped picture, at position 0 and
				// with no download button.
				ArrayList<String> urls = new ArrayList<>();
				urls.add(pic);
				Intent intent = new Intent(VerifyGoodsDetailActivity.this, AuditImagesActivity.class);
				intent.putStringArrayListExtra("arraylist_urls", urls);
				intent.putExtra("photo_position", 0);
				intent.putExtra("need_download_button", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		mGoodsNameTv.setText(goods.getName());
		mGoodsDescTv.setText(goods.getDescription());
		mGoodsPointTv.setText(goods.getScore() + getString(R.string.goods_point_unit));
		mGoodsNumberTv.setText(goods.getNumber() + getString(R.string.goods_number_unit));
		String[] deliverArray = getResources().getStringArray(R.array.goods_deliver_array);
		// Type and status index string arrays directly, and only an index below the array length
		// is used; otherwise the view keeps its layout text. For example, status 2 shows
		// verify_status_array[2].
		if(deliverArray != null && goods.getType() < deliverArray.length){
			mGoodsDeliverTv.setText(deliverArray[goods.getType()]);
		}
		mGoodsRemarkTv.setText(goods.getRemark());
		// Type 1 gets its own remark caption; every other type uses the default one.
		if(goods.getType() == 1){
			mGoodsRemarkTitleTv.setText(R.string.goods_remark_1);
		}else{
			mGoodsRemarkTitleTv.setText(R.string.goods_remark);
		}

		//审核状态  1=待审核，2=审核成功，3=审核失败
		String[] verifyStatusArray = getResources().getStringArray(R.array.verify_status_array);
		if(verifyStatusArray != null && goods.getStatus() < verifyStatusArray.length){
			mVerifyStatusTv.setText(verifyStatusArray[goods.getStatus()]);
		}
		//待审核可以审核
		if(goods.getStatus() == 1){
			mAgreePostGoodsBtn.setVisibility(View.VISIBLE);
			mRejectPostGoodsBtn.setVisibility(View.VISIBLE);
		}else{
			mAgreePostGoodsBtn.setVisibility(View.GONE);
			mRejectPostGoodsBtn.setVisibility(View.GONE);
		}
	}

	@OnClick({R.id.agree_post_goods_btn, R.id.reject_post_goods_btn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.agree_post_goods_btn:
				// isFastDoubleClick keeps quick repeated taps from opening the dialog twice.
				if (!CommonUtils.isFastDoubleClick()) {
					showAgreeDialog();
				}
				break;
			case R.id.reject_post_goods_btn:
				if (!CommonUtils.isFastDoubleClick()) {
					showRejectDialog();
				}
				break;
		}
	}

	private void showRejectDialog() {
		LineEditText remarkEdit = new LineEditText(this);
		// setMaxEms limits the field's width in ems, not its length; the 50-character limit is
		// enforced when the dialog is confirmed.
		remarkEdit.setMaxEms(200);
		OriDialog oriDialog = new OriDialog(this,
				getString(R.string.dialog_reject_goods_title),
				getString(R.string.dialog_reject_goods_message),
				getString(R.string.dialog_confirm),
				getString(R.string.dialog_cancel));
		oriDialog.setView(remarkEdit);
		oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
			@Override
			public void onClickEnter() {
				String editStr = remarkEdit.getText().toString();
				// A remark over 50 characters only shows a toast and sends nothing, while an empty
				// remark is accepted.
				if(editStr.length()>50){
					ToastUtils.ToastShort(VerifyGoodsDetailActivity.this, R.string.verify_remark_too_long);
				}else{
					// auditType is set before the request so onSuccess can pick the toast and
					// status text; onError2 puts it back to 1.
					auditType = 3;
					submitAudit(3, editStr);
				}
			}
		});
		oriDialog.show();
	}

	private void showAgreeDialog() {
		OriDialog oriDialog = new OriDialog(this,
				getString(R.string.dialog_agree_goods_title),
				getString(R.string.dialog_agree_goods_message),
				getString(R.string.dialog_confirm),
				getString(R.string.dialog_cancel));
		oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
			@Override
			public void onClickEnter() {
				auditType = 2;
				// An approval always sends the fixed verify_agree string as its remark.
				submitAudit(2, getString(R.string.verify_agree));
			}
		});
		oriDialog.show();
	}

	/**
	 * type is the audit code, 2 to approve and 3 to reject, matching the numbering of
	 * verify_status_array.
	 */
	private void submitAudit(int type, String remark) {
		showLoadingDialog(R.string.submitting);
		String token = UserInfoHelper.getInstance().getAccessToken();
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.subscribe(
				apiClient.getApiService().verifySaleGoods(
						token,
						goods.getId(),
						type,
						remark
				),
				DataRequestType.DATA_REQUEST_TYPE_GET_VERIFY_SALE_GOODS, this);
	}

	@Override
	public void onSuccess(DataRequestType dataRequestType, JsonObject response) {
		dismissLoadingDialog();
		// auditType 2 shows the agree dialog title as the toast, and any other value shows
		// verify_no.
		showToast(auditType== 2 ? R.string.dialog_agree_goods_title : R.string.verify_no);

		//审核状态  1=待审核，2=审核成功，3=审核失败
		String[] verifyStatusArray = getResources().getStringArray(R.array.verify_status_array);
		if(verifyStatusArray != null && goods.getStatus() < verifyStatusArray.length){
			// The entry shown is the one for auditType, 2 or 3, because goods itself is not
			// updated after the audit.
			mVerifyStatusTv.setText(verifyStatusArray[auditType]);
		}
		// Both buttons are hidden so the same item cannot be decided twice from this screen.
		mAgreePostGoodsBtn.setVisibility(View.GONE);
		mRejectPostGoodsBtn.setVisibility(View.GONE);
	}

	@Override
	public void onError2(DataRequestType dataRequestType, String errorString) {
		dismissLoadingDialog();
		// Resetting to 1 means leaving now does not return result 11, and a retry starts again
		// from pending.
		auditType = 1;
		showToast(R.string.network_error);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key does the same as the title's back icon: it sends result 11 after a
			// decision, then finishes. Every other key goes to the default handling.
			if(auditType != 1)setResult(11);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
