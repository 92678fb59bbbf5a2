/*
 * Single-line, white-text input with a left icon that reflects focus and a right icon that toggles
 * between show and hide states. init loads and sizes the four drawables once. onTouchEvent,
 * setShow and onFocusChanged then swap them with setCompoundDrawables, while isShow records which
 * right-icon state is current. setShowOrHideListener must be called before the user taps the right
 * icon, because the tap handler calls the listener with no null check.
 */
package com.fenledor.mobile.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenledor.mobile.utils.ZwUtils;

public class LoginRecentUserEditText extends EditText {
    /**
     * Left icons for the focused and unfocused states.
     */
    private Drawable ic_left_click,ic_left_unclick;
    private Drawable ic_show;
    private Drawable ic_hide;
    /**
     * Becomes true when a tap or setShow(true) switches to ic_show, and false when it switches
     * back.
     */
    private boolean isShow;

    public LoginRecentUserEditText(Context context) {
        super(context);
        init();
    }

    public LoginRecentUserEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginRecentUserEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * setCompoundDrawables draws a drawable only within its bounds, so each icon gets bounds from
     * a decode of the same resource. The single options object is reused, and each decode
     * overwrites its outWidth and outHeight.
     */
    private void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 解码资源以取得图标尺寸
        ic_left_click =  getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_user_focus"));
        BitmapFactory.decodeResource(getResources(),ZwUtils.addRInfo("drawable", "fenledor_user_focus"),options);
        ic_left_click.setBounds(0,0,options.outWidth,options.outHeight);

        ic_left_unclick =  getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_user_login_icon"));
        BitmapFactory.decodeResource(getResources(),ZwUtils.addRInfo("drawable", "fenledor_user_login_icon"),options);
        ic_left_unclick.setBounds(0,0,options.outWidth,options.outHeight);

        ic_show =  getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_recent_login_show"));
        BitmapFactory.decodeResource(getResources(),ZwUtils.addRInfo("drawable","fenledor_recent_login_show"),options);
        ic_show.setBounds(0,0,options.outWidth,options.outHeight);

        ic_hide =  getResources().getDrawable(ZwUtils.addRInfo("drawable","fenledor_recent_login_hide"));
        BitmapFactory.decodeResource(getResources(),ZwUtils.addRInfo("drawable","fenledor_recent_login_hide"),options);
        ic_hide.setBounds(0,0,options.outWidth,options.outHeight);

        // Starting state: unfocused left icon, hide icon on the right, 20 px between icon and
        // text.
        setCompoundDrawables(ic_left_unclick, null,ic_hide, null);
        setCompoundDrawablePadding(20);
        setTextColor(Color.WHITE);
        setSingleLine();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up event is tested, so one tap toggles once rather than on both down and
        // up.
        if (event.getAction() == MotionEvent.ACTION_UP){
            Log.e("fenledor","ACTION_UP：");
            Drawable drawableRight=ic_hide;
            // The hit zone is a strip ending at the right padding, as wide as ic_hide's bounds.
            // For example, width 600, paddingRight 20 and a 40-wide icon give x from 540 to 580.
            // ic_hide's width is used even while ic_show is displayed.
            if (drawableRight!=null&&event.getX()<=(getWidth()-getPaddingRight())
                    &&event.getX()>=(getWidth()-getPaddingRight()-drawableRight.getBounds().width())){
                Log.e("fenledor","loginRecent：");

                // The listener is notified before the icon is swapped and the flag flipped.
                if (!isShow){
                    showOrHideListener.showListener();
                    setCompoundDrawables(ic_left_unclick,null,ic_show,null);
                    isShow = true;
                }else {
                    showOrHideListener.hideListener();
                    setCompoundDrawables(ic_left_unclick,null,ic_hide,null);
                    isShow = false;
                }
            }

        }
        // The event always reaches EditText as well, so normal text-field touch handling still
        // runs after a toggle.
        return super.onTouchEvent(event);
    }

    /**
     * Sets the flag and right icon without calling the listener, so the view can be brought in
     * step with a state decided elsewhere.
     */
    public void setShow(boolean isShow){
        this.isShow = isShow;
        if (isShow){
            setCompoundDrawables(ic_left_unclick,null,ic_show,null);
        }else {
            setCompoundDrawables(ic_left_unclick,null,ic_hide,null);

        }
    }


    /**
     * showListener fires when a tap switches to the show icon; hideListener fires when a tap
     * switches back.
     */
    public interface ShowOrHideListener{
        void showListener();
        void hideListener();
    }

    private ShowOrHideListener showOrHideListener;
    public void setShowOrHideListener(ShowOrHideListener showOrHideListener){
        this.showOrHideListener = showOrHideListener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Both text branches set the same drawables, so only focus matters. Focus gains
        // ic_left_click and losing it restores ic_left_unclick. The right icon resets to ic_hide
        // either way, while isShow keeps its value.
        if (focused){//获得焦点
            if (TextUtils.isEmpty(getText().toString())){
                setCompoundDrawables(ic_left_click,null,ic_hide,null);
            }else {
                setCompoundDrawables(ic_left_click,null,ic_hide,null);
            }
        }else {//失去焦点
            if (TextUtils.isEmpty(getText().toString())){
                setCompoundDrawables(ic_left_unclick,null,ic_hide,null);
            }else {
                setCompoundDrawables(ic_left_unclick,null,ic_hide,null);
            }
        }
    }
}
