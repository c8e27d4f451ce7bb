/*
 * Shows three rows of media tiles for attaching pictures, voice clips and videos, and keeps one
 * list of UploadFileInfo per media type. Starting lists and display options come from the fragment
 * arguments in onCreateView and are drawn in onViewCreated. New items arrive through the camera,
 * the gallery, a voice recorder view or StartTakeVideoActivity, each gated by an AndPermission
 * check. Every add or confirmed delete rebuilds that row and reports all three lists through
 * Callback.onMediaListsChanged, so setCallback must be called before the view is created.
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.StartTakeVideoActivity;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.utils.AudioPermissionUtils;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.MediaPickView;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.SoundRecordView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：图片,语音,视频控件 碎片
 */
public class PicVoiceVideoFragment extends BaseFragment implements MediaPickView.OnDeleteInfoListener, PicPopupWindow.OnChoosePicListener {
    /**
     * Tag used for the debug log in initGoodsLayout.
     */
    public static final String TAG = PicVoiceVideoFragment.class.getSimpleName();

    /**
     * Inflated pic_voice_video layout, kept so onCreateView can return it.
     */
    private View rootView;
    /**
     * Row containers that update*Views empty and refill with MediaPickView tiles.
     */
    private LinearLayout addImgLayout;
    private LinearLayout addVoiceLayout;
    private LinearLayout addVideoLayout;
    /**
     * Whole sections and divider lines that signType and the goods layout hide.
     */
    private View imgLayout;
    private View voiceLayout;
    private View videoLayout;
    private View picLine;
    private View voiceLine;
    private View videoLine;
    /**
     * Heading texts above each row, reworded by setSignType and initGoodsLayout.
     */
    private TextView picDescribe;
    private TextView voiceDescribe;
    private TextView videoDescribe;

    /**
     * Lists read from the arguments; only copies of them are edited, so the argument lists stay as
     * passed.
     */
    private List<UploadFileInfo> initialImgs;
    private List<UploadFileInfo> initialVoices;
    private List<UploadFileInfo> initialVideos;

    /**
     * Current lists of each media type; each stays null until it gets items, and it is the same
     * object that is handed to the callback.
     */
    private List<UploadFileInfo> picList;
    private List<UploadFileInfo> voiceList;
    private List<UploadFileInfo> videoList;

    private PicPopupWindow picPopupWindow;
    /**
     * File that the camera writes the next photo to; onActivityResult request 1 reads it back, so
     * it survives recreation through onSaveInstanceState.
     */
    private String picPath;
    private SoundRecordView soundRecordView;
    /**
     * True between the first and the second tap on the record button.
     */
    private boolean recording;

    /**
     * Nonzero values trigger setSignType in onViewCreated.
     */
    private int signType;   //默认0,正常无设置

    /**
     * Only the value 4098 changes the layout, through initGoodsLayout.
     */
    private int whereFrom;      //来源页面

