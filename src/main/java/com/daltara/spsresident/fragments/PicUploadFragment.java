/*
 * Shows a row of picture thumbnails for one upload slot, lets the user add pictures from the
 * camera or gallery and delete them, and reports every change to the owning screen. Existing
 * pictures arrive in the arguments as a comma-separated URL string. initImages turns them into
 * UploadFileInfo entries and marks rejected ones by index, then refreshView hands the list to
 * showFiles. showFiles is the single place that stores the current list in selectedFiles, notifies
 * the DataChangeListener and rebuilds the thumbnail views, so adding and deleting both end by
 * calling it. setUploadParams should run before the view is created, so that code and the listener
 * are in place when the initial list is built.
 */
package com.daltara.spsresident.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.RoundedImageView;
import com.daltara.spsresident.widget.SettleMediaPickView;
import com.daltara.spsresident.widget.UploadPicLinearLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片上传
 */

public class PicUploadFragment extends BaseFragment implements View.OnClickListener,
        PicPopupWindow.OnChoosePicListener, SettleMediaPickView.OnDeleteInfoListener {

    public static final String TAG = PicUploadFragment.class.getSimpleName();

    /**
     * Entries built from the argument URLs. While this list is non-empty, selectedFiles points at
     * this same list object, so edits made through either field are shared.
     */
    private List<UploadFileInfo> uploadFiles;
    /**
     * The list currently displayed and reported. It is null when there are no pictures, and a new
     * list is created on the next add.
     */
    private List<UploadFileInfo> selectedFiles;
    private PicPopupWindow popupWindow;
    private RoundedImageView postImage;
    private LinearLayout addImgLayout;
    /**
     * Target file for the camera picture. It is kept in the saved state because onActivityResult
     * reads it after the camera returns, possibly into a recreated fragment.
     */
    private String capturePath;
    /**
     * Set on every entry created here, and used as the first half of the key sent to the listener.
     */
    private String code;
    private String businessKey;
    private View rootView;
    private List<String> rejectList;//驳回要求
    private View lookSampleView;// 查看样例
    private String sampleUrls;
    /**
     * Compared with UploadPicLinearLayout.MODIFY when images are given, but the pageType check
     * that follows sets the sample link's visibility again.
     */
    private int type;
    /**
     * A value of 0 shows the sample link; any other value hides it.
     */
    private int pageType;
    private DataChangeListener dataChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadFiles = new ArrayList<>();
        // Restores the camera target path, so a picture taken while the fragment was recreated can
        // still be found.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path; without it the camera result would have no file to read.
        outState.putString("capturePath", capturePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pic_upload, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addImgLayout = view.findViewById(R.id.add_img_layout);
        postImage = view.findViewById(R.id.post_image);
        postImage.setOnClickListener(this);
        lookSampleView = view.findViewById(R.id.look_sample_tv);
        lookSampleView.setOnClickListener(this);//查看样例监听

        //初始化接收外部传过来的数据
        Bundle bundle = getArguments();
        // Without arguments there is nothing to preload, so the row shows only the add button.
        if (bundle != null) {
            String url = bundle.getString("images");
            List<String> rejectList = bundle.getStringArrayList("rejectList");
            sampleUrls = bundle.getString("sample");
            type = bundle.getInt("type");
            pageType = bundle.getInt("pageType");
            // Clears earlier entries so that a recreated view does not duplicate the argument
            // pictures.
            uploadFiles.clear();
            initImages(url, rejectList);
        } else {
            refreshView();
        }
    }

    /**
     * 初始化图片
     */
    public void initImages(String url, List<String> rejectList) {
        // Splits url on commas into one entry per URL, each tagged with code. For example,
        // "a.jpg,b.jpg,c.jpg" gives three entries in that order, and those positions are the
        // indexes rejectList refers to.
        this.rejectList = rejectList;
        if (!TextUtils.isEmpty(url)) {
            String[] split = url.split(",");
            for (int i = 0; i < split.length; i++) {
                UploadFileInfo uploadFileInfo = new UploadFileInfo();
                uploadFileInfo.setUploadUrl(split[i]);
                uploadFileInfo.setCode(code);
                uploadFiles.add(uploadFileInfo);
            }
            //删除默认示例图
            String lightBrightImage = ApiClient.getBaseUrl() + "files/settle_sun.jpg";
            // Only the first entry equal to the default sample picture URL is removed. This
            // happens before reject marking, so rejectList indexes count positions after that
            // picture is dropped.
            for (int i = 0; i < uploadFiles.size(); i++) {
                if (uploadFiles.get(i).getUploadUrl().equals(lightBrightImage)) {
                    uploadFiles.remove(i);
                    break;
                }
            }
            lookSampleView.setVisibility(type == UploadPicLinearLayout.MODIFY ? View.GONE : View.VISIBLE);

        }
        //pageType不为0时，不显示样例
        if (pageType == 0) {
            lookSampleView.setVisibility(View.VISIBLE);
        } else {
            lookSampleView.setVisibility(View.GONE);
        }
        // Each rejectList item is a decimal index into uploadFiles. With "a,b,c" and rejectList
        // ["1"], entry b gets setRejectMark(true).
        if (uploadFiles != null && uploadFiles.size() > 0 && rejectList != null && rejectList.size() > 0) {
            //标记哪些是不合格的
            for (int i = 0; i < rejectList.size(); i++) {
                int index = Integer.parseInt(rejectList.get(i));
                uploadFiles.get(index).setRejectMark(true);
            }
        }

        refreshView();

    }

    /**
     * Passes null instead of an empty list, so selectedFiles becomes null when there are no
     * pictures.
     */
    private void refreshView() {
        if (uploadFiles == null || uploadFiles.size() == 0)
            showFiles((List<UploadFileInfo>) null);
        else
            showFiles(uploadFiles);
    }


    private void showFiles(List<UploadFileInfo> uploadFiles) {
        // The parameter shadows the field. Whatever list is passed becomes the shared
        // selectedFiles that later adds and deletes modify.
        selectedFiles = uploadFiles;
        if (dataChangeListener != null) {
            // The key joins code and businessKey with a comma; for example, code "A1" and
            // businessKey "42" give "A1,42". The listener is handed the selectedFiles reference
            // itself.
            dataChangeListener.onDataChanged(this.code + "," + this.businessKey, selectedFiles);
        }
        // Thumbnails are rebuilt from scratch each time, one SettleMediaPickView per entry, and
        // each view reports deletions back to this fragment.
        addImgLayout.removeAllViews();
        int size = selectedFiles == null ? 0 : selectedFiles.size();
        for (int i = 0; i < size; i++) {
            SettleMediaPickView view = new SettleMediaPickView(getActivity());
            view.setCallPoliceInfo(selectedFiles.get(i));
            view.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addImgLayout.addView(view, params);
        }
        // Ten pictures is the cap. At exactly ten the add button is hidden, so no further picture
        // can be started from it.
        if (size == 10) {
            postImage.setVisibility(View.GONE);
        } else {
            postImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAddInfo(UploadFileInfo.InfoType infoType) {

    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard through the listener before the picture chooser popup opens.
        if (v.getId() == R.id.post_image) {
            if (dataChangeListener != null)
                dataChangeListener.onHideSoftInput();
            showPicPopup();
        } else if (v.getId() == R.id.look_sample_tv) {//查看样例
            showSamples();
        }
    }

    @Override
    public void onDeleteInfo(final UploadFileInfo info) {
        // Only picture entries can be deleted. The removal runs inside the confirm handler of the
        // dialog.
        if (info != null && UploadFileInfo.InfoType.PIC == info.getInfoType()) {
            OriDialog dialog = new OriDialog(getContext(),
                    getString(R.string.dialog_delete_file_title),
                    getString(R.string.dialog_delete_pic_message),
                    getString(R.string.dialog_confirm),
                    getString(R.string.dialog_cancel));
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // Removes the first entry whose local path matches or whose upload URL
                    // matches, comparing only non-empty values. A local picture and a server
                    // picture therefore cannot match through empty fields.
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        if ((!TextUtils.isEmpty(selectedFiles.get(i).getPath()) &&
                                !TextUtils.isEmpty(info.getPath()) &&
                                selectedFiles.get(i).getPath().equals(info.getPath())) ||
                                ((!TextUtils.isEmpty(selectedFiles.get(i).getUploadUrl())) &&
                                        (!TextUtils.isEmpty(info.getUploadUrl())) &&
                                        selectedFiles.get(i).getUploadUrl().equals(info.getUploadUrl()))) {
                            selectedFiles.remove(i);
                            break;
                        }
                    }
                    // Re-rendering also reports the shortened list to the listener.
                    showFiles(selectedFiles);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onVoiceClickInfo(UploadFileInfo.InfoType infoType) {

    }

    @Override
    public void onPicVideoClickInfo() {

    }


    private void showPicPopup() {
        // The popup is created once and reused on later clicks.
        if (popupWindow == null) {
            popupWindow = new PicPopupWindow(getActivity(), this);
        }
        popupWindow.showPopupWindow(addImgLayout);
    }

    @Override
    public void onTakePhoto() {
        // Camera and both storage permissions must all be granted. Otherwise they are requested
        // with code 100, which permissionListener turns into the same camera launch.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Permission can be granted while the camera is still unusable, so the user is offered
            // the app's system settings page instead.
            if (!CommonUtils.cameraIsCanUse()) {
                OriDialog oriDialog = new OriDialog(getContext(), null, getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                oriDialog.hideTitle();
                oriDialog.show();
            } else {
                // The file name is the current millisecond count plus ".jpg" under the image cache
                // directory. The camera writes the picture there, and request code 1 routes the
                // result back.
                String path = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";
                capturePath = path;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                startActivityForResult(takePictureIntent, 1);
            }
        } else {
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionListener).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        // The gallery needs only the storage permissions. The permission request uses code 200,
        // and the picked image comes back with request code 2.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 2);
        } else {
            AndPermission.with(this).requestCode(200).permission(Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionListener).start();
        }

    }

    /**
     * Finishes whichever action was waiting on permission: code 100 starts the camera just as
     * onTakePhoto does, and code 200 opens the gallery picker.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                String path = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";
                capturePath = path;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                startActivityForResult(takePictureIntent, 1);
            } else if (requestCode == 200) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                intentFromGallery.setType("image/*");
                startActivityForResult(intentFromGallery, 2);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The dialog appears only when a permission was denied permanently; an ordinary denial
            // simply leaves the action unstarted.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                OriDialog oriDialog = new OriDialog(getContext(), null, null, getString(R.string.go_setting), getString(R.string.dialog_cancel));
                if (requestCode == 100) {
                    oriDialog.setContent(getString(R.string.need_camera_permission));
                } else if (requestCode == 200) {
                    oriDialog.setContent(getString(R.string.need_storage_permission));
                }
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                oriDialog.hideTitle();
                oriDialog.show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Cancelled results are ignored and leave the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The camera file is scaled with 540 and 960, combined with the watermark
                // drawable, and written back over the same path, so the stored file is the
                // watermarked version.
                Bitmap bitmap = ImageUtils.getZoomBitmap(capturePath, 540, 960);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
                Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark, opts);
                Bitmap newBitmap = ImageUtils.createWaterBitmap((bitmap), waterMark);
                ImageUtils.saveImage(newBitmap, capturePath);
                // All three bitmaps are recycled after saving, and none is used afterwards.
                bitmap.recycle();
                newBitmap.recycle();
                waterMark.recycle();

                UploadFileInfo info = new UploadFileInfo();
                info.setInfoType(UploadFileInfo.InfoType.PIC);
                info.setCode(code);
                info.setPath(capturePath);
                // selectedFiles is null after an empty row has been shown, so a new list is made
                // before the first addition.
                if (selectedFiles == null) {
                    selectedFiles = new ArrayList<>();
                }
                selectedFiles.add(info);

                showFiles(selectedFiles);
            } else if (requestCode == 2) {
                ContentResolver resolver = getActivity().getContentResolver();
                Uri originalUri = data.getData();
                try {
                    // 对图片进行压缩
                    Bitmap bitmap = ImageUtils.getZoomBitmap(ImageUtils.getImageAbsolutePath(getActivity(), originalUri), 540, 960);
                    // The gallery file is not changed in place; the watermarked copy goes to a new
                    // cache file.
                    String path = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark, opts);
                    Bitmap newBitmap = ImageUtils.createWaterBitmap((bitmap), waterMark);
                    ImageUtils.saveImage(newBitmap, path);
                    bitmap.recycle();
                    newBitmap.recycle();
                    waterMark.recycle();

                    // The entry is added only if saving produced the file, but the row is redrawn
                    // either way.
                    if (new File(path).exists()) {
                        UploadFileInfo info = new UploadFileInfo();
                        info.setInfoType(UploadFileInfo.InfoType.PIC);
                        info.setCode(code);
                        info.setPath(path);
                        if (selectedFiles == null) {
                            selectedFiles = new ArrayList<>();
                        }
                        selectedFiles.add(info);
                    } else {
                        showToast(R.string.pic_load_fail);
                    }
                    showFiles(selectedFiles);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.pic_load_fail);
                }
            }
        }
    }

    /**
     * Sets the code placed on new entries and the listener that showFiles notifies. Entries
     * already built keep the code they had when they were created.
     */
    public void setUploadParams(String code, String businessKey, DataChangeListener dataChangeListener) {
        this.code = code;
        this.businessKey = businessKey;
        this.dataChangeListener = dataChangeListener;
    }

    public interface DataChangeListener {
        /**
         * fileKey is code and businessKey joined by a comma. fileInfos is the fragment's live
         * list, or null when it is empty.
         */
        void onDataChanged(String fileKey, List<UploadFileInfo> fileInfos);

        void onHideSoftInput();

    }

    /**
     * 查看样例
     */
    private void showSamples() {
        // sampleUrls is a comma-separated list; when it is empty, a no-image toast is shown.
        // Otherwise the split URLs are passed to AuditImagesActivity under "arraylist_urls".
        if (TextUtils.isEmpty(sampleUrls)) {
            ToastUtils.ToastShort(getActivity(), R.string.detail_user_noimg);
        } else {
            List<String> array = new ArrayList<>();
            List<String> list = Arrays.asList(sampleUrls.split(","));
            if (list == null || list.size() == 0) {
                return;
            }
            Intent intent;
            intent = new Intent(getActivity(), AuditImagesActivity.class);
            intent.putExtra("arraylist_urls", (Serializable) list);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the views and the shared list. selectedFiles can be the same object earlier
        // handed to the listener, so that reference is emptied too.
        if (addImgLayout != null) {
            addImgLayout.removeAllViews();
        }
        if (selectedFiles != null) {
            selectedFiles.clear();
        }
    }
}
