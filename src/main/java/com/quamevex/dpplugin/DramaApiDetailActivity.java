/*
 * Full-screen player for one drama, handed over through static fields that are set before the
 * activity starts. onCreate builds the player's detail config from intent extras and places the
 * SDK's detail fragment in the container. The listener lets episodes up to the unlock index play;
 * for any later one it shows a covering view and opens SubActivity with the drama id, blocked
 * episode and total, and tapping the cover opens it again. _this points at the live instance while
 * it exists.
 */
package com.quamevex.dpplugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.IDPWidget;

import java.util.Map;

// 短剧播放页：超过解锁集数的剧集被拦下，打开订阅页 SubActivity
public class DramaApiDetailActivity extends FragmentActivity {
    public static DramaApiDetailActivity _this;
    private static DPDrama sDrama;
    private static DPWidgetDramaDetailParams.DPDramaEnterFrom sEnterFrom;

    private DPDrama mDrama;
    private int mUnlockIndex;
    private int mBlockedIndex;
    private View blockView;

    public static void setOuterDrama(DPDrama drama) {
        sDrama = drama;
    }

    public static void setEnterFrom(DPWidgetDramaDetailParams.DPDramaEnterFrom enterFrom) {
        sEnterFrom = enterFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _this = this;
        setContentView(R.layout.drama_activity_api_detail);
        mDrama = sDrama;
        // 进程被杀后由系统重建时，要播的短剧已不在
        if (mDrama == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        // Defaults to 1 when the caller passes no unlock index; with 3, index 3 plays and index 4
        // is blocked, because the listener compares with <=.
        mUnlockIndex = intent.getIntExtra("key_drama_unlock_index", 1);
        blockView = findViewById(R.id.block_view);
        blockView.setOnClickListener(v -> openSub());

        DPDramaDetailConfig config = DPDramaDetailConfig.obtain(intent.getStringExtra("key_drama_mode"));
        // -1 when the extra is absent, handed to the SDK unchanged, as is lockSet below.
        config.freeSet = intent.getIntExtra("key_drama_free_set", -1);
        config.lockSet = intent.getIntExtra("key_drama_lock_set", -1);
        config.infiniteScrollEnabled(intent.getBooleanExtra("key_drama_infinite_scroll_enabled", true));
        config.setCustomReport(intent.getBooleanExtra("key_drama_custom_report_enabled", false), null);
        config.hideLeftTopTips(intent.getBooleanExtra("key_drama_hide_left_top_tips", false), null);
        config.listener(dramaListener);

        DPWidgetDramaDetailParams params = DPWidgetDramaDetailParams.obtain();
        params.id = mDrama.id;
        params.index = mDrama.index;
        params.mCurrentDuration = intent.getIntExtra("drama_current_duration", 0);
        params.mDetailConfig = config;
        // sEnterFrom is whatever was last set, and null if setEnterFrom was never called.
        params.from(sEnterFrom);
        IDPWidget widget = DPSdk.factory().createDramaDetail(params);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, widget.getFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if (_this == this) {
            _this = null;
        }
    }

    private void openSub() {
        Intent intent = new Intent(this, SubActivity.class);
        intent.putExtra("drama_id", mDrama.id);
        intent.putExtra("index", mBlockedIndex);
        intent.putExtra("total", mDrama.total);
        startActivity(intent);
    }

    private final IDPDramaListener dramaListener = new IDPDramaListener() {
        // 解锁集数之后的剧集不播放，盖上遮罩并去订阅；回到已解锁的剧集时撤下遮罩
        @Override
        public boolean isNeedBlock(DPDrama drama, int index, Map<String, Object> map) {
            if (index <= mUnlockIndex) {
                blockView.setVisibility(View.GONE);
                return false;
            }
            // Remembered so openSub, also run from the cover's click, sends the episode that was
            // stopped rather than the one on screen before.
            mBlockedIndex = index;
            blockView.setVisibility(View.VISIBLE);
            openSub();
            return true;
        }
    };
}
