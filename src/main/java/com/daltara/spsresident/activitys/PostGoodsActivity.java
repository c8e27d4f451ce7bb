/*
 * Runs a form screen that either posts a new goods listing or edits an existing one, chosen by the
 * "opt_type" extra, with the edited item read from the "goods_info" extra. The form fields, a
 * deliver-type picker, a supplier picker fed by a pupil list request, and an embedded picture
 * fragment all write into shared state: uploadFiles, deliverType and supplyId. Submitting runs
 * checkInput, then uploadImagesThenSubmit, which uploads pictures that only have a local path
 * through UploadUtils. onUploadSuccess then copies the returned URLs back into uploadFiles and
 * calls submitGoods, which sends the postGoods request. In edit mode a successful request writes
 * the form back into the goods object and returns it as the result. loadDeliverTypes must run
 * before fillGoodsInfo, because fillGoodsInfo indexes deliverTypes by the stored type.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.DeliverTypeListAdapter;
import com.daltara.spsresident.adapters.PupilNameListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.DeliverTypeBean;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.PupilInfoBean;
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.fragments.PicVoiceVideoFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.ListPopupwindow;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements three callbacks: picture-list changes from PicVoiceVideoFragment, upload results from
 * UploadUtils, and item clicks from both list popups, which share one listener.
 */
public class PostGoodsActivity extends BaseActivity implements PicVoiceVideoFragment.Callback, UploadUtils.OnUploadListener, ListPopupwindow.OnPopupWindowItemClickListener {

