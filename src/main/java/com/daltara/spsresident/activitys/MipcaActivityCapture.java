/*
 * Full-screen QR code scanner that opens the camera on a preview surface, lets
 * CaptureActivityHandler drive the decoding, and returns the decoded text to the caller. Opening
 * the camera waits for the surface: onResume opens it at once when hasSurface is set, otherwise it
 * registers this activity as the surface callback and surfaceCreated opens it. onPause stops the
 * handler and closes the camera, so every resume opens it again. handleDecode beeps and vibrates,
 * returns RESULT_OK with a "result" extra when the text is non-empty, and always finishes.
 */
package com.daltara.spsresident.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.daltara.spsresident.R;
import com.daltara.spsresident.utils.zxing.camera.CameraManager;
import com.daltara.spsresident.utils.zxing.decoding.CaptureActivityHandler;
import com.daltara.spsresident.utils.zxing.decoding.InactivityTimer;
import com.daltara.spsresident.utils.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描图像界面
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;//扫描图像Handler类（线程）
	private ViewfinderView viewfinderView;//二维码的取景窗口
	/**
	 * Kept in step with the surface callbacks, so onResume knows whether it can open the camera
	 * directly.
	 */
	private boolean hasSurface;//预览是否有效
	/**
	 * Reset to null in each onResume and passed with characterSet into the CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;//二维码类型
	private String characterSet;//字符集
	private InactivityTimer inactivityTimer;//生命周期相关类
	private MediaPlayer mediaPlayer;//播放器
	/**
	 * Recomputed in each onResume from the ringer mode.
	 */
	private boolean playBeep;
	private boolean vibrate;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// Must run before any CameraManager.get() call made in onResume or onPause.
		CameraManager.init(getApplication());
		viewfinderView = findViewById(R.id.viewfinder_view);//二维码的取景窗口
		findViewById(R.id.myinfo_back).setOnClickListener(new View.OnClickListener() {//返回按钮事件
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);//调用系统服务
		// The beep plays only in normal ringer mode; silent and vibrate modes switch it off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is stopped and then cleared so that the next initCamera creates a new
			// one.
			handler.quitSynchronously();//停止扫描线程
			handler = null;
		}
		CameraManager.get().closeDriver();//结束相机活动
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 扫码后处理
	 * @param result 二维码对象
	 * @param barcode 二维码图像
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		// For empty text no result is set, so the caller receives RESULT_CANCELED when the
		// activity finishes.
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "扫描二维码失败", Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();//将查询结果传递
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
		}
		// The scanner closes after every decode, whether or not it succeeded.
		finish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera fails to open, a toast is shown and no handler is created, so no decoding
		// takes place.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ignored) {
			Toast.makeText(MipcaActivityCapture.this, "相机打开失败", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException ignored) {
			Toast.makeText(MipcaActivityCapture.this, "相机打开失败", Toast.LENGTH_SHORT).show();
			return;
		}

		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);//扫描图像Handler类（线程）
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();//取景框
	}

	private void initBeepSound() {
		// The player is built once and kept across resumes until onDestroy releases it.
		if (playBeep && mediaPlayer == null) {//允许播放且播放器未创建
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();//创建一个 MediaPlayer
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);// 设置监听器

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				// The descriptor is closed once the player has its data source; prepare makes a
				// later start() play without delay.
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException ioe) {
				// On failure the player is dropped, so playBeepAndVibrate silently skips the
				// sound.
				mediaPlayer.release();
				mediaPlayer = null;
				try {
					file.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {//媒体完成后的监听器
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next scan's beep starts from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 milliseconds on every decode.
			vibrator.vibrate(200L);
		}

	}
	
}
