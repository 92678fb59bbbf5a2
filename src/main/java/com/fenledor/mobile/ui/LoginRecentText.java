/*
 * Single-line TextView that works as a show/hide toggle. Each click calls the listener method for
 * the current state, then flips isShow through setShow, which redraws both icons. A listener must
 * be set before the first click, because the handler calls it without a null check.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenledor.mobile.utils.ZwUtils;

/**
 * 最近登录账号，点击展开/收起账号列表
 */
public class LoginRecentText extends TextView {
    private boolean isShow;
    private ShowOrHideListener showOrHideListener;

    public LoginRecentText(Context context) {
        super(context);
        init();
    }

    public LoginRecentText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginRecentText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine();
        setCompoundDrawablePadding(20);
        setShow(false);
        setOnClickListener(v -> {
            if (isShow) {
                showOrHideListener.hideListener();
            } else {
                showOrHideListener.showListener();
            }
            // The flip comes after the callback, so a click while hidden calls showListener and
            // then marks the state as shown.
            setShow(!isShow);
        });
    }

    /**
     * Calling this directly only changes the state and the icons; the listener is not notified.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
        setCompoundDrawablesWithIntrinsicBounds(ZwUtils.addRInfo(getContext(), "drawable", "fenledor_user_login_icon"), 0,
                ZwUtils.addRInfo(getContext(), "drawable", isShow ? "fenledor_recent_login_show" : "fenledor_recent_login_hide"), 0);
    }

    public interface ShowOrHideListener {
        void showListener();

        void hideListener();
    }

    public void setShowOrHideListener(ShowOrHideListener showOrHideListener) {
        this.showOrHideListener = showOrHideListener;
    }
}
