package com.daltara.spsresident.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.system.DaltaraApplicationLike;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen. Each instance is kept in DaltaraApplicationLike's activity list from
 * onCreate to onDestroy, so finishAllBaseActivity reaches it. Subclasses that return true from
 * isEventEnabled are subscribed to the default EventBus and receive each posted Event in onEvent.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaltaraApplicationLike.getInstance().addBaseActivity(this);
        if (isEventEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DaltaraApplicationLike.getInstance().removeBaseActivity(this);
        super.onDestroy();
    }

    /**
     * Read once in onCreate.
     */
    protected boolean isEventEnabled() {
        return false;
    }

    protected void onEvent(Event event) {
    }

    /**
     * EventBus only calls public methods, so the protected onEvent hook is reached through this
     * one, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event) {
        onEvent(event);
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    public void showLoadingDialog(int resId) {
        showLoadingDialog(getString(resId));
    }

    /**
     * One dialog per screen: while it is showing, a new call only replaces its message.
     */
    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void updateLoadingMessage(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void hiddenInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
