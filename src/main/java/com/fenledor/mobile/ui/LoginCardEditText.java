/*
 * Single-line EditText with no input type or filter. Each of the three view constructors, whether
 * called from code or by layout inflation, calls setSingleLine right after super.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 身份证号输入框
 */
public class LoginCardEditText extends EditText {

    public LoginCardEditText(Context context) {
        super(context);
        setSingleLine();
    }

    public LoginCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public LoginCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
    }
}
