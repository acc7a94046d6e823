package com.samsung.android.penup.internal;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows one spinner dialog on the given context while a request or page is loading.
 */
public class ProgressDialogHelper {
    private final Context mContext;
    private ProgressDialog mProgressDialog;

    public ProgressDialogHelper(Context context) {
        mContext = context;
    }

    /**
     * Shows the spinner unless it is already showing.
     *
     * @param cancelable whether Back may cancel the spinner
     */
    public synchronized void showProgressDialog(boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public synchronized void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
