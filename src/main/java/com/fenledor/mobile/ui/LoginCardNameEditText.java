/*
 * Same shape as LoginCardEditText: a plain single-line EditText that accepts any characters. Each
 * constructor, from code or from XML inflation, ends by calling setSingleLine after super.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 实名认证姓名输入框
 */
public class LoginCardNameEditText extends EditText {

    public LoginCardNameEditText(Context context) {
        super(context);
        setSingleLine();
    }

    public LoginCardNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public LoginCardNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
    }
}
