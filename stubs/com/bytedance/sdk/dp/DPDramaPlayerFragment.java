// Stand-in for ByteDance's short-drama (DP) SDK: the drama player behind IDPWidget.getFragment().
// It shows the title and the episode; an episode "plays" for its length from the catalogue on a
// main-thread clock that stops while the fragment is paused.
package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class DPDramaPlayerFragment extends Fragment {
    DPWidgetDramaDetailParams mParams;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEpisodeEnd = this::onEpisodeEnd;
    private IDPDramaListener mListener;
    private DPDrama mDrama;
    private TextView mTitle;
    private TextView mEpisode;
    private boolean mOpened;
    private boolean mPlaying;
    private long mElapsed;
    private long mStartedAt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(inflater.getContext());
        mEpisode = new TextView(inflater.getContext());
        root.addView(mTitle);
        root.addView(mEpisode);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mOpened) {
            mOpened = true;
            open();
        } else if (mPlaying) {
            mListener.onDPVideoContinue(report());
            runClock();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlaying) {
            mHandler.removeCallbacks(mEpisodeEnd);
            mElapsed += SystemClock.uptimeMillis() - mStartedAt;
            mListener.onDPVideoPause(report());
        }
    }

    private void open() {
        DPDramaDetailConfig config = mParams.mDetailConfig;
        mListener = config != null && config.mListener != null ? config.mListener : new IDPDramaListener() {};
        mDrama = DPSdk.isStartSuccess() ? DPDramaService.find(mParams.id) : null;
        if (mDrama == null) {
            mTitle.setText("短剧 " + mParams.id + " 无法播放");
            mListener.onDPRequestFail(DPDramaService.ERR_UNKNOWN_ID, "drama " + mParams.id + " not available", new HashMap<>());
            return;
        }
        mTitle.setText(mDrama.title);
        mDrama.index = Math.min(Math.max(1, mParams.index), mDrama.total);
        Map<String, Object> map = report();
        map.put("title", mDrama.title);
        map.put("total", mDrama.total);
        mListener.onDramaSwitch(map);
        play(mDrama.index);
    }

    private void play(int index) {
        mDrama.index = index;
        mEpisode.setText("第" + index + "集 / 共" + mDrama.total + "集");
        if (mListener.isNeedBlock(mDrama, index, report())) {
            mEpisode.append("（未解锁）");
            return;
        }
        mListener.onDPVideoPlay(report());
        DPDramaService.record(mDrama);
        mPlaying = true;
        mElapsed = 0;
        runClock();
    }

    private void runClock() {
        // Playback here is only a timer set to the episode length minus the time already played,
        // where the real player plays video. For example, a 5-second episode paused after 1 s is
        // rescheduled for 4 s on resume.
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mEpisodeEnd, mDrama.duration * 1000L - mElapsed);
    }

    private void onEpisodeEnd() {
        mPlaying = false;
        mListener.onDPVideoCompletion(report());
        if (mDrama.index < mDrama.total) {
            play(mDrama.index + 1);
        } else {
            mListener.onDPVideoOver(report());
        }
    }

    private Map<String, Object> report() {
        Map<String, Object> map = new HashMap<>();
        map.put("drama_id", mDrama.id);
        map.put("index", mDrama.index);
        return map;
    }
}
