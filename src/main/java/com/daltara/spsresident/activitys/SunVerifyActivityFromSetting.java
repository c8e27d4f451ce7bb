/*
 * Shows the signed-in user's identity verification data (user type, name, ID number with derived
 * age, and two ID photos) and lets the user resubmit it. The screen opens read-only (editMode 1).
 * When the stored status is 1 or 4, a right-hand title action opens a confirmation dialog that
 * switches to editMode 2 and turns that action into save. Save validates the input, uploads any ID
 * photos that exist as local files through OssManager, and collects their remote URLs in
 * uploadedImageUrls. It then submits everything through ApiClient and, on success, reloads the
 * session into UserInfoHelper before returning to read-only mode or logging out.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.daltara.spsresident.R;
import com.daltara.spsresident.oss.OssManager;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.bean.VerifyInfoBean;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.IDCard;
import com.daltara.spsresident.utils.UserTypeNameUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 身份认证页面（从设置进入）
 */
public class SunVerifyActivityFromSetting extends BaseActivity implements TextWatcher, View.OnClickListener, OssManager.UrlCallback, ResponseCallback<JsonObject>, SelectImageLayout.SelectImageListener {

    /** 用户信息帮助类 */
    private UserInfoHelper userInfoHelper;

    /** 用户信息 */
    private UserInfoBean userInfoBean;

    /**正在进行网络的操作*/
    private boolean submitting;

    /** 认证信息 */
    private VerifyInfoBean verifyInfoBean;

    /** 图片上传 */
    private OssManager imageUploadManager;

    /** 用户身份集合 */
    private String[] userIdentities;

    /** 待上传的图片数量 */
    private int pendingImageCount;

    /** 已上传的图片地址缓存 */
    public Map<String, String> uploadedImageUrls = new HashMap<>();

    /**
     * Filled as a side effect of validateInput; neither is read elsewhere in this class, since
     * submitAuth reads the edit texts again.
     */
    private String realName;
    private String idCardNumber;
    /**
     * Holds either the stored image path from VerifyInfoBean or a local capture file from
     * onCapture; null means no image, which validateInput rejects.
     */
    private String idCardFrontPath;
    private String idCardBackPath;
    /**
     * Set to 1 to 4 by the popup options and used both as userIdentities[selectedUserType - 1] and
     * as the submitted identity code; it is never reset back to -1 in this class.
     */
    private int selectedUserType = -1; // 未选择

    private int initialFlag = -1;

    // UI 组件
    private TitleLayout titleLayout;
    private RelativeLayout parentLayout;
    private LinearLayout userTypeLayout;
    private TextView userTypeTextView;
    private TextView authenticTextView;
    private ImageView authenticImageView;
    private EditText nameEditText;
    private EditText idCardEditText;
    private ImageView topImageView;
    private SelectImageLayout idCardFrontLayout;
    private SelectImageLayout idCardBackLayout;
    private TextView ageTextView;
    private View star1View, star2View, star3View, star4View;

    private View rejectLayout;
    private TextView rejectTextView;


