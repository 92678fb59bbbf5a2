// Stand-in for Pangle's splash ad (TTSplashAd): a plain coloured view that reports shown once it is on screen
// and its time over 3 s later.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View mView;
    private AdInteractionListener mListener;

    public interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        mView = new View(context);
        mView.setBackgroundColor(0xFF3F51B5);
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                mListener.onAdShow(v, 0);
                v.postDelayed(mListener::onAdTimeOver, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }
}
