/*
 * Shows one UploadCallPoliceInfo attachment slot. It displays either an empty placeholder for the
 * picture, voice or video type, or a loaded item with a delete badge. A tap on an empty slot asks
 * the OnDeleteInfoListener to add an item of the slot's type. On a filled slot, taps preview the
 * picture, toggle voice playback or open the video, and the delete badge hands the item back to
 * the listener. Voice playback goes through a MediaPlayer in a static field, so all instances
 * share one player and starting or stopping audio in any slot affects every other slot.
 */
package com.daltara.spsresident.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.activitys.ShortVideoSuccessActivity;
import com.daltara.spsresident.bean.UploadCallPoliceInfo;
import com.daltara.spsresident.bean.UploadCallPoliceInfo.InfoType;
import com.daltara.spsresident.utils.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

public class CallPoliceInfoView extends RelativeLayout implements View.OnClickListener {

	private RoundedImageView iconView;
	private ImageView mDeleteView;
	private TextView mVoiceView;
	
	private OnDeleteInfoListener mListener;
	/**
	 * Kept even after setCallPoliceInfo(null), so the slot falls back to the placeholder of the
	 * last known type.
	 */
	private UploadCallPoliceInfo.InfoType mType;
	private UploadCallPoliceInfo mInfo;
	private Context mContext;
	
