// Stand-in for the Ainemo video SDK's client (obfuscated names kept as the app calls them): a() the single client,
// a(Context, Settings) sets it up, a(Meeting, User, c_2) joins a meeting. Plain stand-in for the device video
// service: no media is sent; a join succeeds when the client was set up and the meeting has a number, and the Result
// reaches the callback on the main thread.
package com.ainemo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ainemo.sdk.a.c_2;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.Settings;
import com.ainemo.sdk.model.User;

public class b_2 {
    private static b_2 instance;

    private Settings settings;

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public synchronized void a(Context context, Settings settings) {
        this.settings = settings;
    }

    public void a(final Meeting meeting, User user, final c_2 callback) {
        final Result result;
        synchronized (this) {
            if (settings == null) {
                result = new Result(false, "SDK not initialized");
            } else if (meeting == null || meeting.getMeetingNumber() == null
                    || meeting.getMeetingNumber().length() == 0) {
                result = new Result(false, "invalid meeting number");
            } else {
                result = new Result(true, "joined meeting " + meeting.getMeetingNumber());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a(meeting, result);
                }
            }
        });
    }
}
