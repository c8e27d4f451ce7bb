/*
 * Shows a recording dialog and records microphone audio to an AAC file in the audio cache
 * directory, named by the current time. The constructor opens the dialog and prepares the recorder
 * at once. The caller attaches the record button's action through setRecordButton, startRecord
 * starts the recorder and the timer, and stopRecord closes the dialog, releases the recorder and
 * returns the seconds recorded. A released recorder cannot be started again, so each recording
 * needs a new instance.
 */
package com.daltara.spsresident.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.daltara.spsresident.R;
import com.daltara.spsresident.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 功    能：录音
 */
public class SoundRecordView {
	private Context context; 
	private MediaRecorder mRecorder  = null;
	private AlertDialog dialog;
	private TextView recordBtn, cancelBtn;
	private Chronometer chronometer;
	private boolean isRecording = false;
	private String filePath ;

	@SuppressLint({"InflateParams", "InlinedApi"})
	@SuppressWarnings("deprecation")
	public SoundRecordView(Context context) {
		this.context = context;
		
		View view = LayoutInflater.from(context).inflate(R.layout.sound_record_view, null);
		dialog = new AlertDialog.Builder(context).create();  
		dialog.setInverseBackgroundForced(true);//强制使用反色背景
		dialog.setView(view, 0, 0, 0, 0);  
		dialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog, for example with the back key, also stops and releases the
		// recorder.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				stopRecord();
			}
		});
		dialog.show();
		
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC) ;  
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS) ;  
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC) ;  
        filePath = FileUtils.getAudioCacheDir(context) + System.currentTimeMillis() + ".aac";
        mRecorder.setOutputFile(filePath);
        // A failed prepare is only reported here; startRecord then fails and shows its own error.
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(">>>>>>>>", "prepare() failed");
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
        
        recordBtn = dialog.findViewById(R.id.record);
        cancelBtn = dialog.findViewById(R.id.cancel);
        chronometer = dialog.findViewById(R.id.chronometer);
        
        // 录音达到60秒时自动结束
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			
			@Override
			public void onChronometerTick(Chronometer chm) {
				String time = chm.getText().toString();
				
				// The chronometer text is read as MM:SS; at 60 seconds the record button is
				// clicked for the user, running whatever action the caller set.
				if(time.length() > 4 && isRecording) {
					int min = Integer.valueOf(time.substring(0, 2));
					int sec = Integer.valueOf(time.substring(3,5));
					if((min * 60 + sec) >= 60) {
						recordBtn.performClick();
					}
				}
			}
		});
        
        recordBtn.setText(context.getString(R.string.record));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopRecord();
			}
		});
        
        isRecording = false;
	}
	
	/**
	 * Returns the path only when it exists as a regular file, otherwise null.
	 */
	public String getACCFilePath() {
		File file = new File(filePath);
		if(file.exists() && file.isFile()) {
			return filePath;
		} else {
			return null;
		}
	}
	
	public SoundRecordView setRecordButton(View.OnClickListener listener) {
		recordBtn.setOnClickListener(listener);
		return this;
	}
	
	public void startRecord() {
		chronometer.setBase(SystemClock.elapsedRealtime());
		try {
			mRecorder.start();
			isRecording = true;
			chronometer.start();
			// isRecording is set only after start() succeeds, so after a failed start stopRecord
			// skips stop().
			recordBtn.setText(context.getString(R.string.finish));
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.record_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	public int stopRecord() {
		int length = 0;
		dialog.dismiss();
		if(isRecording) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(">>>>>>>>", "stop() failed");
			}
			isRecording = false;
			chronometer.stop();
		}
		// release() runs even when recording never started, so the recorder is freed on every
		// call.
		mRecorder.release();
		
		String time = chronometer.getText().toString();
		// Text 01:05 gives 65 seconds; shorter text gives 0.
		if(time.length() > 4) {
			int min = Integer.valueOf(time.substring(0, 2));
			int sec = Integer.valueOf(time.substring(3,5));
			length = min * 60 + sec;
		}
		return length;
	}
}