	public CallPoliceInfoView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public CallPoliceInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	public CallPoliceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.vw_call_police_info, this, true);
		iconView = view.findViewById(R.id.vw_call_info_image);
		iconView.setOnClickListener(this);	
		mDeleteView = view.findViewById(R.id.vw_call_info_delete);
		mDeleteView.setOnClickListener(this);
		mVoiceView = view.findViewById(R.id.vw_call_info_text);
		mVoiceView.setOnClickListener(this);
	}
	
	public void setDefaultType(final InfoType type){
		mType = type;
		
		if(mType == InfoType.PIC){
			iconView.setDefaultImageResId(R.drawable.default_call_police_pic);
			mVoiceView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
		}else if(mType == InfoType.VOICE){
			// Only the voice branch re-shows iconView, because setCallPoliceInfo hides it for
			// voice items; the other types never hide it.
			iconView.setVisibility(View.VISIBLE);
			iconView.setDefaultImageResId(R.drawable.default_call_police_voice);
			mVoiceView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
		}else if(mType == InfoType.VIDEO){
			iconView.setDefaultImageResId(R.drawable.default_call_police_video);
			mVoiceView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
		}
	}
	
	public void setCallPoliceInfo(final UploadCallPoliceInfo info){
		mInfo = info;
		
		if(info!=null){
			InfoType type = info.getInfoType();
			mType = type;
			
			if(type == InfoType.PIC){
				GlideUtils.loadImage(mContext, info.getImagePath(), iconView);
				mVoiceView.setVisibility(View.GONE);
				mDeleteView.setVisibility(View.VISIBLE);
			}else if(type == InfoType.VOICE){
				iconView.setVisibility(View.GONE);
				mVoiceView.setVisibility(View.VISIBLE);
				mDeleteView.setVisibility(View.VISIBLE);
				// The duration is a metadata string in milliseconds, or null for an empty path; a
				// null value leaves the text empty.
				String duration = getVoiceDuration(info.getVoicePath());
				if(duration!=null){
					long durationLong = Long.valueOf(duration);
					// Seconds are rounded and then taken mod 60, and minutes are computed from
					// what remains. For example, 75400 ms gives sec 75 % 60 = 15 and min
					// round(60400 / 60000) = 1, shown as 1'15''; 5000 ms gives 5''.
					int sec = Math.round(durationLong/1000f)%60;
					int min = Math.round((durationLong - sec*1000)/60000f);
					StringBuilder builder = new StringBuilder();
					if(min>0){
						builder.append(min).append("'");
					}
					duration = builder.append(sec).append("''").toString();
				}
				mVoiceView.setText(duration);
			}else if(type == InfoType.VIDEO){
				GlideUtils.loadImage(mContext, info.getVideoPath(), iconView);
				mVoiceView.setVisibility(View.GONE);
				mDeleteView.setVisibility(View.VISIBLE);
			}
			
			
		}else{
			// With no item, the placeholder for the current mType is restored and the delete badge
			// is hidden.
			setDefaultType(mType);
		}
		
	}
	
	public void setOnDeleteInfoListener(OnDeleteInfoListener listener){
		mListener = listener;
	}
	
	public interface OnDeleteInfoListener{
		public void onDeleteInfo(final UploadCallPoliceInfo info);
		public void onAddInfo(final InfoType type);
	}
	
	/**
	 * Static and public: one player serves every instance, and any slot's stopPlaying ends
	 * playback started by another.
	 */
	public static MediaPlayer mPlayer = null; 
	
	/**
	 * Path the shared player was started with; together with isPlaying, it tells whether a tap
	 * targets the sound already playing.
	 */
	private static String mPlayingPath = null;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
				
		if(id == R.id.vw_call_info_image){
			
			// Empty slot: stop audio, then let the listener add an item of this slot's type.
			if(mInfo == null){
				if(mListener!=null){
					stopPlaying();
					mListener.onAddInfo(mType);
				}
			}else{
				// The three path checks are independent ifs, so each non-null path on the item is
				// acted on in turn.
				if(mInfo.getImagePath()!=null){
					stopPlaying();//预览图片也停止播放音频
		
					Intent intent = new Intent(mContext, AuditImagesActivity.class);
					// The viewer receives a one-element URL list and starts at index 0.
					// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that may not be an
					// Activity.
					intent.putExtra("arraylist_urls", (Serializable)Arrays.asList(new String[]{mInfo.getImagePath()}));
			        intent.putExtra("photo_position", 0);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				if(mInfo.getVoicePath()!=null){
					// Tapping a voice item toggles its own playback. Otherwise it starts again
					// from the beginning.
					if(mPlayer!=null && mPlayer.isPlaying() && mInfo.getVoicePath().equals(mPlayingPath)){
						stopPlaying();
					}else{
						startPlaying(mInfo.getVoicePath());
					}
				}
				if(mInfo.getVideoPath()!=null){
					stopPlaying();//播放视频也停止播放音频
					Intent intent = new Intent(mContext, ShortVideoSuccessActivity.class);
			        intent.putExtra("videoPath", mInfo.getVideoPath());
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}	
			
		}else if(id == R.id.vw_call_info_delete){
			// The shared playback is stopped before the listener removes the item.
			if(mInfo!=null && mListener!=null){
				stopPlaying();
				mListener.onDeleteInfo(mInfo);
			}
		}else if(id == R.id.vw_call_info_text){
			if(mInfo == null){
				if(mListener!=null){
					stopPlaying();
					mListener.onAddInfo(mType);
				}
			}else{
				// A text tap prefers voice over video through else-if, unlike the icon tap.
				if(mInfo.getVoicePath()!=null){
					if(mPlayer!=null && mPlayer.isPlaying() && mInfo.getVoicePath().equals(mPlayingPath)){
						stopPlaying();
					}else{
						startPlaying(mInfo.getVoicePath());
					}
				}else if(mInfo.getVideoPath()!=null){
					stopPlaying();//播放视频也停止播放音频
					Intent intent = new Intent(mContext, ShortVideoSuccessActivity.class);
			        intent.putExtra("videoPath", mInfo.getVideoPath());
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		}
		
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private String getVoiceDuration(String path){
		String duration = null;  
		    

		// An empty or null path returns null without touching the retriever.
		if(TextUtils.isEmpty(path)){  
		    return duration;  
		}  
		    
		MediaMetadataRetriever retr = new MediaMetadataRetriever();  
		try {
			// An exception from setDataSource is not caught here; the finally block still releases
			// the retriever before the exception propagates.
			retr.setDataSource(path);  
			duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);  
		} finally {
			try {
				retr.release();
			} catch (Exception e) {
				Log.e(">>>>>>>>>>>", "release() failed");
			}
		}
		
		return duration;  
	}
	
	/**
	 * Deletes the item's local files for whichever paths are set, but only when they are regular
	 * files. deleteOnExit also registers each path for removal when the VM exits. View state and
	 * playback are left as they are.
	 */
	public void releaseResource(){
		if(mInfo!=null){
			if(mInfo.getImagePath()!=null){
				File imageFile = new File(mInfo.getImagePath());
				if(imageFile.isFile() && imageFile.exists()){
					imageFile.delete();
					imageFile.deleteOnExit();
				}
			}
			if(mInfo.getVoicePath()!=null){
				File imageFile = new File(mInfo.getVoicePath());
				if(imageFile.isFile() && imageFile.exists()){
					imageFile.delete();
					imageFile.deleteOnExit();
				}
			}
			if(mInfo.getVideoPath()!=null){
				File imageFile = new File(mInfo.getVideoPath());
				if(imageFile.isFile() && imageFile.exists()){
					imageFile.delete();
					imageFile.deleteOnExit();
				}
			}
		}
		
	}
	
	 
    public void stopPlaying() {  
        // mPlayingPath is not cleared here; the toggle checks first need a non-null, playing
        // player, so the stale path is never matched.
        if (mPlayer != null) {  
            mPlayer.stop();  
            mPlayer.release();  
            mPlayer = null;  
        }  
    }  
    
	public void startPlaying(String audioPath) {
		
		Log.v(">>>>", "audio:"+audioPath );
		
		// Any earlier playback, from this slot or another, is released before the new player is
		// created.
		stopPlaying();
		mPlayer = new MediaPlayer();  
		mPlayingPath = audioPath;
        try {  
            mPlayer.setDataSource(audioPath);  
            // prepare() is synchronous, so start() follows at once. On IOException, the player and
            // the path are cleared so later toggles see nothing playing.
            mPlayer.prepare();  
            mPlayer.start();  
        } catch (IOException e) {  
            Log.e(">>>>>>>>>>>", "prepare() failed");  
            mPlayer.release();
            mPlayer = null;
            mPlayingPath = null;
        }  
	}
	
}
