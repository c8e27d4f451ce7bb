/*
 * Tile for one attachment slot of picture, voice or video type. An empty slot shows an add
 * placeholder; a filled slot shows a thumbnail or the voice duration text, plus a delete button.
 * onClick dispatches on the child that was tapped. An empty slot asks the listener to add media, a
 * picture opens AuditImagesActivity, a video launches an ACTION_VIEW intent, and voice toggles
 * playback. Playback uses one static MediaPlayer shared by every instance, so starting, stopping
 * or detaching any tile affects audio started by another.
 */
package com.daltara.spsresident.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.utils.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MediaPickView extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    private ImageView mDeleteView;
    /**
     * Kind of media for this slot, passed to onAddInfo. It stays null until setDefaultType or
     * setCallPoliceInfo sets it.
     */
    private UploadFileInfo.InfoType mType;
    /**
     * A null value marks an empty slot; onClick and the delete button both switch on this.
     */
    private UploadFileInfo mInfo;
    private OnDeleteInfoListener mListener;
    private TextView mVoiceView;
    private RoundedImageView iconView;
    private Context mContext;

    public MediaPickView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public MediaPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public MediaPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become direct children of this view and
        // view is this view itself.
        View view = inflater.inflate(R.layout.post_img_view, this, true);
        iconView = view.findViewById(R.id.post_image);
        // All three children share this onClick, which dispatches on the view id.
        iconView.setOnClickListener(this);
        mDeleteView = view.findViewById(R.id.post_img_delete);
        mDeleteView.setOnClickListener(this);
        mVoiceView = view.findViewById(R.id.tip_text);
        mVoiceView.setOnClickListener(this);
    }

    /**
     * Resets the tile to the placeholder icon for the type and hides both the duration text and
     * the delete button. A type other than the three checked only updates mType.
     */
    public void setDefaultType(UploadFileInfo.InfoType type) {
        mType = type;
        if (mType == UploadFileInfo.InfoType.PIC) {
            iconView.setImageResource(R.drawable.up_load_pic);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        } else if (mType == UploadFileInfo.InfoType.VOICE) {
            iconView.setImageResource(R.drawable.up_load_voice);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        } else if (mType == UploadFileInfo.InfoType.VIDEO) {
            iconView.setImageResource(R.drawable.up_load_video);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        }
    }

    public void setCallPoliceInfo(UploadFileInfo info) {
        mInfo = info;
        // A null info turns the tile back into the empty placeholder for the current mType.
        if (mInfo != null) {
            mType = mInfo.getInfoType();
            if (mType == UploadFileInfo.InfoType.PIC) {
                String path = info.getPath();
                String uploadUrl = info.getUploadUrl();
                // The local path is preferred; the uploaded URL is the fallback when the path is
                // null or empty.
                if (path != null && !TextUtils.isEmpty(path)) {
                    GlideUtils.loadCornerImage(mContext, iconView, path, 10);
                }else {
                    GlideUtils.loadCornerImage(mContext, iconView, uploadUrl, 10);
                }
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mVoiceView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
            } else if (mType == UploadFileInfo.InfoType.VOICE) {
                iconView.setVisibility(View.GONE);
                mVoiceView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.VISIBLE);
                String duration = "";
                // A nonzero getDuration is treated as seconds and multiplied by 1000 to get
                // milliseconds. Otherwise the duration is read in milliseconds from the file's
                // metadata, which yields null when unreadable and leaves the text empty.
                if (info.getDuration()!= 0) {
                    duration = info.getDuration() * 1000 + "";
                } else {
                    duration = getVoiceDuration(info.getPath());
                }
                if (!TextUtils.isEmpty(duration)) {
                    long voiceTimeLong = Long.valueOf(duration);
                    // Worked example: 75500 ms gives floor(75.5) % 60 = 15 seconds and
                    // floor((75500 - 15000) / 60000) = 1 minute, so the text is 1'15''. 42000 ms
                    // gives 0 minutes, so the text is just 42''.
                    int second = (int) (Math.floor(voiceTimeLong / 1000F) % 60);
                    int minute = (int) (Math.floor((voiceTimeLong - second * 1000) / 60000F));
                    StringBuilder sb = new StringBuilder();
                    if (minute > 0) {
                        sb.append(minute);
                        sb.append("'");
                    }
                    sb.append(second);
                    sb.append("''");
                    duration = sb.toString();
                }
                mVoiceView.setText(duration);
            } else if (mType == UploadFileInfo.InfoType.VIDEO) {
                Glide.with(mContext)
                        .load(info.getPath())
                        .into(iconView);
                mVoiceView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
            }
        } else {
            setDefaultType(mType);
        }
    }

    public void setOnDeleteInfoListener(OnDeleteInfoListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_image:
                // For an empty slot, the shared player is stopped before the listener receives the
                // slot type. Without a listener, the tap does nothing.
                if (mInfo == null) {
                    if (mListener != null) {
                        stopPlaying();
                        mListener.onAddInfo(mType);
                    }
                } else {
                    // A picture opens the viewer only if a path or URL is present. The listener is
                    // notified first, then a one-item list opens at position 0 with the download
                    // button off. FLAG_ACTIVITY_NEW_TASK allows the start from a context that is
                    // not an Activity.
                    if (mInfo.getInfoType() == UploadFileInfo.InfoType.PIC
                            && (!TextUtils.isEmpty(mInfo.getPath()) || !TextUtils.isEmpty(mInfo.getUploadUrl()))) {
                        if (mListener != null) {
                            mListener.onPicVideoClickInfo();
                        }
                        ArrayList<String> list = new ArrayList<>();
                        if (mInfo.getPath() != null && !TextUtils.isEmpty(mInfo.getPath())) {
                            list.add(mInfo.getPath());
                        }else {
                            list.add(mInfo.getUploadUrl());
                        }
                        Intent intent = new Intent(mContext, AuditImagesActivity.class);
                        intent.putStringArrayListExtra("arraylist_urls", list);
                        intent.putExtra("photo_position", 0);
                        intent.putExtra("need_download_button", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    if (mInfo.getInfoType() == UploadFileInfo.InfoType.VIDEO
                            && (mInfo.getPath() != null || mInfo.getUploadUrl() != null)) {
                        if (mListener != null) {
                            mListener.onPicVideoClickInfo();
                        }
                        if (mInfo.getPath() != null) {
                            Uri videoUri = Uri.parse("file:///" + mInfo.getPath());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", videoUri.toString());
                            intent.setDataAndType(videoUri, "video/mp4");
                            mContext.startActivity(intent);
                        }else {
                            Uri videoUri = Uri.parse("");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", videoUri.toString());
                            intent.setDataAndType(videoUri, "video/mp4");
                            mContext.startActivity(intent);
                        }
                    }
                    // Voice toggles playback. If the shared player is playing, even for another
                    // tile, it stops; otherwise playback starts from the local path, or from the
                    // URL when there is no path.
                    if (mInfo.getInfoType() == UploadFileInfo.InfoType.VOICE) {
                        if (mInfo.getPath() != null) {
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                stopPlaying();
                            } else {
                                startPlaying(mInfo.getPath());
                            }
                        }else if (mInfo.getUploadUrl() != null){
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                stopPlaying();
                            } else {
                                startPlaying(mInfo.getUploadUrl());
                            }
                        }
                    }
                }
                break;
            case R.id.post_img_delete:
                // Stops playback and hands the info to the listener. This view does not clear
                // mInfo itself, so the caller must reset the tile.
                if (mInfo != null && mListener != null) {
                    stopPlaying();
                    mListener.onDeleteInfo(mInfo);
                }
                break;
            case R.id.tip_text:
                // The duration text follows the same toggle as the icon, except that
                // onVoiceClickInfo fires only on the stopping branch.
                if (mInfo == null) {
                    if (mListener != null) {
                        stopPlaying();
                        mListener.onAddInfo(mType);
                    }
                } else {
                    if (mInfo.getPath() != null) {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            if (mListener != null) {
                                mListener.onVoiceClickInfo(mType);
                            }
                            stopPlaying();
                        } else {
                            startPlaying(mInfo.getPath());
                        }
                    }else if (mInfo.getUploadUrl() != null){
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            if (mListener != null) {
                                mListener.onVoiceClickInfo(mType);
                            }
                            stopPlaying();
                        } else {
                            startPlaying(mInfo.getUploadUrl());
                        }
                    }
                }
                break;
        }
    }

    public interface OnDeleteInfoListener{
        void onAddInfo(UploadFileInfo.InfoType infoType);
        void onVoiceClickInfo(UploadFileInfo.InfoType infoType);
        void onPicVideoClickInfo();
        void onDeleteInfo(UploadFileInfo info);
    }

    //Play voice recorded
    public static MediaPlayer mPlayer = null;
    /**
     * Releases any existing player, builds a new one and prepares it asynchronously; onPrepared
     * starts the sound. If setDataSource or prepareAsync throws, the player is released and set
     * back to null.
     */
    public void startPlaying(String file_path) {
        Log.v(">>>>", "audio:" + file_path);
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        try {
            mPlayer.setDataSource(file_path);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(">>>>>>>>>>>", "prepare() failed");
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void stopPlaying() {
        // The player is set to null after release so that later isPlaying checks treat the shared
        // player as idle.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void stopVoice(){
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins only here, once the asynchronous preparation started in startPlaying has
        // finished.
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @SuppressLint("NewApi")
    @TargetApi(10)
    private String getVoiceDuration(String recordPath) {
        if (TextUtils.isEmpty(recordPath)) {
            return null;
        }
        MediaMetadataRetriever re = new MediaMetadataRetriever();
        try {
            re.setDataSource(recordPath);
            long duration = Long.valueOf(re.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration + "";
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                re.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the local file at the info's path if it is a regular file; the uploaded URL is not
     * touched.
     */
    public void releaseResource(){
        if (mInfo != null) {
            if (mInfo.getPath() != null) {
                File file = new File(mInfo.getPath());
                if (file.isFile() && file.exists()) {
                    file.delete();
                    file.deleteOnExit();
                }
            }
            if (mInfo.getPath() != null) {
                File file = new File(mInfo.getPath());
                if (file.isFile() && file.exists()) {
                    file.delete();
                    file.deleteOnExit();
                }
            }
            if (mInfo.getPath() != null) {
                File file = new File(mInfo.getPath());
                if (file.isFile() && file.exists()) {
                    file.delete();
                    file.deleteOnExit();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching any tile stops the shared player, including audio that another tile still on
        // screen started.
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
