/*
 * One slot in a media picker. It shows either an empty placeholder for a picture, voice or video
 * type, or a filled item from an UploadFileInfo with a delete button. setDefaultType sets the
 * placeholder; setCallPoliceInfo fills the slot, or falls back to the placeholder for the last
 * type when given null. An empty slot asks the listener to add media of its type, a filled picture
 * opens AuditImagesActivity, a video opens an ACTION_VIEW intent, and voice toggles playback. One
 * static MediaPlayer is shared by all instances, so starting, stopping or detaching any slot
 * affects sound started from another.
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

/**
 * 
 * @Description: 多媒体显示，语音，视频，图片
 * 
 */
public class SettleMediaPickView extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
	private RoundedImageView iconView;
	private ImageView mDeleteView;
	private TextView mVoiceView;
	/**
	 * Type of this slot. It is set by setDefaultType or taken from the bound info, and is reused
	 * for the placeholder and for onAddInfo when the info is null.
	 */
	private UploadFileInfo.InfoType mType;

	/**
	 * Null means the slot is empty; every click path branches on this first.
	 */
	private UploadFileInfo mInfo;

	/**
	 * Static, so at most one player exists across all instances: startPlaying releases whatever
	 * player is there before making a new one.
	 */
	public static MediaPlayer mPlayer = null;
	private View rejectView; //是否被驳回标识

	/**
	 * Callbacks to the owner. This view never changes its own content on these events; any change
	 * has to come from the owner calling setCallPoliceInfo or setDefaultType again.
	 */
	public interface OnDeleteInfoListener {
		/**
		 * 删除信息
		 * @param info
		 */
		void onDeleteInfo(UploadFileInfo info);

		/**
		 * 添加信息
		 * @param type
		 */
		void onAddInfo(UploadFileInfo.InfoType type);

		/**
		 * 点击语音信息
		 * 
		 */
		void onVoiceClickInfo(UploadFileInfo.InfoType type);
		
		/**
		 * 点击其他信息
		 */
		void onPicVideoClickInfo();
	}

	public SettleMediaPickView(Context context) {
		this(context, null);
	}

	public SettleMediaPickView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public SettleMediaPickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(context);
	}

	/**
	 * May be null. Add and delete clicks then do nothing at all, not even stopPlaying.
	 */
	private OnDeleteInfoListener mListener;
	private Context mContext;

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.settle_post_img_view, this, true);
		iconView = view.findViewById(R.id.post_image);
		iconView.setOnClickListener(this);
		rejectView = view.findViewById(R.id.reject_view);
		mDeleteView = view.findViewById(R.id.post_img_delete);
		mDeleteView.setOnClickListener(this);
		mVoiceView = view.findViewById(R.id.tip_text);
		mVoiceView.setOnClickListener(this);
	}

	/**
	 * Only PIC, VOICE and VIDEO are handled; a null or other type leaves the views as they are.
	 * All three branches show the icon and hide the duration text and the delete button.
	 */
	public void setDefaultType(UploadFileInfo.InfoType type) {
		mType = type;
		if (mType == UploadFileInfo.InfoType.PIC) {
			iconView.setImageResource(R.drawable.icon_upload_image);
			iconView.setVisibility(View.VISIBLE);
			mVoiceView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
		} else if (mType == UploadFileInfo.InfoType.VOICE) {
			iconView.setImageResource(R.drawable.up_load_voice);
			iconView.setVisibility(View.VISIBLE);
			mVoiceView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
		} else if (mType == UploadFileInfo.InfoType.VIDEO) {
			iconView.setImageResource(R.drawable.up_load_video);
			iconView.setVisibility(View.VISIBLE);
			mVoiceView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
		}

	}

	/**
	 * A null info clears mInfo before falling back, so later clicks take the empty-slot path.
	 */
	public void setCallPoliceInfo(UploadFileInfo info) {
		this.mInfo = info;
		if (this.mInfo != null) {
			mType = mInfo.getInfoType();
			if (mType == UploadFileInfo.InfoType.PIC) {
				String path = info.getPath();
				String uploadUrl = info.getUploadUrl();
				// The local path is preferred; the uploaded URL is used only when no path is set.
				// Both are drawn with a corner radius of 10.
				if (path == null || TextUtils.isEmpty(path)) {
					GlideUtils.loadCornerImage(mContext, iconView, uploadUrl, 10);
				} else {
					GlideUtils.loadCornerImage(mContext, iconView, path, 10);
				}
				if (info.isRejectMark()) {
					rejectView.setVisibility(View.VISIBLE);
				} else {
					rejectView.setVisibility(View.GONE);
				}
				iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mVoiceView.setVisibility(View.GONE);
				mDeleteView.setVisibility(View.VISIBLE);
			} else if (mType == UploadFileInfo.InfoType.VOICE) {
				iconView.setVisibility(View.GONE);
				mVoiceView.setVisibility(View.VISIBLE);
				mDeleteView.setVisibility(View.VISIBLE);
				String voiceDuration = null;
				// getDuration is treated as seconds and scaled to milliseconds, so both branches
				// yield a millisecond string. Zero means unknown, and the file's own metadata is
				// read instead.
				if (info.getDuration() != 0) {
					voiceDuration = info.getDuration() * 1000 + "";
				} else {
					voiceDuration = getVoiceDuration(info.getPath());
				}

				if (!TextUtils.isEmpty(voiceDuration)) {
					long duration = Long.valueOf(voiceDuration);
					// Example: 75000 ms gives 15 seconds and 1 minute, so "1'15''"; 5000 ms gives
					// "5''" with no minute part. If no duration was found, voiceDuration stays
					// null and TextView shows empty text.
					int seconds = (int) (Math.floor(duration / 1000F) % 60);
					int minute = (int) Math.floor((duration - seconds * 1000) / (1000 * 60F));
					StringBuilder sb = new StringBuilder();
					if (minute > 0) {
						sb.append(minute).append("'");
					}
					sb.append(seconds).append("''");
					voiceDuration = sb.toString();
				}
				mVoiceView.setText(voiceDuration);
			} else if (mType == UploadFileInfo.InfoType.VIDEO) {
				Glide.with(mContext).load(info.getPath()).into(iconView);
				mVoiceView.setVisibility(View.GONE);
				mDeleteView.setVisibility(View.VISIBLE);
			}
		} else {
			// Shows the placeholder for the type kept from an earlier call.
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
			if (mInfo == null) {
				if (mListener != null) {
					// Any playing sound is stopped before the add flow takes over.
					stopPlaying();
					mListener.onAddInfo(mType);
				}
			} else {
				// 图片
				if (mInfo.getInfoType() == UploadFileInfo.InfoType.PIC) {
					// Opens the viewer with a single URL at position 0 and no download button.
					// FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an Activity.
					if (!TextUtils.isEmpty(mInfo.getPath()) || !TextUtils.isEmpty(mInfo.getUploadUrl())) {
						if (mListener != null) {
							mListener.onPicVideoClickInfo();
						}
						ArrayList<String> urls = new ArrayList<String>();
						if (mInfo.getPath() != null && !TextUtils.isEmpty(mInfo.getPath())) {
							urls.add(mInfo.getPath());
						} else {
							urls.add(mInfo.getUploadUrl());
						}
						Intent intent = new Intent(mContext, AuditImagesActivity.class);
						intent.putStringArrayListExtra("arraylist_urls", urls);
						intent.putExtra("photo_position", 0);
						intent.putExtra("need_download_button", false);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						mContext.startActivity(intent);
					}
				}

				// 视频
				if (mInfo.getInfoType() == UploadFileInfo.InfoType.VIDEO) {
					if (mInfo.getPath() != null || mInfo.getUploadUrl() != null) {
						if (mListener != null) {
							mListener.onPicVideoClickInfo();
						}
						if (mInfo.getPath() != null) {
							Uri uri = Uri.parse("file:///" + mInfo.getPath());
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Log.v("URI:::::::::", uri.toString());
							intent.setDataAndType(uri, "video/mp4");
							mContext.startActivity(intent);
						} else {
							Uri uri = Uri.parse("");
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Log.v("URI:::::::::", uri.toString());
							intent.setDataAndType(uri, "video/mp4");
							mContext.startActivity(intent);
						}
					}
				}

				// 语音
				if (mInfo.getInfoType() == UploadFileInfo.InfoType.VOICE) {
					// Tapping toggles playback. If the shared player is playing, from any slot, it
					// is stopped; otherwise this item's local path, or else its upload URL, starts
					// playing.
					if (mInfo.getPath() != null) {
						if (mPlayer != null && mPlayer.isPlaying()) {
							stopPlaying();
						} else {
							startPlaying(mInfo.getPath());
						}
					} else if (mInfo.getUploadUrl() != null) {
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
			if (mInfo != null) {
				if (mListener != null) {
					stopPlaying();
					mListener.onDeleteInfo(mInfo);
				}
			}

			break;
		// Same toggle as a voice tap on the icon, but the listener is told through
		// onVoiceClickInfo, and only when playback is being stopped.
		case R.id.tip_text:
			// 语音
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
				} else if (mInfo.getUploadUrl() != null) {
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

	/**
	 * 开始播放录音
	 * 
	 */
	public void startPlaying(String path) {
		Log.v(">>>>", "audio:" + path);
		// Releasing first keeps a single shared player. If setDataSource or prepareAsync throws,
		// the new player is released and the field is left null.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(this);
		try {
			mPlayer.setDataSource(path);
			// Preparation runs in the background and playback starts in onPrepared. Until then
			// isPlaying is false, so another tap in that window starts a fresh player instead of
			// stopping.
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(">>>>>>>>>>>", "prepare() failed");
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 停止播放录音
	 */
	public void stopPlaying() {
		// Safe to call when nothing plays; a null player is skipped. stopVoice below does the same
		// steps.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 停止语音
	 */
	public void stopVoice() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts the player that finished preparing.
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@SuppressLint("NewApi")
	@TargetApi(10)
	private String getVoiceDuration(String path) {
		// Returns the duration in milliseconds as a string, or null for an empty path. It also
		// returns null when reading fails or the key is missing, since Long.valueOf(null) throws a
		// NumberFormatException.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
		try {
			mMetadataRetriever.setDataSource(path);
			long duration = Long.valueOf(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			return duration + "";
		} catch (RuntimeException e) {
			return null;
		} finally {
			// The retriever is released on every path, and an error while releasing is ignored so
			// that the result already chosen is still returned.
			try {
				mMetadataRetriever.release();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Deletes the local file at the bound path if it is a regular file; the uploaded URL is left
	 * alone.
	 */
	public void releaseResource(){
		if(mInfo != null){
			if(mInfo.getPath() != null){
				File file = new File(mInfo.getPath());
				if(file.isFile() && file.exists()){
					file.delete();
					file.deleteOnExit();
				}
			}
			
			if(mInfo.getPath() != null){
				File file = new File(mInfo.getPath());
				if(file.isFile() && file.exists()){
					file.delete();
					file.deleteOnExit();
				}
			}
			
			if(mInfo.getPath() != null){
				File file = new File(mInfo.getPath());
				if(file.isFile() && file.exists()){
					file.delete();
					file.deleteOnExit();
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the shared static player, so detaching this slot also stops sound started by
		// another slot.
		if (null != mPlayer) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}
