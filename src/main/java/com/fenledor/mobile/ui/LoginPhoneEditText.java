/*
 * Single-line phone EditText: every constructor runs init after super, and clear resets the text
 * to an empty string.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框
 */
public class LoginPhoneEditText extends EditText {

    public LoginPhoneEditText(Context context) {
        super(context);
        init();
    }

    public LoginPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginPhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine();
        // Dial-pad input still allows symbols such as + and spaces, so the text can fail
        // ZwUtils.isMobile.
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void clear() {
        setText("");
    }
}