    @BindView(R.id.post_goods_title_layout)
    TitleLayout mPostGoodsTitleLayout;
    @BindView(R.id.goods_name_et)
    EditText mGoodsNameEt;
    @BindView(R.id.goods_desc_et)
    EditText mGoodsDescEt;
    @BindView(R.id.desc_count_tv)
    TextView mDescCountTv;
    @BindView(R.id.goods_point_et)
    EditText mGoodsPointEt;
    @BindView(R.id.goods_number_et)
    EditText mGoodsNumberEt;
    @BindView(R.id.goods_remark_et)
    EditText mGoodsRemarkEt;
    @BindView(R.id.pic_video_layout)
    FrameLayout mPicVideoLayout;
    @BindView(R.id.post_goods_btn)
    Button mPostGoodsBtn;
    @BindView(R.id.textView2)
    TextView mTextView2;
    @BindView(R.id.seller)
    TextView mSeller;
    @BindView(R.id.goods_supply_name_tv)
    TextView mGoodsSupplyNameTv;
    @BindView(R.id.pupil_layout)
    RelativeLayout mPupilLayout;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.traceroute_rootview)
    LinearLayout mTracerouteRootview;
    /**
     * Set to 0 for a new post and 1 to edit goodsInfo. The dialog texts and the goods id sent on
     * submit treat any non-zero value as editing, but only 1 loads goodsInfo into the form.
     */
    private int opType = 0;
    /**
     * The goods being edited. After a successful update it is changed in place and handed back to
     * the caller through the result intent.
     */
    private SaleGoods goodsInfo = null;
    private PicVoiceVideoFragment picVideoFragment;
    /**
     * Mirrors the picture list held by the fragment. An entry with a local path still needs
     * uploading; an entry with only an upload URL is already remote, such as an old image in edit
     * mode.
     */
    private List<UploadFileInfo> uploadFiles;
    @BindView(R.id.goods_remark_title_tv)
    TextView mGoodsRemarkTitleTv;
    @BindView(R.id.goods_deliver_type_tv)
    TextView mGoodsDeliverTypeTv;
    @BindView(R.id.goods_deliver_type_ll)
    LinearLayout mGoodsDeliverTypeLl;
    @BindView(R.id.address_star)
    TextView mAddressStar;
    @BindView(R.id.tv_des_star)
    TextView mTvDesStar;
    @BindView(R.id.arrow_right)
    ImageView mArrowRight;

    /**
     * Filled asynchronously by pupilCallback. It stays null until the response arrives, and
     * showPupilPopup shows a no-data toast while it is null or empty.
     */
    private List<PupilInfoBean> pupils;
    /**
     * Each entry's type equals its list index, and fillGoodsInfo and the popup click handler both
     * rely on that. The list stays null unless the string array has exactly two items.
     */
    private List<DeliverTypeBean> deliverTypes;
    /**
     * -1 means no deliver type has been chosen yet, and checkInput rejects any negative value.
     */
    private int deliverType = -1;
    /**
     * -1 means no supplier. hasUnsavedContent counts any value of 0 or more as content, and
     * submitGoods sends an empty string for -1.
     */
    private long supplyId = -1;
    /**
     * Both popups are created on first use and then reused.
     */
    private ListPopupwindow deliverPopup;
    private ListPopupwindow supplyPopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_goods);
        ButterKnife.bind(this);
        opType = getIntent().getIntExtra("opt_type", 0);
        goodsInfo = getIntent().getParcelableExtra("goods_info");
        // Editing needs a goods object, so without one the screen closes and the form is never
        // initialised.
        if(opType == 1 && goodsInfo == null) {
            finish();
            showToast(R.string.update_goods_can_not);
        } else {
            initViews();
            setupData();
        }
    }

    private void initViews() {
        mPostGoodsTitleLayout.setTitle(getString(R.string.interaction_post_goods), TitleLayout.WhichPlace.CENTER);
        mPostGoodsTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回按钮
                handleBackClick();
            }
        });
        // Keeps the character counter current and trims the description back when it passes 200
        // characters.
        mGoodsDescEt.addTextChangedListener(new DescriptionWatcher());
    }

    /**
     * Every handled click first hides the soft keyboard. Submitting also requires that
     * isFastDoubleClick reports no rapid repeat and that checkInput passes.
     */
    @OnClick({R.id.traceroute_rootview, R.id.goods_deliver_type_ll, R.id.pupil_layout, R.id.post_goods_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.traceroute_rootview:
                hideInputs();
                break;
            case R.id.goods_deliver_type_ll:
                hideInputs();
                showDeliverTypePopup();
                break;
            case R.id.pupil_layout:
                hideInputs();
                showPupilPopup();
                break;
            case R.id.post_goods_btn:
                hideInputs();
                if(!CommonUtils.isFastDoubleClick() && checkInput()) {
                    uploadImagesThenSubmit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same discard-confirmation rule as the title bar's back arrow.
     */
    @Override
    public void onBackPressed() {
        if(hasUnsavedContent()) {
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * fillGoodsInfo writes the score as "" + score, which is never empty, so in edit mode this
     * always returns true once the form has been filled. In new-post mode it is true as soon as
     * any field, the supplier or a picture has been set.
     */
    public boolean hasUnsavedContent() {
        return !mGoodsNameEt.getText().toString().equals("") ||
                !mGoodsDescEt.getText().toString().equals("") ||
                !mGoodsNumberEt.getText().toString().equals("") ||
                !mGoodsPointEt.getText().toString().equals("") ||
                !mGoodsRemarkEt.getText().toString().equals("") ||
                supplyId >= 0 ||
                (uploadFiles != null && uploadFiles.size() > 0);
    }

    private void handleBackClick() {
        if(hasUnsavedContent()) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    /**
     * Only the confirm action is handled, and it finishes the screen without saving. The texts
     * differ between posting and updating.
     */
    private void showCancelDialog() {
        String title = opType == 0 ? getString(R.string.dialog_cancel_post_title) : getString(R.string.dialog_cancel_update_title);
        String message = opType == 0 ? getString(R.string.dialog_cancel_post_message) : getString(R.string.dialog_cancel_update_message);
        OriDialog dialog = new OriDialog(this, title, message, getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same 200-character limit that checkInput enforces for the description.
     */
    private class DescriptionWatcher implements TextWatcher {

        private int maxLength = 200;
        private CharSequence wordNum;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Keeps the sequence passed in before the change, and afterTextChanged tests its
            // length against maxLength.
            wordNum = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Shows the current length over the limit, for example "150/200".
            mDescCountTv.setText(charSequence.length() + "/" + maxLength);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = mGoodsDescEt.getSelectionStart();
            selectionEnd = mGoodsDescEt.getSelectionEnd();
            if (wordNum.length() > maxLength) {
                showToast(R.string.post_goods_desc_too_long);
                // Removes from one character before the cursor to the selection end. For example,
                // typing a 201st character at the end with the cursor at 201 deletes the range 200
                // to 201, leaving 200 characters.
                editable.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // Setting the text again fires this watcher a second time with the shortened text.
                mGoodsDescEt.setText(editable);
                mGoodsDescEt.setSelection(tempSelection);
            }
        }
    }

    /**
     * Loads the deliver types first, because fillGoodsInfo looks up labels in deliverTypes.
     */
    private void setupData() {
        loadDeliverTypes();
        if(opType == 1) {
            if(goodsInfo == null) {
                finish();
                showToast(R.string.update_goods_can_not);
            }
            mPostGoodsTitleLayout.setTitle(getString(R.string.update_post_goods), TitleLayout.WhichPlace.CENTER);
            mPostGoodsBtn.setText(R.string.submit_goods_btn);
            fillGoodsInfo();
        }
        showPicVideoFragment();
        loadPupilList();
    }

    /**
     * Builds two deliver options from the string array. Type 0 takes an optional remark and type 1
     * a required one; checkInput demands a remark only for type 1, and mAddressStar shows the
     * required mark.
     */
    private void loadDeliverTypes() {
        String[] deliverTypess = getResources().getStringArray(R.array.goods_deliver_array);
        if(deliverTypess.length == 2) {
            deliverTypes = new ArrayList<>();
            DeliverTypeBean addressDeliver = new DeliverTypeBean();
            addressDeliver.setType(0);
            addressDeliver.setTitle(getString(R.string.goods_remark));
            addressDeliver.setName(deliverTypess[0]);
            addressDeliver.setHint(getString(R.string.goods_remark_input));
            addressDeliver.setNecessary(false);
            DeliverTypeBean selfDeliver = new DeliverTypeBean();
            selfDeliver.setType(1);
            selfDeliver.setTitle(getString(R.string.goods_remark_1));
            selfDeliver.setName(deliverTypess[1]);
            selfDeliver.setHint(getString(R.string.goods_remark_input_1));
            selfDeliver.setNecessary(true);
            deliverTypes.add(addressDeliver);
            deliverTypes.add(selfDeliver);
        }
    }

    /**
     * Adds the picture fragment only once. In edit mode each old image URL becomes a PIC entry
     * with an upload URL but no path, so uploadImagesThenSubmit skips it while submitGoods still
     * includes it.
     */
    private void showPicVideoFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(picVideoFragment == null) {
            picVideoFragment = new PicVoiceVideoFragment();
            if(opType == 1 && goodsInfo != null) {
                List<String> oldImages = goodsInfo.getImages();
                if(oldImages != null && oldImages.size() > 0) {
                    for(int i = 0; i < oldImages.size(); i++) {
                        UploadFileInfo fileInfo = new UploadFileInfo();
                        fileInfo.setInfoType(UploadFileInfo.InfoType.PIC);
                        fileInfo.setUploadUrl(oldImages.get(i));
                        if(uploadFiles == null) {
                            uploadFiles = new ArrayList<UploadFileInfo>();
                        }
                        uploadFiles.add(fileInfo);
                    }
                }
            }
            Bundle bundle = new Bundle();
            // uploadFiles is null here when there are no old images, so the fragment receives a
            // null "imgs" argument.
            bundle.putSerializable("imgs", (Serializable) uploadFiles);
            bundle.putInt("wherefrom", 4098);
            picVideoFragment.setArguments(bundle);
            // Registers this activity so the fragment reports picture changes through
            // onMediaListsChanged.
            picVideoFragment.setCallback(this);
            transaction.replace(R.id.pic_video_layout, picVideoFragment);
            transaction.commit();
        }
    }

    private void fillGoodsInfo() {
        if(goodsInfo != null) {
            mGoodsNameEt.setText(goodsInfo.getName());
            mGoodsDescEt.setText(goodsInfo.getDescription());
            // Numbers become text through concatenation, for example a score of 5 becomes "5".
            mGoodsPointEt.setText("" + goodsInfo.getScore());
            mGoodsNumberEt.setText("" + goodsInfo.getNumber());
            deliverType = goodsInfo.getType();
            // For a stored type outside 0 to size-1, the deliver labels are left unchanged but
            // deliverType still holds that value.
            if(deliverType > -1 && deliverType < deliverTypes.size()) {
                mGoodsDeliverTypeTv.setText(deliverTypes.get(deliverType).getName());
                mGoodsRemarkTitleTv.setText(deliverTypes.get(deliverType).getTitle());
                mGoodsRemarkEt.setHint(deliverTypes.get(deliverType).getHint());
                mAddressStar.setVisibility(deliverTypes.get(deliverType).isNecessary() ? View.VISIBLE : View.GONE);
            }
            mGoodsRemarkEt.setText(goodsInfo.getRemark());
            supplyId = goodsInfo.getSupplyid();
            if(goodsInfo.getSupplyinfo() != null) {
                mGoodsSupplyNameTv.setText(goodsInfo.getSupplyinfo().getName());
            }
        }
    }

    /**
     * Kept so that onDestroy can unsubscribe from the request.
     */
    private Observable<Entity<List<PupilInfoBean>>> pupilListCall;
    /**
     * Sends no request when the access token is blank, which leaves pupils null.
     */
    private void loadPupilList() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        if(!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)) {
            pupilListCall = ApiClient.getInstance().getApiService().listPupils(accessToken);
            ApiClient.getInstance().subscribe(pupilListCall, DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST, pupilCallback);
        }
    }

    /**
     * Checks the rules in order and shows a toast for the first one that fails, then returns
     * false. The name must be 1 to 10 characters, the description 1 to 200, and the score and
     * number positive integers. The remark may be at most 200 characters, a deliver type must be
     * chosen, and type 1 also requires a remark. For example, the 11-character name "abcdefghijk"
     * stops at the name-too-long toast.
     */
    private boolean checkInput() {
        if(mGoodsNameEt.getText().toString().equals("")) {
            ToastUtils.ToastShort(this, R.string.post_goods_no_name);
        } else if(mGoodsNameEt.getText().toString().length() > 10) {
            ToastUtils.ToastShort(this, R.string.post_goods_name_too_long);
        } else if(mGoodsDescEt.getText().toString().equals("")) {
            ToastUtils.ToastShort(this, R.string.post_goods_no_desc);
        } else if(mGoodsDescEt.getText().toString().length() > 200) {
            ToastUtils.ToastShort(this, R.string.post_goods_desc_too_long);
        } else if(mGoodsPointEt.getText().toString().equals("")) {
            ToastUtils.ToastShort(this, R.string.post_goods_no_score);
        } else if(parseIntOrZero(mGoodsPointEt.getText().toString()) <= 0) {
            ToastUtils.ToastShort(this, R.string.post_goods_score_less_zero);
        } else if(mGoodsNumberEt.getText().toString().equals("")) {
            ToastUtils.ToastShort(this, R.string.post_goods_no_num);
        } else if(parseIntOrZero(mGoodsNumberEt.getText().toString()) <= 0) {
            ToastUtils.ToastShort(this, R.string.post_goods_number_less_zero);
        } else if(!mGoodsRemarkEt.getText().toString().equals("") && mGoodsRemarkEt.getText().toString().length() > 200) {
            ToastUtils.ToastShort(this, R.string.post_goods_remark_too_long);
        } else if (deliverType < 0){
            ToastUtils.ToastShort(this, R.string.post_goods_no_deliver);
        } else if(deliverType == 1 && mGoodsRemarkEt.getText().toString().equals("")) {
            ToastUtils.ToastShort(this, R.string.post_goods_no_deliver_self);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 instead of throwing, so checkInput can treat unparsable text like a non-positive
     * value.
     */
    private int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only stores the pupil list on success. An error leaves pupils unchanged.
     */
    private ResponseCallback<Entity<List<PupilInfoBean>>> pupilCallback = new ResponseCallback<Entity<List<PupilInfoBean>>>() {
        @Override
        public void onSuccess(DataRequestType type, Entity<List<PupilInfoBean>> responses) {
            if(DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST.equals(type)) {
                if(responses != null) {
                    pupils = responses.getData();
                }
            }
        }

        @Override
        public void onError2(DataRequestType type, String message) {
            if(DataRequestType.DATA_REQUEST_TYPE_GET_PUPIL_LIST.equals(type)) {
            }
        }
    };

    /**
     * Joins the non-blank image URLs with commas and drops the trailing comma, so ["a","b"]
     * becomes "a,b," and then "a,b". images stays null when there are no pictures. Called either
     * directly from uploadImagesThenSubmit or from onUploadSuccess after uploading.
     */
    public void submitGoods() {
        String images = null;
        StringBuilder imgUrls = new StringBuilder();
        if(uploadFiles != null && uploadFiles.size() > 0) {
            for(int i = 0; i < uploadFiles.size(); i++) {
                String url = uploadFiles.get(i).getUploadUrl();
                if(!StringUtils.isEmptyOrNullStringOrWhiteSpaces(url)) {
                    imgUrls.append(url).append(",");
                }
            }
            String imgUrlStr = imgUrls.toString();
            images = imgUrlStr.substring(0, imgUrlStr.length() - 1);
        }
        String token = UserInfoHelper.getInstance().getAccessToken();
        String uid = UserInfoHelper.getInstance().getUid();
        // A new post sends an empty goods id, while an edit sends the existing id.
        String goodsId = opType == 0 ? "" : "" + goodsInfo.getId();
        String supply = supplyId == -1 ? "" : String.valueOf(supplyId);
        // Without a token no request is made.
        if(!StringUtils.isEmptyOrNullStringOrWhiteSpaces(token)) {
            submitCall = ApiClient.getInstance().getApiService().postGoods(token,
                    goodsId,
                    mGoodsNameEt.getText().toString(),
                    mGoodsDescEt.getText().toString(),
                    Integer.parseInt(mGoodsPointEt.getText().toString()),
                    Integer.parseInt(mGoodsNumberEt.getText().toString()),
                    images,
                    deliverType,
                    supply,
                    uid,
                    mGoodsRemarkEt.getText().toString());
            // A final copy so the callback can split the joined URLs back into a list.
            final String uploadedUrls = images;
            ApiClient.getInstance().subscribe(submitCall, DataRequestType.DATA_REQUEST_TYPE_POST_GOODS, new ResponseCallback<JsonObject>() {
                @Override
                public void onSuccess(DataRequestType type, JsonObject responses) {
                    dismissLoadingDialog();
                    ToastUtils.ToastShort(getApplicationContext(), opType == 0 ? R.string.post_goods_success : R.string.update_goods_success);
                    // For an edit, copies the form values and images into goodsInfo and returns it
                    // under "goods_info" with RESULT_OK. A new post simply finishes.
                    if(opType ==1) {
                        goodsInfo.setName(mGoodsNameEt.getText().toString());
                        goodsInfo.setDescription(mGoodsDescEt.getText().toString());
                        goodsInfo.setScore(Integer.valueOf(mGoodsPointEt.getText().toString()));
                        goodsInfo.setNumber(Integer.valueOf(mGoodsNumberEt.getText().toString()));
                        goodsInfo.setRemark(mGoodsRemarkEt.getText().toString());
                        goodsInfo.setImages(TextUtils.isEmpty(uploadedUrls) ? null : Arrays.asList(uploadedUrls.split(",")));
                        goodsInfo.setType(deliverType);
                        Intent intent = new Intent();
                        intent.putExtra("goods_info", goodsInfo);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }

                @Override
                public void onError2(DataRequestType type, String message) {
                    dismissLoadingDialog();
                    ToastUtils.ToastShort(PostGoodsActivity.this, message);
                }
            });
            // The loading dialog is dismissed by either branch of the callback above.
            showLoadingDialog(R.string.post_goods_loading);
        }
    }

    /**
     * The popup is anchored to the root layout, and its item clicks arrive at
     * OnPopupWindowItemClick.
     */
    private void showDeliverTypePopup() {
        if(deliverTypes != null && deliverTypes.size() > 0) {
            if (deliverPopup == null) {
                deliverPopup = new ListPopupwindow(this, getString(R.string.goods_deliver_input), this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new DeliverTypeListAdapter(R.layout.item_only_string, deliverTypes);
                    }
                };
            }
            deliverPopup.showPopupWindow(mTracerouteRootview);
        } else {
            ToastUtils.ToastShort(this, R.string.post_goods_deliver_no_data);
        }
    }

    /**
     * pupils may still be loading, in which case a no-data toast is shown instead of the popup.
     */
    private void showPupilPopup() {
        if(pupils != null && pupils.size() > 0) {
            if (supplyPopup == null) {
                supplyPopup = new ListPopupwindow(this, getString(R.string.goods_supply_name_input), this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new PupilNameListAdapter(R.layout.item_only_string, pupils);
                    }
                };
            }
            supplyPopup.showPopupWindow(mTracerouteRootview);
        } else {
            ToastUtils.ToastShort(this, R.string.post_goods_pupil_no_data);
        }
    }

    private void dismissPopup(ListPopupwindow popupWindow) {
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Calls hiddenInput for each of the five edit fields.
     */
    public void hideInputs() {
        hiddenInput(mGoodsNameEt);
        hiddenInput(mGoodsDescEt);
        hiddenInput(mGoodsPointEt);
        hiddenInput(mGoodsNumberEt);
        hiddenInput(mGoodsRemarkEt);
    }

    /**
     * The fragment's request to stop media only hides the keyboards here.
     */
    @Override
    public void stopAllMedia() {
        hideInputs();
    }

    /**
     * Keeps only the pictures. Voice and video lists are ignored, and the list reference is
     * replaced.
     */
    @Override
    public void onMediaListsChanged(List<UploadFileInfo> lastPics, List<UploadFileInfo> lastVoices, List<UploadFileInfo> lastVideos) {
        this.uploadFiles = lastPics;
    }

    /**
     * Collects only the entries with a local path. For example, an edit with two old URLs and one
     * new photo uploads just the photo, and the flow continues in onUploadSuccess or onUploadFail.
     * With nothing to upload, it submits at once.
     */
    private void uploadImagesThenSubmit() {
        if(uploadFiles != null && uploadFiles.size() > 0) {
            UploadUtils uploadUtils = new UploadUtils(this);
            showLoadingDialog(R.string.post_goods_loading);
            List<UploadFileInfo> toUpload = new ArrayList<>();
            for(int i = 0; i < uploadFiles.size(); i++) {
                if(!StringUtils.isEmptyOrNullStringOrWhiteSpaces(uploadFiles.get(i).getPath())) {
                    toUpload.add(uploadFiles.get(i));
                }
            }
            if(toUpload != null && toUpload.size() > 0) {
                uploadUtils.uploadFilesByAliyunoss(toUpload);
            } else {
                showLoadingDialog(R.string.post_goods_loading);
                submitGoods();
            }
        } else {
            showLoadingDialog(R.string.post_goods_loading);
            submitGoods();
        }
    }

    private Observable<JsonObject> submitCall;
    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadedInfos) {
        if(uploadedInfos != null) {
            for(int j = 0; j < uploadedInfos.size(); j++) {
                if(uploadFiles != null) {
                    for (int i = 0; i < uploadFiles.size(); i++) {
                        if(uploadedInfos.get(j).getPath().equals(uploadFiles.get(i).getPath())) {
                            uploadFiles.get(i).setUploadUrl(uploadedInfos.get(j).getUploadUrl());
                        }
                    }
                } else {
                    // With no existing list, the uploaded list becomes uploadFiles.
                    uploadFiles = uploadedInfos;
                }
            }
            submitGoods();
        } else {
            ToastUtils.ToastShort(getApplicationContext(), opType == 0 ? R.string.post_goods_fail : R.string.update_goods_fail);
        }
    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        ToastUtils.ToastShort(getApplicationContext(), opType == 0 ? R.string.post_goods_fail : R.string.update_goods_fail);
    }

    @Override
    public void onUploadProcess(long position, long totalSize) {

    }

    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(adapter instanceof PupilNameListAdapter) {
            dismissPopup(supplyPopup);
            PupilInfoBean pupil = (PupilInfoBean) ((PupilNameListAdapter) adapter).getItem(position);
            if (pupil != null) {
                mGoodsSupplyNameTv.setText(pupil.getName());
                supplyId = pupil.getId();
            }
        } else if(adapter instanceof DeliverTypeListAdapter) {
            dismissPopup(deliverPopup);
            // This local variable hides the field, hence this.deliverType below.
            DeliverTypeBean deliverType = (DeliverTypeBean) ((DeliverTypeListAdapter) adapter).getItem(position);
            if(deliverType != null) {
                this.deliverType = deliverType.getType();
                // The same index guard as fillGoodsInfo, because the label lookup uses the type as
                // a list index.
                if(this.deliverType > -1 && this.deliverType < deliverTypes.size()) {
                    mGoodsDeliverTypeTv.setText(deliverTypes.get(this.deliverType).getName());
                    mGoodsRemarkTitleTv.setText(deliverTypes.get(this.deliverType).getTitle());
                    mGoodsRemarkEt.setHint(deliverTypes.get(this.deliverType).getHint());
                    mAddressStar.setVisibility(deliverTypes.get(this.deliverType).isNecessary() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes both stored requests so their callbacks stop once the screen is gone.
        super.onDestroy();
        ApiClient.getInstance().unsubscribe(pupilListCall);
        ApiClient.getInstance().unsubscribe(submitCall);
    }
}
