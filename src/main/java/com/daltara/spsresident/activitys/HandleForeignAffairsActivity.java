/*
 * Collects a police number and optional photos to close out a record, then posts them to the
 * server. The record id arrives in the launching intent, and BasePicUploadFragment reports the
 * chosen images through onDataChanged. On confirm, submit either uploads the images first through
 * UploadUtils or goes straight to submitForm. A successful upload passes the returned file info
 * into submitForm, and the server's response arrives at onSuccess or onError2. On success the
 * activity returns RESULT_OK and closes.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.fragments.BasePicUploadFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 涉外事务办结
 */

public class HandleForeignAffairsActivity extends BaseActivity implements ResponseCallback<JsonObject>, BasePicUploadFragment.OnPicUploadListener, UploadUtils.OnUploadListener {

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;

    @BindView(R.id.et_police_num)
    EditText etPoliceNum;

    @BindView(R.id.ll_upload_images)
    LinearLayout llUploadImages;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Read from the "id" extra; it is 0 when the launcher did not supply one.
     */
    private int recordId;
    private BasePicUploadFragment uploadFragment;
    /**
     * Holds the latest image list from the upload fragment; it stays null until the fragment first
     * reports a change.
     */
    private List<UploadFileInfo> uploadFiles;
    private UploadUtils uploadUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_foreign_affairs);
        ButterKnife.bind(this);
        recordId = getIntent().getIntExtra("id", 0);
        initTitle();
        initUploadFragment();
    }

    private void initTitle() {
        titleLayout.setTitle("办结", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化图片fragement
     */
    private void initUploadFragment() {
        FragmentTransaction fgManager= getSupportFragmentManager().beginTransaction();
        // The null check keeps a second call from adding another fragment; the new fragment
        // replaces whatever sits in the image container.
        if(uploadFragment==null){
            uploadFragment = new BasePicUploadFragment();
            uploadFragment.setPicUploadListener(this);
            fgManager.replace(llUploadImages.getId(),uploadFragment);
            fgManager.commit();
        }
    }

    @OnClick({R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 提交
     */
    private void submit(){
        // The loading dialog stays up across both the upload and the form request; onSuccess or
        // onError2 dismisses it.
        showLoadingDialog(R.string.submitting);
        // With no picked images the upload step is skipped and the form is sent with an empty
        // picture string.
        if(uploadFiles!=null && uploadFiles.size()>0){
            uploadUtils = new UploadUtils(this);
            uploadUtils.uploadFilesByAliyunoss(uploadFiles);
        }else{
            submitForm(null);
        }
    }

    /**
     * 提交表单
     * @param files 已上传的图片，可为空
     */
    private void submitForm(List<UploadFileInfo> files){
        String picUrls = "";
        StringBuilder sb = new StringBuilder();
        // Joins the non-blank upload URLs with commas and then drops the trailing comma: URLs a
        // and b build "a,b," and the substring yields "a,b".
        if (files!=null &&files.size()>0){
            for(int i=0;i<files.size();i++){
                String url = files.get(i).getUploadUrl();
                if(!StringUtils.isEmptyOrNullStringOrWhiteSpaces(url)){
                    sb.append(url).append(",");
                }
            }
            String result = sb.toString();
            picUrls = result.substring(0, result.length() - 1);
        }
        // The access token and the police number are read at send time, so edits made while the
        // images upload are still included.
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String policeCode = etPoliceNum.getText().toString();
        ApiClient requestManager = ApiClient.getInstance();
        requestManager.subscribe(requestManager.getApiService().postPoliceManage(accessToken, recordId, 0, policeCode, picUrls), DataRequestType.DATA_SUBMIT_TYPE_POST_POLICE_MANEGE, this);
    }

    @Override
    public void onHideSoftInput() {
        hiddenInput(etPoliceNum);
    }

    @Override
    public void onDataChanged(List<UploadFileInfo> reportImageDataList) {
        // Only stores the list; nothing is uploaded until confirm is pressed.
        this.uploadFiles = reportImageDataList;
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject result) {
        dismissLoadingDialog();
        showToast("提交成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError2(DataRequestType requestType, String errorMsg) {
        dismissLoadingDialog();
        showToast(errorMsg);
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {

    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfos) {
        // Carries the uploaded infos and their URLs into the form request; the loading dialog
        // opened in submit is still showing.
        submitForm(uploadFileInfos);
    }

    @Override
    public void onUploadFail() {
        // A failed upload ends the attempt without sending the form, so pressing confirm again
        // repeats the whole upload.
        dismissLoadingDialog();
        showToast("图片上传失败");
    }
}