    /**
     * Receives AndPermission results for the request codes 100 (photo), 200 (video), 300 (voice)
     * and 400 (album), then carries out the action that the grant was asked for.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Same steps as the granted branch of onTakePhoto, except that the camera availability
            // check is not made here.
            if (requestCode == 100) {    //拍照
                // The name is built from the current time in milliseconds, so a photo taken at
                // 1700000000000 becomes <cacheDir>1700000000000.jpg.
                String tmpFilePath = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";
                picPath = tmpFilePath;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tmpFilePath)));
                startActivityForResult(cameraIntent, 1);
            } else if (requestCode == 200) {     //视频

                // Granted permissions alone are not enough: if the camera cannot be opened, the
                // user is sent to the app's system settings page instead.
                if (CommonUtils.cameraIsCanUse()) {
                    Intent videoIntent = new Intent(getActivity(), StartTakeVideoActivity.class);
                    startActivityForResult(videoIntent, 3);
                } else {
                    OriDialog permissionDialog = new OriDialog(getContext(), null, getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
                    permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                        @Override
                        public void onClickEnter() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    permissionDialog.hideTitle();
                    permissionDialog.show();
                }

            } else if (requestCode == 300) {  //语音
                // Voice grant goes straight to the recorder, without the AudioPermissionUtils
                // check that onAddInfo makes.
                setupRecordButton();
            } else if (requestCode == 400) {
                // Album grant opens the image picker; its result arrives as request 2.
                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent, 2);
            }

        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Shows the settings dialog only when a permission is denied permanently; after an
            // ordinary denial nothing happens, and the user can tap again to be asked again.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                OriDialog permissionDialog = new OriDialog(getContext(), null, null, getString(R.string.go_setting), getString(R.string.dialog_cancel));
                // Video (200) uses the camera text too, because the camera is one of the
                // permissions it asks for.
                if (requestCode == 100 || requestCode == 200) {
                    permissionDialog.setContent(getString(R.string.need_camera_permission));
                } else if (requestCode == 300) {
                    permissionDialog.setContent(getString(R.string.need_audio_permission));
                } else if (requestCode == 400) {
                    permissionDialog.setContent(getString(R.string.need_storage_permission));
                }

                permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    }
                });
                permissionDialog.hideTitle();
                permissionDialog.show();
            }

        }
    };

    /**
     * Reads the arguments only; the views are looked up later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pic_voice_video, container, false);
        // The value is restored only when picPath is still null, so a path already set on this
        // instance is kept.
        if (savedInstanceState != null && picPath == null) {
            picPath = savedInstanceState.getString("picPath");
        }
        // Missing arguments leave the lists null and both signType and whereFrom at 0, which gives
        // empty rows with the default layout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialImgs = (List<UploadFileInfo>) bundle.getSerializable("imgs");
            initialVoices = (List<UploadFileInfo>) bundle.getSerializable("voices");
            initialVideos = (List<UploadFileInfo>) bundle.getSerializable("videos");
            signType = bundle.getInt("signType", 0);
            whereFrom = bundle.getInt("wherefrom", 0);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera output path, because the fragment may be recreated while the
        // camera app is in front.
        outState.putString("picPath", picPath);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setSignType and initGoodsLayout, because both change the text
        // and visibility of those views.
        initViews(view);
        if (signType != 0) {
            setSignType(signType);
        }

        if (whereFrom == 4098) {
            initGoodsLayout();
        }
    }

    /**
     * Binds the views, then draws the three rows from the starting lists; an empty starting list
     * is treated like null, so that row shows only the add tile.
     */
    private void initViews(View rootView) {
        addImgLayout = rootView.findViewById(R.id.call_info_add_img_layout);
        addVoiceLayout = rootView.findViewById(R.id.call_info_add_voice_layout);
        addVideoLayout = rootView.findViewById(R.id.call_info_add_video_layout);
        imgLayout = rootView.findViewById(R.id.call_info_img_layout);
        voiceLayout = rootView.findViewById(R.id.call_info_voice_layout);
        videoLayout = rootView.findViewById(R.id.call_info_video_layout);
        picLine = rootView.findViewById(R.id.pic_line);
        voiceLine = rootView.findViewById(R.id.voice_line);
        videoLine = rootView.findViewById(R.id.video_line);

        picDescribe = rootView.findViewById(R.id.choose_pic_describe);
        voiceDescribe = rootView.findViewById(R.id.choose_voice_describe);
        videoDescribe = rootView.findViewById(R.id.choose_video_describe);

        // Pictures are drawn first, so the first callback reports the voice and video lists as
        // null.
        if (initialImgs != null && initialImgs.size() != 0) {
            updatePicViews(new ArrayList<>(initialImgs));
        } else {
            updatePicViews(null);
        }
        if (initialVoices != null && initialVoices.size() != 0) {
            updateVoiceViews(new ArrayList<>(initialVoices));
        } else {
            updateVoiceViews((List<UploadFileInfo>) null);
        }
        if (initialVideos != null && initialVideos.size() != 0) {
            updateVideoViews(new ArrayList<>(initialVideos));
        } else {
            updateVideoViews((List<UploadFileInfo>) null);
        }
    }

