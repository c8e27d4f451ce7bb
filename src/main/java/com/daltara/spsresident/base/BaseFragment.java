package com.daltara.spsresident.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daltara.spsresident.R;
import com.daltara.spsresident.system.DaltaraApplicationLike;

/**
 * Base of the app's fragments: a loading dialog, toasts and hiding the soft keyboard.
 */
public abstract class BaseFragment extends Fragment {
    private ProgressDialog loadingDialog;

    public void showLoadingDialog() {
        showLoadingDialog(getActivity());
    }

    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, R.string.dialog_loading);
    }

    public void showLoadingDialog(Context context, int resId) {
        showLoadingDialog(context, context.getString(resId));
    }

    /**
     * One dialog per fragment: while it is showing, a new call only replaces its message.
     */
    public void showLoadingDialog(Context context, String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        super.onDestroyView();
    }

    /**
     * Toasts use the application context, so they do not depend on the fragment being attached.
     */
    public void showToast(String message) {
        Toast.makeText(DaltaraApplicationLike.getInstance().getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(DaltaraApplicationLike.getInstance().getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
