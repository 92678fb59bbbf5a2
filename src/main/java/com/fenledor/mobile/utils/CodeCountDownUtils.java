/*
 * Counts down the wait before a verification code can be requested again. Each tick disables the
 * view and shows the seconds left; finishing restores the "获取验证码" label and re-enables it. Buttons
 * also swap their background drawable, looked up by name through ZwUtils.addRInfo. mView must be
 * set, through the three-argument constructor or the public field, before start().
 */
package com.fenledor.mobile.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CodeCountDownUtils extends CountDownTimer {

    public View mView;

    public CodeCountDownUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CodeCountDownUtils(long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        mView = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59800 ms left shows 59.
        if (mView instanceof Button) {
            mView.setBackgroundResource(ZwUtils.addRInfo("drawable", "fenledor_bt_bg_false"));
            mView.setEnabled(false);
            ((Button) mView).setText("重新获取(" + millisUntilFinished / 1000 + ")");
        } else {
            // Non-Button views are cast to TextView, so any other view type throws
            // ClassCastException. A null mView throws NullPointerException.
            mView.setEnabled(false);
            ((TextView) mView).setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }

    @Override
    public void onFinish() {
        if (mView instanceof Button) {
            mView.setBackgroundResource(ZwUtils.addRInfo("drawable", "fenledor_bt_bg"));
            ((Button) mView).setText("获取验证码");
            mView.setEnabled(true);
        } else {
            ((TextView) mView).setText("获取验证码");
            mView.setEnabled(true);
        }
    }

}