    /** 图片上传失败处理器 */
    private Handler uploadFailHandler = new Handler() {
        // onFailure reaches this code only by sending an empty message. The upload is abandoned,
        // the loading dialog is closed, and inputs are reopened while editMode stays 2, so the
        // user can press save again.
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            showToast(R.string.upload_pic_fail);
            submitting = false;
            enableInputs();
        }
    };

    /**
     * Both the title back arrow and the hardware back key finish at once in mode 1, but in mode 2
     * they ask for confirmation first.
     */
    private int editMode = -1; // 编辑模式：1=查看，2=编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_verify);

        // 初始化数据
        imageUploadManager = OssManager.getInstance();
        userInfoHelper = UserInfoHelper.getInstance();
        userInfoBean = userInfoHelper.getUserInfo();
        verifyInfoBean = userInfoHelper.getVerifyInfo();
        // The screen always starts read-only, whatever the verification status; only
        // showModifyDialog sets mode 2.
        this.editMode=1;
        // The order of this array must match the popup codes, because code N is shown as element N
        // - 1.
        userIdentities = getResources().getStringArray(R.array.user_identity);

        // 初始化视图
        initViews();

        // 加载数据
        refreshData();
    }

    /** 初始化所有 UI 组件 */
    private void initViews() {
        // 标题栏
        titleLayout = findViewById(R.id.verify_title_layout);
        // Looks up every view once and wires the static listeners; refreshData depends on these
        // fields being assigned first.
        titleLayout.setTitle(getResources().getString(R.string.setting_auth), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode nothing can have been changed, so the screen closes without
                // the confirmation dialog.
                if(editMode==1){
                    setResult(RESULT_OK);
                    finish();
                }else {
                    showExitDialog();
                }

            }
        });

        // 根布局
        parentLayout = findViewById(R.id.parent);
        parentLayout.setOnClickListener(this);
        CommonUtils.autoAdjustView(parentLayout);

        // 顶部图片
        topImageView = findViewById(R.id.iv_1);

        // 用户类型
        userTypeLayout = findViewById(R.id.usertype_ll);
        userTypeTextView = findViewById(R.id.usertypeTv);
        userTypeTextView.setOnClickListener(this);

        // 姓名输入
        nameEditText = findViewById(R.id.usernameEt);

        // 身份证号
        idCardEditText = findViewById(R.id.useridentitycardEt);
        idCardEditText.addTextChangedListener(this);


        // 身份证正面
        idCardFrontLayout = findViewById(R.id.idcard);
        // Image taps do nothing until enableInputs installs this activity as the listener.
        idCardFrontLayout.setSelectImageListener(null);
        idCardFrontLayout.setEnable(true);
        idCardFrontLayout.setDefaultImageResId(R.drawable.post_img);

        // 身份证反面
        idCardBackLayout = findViewById(R.id.idcardback);
        idCardBackLayout.setSelectImageListener(null);
        idCardBackLayout.setEnable(true);
        idCardBackLayout.setDefaultImageResId(R.drawable.post_img);

        // 认证状态
        authenticTextView = findViewById(R.id.authenticTv);
        authenticImageView = findViewById(R.id.authenticIv);

        // 年龄
        ageTextView = findViewById(R.id.userAgeTv);

        // 星号
        star1View = findViewById(R.id.star1);
        star2View = findViewById(R.id.star2);
        star3View = findViewById(R.id.star3);
        star4View = findViewById(R.id.star4);

        // 驳回布局
        rejectLayout = findViewById(R.id.reject_ll);
        rejectTextView = findViewById(R.id.reject_tv);



        // 应用默认样式
        applyDefaultStyle();
    }

    /**显示退出对话框*/
    private void showExitDialog() {
        // Confirming discards the unsaved edits and reports RESULT_OK, the same result the
        // read-only exit gives; cancelling just closes the dialog and stays in edit mode.
        OriDialog exitDialog = new OriDialog(this, null, getString(R.string.sure_goback), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        exitDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                hideKeyboard();
                setResult(RESULT_OK);
                finish();

            }
        });
        exitDialog.hideTitle();
        exitDialog.show();
    }

    /** 隐藏星号标记 */
    private void hideStars() {
        // The four required-field markers are visible only in edit mode: refreshData hides them
        // and enableInputs shows them.
        star1View.setVisibility(View.GONE);
        star2View.setVisibility(View.GONE);
        star3View.setVisibility(View.GONE);
        star4View.setVisibility(View.GONE);
    }

    /** 显示星号标记 */
    private void showStars() {
        star1View.setVisibility(View.VISIBLE);
        star2View.setVisibility(View.VISIBLE);
        star3View.setVisibility(View.VISIBLE);
        star4View.setVisibility(View.VISIBLE);
    }

    /** 应用默认样式*/
    private void applyDefaultStyle() {

        // Read-only style: deep text color and the user type row visible; applyDisabledStyle is
        // its exact counterpart for edit mode.
        userTypeTextView.setTextColor(getResources().getColor(R.color.text_color_deep));
        nameEditText.setTextColor(getResources().getColor(R.color.text_color_deep));
        idCardEditText.setTextColor(getResources().getColor(R.color.text_color_deep));

        topImageView.setVisibility(View.GONE);
        userTypeLayout.setVisibility(View.VISIBLE);
        ageTextView.setTextColor(getResources().getColor(R.color.text_color_deep));
    }

    /** 刷新所有数据显示 */
    private void refreshData() {
        // 重新获取最新数据
        userInfoHelper = UserInfoHelper.getInstance();
        // Re-reads the singleton so that, after requestUserInfo saves a new session, the fields
        // reflect the new data. refreshData is also called from resetViews.
        userInfoBean = userInfoHelper.getUserInfo();
        verifyInfoBean = userInfoHelper.getVerifyInfo();

        hideStars();
        // Every call hides the markers and restyles the right title, which puts the view back into
        // its read-only appearance.
        titleLayout.setTitleColorAndSize(17f, null, TitleLayout.WhichPlace.RIGHT);



        // The modify action is only offered for statuses 1 and 4; for other statuses whatever
        // right title was set before is left as it is.
        if ((userInfoBean.getStatus() == 1) || (userInfoBean.getStatus() == 4)) {
            titleLayout.setTitle(getResources().getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModifyDialog();
                }
            });
        }

        // Status is taken from the singleton rather than the field; both refer to what was just
        // loaded.
        int status = UserInfoHelper.getInstance().getUserInfo().getStatus();
        if (status == 4) {
            rejectLayout.setVisibility(View.VISIBLE);
            VerifyInfoBean verifyInfoBean = UserInfoHelper.getInstance().getVerifyInfo();
            if (verifyInfoBean != null) {
                String rejectReason = verifyInfoBean.getRejectReason();
                // A missing reject reason is shown as empty text, so the reject row still appears
                // for status 4 without any message.
                if (rejectReason == null) {
                    rejectReason = "";
                }
                rejectTextView.setText(rejectReason);
            }
        } else {
            rejectLayout.setVisibility(View.GONE);
        }

        // 用户类型
        if (status == 3) {
            // For status 3 the type, name and ID number come from the user info; for any other
            // status they come from the verify info, which must therefore be non-null.
            UserInfoBean userInfoBean = UserInfoHelper.getInstance().getUserInfo();
            int userType = userInfoBean.getType();
            int useridentity = userInfoBean.getUseridentity();
            // Type 0 shows the free-text type name from user info and leaves the previous text if
            // it is empty; any other type is rendered by UserTypeNameUtils from the type and
            // identity pair.
            if(userType==0){
                if(!TextUtils.isEmpty(this.userInfoBean.getUserTypeName())){
                    userTypeTextView.setText(this.userInfoBean.getUserTypeName());
                }
            }else{
                UserTypeNameUtils.showUserTypeName(userType,useridentity,userTypeTextView,this);
            }
        } else {
            VerifyInfoBean verifyInfoBean = UserInfoHelper.getInstance().getVerifyInfo();
            int userType = verifyInfoBean.getUsertype();
            int useridentity = verifyInfoBean.getUseridentity();
            if(userType==0){
                if(!TextUtils.isEmpty(userInfoBean.getUserTypeName())){
                    userTypeTextView.setText(userInfoBean.getUserTypeName());
                }
            }else{
                UserTypeNameUtils.showUserTypeName(userType,useridentity,userTypeTextView,this);
            }
        }

        // 姓名
        if (status == 3) {
            // Empty stored values leave whatever text the field already holds, so resetViews' own
            // rewrite of the field stays visible.
            if (!TextUtils.isEmpty(userInfoBean.getName())) {
                nameEditText.setText(userInfoBean.getName());
            }
        } else {
            if (!TextUtils.isEmpty(verifyInfoBean.getName())){
                nameEditText.setText(verifyInfoBean.getName());
            }
        }

        // 身份证号
        if (status == 3) {
            if (!TextUtils.isEmpty(userInfoBean.getIdcard())) {
                idCardEditText.setText(userInfoBean.getIdcard());
            }
        } else {
            if (!TextUtils.isEmpty(verifyInfoBean.getIdcard())) {
                idCardEditText.setText(verifyInfoBean.getIdcard());
            }
        }

        // Age is computed from the stored bean, not from the edit text; setting the ID text above
        // has already triggered onTextChanged as well.
        updateAge(); // 更新年龄显示

        // 身份证正面图
        idCardFrontPath = verifyInfoBean.getIdcardImg1();
        if (!TextUtils.isEmpty(idCardFrontPath)) {
            idCardFrontLayout.setImagePath(idCardFrontPath);
        }
        // Delete buttons stay hidden in read-only mode; enableInputs shows them again only for
        // slots that hold a path.
        idCardFrontLayout.hideDelete();

        // 身份证反面图
        idCardBackPath = verifyInfoBean.getIdcardImg2();
        if (!TextUtils.isEmpty(idCardBackPath)) {
            idCardBackLayout.setImagePath(idCardBackPath);
        }

        // 认证状态显示
        if (userInfoBean.getStatus() == 1) {
            authenticTextView.setText(getResources().getString(R.string.not_certified));
            authenticImageView.setImageResource(R.drawable.no_verify);
        } else if (userInfoBean.getStatus() == 2) {
            authenticTextView.setText(getResources().getString(R.string.data_auditing));
            authenticImageView.setImageResource(R.drawable.wait_verify);
        } else if (userInfoBean.getStatus() == 3) {
            authenticTextView.setText(getResources().getString(R.string.certified));
            authenticImageView.setImageResource(R.drawable.yes_verify);
        } else if (userInfoBean.getStatus() == 4) {
            authenticTextView.setText(getResources().getString(R.string.authentication_failed));
            authenticImageView.setImageResource(R.drawable.no_verify);
        }

        idCardBackLayout.hideDelete();

    }

    /** 显示修改确认弹窗 */
    private void showModifyDialog() {
        // Confirming switches to edit mode and turns the right title into save. Save ignores fast
        // double taps, validates, and only then marks submitting, locks the inputs and starts the
        // upload. Locking before the upload keeps the two image paths fixed while the uploads and
        // submitAuth read them.
        OriDialog modifyDialog = new OriDialog(this, null,  getString(R.string.need_to_verify_after_modify), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        modifyDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                editMode = 2;
                titleLayout.setTitle(getResources().getString(R.string.preservation), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!CommonUtils.isFastDoubleClick()){
                            hideKeyboard();
                            if (validateInput()) {
                                showLoadingDialog(R.string.submitting);

                                submitting = true;
                                disableInputs();
                                startUpload();
                            }
                        }

                    }
                });
                // enableInputs runs before applyDisabledStyle, so edit mode ends up with gray text
                // and the user type row hidden.
                enableInputs();
                applyDisabledStyle();
            }
        });
        modifyDialog.hideTitle();
        modifyDialog.show();
    }

    /** 禁用输入控件 */
    private void disableInputs() {
        // The delete icons and required-field markers are left as they are; only the listeners and
        // enabled states change.
        idCardFrontLayout.setSelectImageListener(null);
        idCardBackLayout.setSelectImageListener(null);
        userTypeTextView.setEnabled(false);
        nameEditText.setEnabled(false);
        idCardEditText.setEnabled(false);

    }

    /** 启用输入控件 */
    private void enableInputs() {
        // A delete button appears only for a slot that holds a path, so an empty slot offers
        // capture only.
        idCardFrontLayout.setSelectImageListener(this);
        if (!TextUtils.isEmpty(idCardFrontPath)) {
            idCardFrontLayout.showDelete();
        }
        idCardBackLayout.setSelectImageListener(this);
        if (!TextUtils.isEmpty(idCardBackPath)) {
            idCardBackLayout.showDelete();
        }
        userTypeTextView.setEnabled(true);
        nameEditText.setEnabled(true);
        idCardEditText.setEnabled(true);
        showStars();
    }

    /**重设输入控件状态和数据*/
    private void resetViews() {
        // Each field is rewritten with its own text and disabled. refreshData then overwrites the
        // fields from the stored beans wherever a stored value is non-empty, so unsaved edits
        // remain only where nothing is stored.
        String text = userTypeTextView.getText().toString();
        userTypeTextView.setText(text);
        userTypeTextView.setEnabled(false);

        String name = nameEditText.getText().toString();
        nameEditText.setText(name);
        nameEditText.setEnabled(false);

        String idCard = idCardEditText.getText().toString();
        idCardEditText.setText(idCard);
        idCardEditText.setEnabled(false);

        idCardFrontLayout.setSelectImageListener(null);
        idCardBackLayout.setSelectImageListener(null);

        idCardFrontLayout.hideDelete();
        idCardBackLayout.hideDelete();
        hideKeyboard();
        refreshData();

    }

    /** 应用禁用样式 */
    private void applyDisabledStyle() {

        // Besides graying the text, this hides the user type row for as long as edit mode lasts.
        userTypeTextView.setTextColor(getResources().getColor(R.color.basic_text_gray));
        nameEditText.setTextColor(getResources().getColor(R.color.basic_text_gray));
        idCardEditText.setTextColor(getResources().getColor(R.color.basic_text_gray));

        userTypeLayout.setVisibility(View.GONE);
        ageTextView.setTextColor(getResources().getColor(R.color.basic_text_gray));
    }

    /** 根据身份证号更新年龄显示 */
    private void updateAge() {
        // An 18-character number goes straight to getAgeByIdCard. A 15-character number is first
        // converted with IDCard.uptoeighteen, so a 15-digit card and its 18-digit form give the
        // same age. Any other length clears the age, while an empty number leaves the age
        // untouched. Exceptions are swallowed, leaving the previous age text in place.
        String idCard = "";
        if (UserInfoHelper.getInstance().getUserInfo().getStatus() == 3) {
            idCard = userInfoBean.getIdcard();
        } else {
            idCard = verifyInfoBean.getIdcard();
        }

        if (!TextUtils.isEmpty(idCard)) {
            int length = idCard.length();
            try {
                if (length == 18) {
                    int age = CommonUtils.getAgeByIdCard(idCard.toString());
                    ageTextView.setText("" + age);
                } else if (length == 15) {
                    int age = CommonUtils.getAgeByIdCard(new IDCard().uptoeighteen(idCard.toString()));
                    ageTextView.setText("" + age);
                } else {
                    ageTextView.setText("");
                }
            } catch (Exception e) {
            }
        }
    }

    // ==================== 点击事件处理 ====================

    @Override
    public void onClick(View view) {
        // Tapping the background only dismisses the keyboard; the user type label opens the
        // selection popup.
        switch (view.getId()) {
            case R.id.parent:
                hideKeyboard();
                break;
            case R.id.usertypeTv: // 选择用户类型
                hideKeyboard();
                showUserTypePopup();
                break;
        }
    }

    /** 显示用户类型选择弹窗 */
    private void showUserTypePopup() {
        // A new full-width popup is built on each call, so the option colors start fresh while
        // selectedUserType keeps the previous choice. Each option marks itself black and the rest
        // gray, and records its code: visitorTextView 1, guestTextView 2, ownerTextView 3,
        // tenantTextView 4.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_select_useridentity, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final TextView ownerTextView = popupView.findViewById(R.id.yezhu_tv);
        final TextView tenantTextView = popupView.findViewById(R.id.zuke_tv);
        final TextView visitorTextView = popupView.findViewById(R.id.youke_tv);
        final TextView guestTextView = popupView.findViewById(R.id.fangke_tv);

        // 选择访客
        guestTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestTextView.setTextColor(Color.BLACK);
                ownerTextView.setTextColor(Color.GRAY);
                tenantTextView.setTextColor(Color.GRAY);
                visitorTextView.setTextColor(Color.GRAY);
                selectedUserType = 2;
            }
        });

        // 选择业主
        ownerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestTextView.setTextColor(Color.GRAY);
                ownerTextView.setTextColor(Color.BLACK);
                tenantTextView.setTextColor(Color.GRAY);
                visitorTextView.setTextColor(Color.GRAY);
                selectedUserType = 3;
            }
        });

        // 选择租客
        tenantTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestTextView.setTextColor(Color.GRAY);
                ownerTextView.setTextColor(Color.GRAY);
                tenantTextView.setTextColor(Color.BLACK);
                visitorTextView.setTextColor(Color.GRAY);
                selectedUserType = 4;
            }
        });

        // 选择游客
        visitorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestTextView.setTextColor(Color.GRAY);
                ownerTextView.setTextColor(Color.GRAY);
                tenantTextView.setTextColor(Color.GRAY);
                visitorTextView.setTextColor(Color.BLACK);
                selectedUserType = 1;
            }
        });

        // 取消
        popupView.findViewById(R.id.usertype_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling closes the popup without clearing a code tapped before it, so that
                // code is still used by submitAuth.
                popupWindow.dismiss();
            }
        });

        // 确定
        popupView.findViewById(R.id.usertype_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm requires a code. For example, ownerTextView sets 3, which shows
                // userIdentities[2] in gray text.
                if (selectedUserType == -1) {
                    showToast(getResources().getString(R.string.register_choose_identity));
                } else {
                    userTypeTextView.setText(userIdentities[selectedUserType - 1]);
                    userTypeTextView.setTextColor(getResources().getColor(R.color.basic_text_gray));
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The popup is attached to the root layout at the bottom with no offset; focusable with
        // outside touches disabled keeps it open until one of its buttons is pressed.
        popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
    }

    /** 开始上传图片并提交认证 */
    private void startUpload() {
        // The cache is cleared and the count is computed before any upload starts, so onSuccess
        // always compares against the final count. Only paths that exist as local files are
        // uploaded; stored remote paths are skipped. If nothing needs uploading, the submission
        // goes out at once.
        uploadedImageUrls.clear();
        countImages();

        if (FileUtils.isFileExists(idCardFrontPath)) {
            imageUploadManager.uploadFile(idCardFrontPath, this);
        }
        if (FileUtils.isFileExists(idCardBackPath)) {
            imageUploadManager.uploadFile(idCardBackPath, this);
        }

        if (pendingImageCount == 0) {
            submitAuth();
        }
    }

    /** 提交认证资料到服务器 */
    private void submitAuth() {
        // Image URLs are looked up by local path, so a path that was not uploaded in this round
        // yields null. The user type always comes from the stored user info, while the identity
        // code is replaced by the popup code when one was chosen; for example, tenantTextView
        // gives "4". The community id is narrowed from long to int for the request.
        String token = userInfoHelper.getAccessToken();
        String position = UserInfoHelper.getInstance().getUserInfo().getPosition();
        String number = UserInfoHelper.getInstance().getUserInfo().getNumber();
        long communityId = UserInfoHelper.getInstance().getUserInfo().getCommunityid();
        String icon = UserInfoHelper.getInstance().getUserInfo().getIcon();
        String address = UserInfoHelper.getInstance().getUserInfo().getAddress();
        int deptid = UserInfoHelper.getInstance().getUserInfo().getDeptid();
        String img1 = uploadedImageUrls.get(idCardFrontPath);
        String img2 = uploadedImageUrls.get(idCardBackPath);
        String name = nameEditText.getText().toString().trim();
        String idcard = idCardEditText.getText().toString().trim();
        String usertype = "" + userInfoBean.getType();
        String identityCode = "" + userInfoBean.getUseridentity();
        if (selectedUserType != -1) {
            identityCode = String.valueOf(selectedUserType);
        }
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().authenticate(token,
                usertype, identityCode, name, idcard, img1, img2, "",icon,address,position,number, (int) communityId,deptid),
                DataRequestType.DATA_REQUEST_TYPE_AUTH_USER, this);
    }

    /**
     * Called once per uploaded file. With two files, the first callback leaves the map size at 1
     * of 2, and the second makes it 2 and triggers the submission exactly once. A repeat callback
     * for the same path does not increase the size.
     */
    @Override
    public void onSuccess(String localPath, String remoteUrl) {
        uploadedImageUrls.put(localPath, remoteUrl);
        if (uploadedImageUrls.size() == pendingImageCount) {
            submitAuth();
        }
    }

    /**
     * Any single failure ends the attempt through the handler; uploads still in flight can no
     * longer bring the map to the expected count.
     */
    @Override
    public void onFailure(String message) {
        uploadFailHandler.sendEmptyMessage(0);
    }

    /** 计算需要上传的图片数量 */
    private void countImages() {
        // Uses the same existence checks as startUpload, so the count equals the number of
        // uploadFile calls made: zero, one or two.
        pendingImageCount = 0;
        if (FileUtils.isFileExists(idCardFrontPath)) {
            pendingImageCount++;
        }
        if (FileUtils.isFileExists(idCardBackPath)) {
            pendingImageCount++;
        }
    }

    /** 验证用户输入的数据是否合法 */
    private boolean validateInput() {
        // Checks run in a fixed order, and only the first failure shows a toast. The checks are:
        // name present, ID number present, front path, back path, name length 2 to 10, Chinese or
        // English name form, then the IDCard checksum. The image checks test only for null, so a
        // stored path is accepted without being uploaded again.
        boolean isValid = false;
        realName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            showToast(getResources().getString(R.string.input_your_name));
        } else if ((idCardNumber = idCardEditText.getText().toString().trim()).isEmpty()) {
            showToast(getResources().getString(R.string.choose_your_idcard));
        } else if (idCardFrontPath == null) {
            showToast(getResources().getString(R.string.input_idcard_pic));
        } else if (idCardBackPath == null) {
            showToast(getResources().getString(R.string.choose_your_idcard_pic));
        } else if (realName.length() > 10 || realName.length() < 2) {
            showToast(getResources().getString(R.string.input_sure_length_name));
        } else if (!CommonUtils.isName(realName) && !CommonUtils.isEnglishName(realName)) {
            showToast(getResources().getString(R.string.input_sure_name));
        } else {
            if (!new IDCard().verify(idCardNumber)) {
                showToast(getResources().getString(R.string.input_sure_idcard));
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /** 隐藏键盘 */
    public void hideKeyboard() {
        // Both edit texts are passed, so the keyboard closes whichever of them has focus.
        hiddenInput(nameEditText);
        hiddenInput(idCardEditText);
    }

    // ==================== 图片选择回调 ====================

    @Override
    public void onDelete(SelectImageLayout v, String path) {
        // Clearing the path makes validateInput refuse to save until the slot is filled again.
        switch (v.getId()) {
            case R.id.idcard:
                idCardFrontPath = null;
                break;
            case R.id.idcardback:
                idCardBackPath = null;
                break;
        }
    }

    /**
     * The viewer gets a one-element list starting at position 0, with its download button turned
     * off; the path may be local or remote.
     */
    @Override
    public void onBrowser(SelectImageLayout v, String path) {
        if (v.getId() == R.id.idcard) {
            List<String> imageList = new ArrayList();
            imageList.add(idCardFrontPath);
            Intent intent = new Intent(this, AuditImagesActivity.class);
            intent.putExtra("arraylist_urls", (Serializable) imageList);
            intent.putExtra("photo_position", 0);
            intent.putExtra("need_download_button", false);
            startActivity(intent);
        } else if (v.getId() == R.id.idcardback) {
            List<String> imageList = new ArrayList();
            imageList.add(idCardBackPath);
            Intent intent = new Intent(this, AuditImagesActivity.class);
            intent.putExtra("arraylist_urls", (Serializable) imageList);
            intent.putExtra("photo_position", 0);
            intent.putExtra("need_download_button", false);
            startActivity(intent);
        }
    }

    /**
     * Request code 52 is the front and 54 the back. The file name comes from the current
     * millisecond. Deleting any file already at that path means the later existence checks see
     * only what the camera writes.
     */
    @Override
    public void onCapture(SelectImageLayout v, SelectImageLayout.CaptureMode m) {
        if (v.getId() == R.id.idcard) {
            String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
            new File(path).delete();
            // The path is set before the camera returns and is cleared in onActivityResult if no
            // file was written.
            idCardFrontPath = path;
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("outputFilePath", idCardFrontPath);
            intent.putExtra("contentType", "IDCardFront");
            startActivityForResult(intent, 52);
        } else if (v.getId() == R.id.idcardback) {
            String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
            new File(path).delete();
            idCardBackPath = path;
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("outputFilePath", idCardBackPath);
            intent.putExtra("contentType", "IDCardBack");
            startActivityForResult(intent, 54);
        }
        hideKeyboard();
    }

    /**
     * The image is shown only on RESULT_OK with a non-null intent; a file written without that
     * result keeps its path but is not shown in the slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture that wrote no file leaves no path behind.
        if (requestCode == 52 && idCardFrontPath != null && !FileUtils.isFileExists(idCardFrontPath)) {
            idCardFrontPath = null;
        } else if (requestCode == 54 && idCardBackPath != null && !FileUtils.isFileExists(idCardBackPath)) {
            idCardBackPath = null;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 52:
                    if (data != null) {
                        data.getStringExtra("contentType");
                        idCardFrontLayout.setImagePath(idCardFrontPath);
                    }
                    break;
                case 54:
                    if (data != null) {
                        data.getStringExtra("contentType");
                        idCardBackLayout.setImagePath(idCardBackPath);
                    }
                    break;
            }
        }
    }

    /** 认证提交成功回调 */
    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        // Loading is dismissed and submitting is cleared here, but edit mode continues until
        // requestUserInfo's callback resets the screen.
        showToast(getResources().getString(R.string.upload_success_wait));
        dismissLoadingDialog();
        submitting = false;

        requestUserInfo();

    }

    /**
     * The authorization type gets an extra toast. Every error then resets the fields to stored
     * data in read-only style, while editMode stays 2, so the title still holds save.
     */
    @Override
    public void onError2(DataRequestType type, String msg) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_AUTH) {
            dismissLoadingDialog();
            showToast(R.string.login_auth_again);
        }
        showToast(getResources().getString(R.string.upload_fail_retry));
        dismissLoadingDialog();
        submitting = false;

        resetViews();
        applyDefaultStyle();
    }

    /**
     * The back key is handled here exactly like the title back arrow; only other keys reach the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(editMode==1){
                setResult(RESULT_OK);
                finish();
            }else{
                showExitDialog();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // TextWatcher 回调
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Live age preview from the typed text, using the same length rules as updateAge. For example,
     * while 17 characters are typed the age is blank, and typing the 18th fills it in.
     */
    @Override
    public void onTextChanged(CharSequence string, int start, int before, int count) {
        int length = string.length();
        try {
            if (length == 18) {
                int age = CommonUtils.getAgeByIdCard(string.toString());
                ageTextView.setText("" + age);
            } else if (length == 15) {
                int age = CommonUtils.getAgeByIdCard(new IDCard().uptoeighteen(string.toString()).toString());
                ageTextView.setText("" + age);
            } else {
                ageTextView.setText("");
            }
        } catch (Exception e) {
        }
    }

    /**
     * This runs after onTextChanged, so a well-formed length that fails IDCard.verify ends up with
     * a blank age even though one was just computed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!new IDCard().verify(s.toString())) {
            ageTextView.setText("");
        }
    }

    /** 认证成功请求个人信息 */
    public void requestUserInfo(){
        // Client type is "1" for user type 1 and "2" for every other type. A successful response
        // replaces the token, the user, community and verify info, the disabled module list, the
        // sub account and the map settings in the shared helpers. After that the screen returns to
        // read-only mode.
        String token = userInfoHelper.getAccessToken();
        String deviceuuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        String clientType = "2";
        if(userInfoHelper.getUserInfo().getType()==1){
            clientType = "1";
        }
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getSession(token, deviceuuid, clientType), DataRequestType.DATA_REQUEST_TYPE_USER, new ResponseCallback<Entity<Session>>() {
            @Override
            public void onSuccess(DataRequestType type, Entity<Session> response) {
                Session session = response.getData();
                UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                userInfoHelper.saveUserInfo(session.getUserinfo());
                userInfoHelper.setAccessToken(session.getAtoken());
                userInfoHelper.saveCommunity(session.getCommunity());
                userInfoHelper.setVerifyInfo(session.getVerifyInfo());
                userInfoHelper.setStringList(session.getForbidMds());  //  设置禁用模块的内容
                userInfoHelper.setSubAccount(session.getUserinfo().getRlySubAccount(),false);
                //保存地图配置信息
                MapConfig.getInstance().saveMapConfig(session.getLbsConfig().getKey(),session.getLbsConfig().getTableid(),session.getUserinfo().getYuntuid()+"",false);

                // This status check reads the activity's old userInfoBean, because the field is
                // only reloaded by refreshData inside resetViews below.
                if(userInfoBean.getStatus() == 1 || userInfoBean.getStatus() == 4){
                    titleLayout.setTitle(getResources().getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showModifyDialog();
                        }
                    });
                }else {
                    titleLayout.setTitle("", TitleLayout.WhichPlace.RIGHT,null);
                }
                editMode = 1;
                resetViews();
                applyDefaultStyle();
                dismissLoadingDialog();
                submitting = false;
                // App type 1 stays on this screen and clears the right title, even if it was just
                // set to modify; any other app type logs out.
                if(UserInfoHelper.getInstance().getAppType()==1){
                    titleLayout.setTitle("", TitleLayout.WhichPlace.RIGHT,null);
                    Toast.makeText(SunVerifyActivityFromSetting.this,getResources().getString(R.string.data_modify_success),Toast.LENGTH_SHORT).show();
                }else{
                    logout();
                    Toast.makeText(SunVerifyActivityFromSetting.this,getResources().getString(R.string.data_change_success),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError2(DataRequestType type, String msg) {
                // A failed session reload returns the views to the stored data and clears the busy
                // flag, but leaves editMode as it was.
                resetViews();
                applyDefaultStyle();
                dismissLoadingDialog();
                submitting = false;
            }
        });

    }

    /** 注销 */
    private void logout() {
        // The helper's session is cleared first, then the cache files, then every BaseActivity is
        // finished, including this one, before the login screen starts.
        userInfoHelper.logout();
        FileUtils.clearCacheFiles(this);
        DaltaraApplicationLike.getInstance().finishAllBaseActivity();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

}
