/*
 * A voice-clip row that shows a clip's length and a play icon, and plays the clip from its url
 * when the icon is tapped. Every instance shares one static MediaPlayer, and playingView records
 * which instance owns it, so only one clip plays at a time. A tap while any clip is playing stops
 * that clip, notifies the listener and resets the owner's icon. Otherwise the tap shows the
 * animated icon and starts this view's clip. A long press asks for confirmation and then downloads
 * the clip into the audio cache, unless the file is already there. setUrl must run before a tap,
 * since playback reads url.
 */
package com.daltara.spsresident.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltara.spsresident.R;
import com.daltara.spsresident.utils.DownloadTools;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * @Description: 语音播放控件
 */

public class AlertVoiceView extends LinearLayout implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    private TextView mDurationView;
    private ImageView mIconView;
    /**
     * Shared by every instance, so starting any clip first releases the previous one. It is null
     * when nothing is loaded.
     */
    public static MediaPlayer mPlayer = null;
    /** The view whose clip mPlayer holds. */
    private static AlertVoiceView playingView;
    private SoundPool mSoundPool;
    private Context mContext;
    private String url;

    public AlertVoiceView(Context context) {
        super(context);
        initView(context);
    }

    public AlertVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AlertVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Duration is whole seconds as text and must parse as an int, or Integer.valueOf throws
     * NumberFormatException. Zero, a negative value or null leaves the label unchanged. For
     * example, "125" gives min = (125 - 5) / 60 = 2 and shows 2'5" once Html.fromHtml turns &quot;
     * into a double quote.
     */
    public void setUrl(String url, String duration) {
        this.url = url;
        if (null != duration) {
            int time_int = Integer.valueOf(duration);
            if (time_int > 0) {
                int min = (time_int - time_int % 60) / 60;
                if (min == 0) {
                    mDurationView.setText(Html.fromHtml(time_int % 60 + "&quot;"));
                } else {
                    mDurationView.setText(Html.fromHtml(min + "\'" + time_int % 60 + "&quot;"));
                }
            }
        }
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can reach them.
        inflate.inflate(R.layout.alarm_voice_item, this, true);
        mDurationView = findViewById(R.id.voice_layout_duration);
        mIconView = findViewById(R.id.voice_layout_icon);
        mIconView.setEnabled(true);
        mIconView.setClickable(true);
        mIconView.setOnClickListener(this);
        mIconView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                OriDialog alertDialog = new OriDialog(getContext(), null, "确认下载吗？",
                        "确定", "取消");
                alertDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // The cache name is "aac" followed by the name FileUtils derives from url.
                        // The download below writes to this same path, so the existence check
                        // stops a second download of the same clip.
                        String fileName = "aac" + FileUtils.getFileName(url);
                        String filePath = FileUtils.getAudioCacheDir(getContext()) + fileName;
                        File file = new File(filePath);
                        if (file.exists()) {
                            ToastUtils.ToastShort(getContext(), getResources().getString(R.string.is_exists));
                        } else {
                            DownloadTools.getInstance(getContext()).download(url, "声音" + "下载", "", filePath);
                        }
                    }
                });
                alertDialog.show();
                // Returning true consumes the long press, so the click listener does not also
                // start playback.
                return true;
            }
        });
        // The static icon marks the idle state, and record_animation_pic marks playback.
        Glide.with(context).load(R.drawable.record_icon).into(mIconView);

    }

    /**
     * This uses the same formatting as setUrl but takes an int number of seconds. For example, 59
     * gives min 0 and shows 59", while 0 or a negative value leaves the label as it was.
     */
    public void setDuration(int time_int) {
        if (time_int > 0) {
            int min = (time_int - time_int % 60) / 60;
            if (min == 0) {
                mDurationView.setText(Html.fromHtml(time_int % 60 + "&quot;"));
            } else {
                mDurationView.setText(Html.fromHtml(min + "\'" + time_int % 60 + "&quot;"));
            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(10)
    private String getVoiceDuration(String dataPath) {
        // Returns the METADATA_KEY_DURATION string, which MediaMetadataRetriever reports in
        // milliseconds, or null for an empty path.
        String duration = null;
        if (TextUtils.isEmpty(dataPath)) {
            return null;
        } else {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(dataPath, new HashMap<String, String>());
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
        return duration;
    }

    @Override
    public void onClick(View v) {
        // Any playing clip is stopped here, whether it is this view's or another's, and this tap
        // does not start a new one. The owner's icon must be reset before stopPlaying, because
        // stopPlaying sets playingView to null.
        if (null != mPlayer && mPlayer.isPlaying()) {
            mOnVoiceStartListener.onVoiceStart();
            playingView.stopPlayPic();
            stopPlaying();
        } else {
            // The animated icon is shown before the synchronous prepare, and startPlaying puts the
            // static icon back if prepare fails.
            Glide.with(v.getContext()).load(R.drawable.record_animation_pic).into(mIconView);
            startPlaying(url);
        }
    }

    public void startPlaying(String audio) {
        Log.v(">>>>","audio:"+audio);
        // Stops and releases whatever player is current, even one started by another view, before
        // this view creates its own.
        stopPlaying();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        try {
            mPlayer.setDataSource(audio);
            // prepare() is synchronous. On IOException the new player is released at once
            // and the icon is reset.
            mPlayer.prepare();
            mPlayer.start();
            // Ownership is recorded only after start succeeds, so a failed prepare leaves
            // playingView untouched.
            playingView = this;
        } catch (IOException e) {
            Log.e(">>>>>>>>>>>", "prepare() failed");
            mPlayer.release();
            mPlayer = null;
            stopPlayPic();
        }
    }

    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            playingView = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon returns to idle here. A later tap finds isPlaying false and starts the
        // clip again.
        Glide.with(getContext()).load(R.drawable.record_icon).into(mIconView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only this view's own clip stops; another view's playback goes on.
        if (mPlayer != null && playingView == this) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            playingView = null;
        }
    }

    public void stopPlayPic() {
        Glide.with(getContext()).load(R.drawable.record_icon).into(mIconView);
    }

    public interface OnVoiceStartListener {
        void onVoiceStart();
    }

    /**
     * Called from onClick when a tap stops a playing clip.
     */
    public OnVoiceStartListener mOnVoiceStartListener;

    public void setOnVoiceStartListener(OnVoiceStartListener mOnVoiceStartListener) {
        this.mOnVoiceStartListener = mOnVoiceStartListener;
    }
}
