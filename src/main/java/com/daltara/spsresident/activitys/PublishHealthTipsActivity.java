/*
 * Lets the user compose and publish a health tip made of a title, body text, up to nine grid
 * pictures and at most one video. Publishing first checks the input. If any media is attached,
 * pictures and video are gathered into one list and uploaded through UploadUtils, and
 * onUploadSuccess then calls publish; with no media, publish runs at once. publish builds an HTML
 * block of images and video, puts it in front of the content, and sends it with a comma-joined
 * picture list and a 60-character summary through ApiClient. The video comes back in
 * onActivityResult from recording (request 2) or gallery picking (request 3), and permission
 * request codes 100, 200 and 300 are routed back through permissionCallback.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.GlideImageLoader;
import com.daltara.spsresident.widget.MediaPickView;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.daltara.spsresident.widget.VideoPopupWindow;
import com.lwk.imagepicker.bean.ImageBean;
import com.lwk.ninegridview.NineGirdImageContainer;
import com.lwk.ninegridview.NineGridBean;
import com.lwk.ninegridview.NineGridView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布健康小贴士
 */
public class PublishHealthTipsActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>,
        UploadUtils.OnUploadListener, MediaPickView.OnDeleteInfoListener, VideoPopupWindow.OnChoosePicListener,
        NineGridView.onItemClickListener {

    /**
     * Anchor view that the video popup is shown against.
     */
    private View rootView;
    private EmojiOrNotEditText titleEditText;
    private EmojiOrNotEditText contentEditText;
    private LinearLayout videoLayout;
    private Button publishButton;

    /**
     * title and content are set by checkInput and read later by publish, which may run only after
     * an asynchronous upload finishes.
     */
    private String title;
    private String content;
    /**
     * Derived in publish from content, cut to at most 60 characters.
     */
    private String summary;

    private NineGridView nineGridView;
    /**
     * Reused list of grid picture URLs, rebuilt on each preview tap.
     */
    private List<String> previewUrls;
    /**
     * Snapshot of the grid's current items, refreshed on publish and on preview.
     */
    private List<NineGridBean> nineGridBeans;
    /**
     * Reused upload list: grid pictures in grid order, then the video last if present.
     */
    private List<UploadFileInfo> uploadFiles;
    /**
     * Null means no video is attached; set in onActivityResult and cleared when the user confirms
     * deletion.
     */
    private UploadFileInfo videoInfo;
    /**
     * Holds the maxNum passed to onNineGirdAddMoreClick so that openImagePicker can use it after
     * an asynchronous permission grant.
     */
    private int clickPosition;

    /**
     * Created lazily on first use and reused afterwards.
     */
    private VideoPopupWindow videoPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_health_tips);
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.publish_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.health_tips), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The help icon is guarded against fast double taps so the description popup opens only
        // once per tap burst.
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_caring), getString(R.string.health_tips));
                }
            }
        });

        rootView = findViewById(R.id.parent);
        titleEditText = findViewById(R.id.et_publish_title);
        contentEditText = findViewById(R.id.et_publish_content);

        // Grid in edit mode with 4 columns and a cap of 9 items, so picture indexes in publish run
        // from 0 to 8.
        nineGridView = findViewById(R.id.nine_grid_view);
        nineGridView.setImageLoader(new GlideImageLoader());
        nineGridView.setColumnCount(4);
        nineGridView.setIsEditMode(true);
        nineGridView.setSingleImageSize(150);
        nineGridView.setSingleImageRatio(0.8f);
        nineGridView.setMaxNum(9);
        nineGridView.setSpcaeSize(4);
        nineGridView.setOnItemClickListener(this);

        videoLayout = findViewById(R.id.add_video_layout);
        // Starts with an empty video slot, because videoInfo is still null.
        refreshVideoLayout(null);

        publishButton = findViewById(R.id.bt_publish);
        publishButton.setOnClickListener(this);

    }


    /**
     * 更新录像布局：如果已经录像，则不能再次录像
     */
    private void refreshVideoLayout(UploadFileInfo info) {
        // Clearing first keeps at most one MediaPickView in the layout. Given info, the view shows
        // that video; given null, it shows a video-type placeholder. Both variants register this
        // activity as their listener.
        videoLayout.removeAllViews();
        if (info != null) {
            MediaPickView mediaPickView = new MediaPickView(this);
            mediaPickView.setCallPoliceInfo(info);
            mediaPickView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            videoLayout.addView(mediaPickView, params);
        } else {
            MediaPickView mediaPickView = new MediaPickView(this);
            mediaPickView.setDefaultType(UploadFileInfo.InfoType.VIDEO);
            mediaPickView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            videoLayout.addView(mediaPickView, params);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_publish:
                // The double-click guard keeps one tap burst from starting two uploads or two
                // publish requests.
                if(!CommonUtils.isFastDoubleClick()) {
                    //检查输入
                    if (checkInput()) {
                        //判断是否有文件
                        showLoadingDialog();
                        nineGridBeans = nineGridView.getDataList();
                        // Any picture or a video takes the upload path; otherwise publish runs
                        // directly with no files.
                        if ((nineGridBeans != null && nineGridBeans.size() > 0) || videoInfo != null) {
                            if (uploadFiles == null) {
                                uploadFiles = new ArrayList<>();
                            } else {
                                uploadFiles.clear();
                            }

                            // Each grid item's origin URL becomes an UploadFileInfo. With two
                            // pictures and a video the list has three entries, and the video sits
                            // at index 2.
                            for (NineGridBean nineGridBean : nineGridBeans) {
                                uploadFiles.add(new UploadFileInfo(nineGridBean.getOriginUrl()));
                            }

                            if(videoInfo != null) {
                                uploadFiles.add(videoInfo);
                            }
                            // The upload result arrives later through onUploadSuccess or
                            // onUploadFail, which this activity implements.
                            UploadUtils uploadUtils = new UploadUtils(this);
                            uploadUtils.uploadFilesByAliyunoss(uploadFiles);
                        } else {
                            //没有文件
                            publish(null);
                        }
                    }

                }
                break;
        }
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        //判断输入
        title = titleEditText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.ToastShort(this, getResources().getString(R.string.input_title_notice));
            return false;
        }
        content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.ToastShort(this, getResources().getString(R.string.input_content));
            return false;
        }

        return true;
    }

    /**
     * 发布健康小贴士
     */
    private void publish(List<UploadFileInfo> uploadFiles) {
        // These empty defaults are what gets sent when there are no files.
        String bigImages = "";
        String pic_urls = "";
        String videoUrl = "";
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder htmlBuilder = new StringBuilder();
        if (uploadFiles != null && uploadFiles.size() > 0) {
            for (int i = 0; i < uploadFiles.size(); i++) {
                UploadFileInfo info = uploadFiles.get(i);
                // path is the local source used for the empty check, while uploadUrl is the URL
                // that is actually published.
                String oriUrl = info.getPath();
                String waterMarkUrl = info.getUploadUrl();
                // Entries with no path are skipped, but i still counts them, so row breaks and
                // margins follow list positions rather than the count of pictures written.
                if (TextUtils.isEmpty(oriUrl)) {
                    continue;
                }
                // Each picture URL gets a trailing comma, so u1 and u2 give "u1,u2,".
                if ((info.getInfoType() == UploadFileInfo.InfoType.PIC)) {

                    stringBuilder.append(waterMarkUrl);
                    stringBuilder.append(",");

                    // Rows of three: index 0 opens the outer and the first row paragraph, and
                    // indexes 3 and 6 close the previous row and open the next, giving at most
                    // three rows for nine pictures.
                    if (i == 0) {
                        htmlBuilder.append("<p><p style=\"display:flex;width: 100%;height:100px;padding:2%;box-sizing: border-box;\">");
                    } else if (i == 3) {
                        htmlBuilder.append("</p><p style=\"display:flex;width: 100%;height:100px;padding:2%;box-sizing: border-box;\">");
                    } else if (i == 6) {
                        htmlBuilder.append("</p><p style=\"display:flex;width: 100%;height:100px;padding:2%;box-sizing: border-box;\">");
                    }
                    // Indexes 2, 5 and 8 end a row and get no right margin. Three images at 30%
                    // plus two 5% gaps fill exactly 100% of the row.
                    if (i == 2 || i == 5 || i == 8) {
                        htmlBuilder.append(" <img src='" + waterMarkUrl + "' style=\"width:" + 30 + "%;height:100%;\" onclick=\"window.imagelistener.openImage(this.src)\"/>");
                    } else {
                        htmlBuilder.append(" <img src='" + waterMarkUrl + "' style=\"width:" + 30 + "%;height:100%;margin-right:" + 5 + "%;\" onclick=\"window.imagelistener.openImage(this.src)\"/>");
                    }

                } else if (info.getInfoType() == UploadFileInfo.InfoType.VIDEO) {
                    // Only the last video entry's URL is kept; in the list built by onClick the
                    // video is always last.
                    videoUrl = waterMarkUrl;
                }
            }
            // The closing tags are added whenever the list is non-empty, including a list that
            // holds only a video.
            htmlBuilder.append("</p></p>");
            pic_urls = stringBuilder.toString();
            //使用视频的下载url
            if (!TextUtils.isEmpty(videoUrl)) {
                // The video tag goes after the picture rows and carries a download link as
                // fallback text for browsers that cannot play it.
                htmlBuilder.append("<video width=\"100%\" height=\"100%\" autoplay=\"autoplay\" controls=\"controls\" src=\"" + videoUrl + "\">当前浏览器不支持 video直接播放，点击这里下载视频： <a href=\"" + videoUrl + "\">下载视频</a></video>");
            }

            bigImages = htmlBuilder.toString();
        }

        // Example: content of 100 characters keeps characters 0 to 59; content of 60 or fewer is
        // used whole.
        if (content.length() > 60) {
            summary = content.substring(0, 60);
        } else {
            summary = content;
        }
        String accessToken = UserInfoHelper.getInstance().getAccessToken();

        ApiClient apiClient = ApiClient.getInstance();
        // The HTML media block is put in front of the text content. The response comes back tagged
        // with the publish request type to onSuccess or onError2.
        apiClient.subscribe(apiClient.getApiService()
                .publishHealthTips(accessToken, title, bigImages + content, summary, pic_urls, videoUrl),
                DataRequestType.DATA_REQUEST_TYPE_PUBLISH_HEALTH_TIPS, this);
    }

    @Override
    public void onSuccess(DataRequestType dataRequestType, JsonObject result) {
        // Publishing succeeded, so the loading dialog is dismissed and the screen closes.
        dismissLoadingDialog();
        ToastUtils.ToastShort(this, getResources().getString(R.string.publish_success));
        finish();
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String errorCode) {
        // On failure the screen and its input stay, so the user can tap publish again.
        dismissLoadingDialog();
        ToastUtils.ToastShort(this, getResources().getString(R.string.publish_failed));
    }


    @Override
    public void onNineGirdAddMoreClick(int maxNum) {
        // Request code 100 is matched in permissionCallback, which opens the picker once CAMERA is
        // granted.
        clickPosition = maxNum;
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            openImagePicker();
        } else {
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA)
                    .callback(permissionCallback).start();
        }
    }

    private void openImagePicker() {
        // The callback receives the chosen ImageBean list. Each bean is wrapped in a NineGridBean,
        // with the same value in the first two arguments and the bean itself third, and then
        // appended to the grid.
        com.lwk.imagepicker.a_2.a()
                .a(this, clickPosition, new com.lwk.imagepicker.a_2.b_2() {
                    @Override
                    public void a(List<ImageBean> list) {
                        List<NineGridBean> nines = new ArrayList<>();
                        for (ImageBean imageBean : list) {
                            nines.add(new NineGridBean(imageBean.b(), imageBean.b(), imageBean));
                        }
                        nineGridView.addDataList(nines);
                    }
                });
    }

    @Override
    public void onNineGirdItemClick(int position, NineGridBean nineGridBean, NineGirdImageContainer imageContainer) {
        // The preview list is rebuilt from the grid's current items so it matches positions after
        // additions and deletions.
        if (previewUrls == null) {
            previewUrls = new ArrayList<>();
        } else {
            previewUrls.clear();
        }
        nineGridBeans = nineGridView.getDataList();
        for (NineGridBean nineGridBean1 : nineGridBeans) {
            previewUrls.add(nineGridBean1.getOriginUrl());
        }
        Intent intent = new Intent(this, AuditImagesActivity.class);
        // The cast is needed because putExtra takes a Serializable and the list is declared as
        // List; the runtime ArrayList is serializable.
        intent.putExtra("arraylist_urls", (Serializable) previewUrls);
        intent.putExtra("photo_position", position);
        intent.putExtra("need_download_button", false);
        startActivity(intent);
    }

    @Override
    public void onNineGirdItemDeleted(final int position, NineGridBean nineGridBean, NineGirdImageContainer imageContainer) {
        // The grid item is removed only when the user confirms in the dialog; cancelling leaves
        // the grid unchanged.
        OriDialog alert = new OriDialog(this, getString(R.string.dialog_delete_file_title), getString(R.string.dialog_delete_pic_message), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        alert.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                nineGridView.sureDeleteItem(position);
            }
        });
        alert.show();
    }


    /************************
     * 以下是上传文件回调
     ************************************/


    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfos) {
        // The loading dialog stays up because publish's network request follows; the dialog is
        // dismissed by onError2 or by finishing the screen in onSuccess.
        publish(uploadFileInfos);
    }

    @Override
    public void onUploadFail() {
        // The upload failed, so no publish request is made; the dialog is dismissed and the input
        // is kept.
        dismissLoadingDialog();
        showToast(R.string.file_upload_fail);
    }

    @Override
    public void onUploadProcess(long currentSize, long totalSize) {

    }

    /**
     * 添加录像
     */
    @Override
    public void onAddInfo(UploadFileInfo.InfoType infoType) {
        /*
        选择视频录像
         */
        showVideoPopup();

    }

    @Override
    public void onDeleteInfo(UploadFileInfo callPoliceInfo) {
        // Only video entries are handled. On confirm, videoInfo becomes null and the placeholder
        // returns, so the next publish sends no video.
        if (UploadFileInfo.InfoType.VIDEO == callPoliceInfo.getInfoType()) {
            //确定删除吗
            OriDialog alert = new OriDialog(this, getString(R.string.dialog_delete_file_title), getString(R.string.dialog_delete_video_message), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
            alert.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    videoInfo = null;
                    refreshVideoLayout(null);
                }
            });
            alert.show();
        }

    }

    @Override
    public void onVoiceClickInfo(UploadFileInfo.InfoType infoType) {
        //单击录像,不进行任何处理
    }

    @Override
    public void onPicVideoClickInfo() {
        //不处理
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 comes from StartTakeVideoActivity and reads its videoPath and videoDuration
        // extras; the duration defaults to 0 if the extra is absent.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            videoInfo = new UploadFileInfo();
            String videoPath = data.getStringExtra("videoPath");
            int duration = data.getIntExtra("videoDuration", 0);
            videoInfo.setInfoType(UploadFileInfo.InfoType.VIDEO);
            videoInfo.setPath(videoPath);
            videoInfo.setDuration(duration);

            refreshVideoLayout(videoInfo);

        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Request 3 is a gallery pick that returns a content URI. The first row's MediaStore
            // DATA column gives the file path, and no duration is set on this path.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Video.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            String videoPath = cursor.getString(column_index);
            cursor.close();

            videoInfo = new UploadFileInfo();
            videoInfo.setInfoType(UploadFileInfo.InfoType.VIDEO);
            videoInfo.setPath(videoPath);

            refreshVideoLayout(videoInfo);

        }

    }

    private void showVideoPopup() {
        // The popup is built once with this activity as its listener, then shown against rootView.
        if (videoPopupWindow == null) {
            videoPopupWindow = new VideoPopupWindow(this, this);
        }
        videoPopupWindow.showPopupWindow(rootView);
    }

    @Override
    public void onTakeVideo() {

        // Recording needs camera, audio and both storage permissions. Even when all are granted,
        // cameraIsCanUse is checked, and if the camera can't be used a dialog offers to open this
        // app's settings page.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                Intent intent = new Intent(this, StartTakeVideoActivity.class);
                startActivityForResult(intent, 2);
            } else {
                OriDialog alert = new OriDialog(this, null, getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
                alert.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                alert.hideTitle();
                alert.show();
            }
        } else {

            // Request code 200 is handled in permissionCallback by the same camera check and
            // recording start.
            AndPermission.with(this).requestCode(200)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }


    }

    @Override
    public void onSelectVideo() {
        // Picking from the gallery needs only the storage permissions. Request code 300 repeats
        // the pick after a grant.
        if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent select = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(select, 3);

        } else {
            AndPermission.with(this).requestCode(300)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }
    }

    /**
     * Each granted request code repeats the action of its direct path: 100 opens the picker, 200
     * records a video and 300 picks one. Keep these branches in step with onNineGirdAddMoreClick,
     * onTakeVideo and onSelectVideo.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                openImagePicker();

            } else if (requestCode == 200) {
                if (CommonUtils.cameraIsCanUse()) {
                    Intent intent = new Intent(PublishHealthTipsActivity.this, StartTakeVideoActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    OriDialog alert = new OriDialog(PublishHealthTipsActivity.this, null, getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
                    alert.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                        @Override
                        public void onClickEnter() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    alert.hideTitle();
                    alert.show();
                }
            } else if (requestCode == 300) {
                Intent select = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(select, 3);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A dialog appears only when a permission is permanently denied; an ordinary denial
            // does nothing. Codes 100 and 200 show the camera message, and any other code shows
            // the storage message.
            if (AndPermission.hasAlwaysDeniedPermission(PublishHealthTipsActivity.this, deniedPermissions)) {
                OriDialog alert;

                if (requestCode == 100 || requestCode == 200) {
                    alert = new OriDialog(PublishHealthTipsActivity.this, null, getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));

                } else {
                    alert = new OriDialog(PublishHealthTipsActivity.this, null, getString(R.string.need_storage_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));

                }
                alert.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // The package-scheme URI points the settings screen at this app's own
                        // details page, where the user can grant permissions.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                alert.show();
            }

        }
    };

}
