/*
 * Masked single-line password field: every constructor runs init after super. Unlike the phone and
 * code fields, it has no clear method.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框
 */
public class LoginPwdEditText extends EditText {

    public LoginPwdEditText(Context context) {
        super(context);
        init();
    }

    public LoginPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine();
        // The password variation only applies together with TYPE_CLASS_TEXT; with the class bit,
        // typed characters are hidden.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