    /**
     * Rebuilds the video row: one tile per item, then an add tile while the row holds fewer than 4
     * items.
     */
    private void updateVideoViews(List<UploadFileInfo> infos) {
        // The given list is stored as is, so later adds and removes change that same object.
        videoList = infos;

        // The callback is told before the row is redrawn, and it gets the live lists, not copies.
        callback.onMediaListsChanged(picList, voiceList, videoList);

        // Removing every child first keeps the tiles in step with the list after any add or
        // delete.
        addVideoLayout.removeAllViews();
        int size = videoList == null ? 0 : videoList.size();
        for (int i = 0; i < size; i++) {
            MediaPickView mediaPickView = new MediaPickView(getActivity());
            mediaPickView.setCallPoliceInfo(videoList.get(i));
            mediaPickView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addVideoLayout.addView(mediaPickView, params);
        }
        // Limits the row to 4 items: with 3 videos a fourth add tile is shown, and with 4 none is
        // shown, so no more can be added.
        if (size < 4) {
            MediaPickView addVideo = new MediaPickView(getActivity());
            addVideo.setDefaultType(UploadFileInfo.InfoType.VIDEO);
            addVideo.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addVideoLayout.addView(addVideo, params);
        }
    }

    /**
     * Same steps as updateVideoViews, for voice clips, with the same limit of 4.
     */
    private void updateVoiceViews(List<UploadFileInfo> infos) {
        voiceList = infos;

        // A null list is reported as null rather than as an empty list.
        callback.onMediaListsChanged(picList, voiceList, videoList);

        addVoiceLayout.removeAllViews();
        int size = voiceList == null ? 0 : voiceList.size();
        for (int i = 0; i < size; i++) {
            MediaPickView mediaPickView = new MediaPickView(getActivity());
            mediaPickView.setCallPoliceInfo(voiceList.get(i));
            mediaPickView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addVoiceLayout.addView(mediaPickView, params);
        }
        if (size < 4) {
            MediaPickView addVoice = new MediaPickView(getActivity());
            addVoice.setDefaultType(UploadFileInfo.InfoType.VOICE);
            addVoice.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addVoiceLayout.addView(addVoice, params);
        }
    }

    /**
     * Same steps as updateVideoViews, for pictures, with the same limit of 4.
     */
    private void updatePicViews(List<UploadFileInfo> infos) {
        picList = infos;

        callback.onMediaListsChanged(picList, voiceList, videoList);

        addImgLayout.removeAllViews();
        // A null list counts as 0 items, so the row shows only the add tile.
        int size = picList == null ? 0 : picList.size();
        for (int i = 0; i < size; i++) {
            MediaPickView mediaPickView = new MediaPickView(getActivity());
            mediaPickView.setCallPoliceInfo(picList.get(i));
            mediaPickView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addImgLayout.addView(mediaPickView, params);
        }

        if (size < 4) {
            MediaPickView addPic = new MediaPickView(getActivity());
            addPic.setDefaultType(UploadFileInfo.InfoType.PIC);
            addPic.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addImgLayout.addView(addPic, params);
        }
    }

