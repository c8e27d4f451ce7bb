/*
 * Plays one video full-screen: a VideoView built in code, with the stock playback controls, is
 * given the Intent's path as a URI and started at once.
 */
package com.daltara.spsresident.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.daltara.spsresident.base.BaseActivity;

/**
 * Plays the recorded video whose file comes as the "videoPath" extra.
 */
public class ShortVideoSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        // The MediaController lets the user pause, seek and resume over the same view.
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        videoView.start();
    }
}
