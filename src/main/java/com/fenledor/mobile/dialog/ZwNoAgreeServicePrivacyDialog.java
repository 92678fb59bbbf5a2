/*
 * Shows a non-cancelable notice with links to a service agreement and a privacy policy, plus agree
 * and decline buttons. Agreeing calls the stored AgreeCallBackListener and closes the dialog.
 * Declining closes it and then, depending on the flag passed to showDialog, either finishes the
 * activity or stores a preference and reruns ZwPlatform initialisation with the stored
 * ZwInitListener. All state lives in static fields set by showDialog and read by the static click
 * handlers.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;

import static com.fenledor.mobile.utils.ZwUtils.addRInfo;
import static com.fenledor.mobile.utils.ZwUtils.setSharePreferences;

public class ZwNoAgreeServicePrivacyDialog {

    private static Dialog mDialog;
    private static RotateAnimation rotateAnimation;
    private static Activity activity;
    private static AgreeCallBackListener agreeCallBackListener;
    private static ZwInitListener initListener;
    private static boolean isGameExit;

    public ZwNoAgreeServicePrivacyDialog() {
    }

    public static Dialog showDialog(Activity context, boolean game_exit, AgreeCallBackListener listener, ZwInitListener init) {
        activity = context;
        agreeCallBackListener = listener;
        initListener = init;
        isGameExit = game_exit;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(addRInfo("layout", "fenledor_dialog_not_privacy_service"), null);
        ImageView back = v.findViewById(addRInfo("id", "fenledor_iv_back"));
        TextView title = v.findViewById(addRInfo("id", "fenledor_tv_login_title"));
        TextView change = v.findViewById(addRInfo("id", "fenledor_tv_change"));
        Button doNotAgree = v.findViewById(addRInfo("id", "fenledor_bt_do_not_use"));
        Button agree = v.findViewById(addRInfo("id", "fenledor_bt_agree"));
        back.setVisibility(View.GONE);
        // The int overload of setText treats the value as a string resource id.
        title.setText(addRInfo("string", "fenledor_system_reminder"));
        String TEXT = context.getResources().getString(addRInfo("string", "fenledor_read_carefully"));
        // Span offsets are character indices into the resource text with exclusive ends, so 6 to
        // 12 covers six characters and 13 to 19 another six, with one character between them; the
        // text must be at least 19 characters long or setSpan throws, and rewording the string
        // means moving these numbers.
        SpannableString spannableString = new SpannableString(TEXT);
        // clickable service agreement and privacy policy ranges inside the notice text
        spannableString.setSpan(new ServiceClickable(context), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyClickable(context), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        change.setText(spannableString);
        // LinkMovementMethod routes touches to the clickable spans so the links respond, and the
        // transparent highlight removes the tap background.
        change.setMovementMethod(LinkMovementMethod.getInstance());
        change.setHighlightColor(Color.TRANSPARENT);
        agree.setOnClickListener(agreeListener);
        doNotAgree.setOnClickListener(doNotUseListener);
        mDialog = new Dialog(context, addRInfo("style", "fenledor_CustomDialog"));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDialog.show();
        return mDialog;
    }

    private static View.OnClickListener doNotUseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With game_exit true, declining closes the host activity; otherwise it saves
            // userIsFiledPermissions as true and still starts platform initialisation with the
            // listener given to showDialog.
            if (isGameExit){
                cancelDialog();
                activity.finish();
            } else {
                cancelDialog();
                setSharePreferences(activity, "userIsFiledPermissions", true);
                ZwPlatform.getInstance().init(activity, initListener);
            }
        }
    };

    private static View.OnClickListener agreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (agreeCallBackListener != null) {
                agreeCallBackListener.agree();
            }
            // The callback runs before cancelDialog, while the dialog is still open.
            cancelDialog();
        }
    };

    static class ServiceClickable extends ClickableSpan {

        private Activity activity;

        public ServiceClickable(Activity activity1) {
            activity = activity1;
        }

        @Override
        public void onClick(View view) {
            // Opens the agreement page in ZwCommonWebActivity through the url and title_text
            // extras; the privacy span below sends no title_text.
            Intent intent = new Intent(activity, ZwCommonWebActivity.class);
            intent.putExtra("url", "https://cdn.sdk-vendor.example/privacy/agreement.html");
            intent.putExtra("title_text", "服务协议");
            activity.startActivity(intent);
        }

        /**
         * Sets only the link colour and skips the base implementation, so the span is drawn
         * without the default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FE912A"));
        }
    }

    static class PrivacyClickable extends ClickableSpan {

        private Activity activity;

        public PrivacyClickable(Activity activity1) {
            activity = activity1;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, ZwCommonWebActivity.class);
            intent.putExtra("url", "https://cdn.sdk-vendor.example/privacy/index.html");
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FE912A"));
        }
    }

    /**
     * Clears the slot after cancelling, so a second call finds nothing to do.
     */
    public static void cancelDialog() {
        if (mDialog != null) {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
                rotateAnimation = null;
            }

            mDialog.cancel();
            mDialog = null;
        }
    }

    private Dialog mCustomLoadingDialog;

    /**
     * Called when the user taps agree, before the dialog is closed.
     */
    public interface AgreeCallBackListener {
        void agree();
    }
}
