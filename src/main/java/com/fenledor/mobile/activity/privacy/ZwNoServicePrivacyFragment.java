/*
 * Shown after the user declines the agreements: a reminder whose text contains two tappable
 * agreement titles, each opening a web dialog. The agree button stores consent, starts SDK setup
 * and closes the activity, while the other button closes the activity and exits the process.
 * whereTo picks the closing sentence: "privacy" and "permissions" each get their own text, and any
 * other value leaves the layout's text unchanged.
 */
package com.fenledor.mobile.activity.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.dialog.ZwWebViewDialog;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * des: 不同意隐私协议
 */
public class ZwNoServicePrivacyFragment extends Fragment {

    //从哪里过去的,隐私or权限
    private String whereTo;

    public String getWhereTo() {
        return whereTo;
    }

    /**
     * Must be set before onCreateView, since whereTo is read only there.
     */
    public void setWhereTo(String whereTo) {
        this.whereTo = whereTo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_dialog_not_privacy_service"), container, false);
        view.setClickable(true);
        ImageView iv_back = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tv_title = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));

        TextView tv_read = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_change"));
        TextView tv_sorry = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_sorry"));
        Button bt_do_not = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_do_not_use"));
        Button bt_agree = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_agree"));

        // With back hidden, the two buttons are the only way off this screen.
        iv_back.setVisibility(View.GONE);
        tv_title.setText(ZwUtils.addRInfo("string", "fenledor_system_reminder"));
        String str = this.getActivity().getResources().getString(ZwUtils.addRInfo("string", "fenledor_read_carefully"));
        SpannableString spannableString = new SpannableString(str);
        // Each span runs from the opening marker to two characters past the start of the closing
        // marker, which covers the closing bracket; for example, markers at 5 and 10 give a span
        // of 5 to 12. The resource string must contain both titles, because indexOf returns -1 for
        // a missing marker.
        spannableString.setSpan(new ServiceClickable(getActivity()), str.indexOf("《服"),
                str.indexOf("议》") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyClickable(getActivity()), str.indexOf("《隐"),
                str.indexOf("策》") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_read.setText(spannableString);
        // Spans only get taps through LinkMovementMethod, and the transparent highlight removes
        // the tint when one is pressed.
        tv_read.setMovementMethod(LinkMovementMethod.getInstance());
        tv_read.setHighlightColor(Color.TRANSPARENT);
        bt_agree.setOnClickListener(agreeListener);
        bt_do_not.setOnClickListener(doNotUseListener);
        if ("privacy".equals(getWhereTo())) {
            tv_sorry.setText("如您不同意，很遗憾我们将无法为您提供服务。");
        } else if ("permissions".equals(getWhereTo())) {
            tv_sorry.setText("如您不同意，可能会影响您相关游戏体验。");
        }
        return view;
    }

    class ServiceClickable extends ClickableSpan {
        private Activity activity;

        public ServiceClickable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Uses one page when the "zw_game_pkg" meta-data equals the checked value, and the
            // other page when the value is null or different.
            String packageName = ZwSDKTools.getMetaData(getActivity(), "zw_game_pkg");
            if (packageName != null && packageName.equals("mysqazsb")) {
                ZwWebViewDialog.showDialog(getActivity(), "https://cdn.gamesdk.example/privacy/subscribeMYSQPrivacy.html");
            } else {
                ZwWebViewDialog.showDialog(getActivity(), "https://cdn.gamesdk.example/privacy/subscribeQMJCPrivacy.html");
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Because super is not called, the link text gets this fixed colour without the
            // default underline.
            ds.setColor(Color.parseColor("#FE912A"));
        }
    }

    class PrivacyClickable extends ClickableSpan {
        private Activity activity;

        public PrivacyClickable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(@NonNull View widget) {
            ZwWebViewDialog.showDialog(getActivity(), "https://cdn.gamesdk.example/privacy/subscribePrivacy.html");
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#FE912A"));
        }
    }

    private View.OnClickListener doNotUseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The activity is finished and then System.exit(0) ends the whole process.
            getActivity().finish();
            System.exit(0);
        }
    };

    private View.OnClickListener agreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //初始化sdk
            ZwUtils.setSharePreferences(getActivity(), "isAgreeServiceAndPrivacy", true);
            // Runs after consent is stored; the privacy listener is set next, and the activity
            // closes last.
            ZwPlatform.getInstance().initGameSdk();
            ZwPlatform.getInstance().setPrivacyListener();
            getActivity().finish();
        }
    };
}
