/*
 * Lets the user attach a capped number of pictures, taken with the camera or picked from the
 * gallery, and shows them as removable thumbnails. A tap on the add image opens PicPopupWindow.
 * Its camera and album callbacks check or request runtime permissions through AndPermission, then
 * start the capture or pick activity. onActivityResult watermarks the image, saves it to the app's
 * image cache, appends an UploadFileInfo to uploadFiles and calls updateUploadList.
 * updateUploadList rebuilds the thumbnail row, toggles the add button and notifies the
 * OnPicUploadListener. Deletions go through a confirm dialog and then the same update path.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.RoundedImageView;
import com.daltara.spsresident.widget.SettleMediaPickView;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasePicUploadFragment extends BaseFragment implements View.OnClickListener,
        PicPopupWindow.OnChoosePicListener, SettleMediaPickView.OnDeleteInfoListener {
    public static final String TAG = "BasePicUploadFragment";
    /**
     * Upper limit on thumbnails; it is 4 unless the fragment's arguments replace it in
     * onViewCreated.
     */
    private int maxPicCount = 4;
    private RoundedImageView postImage;
    private LinearLayout picContainer;
    private PicPopupWindow picPopupWindow;
    /**
     * Selected pictures in display order; it stays null until the first picture is added, so
     * readers check for null.
     */
    private List<UploadFileInfo> uploadFiles;
    /**
     * Target file of a pending camera capture; it is set just before the capture intent starts and
     * read back in onActivityResult for request code 1.
     */
    private String currentPicPath;
    private OnPicUploadListener picUploadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending capture path, because the fragment may be recreated while the
            // camera app is in front and onActivityResult needs this path to find the photo.
            currentPicPath = savedInstanceState.getString("currentPicPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPicPath", currentPicPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.base_pic_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            // When arguments exist but hold no "maxSize" key, Bundle.getInt yields 0.
            maxPicCount = extras.getInt("maxSize");
        }
        picContainer = view.findViewById(R.id.add_img_layout);
        postImage = view.findViewById(R.id.post_image);
        postImage.setOnClickListener(this);
    }



    /**
     * Replaces the list, tells the listener, then rebuilds every thumbnail from scratch. The add
     * button hides only when the count equals maxPicCount: with the default 4, adding the fourth
     * picture hides it and deleting one shows it again. A null list is treated as empty.
     */
    private void updateUploadList(List<UploadFileInfo> uploadInfos) {
        uploadFiles = uploadInfos;
        if (picUploadListener != null) {
            // The listener receives the same list object that this fragment keeps adding to and
            // removing from, not a copy.
            picUploadListener.onDataChanged(uploadFiles);
        }

        picContainer.removeAllViews();
        int size = uploadFiles == null ? 0 : uploadFiles.size();
        for (int i = 0; i < size; i++) {
            SettleMediaPickView callPoliceView = new SettleMediaPickView(getActivity());
            UploadFileInfo info = uploadFiles.get(i);
            callPoliceView.setCallPoliceInfo(info);
            // Each thumbnail reports its delete tap back to onDeleteInfo.
            callPoliceView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            picContainer.addView(callPoliceView, params);
        }

        if (size == maxPicCount) {
            postImage.setVisibility(View.GONE);
        } else {
            postImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_image:
                if (picUploadListener != null) {
                    // The host is asked to hide the soft keyboard before the picture popup
                    // appears.
                    picUploadListener.onHideSoftInput();
                }
                showPicPopup();
                break;
        }
    }

    @Override
    public void onPicVideoClickInfo() {

    }

    @Override
    public void onVoiceClickInfo(UploadFileInfo.InfoType type) {

    }

    @Override
    public void onDeleteInfo(final UploadFileInfo info) {
        if (info == null) {
            return;
        }
        // Only picture entries get a confirm dialog; other info types do nothing here.
        if (UploadFileInfo.InfoType.PIC == info.getInfoType()) {
            final OriDialog dialog = new OriDialog(getContext(),
                    getString(R.string.dialog_delete_file_title),
                    getString(R.string.dialog_delete_pic_message),
                    getString(R.string.dialog_confirm),
                    getString(R.string.dialog_cancel));
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    int size = uploadFiles.size();
                    for (int i = 0; i < size; i++) {
                        // An entry matches when both paths are non-empty and equal, or when both
                        // upload URLs are non-empty and equal. Only the first match is removed,
                        // and the break stops the loop before the indices shifted by remove are
                        // read.
                        if ((!TextUtils.isEmpty(uploadFiles.get(i).getPath()) && !TextUtils.isEmpty
                                (info.getPath()) &&
                                uploadFiles.get(i).getPath().equals(info.getPath())) || (!TextUtils
                                .isEmpty(uploadFiles.get(i).getUploadUrl()) && !TextUtils.isEmpty
                                (info.getUploadUrl()) && uploadFiles.get(i).getUploadUrl().equals
                                (info.getUploadUrl()))) {
                            uploadFiles.remove(i);
                            break;
                        }
                    }
                    // Redraws even when nothing matched, which leaves the list unchanged.
                    updateUploadList(uploadFiles);
                }
            });
            dialog.show();
        }

    }

    private void showPicPopup() {
        // The popup is created once and reused for later taps.
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(getActivity(), this);
        }
        picPopupWindow.showPopupWindow(picContainer);
    }

    @Override
    public void onTakePhoto() {
        // All three permissions must already be granted; otherwise they are requested with code
        // 100 and permissionCallback continues the flow.
        if (AndPermission.hasPermission(getActivity(),
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Permission is granted but the camera still cannot be used, so the dialog's confirm
            // button opens this app's system details page.
            if (!CommonUtils.cameraIsCanUse()) {
                //没有开启权限，跳到应用详情
                final OriDialog dialog = new OriDialog(getContext(), null,
                        getString(R.string.need_camera_permission),
                        getString(R.string.go_setting),
                        getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent mIntent = new Intent();
                        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        mIntent.setData(uri);
                        startActivity(mIntent);
                    }
                });
                dialog.hideTitle();
                dialog.show();
            } else {
                // A millisecond timestamp names the file, so each capture gets a new path in the
                // image cache. The "output" extra tells the camera app where to write the image,
                // and request code 1 routes the result in onActivityResult.
                currentPicPath = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                getImageByCamera.putExtra("output", Uri.fromFile(new File(currentPicPath)));
                startActivityForResult(getImageByCamera, 1);
            }

        } else {
            //没有相机权限，弹窗问询是否开启权限
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();
        }


    }

    @Override
    public void onSelectAlbum() {
        // Gallery picking needs only the two storage permissions; when they are missing they are
        // requested with code 200.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Request code 2 marks a gallery pick in onActivityResult.
            Intent getImageByalbum = new Intent(Intent.ACTION_PICK);
            getImageByalbum.setType("image/*");
            startActivityForResult(getImageByalbum, 2);
        } else {
            AndPermission.with(this)
                    .requestCode(200)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();
        }

    }

    /**
     * Serves both permission requests, and the request code picks which flow to resume. Code 100
     * starts the camera as onTakePhoto does, but without the cameraIsCanUse check; code 200 opens
     * the gallery.
     */
    private com.yanzhenjie.permission.PermissionListener permissionCallback = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                currentPicPath = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                getImageByCamera.putExtra("output", Uri.fromFile(new File(currentPicPath)));
                startActivityForResult(getImageByCamera, 1);
            } else if (requestCode == 200) {
                Intent getImageByalbum = new Intent(Intent.ACTION_PICK);
                getImageByalbum.setType("image/*");
                startActivityForResult(getImageByalbum, 2);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // A dialog appears only on a permanent denial, with its text chosen by request
                // code. An ordinary denial does nothing, so the next tap asks again.
                final OriDialog dialog = new OriDialog(getContext(), null,
                        null,
                        getString(R.string.go_setting),
                        getString(R.string.dialog_cancel));
                if (requestCode == 100) {
                    dialog.setContent(getString(R.string.need_camera_permission));
                } else if (requestCode == 200) {
                    dialog.setContent(getString(R.string.need_storage_permission));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent mIntent = new Intent();
                        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        mIntent.setData(uri);
                        startActivity(mIntent);
                    }
                });
                dialog.hideTitle();
                dialog.show();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so nothing is added and currentPicPath keeps the unused
        // path.
        if (resultCode == Activity.RESULT_OK) {
            String picPath;
            if (requestCode == 1) {//拍照数据
                // The photo is loaded through getZoomBitmap with 540 and 960, combined with the
                // watermark drawable, and saved back over the captured file itself.
                Bitmap originalImage = ImageUtils.getZoomBitmap(currentPicPath, 540, 960);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
                // The watermark is decoded as ALPHA_8, one byte per pixel holding only alpha.
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.watermark, opts);

                Bitmap waterBitmap = ImageUtils.createWaterBitmap(originalImage, logo);
                ImageUtils.saveImage(waterBitmap, currentPicPath);
                // Recycling comes only after saveImage has written the file, since recycled
                // bitmaps can no longer be drawn or saved.
                originalImage.recycle();
                waterBitmap.recycle();
                logo.recycle();

                picPath = currentPicPath;

                UploadFileInfo bean = new UploadFileInfo();
                bean.setInfoType(UploadFileInfo.InfoType.PIC);
                bean.setPath(picPath);
                // The list is created here when the first picture arrives.
                if (uploadFiles == null) {
                    uploadFiles = new ArrayList<>();
                }
                uploadFiles.add(bean);

                updateUploadList(uploadFiles);

            } else if (requestCode == 2) {//相册选择数据
                ContentResolver resolver = getActivity().getContentResolver();
                // 照片的原始资源地址
                Uri originalUri = data.getData();
                String path;
                try {

                    // The picker's content URI is resolved to a file path before loading; any
                    // exception in this chain falls to the catch, which shows a load failure
                    // toast.
                    path = ImageUtils.getImageAbsolutePath(getActivity(), originalUri);
                    Bitmap originalImage = ImageUtils.getZoomBitmap(path, 540, 960);

                    // The watermarked copy goes to a new timestamped cache file, not back to the
                    // picked file.
                    String picAlbumPath = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis()+ ".jpg";

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.watermark, opts);

                    Bitmap waterBitmap = ImageUtils.createWaterBitmap(originalImage, logo);
                    ImageUtils.saveImage(waterBitmap, picAlbumPath);

                    originalImage.recycle();
                    waterBitmap.recycle();
                    logo.recycle();

                    File file = new File(picAlbumPath);
                    // The entry is added only when the saved copy exists on disk; otherwise a load
                    // failure toast is shown.
                    if (file.exists()) {
                        picPath = picAlbumPath;
                        UploadFileInfo bean = new UploadFileInfo();
                        bean.setInfoType(UploadFileInfo.InfoType.PIC);
                        bean.setPath(picPath);
                        if (uploadFiles == null) {
                            uploadFiles = new ArrayList<>();
                        }
                        uploadFiles.add(bean);

                    } else {
                        showToast(R.string.pic_load_fail);
                    }
                    // Runs on both branches; if the list is still null, the row stays empty and
                    // the add button stays visible.
                    updateUploadList(uploadFiles);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.pic_load_fail);
                }
            }

        }
    }

    /**
     * Can be set at any time; list changes made before it is set are not replayed to it.
     */
    public void setPicUploadListener(OnPicUploadListener picUploadListener) {
        this.picUploadListener = picUploadListener;
    }

    /**
     * Host callbacks: the current picture list after every add or delete, and a request to hide
     * the soft keyboard before the chooser opens.
     */
    public interface OnPicUploadListener {
        void onDataChanged(List<UploadFileInfo> uploadFiles);

        void onHideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing uploadFiles also empties the list the listener was handed, because both refer
        // to the same object.
        if (picContainer != null) {
            picContainer.removeAllViews();
        }
        if (uploadFiles != null) {
            uploadFiles.clear();
        }
    }

    @Override
    public void onAddInfo(UploadFileInfo.InfoType type) {

    }
}