    /**
     * Called when an add tile is tapped; all playback is stopped first so that recording or
     * capture does not overlap audio that is playing.
     */
    @Override
    public void onAddInfo(UploadFileInfo.InfoType infoType) {
        stopPlaying2();
        callback.stopAllMedia();

        // Pictures open a popup for choosing the camera or the album; the permission check happens
        // later, in onTakePhoto or onSelectAlbum.
        if (infoType == UploadFileInfo.InfoType.PIC) {      //照片
            showPicPopup();
        } else if (infoType == UploadFileInfo.InfoType.VOICE) { //语音
            //录音权限
            if (AndPermission.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Both checks must pass; if AndPermission reports the permissions but
                // AudioPermissionUtils does not, the tap does nothing.
                if (AudioPermissionUtils.isHasPermission(getActivity())) {
                    setupRecordButton();
                }
            } else {
                // Result comes back in permissionCallback with code 300.
                AndPermission.with(this).requestCode(300).permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
            }
        } else if (infoType == UploadFileInfo.InfoType.VIDEO) { //视频
            //摄像头权限
            if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {//有权限就开始跳转

                // Camera, microphone and storage are all required; the video screen's result
                // arrives as request 3.
                if (CommonUtils.cameraIsCanUse()) {
                    Intent intent = new Intent(getActivity(), StartTakeVideoActivity.class);
                    startActivityForResult(intent, 3);
                } else {
                    OriDialog permissionDialog = new OriDialog(getContext(), null, getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
                    permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                        @Override
                        public void onClickEnter() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    permissionDialog.hideTitle();
                    permissionDialog.show();
                }
            } else {
                // Result comes back in permissionCallback with code 200.
                AndPermission.with(this).requestCode(200).permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
            }
        }
    }


    /**
     * Asks for confirmation, then removes the matching item from the list of its type and redraws
     * that row.
     */
    @Override
    public void onDeleteInfo(final UploadFileInfo info) {
        stopPlaying2();

        // Playback is stopped even when info is null, because the stop comes before this check.
        if (info == null)
            return;
        // Type checks are separate ifs, but an item has one type, so at most one dialog opens.
        if (UploadFileInfo.InfoType.PIC == info.getInfoType()) {
            OriDialog dialog = new OriDialog(getContext(), getString(R.string.dialog_delete_file_title), getString(R.string.dialog_delete_pic_message), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // The match is found again when the dialog is confirmed, so it uses the list
                    // as it stands at that moment.
                    for (int i = 0; i < picList.size(); i++) {
                        // Because && binds tighter than ||, an item matches when both paths are
                        // non-empty and equal, or when both upload URLs are non-empty and equal.
                        // For example, a server item with no local path still matches on its URL.
                        if (!TextUtils.isEmpty(picList.get(i).getPath()) && !TextUtils.isEmpty(info.getPath()) && picList.get(i).getPath().equals(info.getPath()) || (!TextUtils.isEmpty(picList.get(i).getUploadUrl()) && !TextUtils.isEmpty(info.getUploadUrl()) && picList.get(i).getUploadUrl().equals(info.getUploadUrl()))) {
                            picList.remove(i);
                            break;
                        }
                    }
                    // The same list object is passed back, so the callback gets it again with one
                    // fewer item.
                    updatePicViews(picList);
                }
            });
            dialog.show();
        }

