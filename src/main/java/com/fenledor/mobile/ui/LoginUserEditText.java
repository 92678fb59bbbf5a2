/*
 * Single-line EditText whose left icon tracks focus. init draws the unfocused icon, onFocusChanged
 * swaps it after the framework has updated focus, and clear empties the text and then redraws for
 * the current focus.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

/**
 * 账号输入框，左侧图标随焦点切换
 */
public class LoginUserEditText extends EditText {

    public LoginUserEditText(Context context) {
        super(context);
        init();
    }

    public LoginUserEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginUserEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine();
        setCompoundDrawablePadding(20);
        setIcon(false);
    }

    private void setIcon(boolean focused) {
        // Only the left slot gets an icon; passing 0 for the other three slots removes any
        // drawables set there, for example from XML.
        setCompoundDrawablesWithIntrinsicBounds(ZwUtils.addRInfo(getContext(), "drawable",
                focused ? "fenledor_user_focus" : "fenledor_user_login_icon"), 0, 0, 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setIcon(focused);
    }

    public void clear() {
        setText("");
        // Uses isFocused rather than false, because clearing the text does not move focus.
        setIcon(isFocused());
    }
}
