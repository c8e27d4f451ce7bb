/*
 * Runs a hold-to-record video screen and hands the finished clip back to the caller. Pressing the
 * shoot button starts recording on the recorder view, and releasing it either keeps the clip or
 * throws it away if it is too short. A clip is kept either when the button is released or when the
 * recorder reports that it finished on its own. Both paths set recordDone and post a message to
 * finishHandler, which returns the file path and duration as RESULT_OK. isActive stops the result
 * from being delivered after the state has been saved.
 */
package com.daltara.spsresident.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.MovieRecorderView;

import java.io.IOException;

public class StartTakeVideoActivity extends Activity {
    private MovieRecorderView recorderView;//视频录制控件
    private Button shootButton;  //录制按钮
    private boolean isActive = true; //进程是否激活
    private boolean recordDone = false; //是否录制完毕
    /**
     * The Handler is created with the looper of the thread building the activity, so
     * finishWithVideo runs there. The recordDone check drops a message whose recording was
     * cancelled before it arrived.
     */
    private Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (recordDone) {
                finishWithVideo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_take_video);

        recorderView = findViewById(R.id.movieRecorderView);
        shootButton = findViewById(R.id.shoot_button);
        shootButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true below consumes ACTION_DOWN, which is what lets this listener also
                // receive the matching ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shootButton.setBackgroundResource(R.drawable.bg_movie_add_shoot_select);
                    recorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        public void onRecordFinish() {
                            // Called when the recorder ends by itself. A count above 10 is ignored
                            // here, and the !recordDone guard stops a release that already
                            // finished the clip from posting a second message.
                            if (!recordDone && recorderView.getTimeCount() <= 10) {
                                recordDone = true;
                                finishHandler.sendEmptyMessage(1);
                            }
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    shootButton.setBackgroundResource(R.drawable.bg_movie_add_shoot);
                    // Release with a count of 4 or more keeps the clip. With a count of 2, the
                    // clip is deleted, the recorder is stopped and the camera is prepared again so
                    // the next press can record.
                    if (recorderView.getTimeCount() > 3) {
                        if (!recordDone) {
                            recordDone = true;
                            finishHandler.sendEmptyMessage(1);
                        }
                    } else {
                        recordDone = false;
                        if (recorderView.getmVecordFile() != null)
                            recorderView.getmVecordFile().delete();
                        recorderView.stop();
                        try {
                            recorderView.initCamera();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(StartTakeVideoActivity.this,
                                getResources().getString(R.string.short_video_take_too_short), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        if (recorderView != null && recorderView.getmVecordFile() != null) {
            // A clip left from an earlier visit is no longer wanted once the screen is shown
            // again.
            recorderView.getmVecordFile().delete();//需要删除之前录的残留视频
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing isActive makes finishWithVideo skip returning a result. Stopping the recorder
        // here ends any take that is still running.
        isActive = false;
        recordDone = false;
        recorderView.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void finishWithVideo() {
        if (isActive) {
            shootButton.setOnLongClickListener(null);
            shootButton.setLongClickable(false);
            recorderView.stop();
            Intent intent = new Intent();
            intent.putExtra("videoPath", recorderView.getmVecordFile().toString());
            intent.putExtra("videoDuration", recorderView.getTimeCount());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        // Reset even when inactive, so a later message or release starts from a clean state.
        recordDone = false;
    }
}
