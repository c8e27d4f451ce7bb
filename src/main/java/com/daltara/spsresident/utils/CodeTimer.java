package com.daltara.spsresident.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * Countdown for the "send verification code" button. Every tick posts message 1001 with the
 * seconds left as text; at the end it posts 1002 with the button's text for sending again.
 */
public class CodeTimer extends CountDownTimer {
    private static final int MSG_TICK = 1001;
    private static final int MSG_FINISH = 1002;
    private static final String RESEND_TEXT = "重新获取";

    private Handler handler;

    public CodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        this.handler = handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_TICK, String.valueOf(millisUntilFinished / 1000));
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFinish() {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_FINISH, RESEND_TEXT);
            handler.sendMessage(msg);
        }
    }
}
