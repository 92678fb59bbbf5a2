/*
 * Single-line numeric EditText: every constructor runs init after super, and clear resets the text
 * to an empty string.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框
 */
public class LoginCodeEditText extends EditText {

    public LoginCodeEditText(Context context) {
        super(context);
        init();
    }

    public LoginCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine();
        // The number class makes the field accept digits only, through the framework's digit key
        // listener, but it sets no length cap.
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void clear() {
        setText("");
    }
}