        // Same matching rule as for pictures, applied to voice clips.
        if (UploadFileInfo.InfoType.VOICE == info.getInfoType()) {
            OriDialog dialog = new OriDialog(getContext(), getString(R.string.dialog_delete_file_title), getString(R.string.dialog_delete_voice_message), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    for (int i = 0; i < voiceList.size(); i++) {
                        if (!TextUtils.isEmpty(voiceList.get(i).getPath()) && !TextUtils.isEmpty(info.getPath()) && voiceList.get(i).getPath().equals(info.getPath()) || (!TextUtils.isEmpty(voiceList.get(i).getUploadUrl()) && !TextUtils.isEmpty(info.getUploadUrl()) && voiceList.get(i).getUploadUrl().equals(info.getUploadUrl()))) {
                            voiceList.remove(i);
                            break;
                        }
                    }
                    updateVoiceViews(voiceList);
                }
            });
            dialog.show();

        }

        // Same matching rule as for pictures, applied to videos.
        if (UploadFileInfo.InfoType.VIDEO == info.getInfoType()) {
            OriDialog dialog = new OriDialog(getContext(), getString(R.string.dialog_delete_file_title), getString(R.string.dialog_delete_video_message), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    for (int i = 0; i < videoList.size(); i++) {
                        if (!TextUtils.isEmpty(videoList.get(i).getPath()) && !TextUtils.isEmpty(info.getPath()) && videoList.get(i).getPath().equals(info.getPath()) || (!TextUtils.isEmpty(videoList.get(i).getUploadUrl()) && !TextUtils.isEmpty(info.getUploadUrl()) && videoList.get(i).getUploadUrl().equals(info.getUploadUrl()))) {
                            videoList.remove(i);
                            break;
                        }
                    }
                    updateVideoViews(videoList);
                }
            });
            dialog.show();

        }
    }

    /**
     * Tapping a voice tile stops all voice tiles first.
     */
    @Override
    public void onVoiceClickInfo(UploadFileInfo.InfoType type) {
        stopPlaying2();
    }

    /**
     * Opening a picture or a video also stops voice playback.
     */
    @Override
    public void onPicVideoClickInfo() {
        stopPlaying2();
    }

    /**
     * Calls stopPlaying on every tile in the voice row, the add tile included; every child is cast
     * to MediaPickView, which holds because update*Views adds only that type.
     */
    public void stopPlaying2() {
        int childCount = addVoiceLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                ((MediaPickView) addVoiceLayout.getChildAt(i)).stopPlaying();
            }
        }
    }

    /**
     * Like stopPlaying2, but calls stopVoice on each tile; onDestroy uses this one.
     */
    public void stopVoices() {
        int childCount = addVoiceLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                ((MediaPickView) addVoiceLayout.getChildAt(i)).stopVoice();
            }
        }
    }

    /**
     * Creates a new recorder view and wires its button as a toggle: the first tap starts recording
     * and the second stops it and saves the clip.
     */
    private void setupRecordButton() {
        //语音
        soundRecordView = new SoundRecordView(getActivity());
        // Reset because each call creates a new recorder, which is not yet recording.
        recording = false;
        soundRecordView.setRecordButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop branch runs when the flag is true; the shared toggle at the end of the
                // handler then flips the flag.
                if (recording) {
                    // The return value is used as the clip duration, stored through setDuration.
                    int dora = soundRecordView.stopRecord();
                    // A duration of 0 shows a toast and keeps nothing; the flag is cleared here
                    // because the return skips the toggle, so the next tap starts a new recording.
                    if (dora < 1) {
                        showToast(R.string.voice_too_short);
                        recording = false;
                        return;
                    }
                    // An empty file path after a valid stop adds nothing, but the toggle still
                    // runs.
                    if (!TextUtils.isEmpty(soundRecordView.getACCFilePath())) {
                        UploadFileInfo info = new UploadFileInfo();
                        info.setInfoType(UploadFileInfo.InfoType.VOICE);
                        info.setPath(soundRecordView.getACCFilePath());
                        info.setDuration(dora);
                        // The list is created on the first clip, so voiceList and the list the
                        // callback gets are the same object from then on.
                        if (voiceList == null) {
                            voiceList = new ArrayList<>();
                        }
                        voiceList.add(info);
                        updateVoiceViews(voiceList);
                    }

                } else {
                    soundRecordView.startRecord();
                }
                // Start goes false → true; a saved stop goes true → false.
                recording = !recording;
            }
        });
    }


    /**
     * The popup is created once and reused; this fragment receives its onTakePhoto and
     * onSelectAlbum calls.
     */
    private void showPicPopup() {
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(getActivity(), this);
        }
        picPopupWindow.showPopupWindow(addImgLayout);
    }

    /**
     * Camera choice from the popup: checks the permissions, then checks that the camera is usable,
     * then starts the capture with a file path set beforehand, whose result arrives as request 1.
     */
    @Override
    public void onTakePhoto() {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {//有权限就开始跳转
            if (CommonUtils.cameraIsCanUse()) {
                // The path is stored before the camera starts, because the capture intent returns
                // no path and onActivityResult reads picPath.
                String tmpFilePath = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";
                picPath = tmpFilePath;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tmpFilePath)));
                startActivityForResult(cameraIntent, 1);
            } else {
                OriDialog permissionDialog = new OriDialog(getContext(), null, getString(R.string.need_camera_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
                permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    }
                });
                permissionDialog.hideTitle();
                permissionDialog.show();
            }
        } else {
            // Result comes back in permissionCallback with code 100.
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }


    /**
     * Album choice needs storage permissions only; the picked image arrives as request 2.
     */
    @Override
    public void onSelectAlbum() {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {//有权限就开始跳转

            Intent albumIntent = new Intent(Intent.ACTION_PICK);
            albumIntent.setType("image/*");
            startActivityForResult(albumIntent, 2);
        } else {
            // Result comes back in permissionCallback with code 400.
            AndPermission.with(this).requestCode(400).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    /**
     * Handles the three results that this fragment starts: 1 is a camera photo, 2 is an album
     * image and 3 is a recorded video. Cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 1) {//拍照

                // The rotation is read from picPath before the file is overwritten below.
                int degree = ImageUtils.getBitmapDegree(picPath);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and height: a 4000x3000 photo loads as 2000x1500, which
                // cuts memory to about a quarter.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
                // Rotates the image upright by the degree read from the file.
                Bitmap resultBitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
                // The result is written back over the same file at picPath, passing 200 to
                // compressBitmap.
                ImageUtils.compressBitmap(resultBitmap, new File(picPath), 200);
                // Only the decoded source bitmap is recycled here.
                bitmap.recycle();
                //图片处理完存放在picPath
                UploadFileInfo info = new UploadFileInfo();
                info.setInfoType(UploadFileInfo.InfoType.PIC);
                info.setPath(picPath);

                // The list is created on the first picture, as with voice clips.
                if (picList == null) {
                    picList = new ArrayList<>();
                }
                picList.add(info);
                updatePicViews(picList);


            } else if (requestCode == 2) { //相册

                // Loads the full picked image, then writes a resized JPEG copy into the image
                // cache so that the item points to a local file.
                ContentResolver resolver = getActivity().getContentResolver();
                Uri originalUri = data.getData();
                try {
                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    // The size is fixed at 720x960 whatever the source ratio, so a 1000x1000 image
                    // becomes 720x960 and is stretched.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(photo, 720, 960, true);
                    String imgCacheDir = FileUtils.getImageCacheDir(getActivity());
                    // The file is named from the time in milliseconds, like camera photos, and is
                    // written at JPEG quality 70.
                    String path = imgCacheDir + File.separator + System.currentTimeMillis() + ".jpg";
                    File file = new File(path);
                    BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    stream.close();
                    photo.recycle();
                    scaledBitmap.recycle();
                    File picFile = new File(path);
                    // The item is added only if the file was written; in both cases the row is
                    // redrawn and the callback is told.
                    if (picFile.exists()) {
                        //图片处理完存放在path
                        UploadFileInfo info = new UploadFileInfo();
                        info.setInfoType(UploadFileInfo.InfoType.PIC);
                        info.setPath(path);

                        if (picList == null) {
                            picList = new ArrayList<>();
                        }
                        picList.add(info);
                    } else {
                        showToast(R.string.pic_load_fail);
                    }

                    updatePicViews(picList);

                } catch (FileNotFoundException e) {
                    // A missing source or target file shows the load-failed toast.
                    e.printStackTrace();
                    showToast(R.string.pic_load_fail);
                } catch (IOException e) {
                    // Any other I/O error shows the general error toast.
                    e.printStackTrace();
                    showToast(R.string.net_go_wrong);
                }


            } else if (requestCode == 3) {//视频
                // StartTakeVideoActivity returns the file path and the duration as extras; a
                // missing duration gives 0.
                UploadFileInfo info = new UploadFileInfo();
                String stringExtra = data.getStringExtra("videoPath");
                int intExtra = data.getIntExtra("videoDuration", 0);
                info.setInfoType(UploadFileInfo.InfoType.VIDEO);
                info.setPath(stringExtra);
                info.setDuration(intExtra);

                if (videoList == null) {
                    videoList = new ArrayList<>();
                }
                videoList.add(info);
                updateVideoViews(videoList);
            }
        }

    }

    /**
     * Layout used when whereFrom is 4098: only the picture row stays, with a new heading, 16sp
     * text, no divider and 12dp side padding.
     */
    private void initGoodsLayout() {
        LogUtils.d(TAG, "initPostGoodsLayout");
        // Heading text comes from StringUtils, not directly from the fragment's resources.
        setPicDescribeResId(R.string.goods_imgs);
        setPicDescribeColor(ContextCompat.getColor(getContext(), R.color.basic_form_item_title));
        setPicDescribeTextSize(16);
        setPicLineVisibility(View.GONE);
        setVoiceLayoutVisibility(View.GONE);
        setVoiceLineVisibility(View.GONE);
        setVideoLayoutVisibility(View.GONE);
        setVideoLineVisibility(View.GONE);
        // Converts 12dp to pixels with the application context; on a screen with density 2.0 that
        // is 24px.
        int p = CommonUtils.dp2px(DaltaraApplicationLike.getInstance().getAppContext(), 12.0F);
        setContentPadding(p, 0, p, 0);
    }

    /**
     * These setters skip null views, so they do nothing if called before initViews.
     */
    private void setPicLineVisibility(int vis) {
        if (picLine != null) {
            picLine.setVisibility(vis);
        }
    }

    private void setPicDescribeColor(int color) {
        if (picDescribe != null) {
            picDescribe.setTextColor(color);
        }
    }

    /**
     * TextView.setTextSize(float) reads the value as sp.
     */
    private void setPicDescribeTextSize(int sp) {
        if (picDescribe != null) {
            picDescribe.setTextSize(sp);
        }
    }

    /**
     * Resolves the string and sets it through the null-checked setter.
     */
    private void setPicDescribeResId(int resId) {
        setPicDescribeText(StringUtils.getString(resId));
    }

    private void setPicDescribeText(String str) {
        if (picDescribe != null) {
            picDescribe.setText(str);
        }
    }

    private void setVoiceLayoutVisibility(int vis) {
        if (voiceLayout != null) {
            voiceLayout.setVisibility(vis);
        }
    }

    private void setVoiceLineVisibility(int vis) {
        if (voiceLine != null) {
            voiceLine.setVisibility(vis);
        }
    }

    private void setVideoLayoutVisibility(int vis) {
        if (videoLayout != null) {
            videoLayout.setVisibility(vis);
        }
    }

    private void setVideoLineVisibility(int vis) {
        if (videoLine != null) {
            videoLine.setVisibility(vis);
        }
    }

    /**
     * Pads the fragment's root view; getView() is null before onCreateView returns, and then the
     * call is skipped.
     */
    private void setContentPadding(int left, int top, int right, int bottom) {
        if (getView() != null) {
            getView().setPadding(left, top, right, bottom);
        }
    }

    /**
     * Hides the voice section and the voice and video dividers but keeps the video row. Type 1
     * uses the detail headings and any other value uses the repeat headings; the views are not
     * null-checked, so the view must exist first.
     */
    public void setSignType(int type) {
        voiceLayout.setVisibility(View.GONE);
        voiceLine.setVisibility(View.GONE);
        videoLine.setVisibility(View.GONE);

        if (type == 1) {
            picDescribe.setText(R.string.sign_in_details_pic);
            videoDescribe.setText(R.string.sign_in_details_video);
        } else {
            picDescribe.setText(R.string.sign_in_again_pic);
            videoDescribe.setText(R.string.sign_in_again_video);
        }
    }

    /**
     * Host hooks: stopAllMedia runs before any add action, and onMediaListsChanged runs on every
     * row rebuild with all three current lists, any of which may be null.
     */
    public interface Callback {
        void stopAllMedia();

        void onMediaListsChanged(List<UploadFileInfo> image, List<UploadFileInfo> voice, List<UploadFileInfo> video);
    }

    /**
     * Not null-checked: update*Views calls it directly, and initViews calls those from
     * onViewCreated.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Stops voice tiles, empties the rows and clears the lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before the rows are emptied, because the tiles must still be in the layout to be
        // stopped.
        stopVoices();

        if (addImgLayout != null) {
            addImgLayout.removeAllViews();
        }

        if (addVoiceLayout != null) {
            addVoiceLayout.removeAllViews();
        }

        if (addVideoLayout != null) {
            addVideoLayout.removeAllViews();
        }

        // Clears the lists in place; since they are the same objects passed to
        // onMediaListsChanged, a receiver that kept those references without copying them sees
        // them empty too.
        if (picList != null) {
            picList.clear();
        }

        if (voiceList != null) {
            voiceList.clear();
        }

        if (videoList != null) {
            videoList.clear();
        }


    }
}
