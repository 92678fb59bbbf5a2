/*
 * Shows and dismisses a full-screen loading dialog with a message and a spinning image. The static
 * methods share one dialog slot and one animation slot, so only the most recently shown static
 * dialog can be closed by cancelDialogForLoading or cancelYYBDialogForLoading, and an earlier one
 * loses its reference. showYYBDialogForLoading also records its activity so that
 * cancelYYBDialogForLoading can close the dialog and then finish that activity. Each instance
 * instead holds its own unanimated dialog, opened and closed through the instance methods.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import static com.fenledor.mobile.utils.ZwUtils.addRInfo;

public class ZwLoadingDialog {
    /**
     * Last dialog opened by a static show method; null after a cancel or when the activity was
     * already finishing.
     */
    private static Dialog mLoadingDialog;
    private static RotateAnimation rotateAnimation;
    /**
     * Set only by showYYBDialogForLoading and not cleared here, so cancelYYBDialogForLoading
     * finishes this activity on every later call.
     */
    private static Activity activity;

    public ZwLoadingDialog() {
    }

    /**
     * Builds the dialog from the loading layout with the given message; cancelable decides whether
     * back closes it, while outside touches never do. When the activity is already finishing
     * nothing is shown and null is returned, so callers must allow for a null result.
     */
    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(addRInfo("layout", "fenledor_dialog_loading"), null);
        ((TextView) v.findViewById(addRInfo("id", "fenledor_tv_loadview_msg"))).setText(msg);
        ImageView loadingImage = v.findViewById(addRInfo("id", "fenledor_iv_loading"));
        // Pivots of 0.5 relative to self turn the image about its own centre; with 1000 ms per
        // turn, a linear interpolator and infinite restarts, it spins at one turn per second until
        // cancelled.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImage.setAnimation(rotateAnimation);
        loadingImage.startAnimation(rotateAnimation);
        mLoadingDialog = new Dialog(activity, addRInfo("style", "fenledor_CustomDialog"));
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!activity.isFinishing()) {
            mLoadingDialog.show();
        } else {
            mLoadingDialog = null;
        }
        return mLoadingDialog;
    }

    /**
     * Same steps as the three-argument form, with a fixed default message and back always allowed
     * to close the dialog.
     */
    public static Dialog showDialogForLoading(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(addRInfo("layout", "fenledor_dialog_loading"), null);
        ((TextView) v.findViewById(addRInfo("id", "fenledor_tv_loadview_msg"))).setText("加载中...");
        ImageView loadingImage = v.findViewById(addRInfo("id", "fenledor_iv_loading"));
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImage.setAnimation(rotateAnimation);
        loadingImage.startAnimation(rotateAnimation);
        mLoadingDialog = new Dialog(activity, addRInfo("style", "fenledor_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!activity.isFinishing()) {
            mLoadingDialog.show();
        } else {
            mLoadingDialog = null;
        }
        return mLoadingDialog;
    }

    /**
     * Unlike the other static forms, it records the activity for cancelYYBDialogForLoading and
     * shows the dialog without checking isFinishing.
     */
    public static Dialog showYYBDialogForLoading(Activity mactivity) {
        activity = mactivity;
        LayoutInflater inflater = LayoutInflater.from(mactivity);
        View v = inflater.inflate(addRInfo("layout", "fenledor_dialog_loading"), null);
        ((TextView) v.findViewById(addRInfo("id", "fenledor_tv_loadview_msg"))).setText("加载中...");
        ImageView loadingImage = v.findViewById(addRInfo("id", "fenledor_iv_loading"));
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImage.setAnimation(rotateAnimation);
        loadingImage.startAnimation(rotateAnimation);
        mLoadingDialog = new Dialog(mactivity, addRInfo("style", "fenledor_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Stops the shared animation before cancelling, then clears both slots so a second call finds
     * nothing to do.
     */
    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
                rotateAnimation = null;
            }

            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }

    }

    /**
     * Does nothing unless showYYBDialogForLoading has recorded an activity; once one is recorded,
     * it cancels any shared dialog and then finishes that activity even when no dialog was open.
     */
    public static void cancelYYBDialogForLoading() {
        if (activity != null) {
            if (mLoadingDialog != null) {
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }

                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
            activity.finish();
        }

    }

    /**
     * Per-instance dialog, independent of the static slot used above.
     */
    private Dialog mCustomLoadingDialog;

    public Dialog showCustomDialogForLoading(Activity context) {
        this.initCustomDiaLoading(context, "加载中...");
        return mCustomLoadingDialog;
    }

    public Dialog showCustomDialogForLoading(Activity context, String msg) {
        this.initCustomDiaLoading(context, msg);
        return mCustomLoadingDialog;
    }

    /**
     * Builds an unanimated variant of the loading dialog, sets its window to an ordinary
     * application window type and shows it at once; each call replaces this instance's reference.
     */
    private void initCustomDiaLoading(Activity context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(addRInfo("layout", "fenledor_dialog_loading"), null);
        ((TextView) v.findViewById(addRInfo("id", "fenledor_tv_loadview_msg"))).setText(msg);
        mCustomLoadingDialog = new Dialog(context, addRInfo("style", "fenledor_CustomDialog"));
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);
        mCustomLoadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        mCustomLoadingDialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCustomLoadingDialog.show();
    }

    /**
     * Cancels the current instance dialog but leaves the field pointing at it.
     */
    public void cancelCustomDialogForLoading() {
        if (mCustomLoadingDialog != null) {
            mCustomLoadingDialog.cancel();
        }

    }

}
