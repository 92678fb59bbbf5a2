/*
 * Shows the service and privacy agreement screen, where the two bracketed titles in its text
 * become orange links that open web pages in a ZwWebViewDialog. Both the text and the service link
 * target depend on the "zw_game_pkg" meta-data value read from the host activity. Agreeing saves a
 * consent flag, initialises the SDK through ZwPlatform and finishes the activity. Declining shows
 * a ZwNoServicePrivacyFragment, which is created once and reused. The button listeners cast
 * getActivity() to ZwPrivacyActivity, so the fragment must be hosted by that activity.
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
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.dialog.ZwWebViewDialog;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * des: 服务隐私协议弹窗
 */
public class ZwServicePrivacyFragment extends Fragment {

    private String zw_game_pkg;
    /**
     * Null until the first decline; after that the same instance is kept and shown again on each
     * later decline.
     */
    private ZwNoServicePrivacyFragment noServicePrivacyFragment;//不同意

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_dialog_privacy_service"), container, false);
        // A clickable root view consumes touches, so taps do not reach views behind the fragment.
        view.setClickable(true);
        zw_game_pkg = ZwSDKTools.getMetaData(getActivity(), "zw_game_pkg");
        ImageView iv_back = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tv_title = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));

        TextView tv_read = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_change"));
        Button bt_do_not = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_do_not_use"));
        Button bt_agree = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_agree"));

        iv_back.setVisibility(View.GONE);
        tv_title.setText(ZwUtils.addRInfo("string", "fenledor_service_privacy_title"));
        String str;
        // The null check guards against missing meta-data, and the special text is used only for
        // this exact value.
        if (zw_game_pkg != null && zw_game_pkg.equals("ssdzgysgdtm")) {
            str = this.getActivity().getResources().getString(ZwUtils.addRInfo("string",
                    "fenledor_service_privacy_special"));
        } else {
            str = this.getActivity().getResources().getString(ZwUtils.addRInfo("string",
                    "fenledor_service_privacy"));
        }
        SpannableString spannableString = new SpannableString(str);
        // Each span starts at its opening marker and ends at its closing marker's index plus 2, so
        // the closing bracket is included. For example, with "《服" at 5 and "议》" at 12, the span
        // covers 5 to 14. Both strings must contain all four markers, because setSpan throws for a
        // start of -1.
        spannableString.setSpan(new ServiceClickable(getActivity()), str.indexOf("《服"),
                str.indexOf("议》") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyClickable(getActivity()), str.indexOf("《隐"),
                str.indexOf("策》") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_read.setText(spannableString);
        // A ClickableSpan only gets onClick when the TextView uses LinkMovementMethod.
        tv_read.setMovementMethod(LinkMovementMethod.getInstance());
        // Makes the tap highlight behind a link transparent.
        tv_read.setHighlightColor(Color.TRANSPARENT);
        bt_agree.setOnClickListener(agreeListener);
        bt_do_not.setOnClickListener(doNotUseListener);
        return view;
    }

    class ServiceClickable extends ClickableSpan {
        private Activity activity;

        public ServiceClickable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Reads the meta-data again at click time. One package value gets its own page, and
            // every other value, null included, gets the default page.
            String packageName = ZwSDKTools.getMetaData(getActivity(), "zw_game_pkg");
            if (packageName != null && packageName.equals("mysqazsb")) {
                ZwWebViewDialog.showDialog(getActivity(), "https://cdn.gamesdk.example/privacy/subscribeMYSQPrivacy.html");
            } else {
                ZwWebViewDialog.showDialog(getActivity(), "https://cdn.gamesdk.example/privacy/subscribeQMJCPrivacy.html");
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Does not call super, so the default link styling and underline are replaced by plain
            // orange text.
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
            // On the first decline the fragment is created, added to the activity and shown with
            // true. Later declines only show it again with false. setWhereTo("privacy") is applied
            // on both paths.
            if (noServicePrivacyFragment == null) {
                noServicePrivacyFragment = new ZwNoServicePrivacyFragment();
                noServicePrivacyFragment.setWhereTo("privacy");
                ((ZwPrivacyActivity) getActivity()).addFragment(noServicePrivacyFragment);
                ((ZwPrivacyActivity) getActivity()).hideOthersFragment(noServicePrivacyFragment,
                        true);
            } else {
                noServicePrivacyFragment.setWhereTo("privacy");
                ((ZwPrivacyActivity) getActivity()).hideOthersFragment(noServicePrivacyFragment
                        , false);
            }
        }
    };

    private View.OnClickListener agreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //初始化SDK
            ZwUtils.setSharePreferences(getActivity(), "isAgreeServiceAndPrivacy", true);
            // The consent flag is written before SDK initialisation, so the stored agreement is in
            // place when init and the listener setup run. Finishing the activity ends the
            // agreement flow.
            ZwPlatform.getInstance().initGameSdk();
            ZwPlatform.getInstance().setPrivacyListener();
            getActivity().finish();
        }
    };
}
