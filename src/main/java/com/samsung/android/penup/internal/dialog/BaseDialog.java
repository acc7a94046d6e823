/*
 * Shared base for the dialogs here: it builds a Dialog on the PenupClient's context, creates the
 * progress helper that subclasses use, and handles window sizing and orientation. showDialog sizes
 * the window, locks the host Activity to its current orientation and shows the dialog. The dismiss
 * listener set here restores the saved orientation, so each lock is paired with a restore. The
 * class also supplies dp-to-pixel conversion and the two-line dividers that subclasses add to
 * layouts they build in code.
 */
package com.samsung.android.penup.internal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.internal.ProgressDialogHelper;

class BaseDialog extends Dialog {
    /**
     * Upper bounds, in dp, for the window size chosen in setDialogSize.
     */
    protected static final int DP_MAX_DIALOG_WIDTH = 360;
    protected static final int DP_MAX_DIALOG_HEIGHT = 640;

    /**
     * Divider colors, drawn as a gray line followed by a white one.
     */
    private static final String COLOR_DIVIDER_IMAGE_VIEW_COLOR_1 = "#bcbcbc";
    private static final String COLOR_DIVIDER_IMAGE_VIEW_COLOR_2 = "#ffffff";

    protected PenupClient mPenupClient;
    protected ProgressDialogHelper mProgressDialogHelper;
    protected Context mContext;

    /**
     * Orientation to restore on dismiss; it starts as SCREEN_ORIENTATION_SENSOR and is replaced by
     * the Activity's own value each time lockOrientation reads it.
     */
    private int mRequestedOrientation;

    BaseDialog(PenupClient penupClient) {
        super(penupClient.getContext());

        mPenupClient = penupClient;
        mContext = penupClient.getContext();
        mProgressDialogHelper = new ProgressDialogHelper(mContext);

        mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

        // Touching outside does not close the dialog, but Back still cancels it, which runs any
        // OnCancelListener a subclass sets.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // Subclasses must not replace this listener with their own setOnDismissListener, or the
        // orientation lock would stay after the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreOrientation();
            }
        });
    }

    void showDialog() {
        // Sizing and locking run only while the dialog is hidden, so calling this again while it
        // is visible does not overwrite the saved orientation with the locked one.
        if (!isShowing()) {
            setDialogSize();
            lockOrientation();
            show();
        }
    }

    /**
     * Adds two 1 dp columns side by side, gray then white, sharing one LayoutParams; each call
     * adds two children to the given layout.
     */
    protected void setVerticalDividerImageView(LinearLayout linearLayout) {
        LinearLayout.LayoutParams verticalDividerImageViewLp = new LinearLayout.LayoutParams
                (convertDpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT);

        ImageView verticalDividerImageView1 = new ImageView(mContext);
        verticalDividerImageView1.setLayoutParams(verticalDividerImageViewLp);
        verticalDividerImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        verticalDividerImageView1.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_1));
        linearLayout.addView(verticalDividerImageView1);

        ImageView verticalDividerImageView2 = new ImageView(mContext);
        verticalDividerImageView2.setLayoutParams(verticalDividerImageViewLp);
        verticalDividerImageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        verticalDividerImageView2.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_2));
        linearLayout.addView(verticalDividerImageView2);
    }

    /**
     * Same pair of lines as the vertical version, but as two full-width rows 1 dp high.
     */
    protected void setHorizontalDividerImageView(LinearLayout linearLayout) {
        LinearLayout.LayoutParams horizontalDividerImageViewLp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(1));

        ImageView horizontalDividerImageView1 = new ImageView(mContext);
        horizontalDividerImageView1.setLayoutParams(horizontalDividerImageViewLp);
        horizontalDividerImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        horizontalDividerImageView1.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_1));
        linearLayout.addView(horizontalDividerImageView1);

        ImageView horizontalDividerImageView2 = new ImageView(mContext);
        horizontalDividerImageView2.setLayoutParams(horizontalDividerImageViewLp);
        horizontalDividerImageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        horizontalDividerImageView2.setBackgroundColor(Color.parseColor(COLOR_DIVIDER_IMAGE_VIEW_COLOR_2));
        linearLayout.addView(horizontalDividerImageView2);
    }

    /**
     * The cast truncates: for example, 1 dp at density 1.5 gives 1.5, which becomes 1 px.
     */
    protected int convertDpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Each side is capped at its dp maximum, otherwise shrunk to 95% of the screen. For example,
     * at density 3 the caps are 1920 px high and 1080 px wide; on a 1080 x 2220 px screen the
     * height becomes 1920, and the width, not above 1080, becomes 1080 - 54 = 1026.
     */
    void setDialogSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int currHeight = dm.heightPixels;
        int currWidth = dm.widthPixels;
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_MAX_DIALOG_HEIGHT, mContext.getResources().getDisplayMetrics());
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_MAX_DIALOG_WIDTH, mContext.getResources().getDisplayMetrics());

        WindowManager.LayoutParams params = getWindow().getAttributes();

        if (currHeight > maxHeight) {
            params.height = maxHeight;
        } else {
            params.height = currHeight - (int) (currHeight * 0.05);
        }

        if (currWidth > maxWidth) {
            params.width = maxWidth;
        } else {
            params.width = currWidth - (int) (currWidth * 0.05);
        }

        getWindow().setAttributes(params);
    }

    /**
     * Pins the Activity to the sensor variant of its current orientation, so while the dialog is
     * up the screen can flip 180 degrees but cannot switch between portrait and landscape; if
     * mContext is not an Activity, the cast throws and only a stack trace is printed.
     */
    protected void lockOrientation() {
        try {
            Activity activity = (Activity) mContext;
            mRequestedOrientation = activity.getRequestedOrientation();

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes back the value saved by lockOrientation; as there, a context that is not an Activity
     * only prints a stack trace.
     */
    private void restoreOrientation() {
        try {
            Activity activity = (Activity) mContext;
            activity.setRequestedOrientation(mRequestedOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
