package com.daltara.spsresident.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one sound from the app's assets at a time (e.g. the ringtone of an incoming meeting).
 */
public class MediaPlayAssetsFileTools {
    private static MediaPlayAssetsFileTools instance;
    private MediaPlayer mediaPlayer;

    public static synchronized MediaPlayAssetsFileTools getInstance() {
        if (instance == null) {
            instance = new MediaPlayAssetsFileTools();
        }
        return instance;
    }

    /**
     * Stops any sound playing and plays the asset, over and over when looping is true.
     */
    public void playVoice(AssetFileDescriptor fileDescriptor, boolean looping) {
        stop();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.d("MediaPlayAssetsFileTools", e.getMessage(), e);
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
