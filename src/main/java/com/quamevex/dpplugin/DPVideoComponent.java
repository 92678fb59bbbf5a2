/*
 * Renders a short-drama player inside a uni-app page as a native component. The host view is
 * inflated from a layout, and once both the drama id and the episode index props are positive, a
 * DP SDK drama-detail widget is built and its fragment placed into the layout's container through
 * the activity's fragment manager. The exported play and pause methods raise or cap that
 * fragment's lifecycle, and destroy removes it. The drama listener records the last played index,
 * shows a blocking overlay when the SDK offers an ad, and fires an ended event to the page when an
 * episode completes; the ad listener only logs.
 */
package com.quamevex.dpplugin;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.IDPWidget;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.List;
import java.util.Map;

public class DPVideoComponent extends UniComponent<View> {
    /**
     * Taken from the hosting activity in initComponentHostView; every fragment operation below
     * needs it set first.
     */
    private FragmentManager fragmentManager;

    /**
     * Overlay from the inflated layout, looked up again on each start; hidden when playback starts
     * and shown from showAdIfNeeded.
     */
    private View blockView;
    private final String TAG = "DPVideoComponent";
    /**
     * Stays 0 until its prop arrives; 0 counts as unset and blocks playback in CheckPlayCondition,
     * as does a 0 in m_Dramaindex.
     */
    private int m_Dramaid = 0;
    private int m_Dramaindex = 0;
    /**
     * Starts at 1 and is overwritten by the index reported in each onDPVideoPlay.
     */
    private int lastIndex = 1;
    /**
     * Self reference assigned in initComponentHostView so the anonymous listener can call
     * fireEvent on this component; it is null before the host view exists.
     */
    public DPVideoComponent _this;
    public DPVideoComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        Log.d(TAG, "DPVideoComponent Init4！");
    }
    public DPVideoComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        Log.d(TAG, "DPVideoComponent Init3！");
    }
    /**
     * Casts the context to PandoraEntryActivity to reach its support fragment manager, so the
     * component works only when hosted in that activity type; any other context makes the cast
     * throw ClassCastException.
     */
    @Override
    protected View initComponentHostView(Context context) {
        Log.d(TAG, "DPVideoComponent initComponentHostView！"+context.toString());
        View mHostView = View.inflate(context, R.layout.drama_activity_api_detail, null);
        fragmentManager = ((PandoraEntryActivity) context).getSupportFragmentManager();
        _this=this;
        return mHostView;
    }

    /**
     * Props can arrive in any order; each setter stores its value and retries the start check.
     * Example: dramaid 5 followed by dramaindex 0 does nothing, and a later dramaindex 2 starts
     * episode 2 of drama 5. Once both are positive, any further change to either prop calls
     * StartPlayVideo again, which replaces the current player fragment.
     */
    @UniComponentProp(name = "dramaid")
    public void setDramaid(int propValue) {
        m_Dramaid = propValue;
        Log.d(TAG, "DPVideoComponent setDramaid！:" + m_Dramaid);
        CheckPlayCondition();
    }

    /**
     * Same rule as setDramaid: a zero or negative index keeps playback from starting.
     */
    @UniComponentProp(name = "dramaindex")
    public void setDramaindex(int propValue) {
        m_Dramaindex = propValue;
        Log.d(TAG, "DPVideoComponent setDramaindex！:" + m_Dramaindex);
        CheckPlayCondition();
    }

    // 短剧 id 与集数都已设置后才开始播放
    private void CheckPlayCondition() {
        // Zero or negative values count as unset, so playback starts only when both checks pass.
        if (m_Dramaindex > 0 && m_Dramaid > 0) {
            StartPlayVideo();
        }
    }

    // 恢复 / 暂停组件加入的播放器 fragment
    @UniJSMethod
    public void play() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_container);
        if (fragment != null) {
            // Allowing RESUMED lets the fragment resume; if no fragment has been added yet because
            // the props are not both set, nothing happens.
            fragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commit();
        }
    }

    @UniJSMethod
    public void pause() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_container);
        if (fragment != null) {
            // Capping at STARTED moves a resumed fragment back to started, which pauses it without
            // removing it.
            fragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commit();
        }
    }

    // 组件移出页面时一并移除播放器 fragment
    @Override
    public void destroy() {
        super.destroy();
        // The fragment manager belongs to the activity, not to the component, so without this
        // removal the player fragment would stay in the activity after the component is gone.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_container);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    private void StartPlayVideo() {
        Log.d(TAG, "DPVideoComponent StartPlayVideo！:" + m_Dramaid + " :" + m_Dramaindex);
        // The overlay is made clickable so that, when shown, it absorbs touches meant for the
        // player beneath; it is hidden again for each new playback.
        blockView = getHostView().findViewById(R.id.block_view);
        blockView.setClickable(true);
        blockView.setVisibility(View.GONE);
        // Playback begins at the episode given by the props with a resume position of 0, and
        // mFromGid is the string "-1".
        DPWidgetDramaDetailParams params = DPWidgetDramaDetailParams.obtain();
        params.id = m_Dramaid;
        params.index = m_Dramaindex;
        params.mFromGid = Long.toString(-1);
        params.mCurrentDuration = 0;
        params.from(DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT);
        // freeSet and lockSet are fixed here rather than taken from props, and infinite scroll is
        // turned off both through the field and through the setter call.
        DPDramaDetailConfig config = DPDramaDetailConfig.obtain("specific");
        // 可选参数
        config.freeSet = 6;
        // 可选参数
        config.lockSet = 1;
        config.mBottomOffset = 20;
        config.mInfiniteScrollEnabled =false;
        config.mScriptTipsTopMargin = -1;//-1代表紧贴，正数为向下移动的dp
        // 设置左上角提示是否显示
        config.hideLeftTopTips(true, null);
        //设置用户切换非wifi是否提示
        config.mShowCellularToast = true;
        // 设置更多图标是否显示
        config.hideMore(true);
        config.setCustomReport(true, null);
        config.infiniteScrollEnabled(false);
        //设置监听
        config.listener(dramaListener);
        // 设置广告监听
        config.adListener(dramaAdListener);
        params.mDetailConfig = config;
        // A new widget is created on every start; replace drops any fragment already in
        // fl_container, and the container id doubles as the fragment tag.
        IDPWidget widget = DPSdk.factory().createDramaDetail(params);
        fragmentManager.beginTransaction()
                .replace(R.id.fl_container, widget.getFragment(), String.valueOf(R.id.fl_container)).commit();
    }

    /**
     * Most callbacks only call super and log; onDPVideoPlay, onDPVideoCompletion and
     * showAdIfNeeded are the ones that change component state or notify the page.
     */
    private IDPDramaListener dramaListener = new IDPDramaListener() {
        @Override
        public void onDPSeekTo(int index, long duration) {
            super.onDPSeekTo(index, duration);
            Log.d(TAG, "onDPSeekTo:");
        }

        @Override
        public void onDPPageChange(int position, Map<String, Object> reportMap) {
            super.onDPPageChange(position, reportMap);
            Log.d(TAG, "onDPPageChange:" + mapToString(reportMap));
        }

        @Override
        public void onDPVideoPlay(Map<String, Object> reportMap) {
            super.onDPVideoPlay(reportMap);
            Log.d(TAG, "onDPVideoPlay:" + mapToString(reportMap));
            // The cast expects the SDK to report index as an Integer; a missing index leaves
            // lastIndex unchanged.
            Integer position = (Integer) reportMap.get("index");
            if (position != null) {
                lastIndex = position;
            }
        }

        @Override
        public void onDPVideoPause(Map<String, Object> reportMap) {
            super.onDPVideoPause(reportMap);
            Log.d(TAG, "onDPVideoPause:" + mapToString(reportMap));
        }

        @Override
        public void onDPVideoContinue(Map<String, Object> reportMap) {
            super.onDPVideoContinue(reportMap);
            Log.d(TAG, "onDPVideoContinue:" + mapToString(reportMap));
        }

        @Override
        public void onDPVideoCompletion(Map<String, Object> reportMap) {
            // Does not call super; the ended event reaches the page through _this, which
            // initComponentHostView must already have set.
            Log.d(TAG, "onDPVideoCompletion:" + mapToString(reportMap));
            _this.fireEvent("ended");
        }

        @Override
        public void onDPVideoOver(Map<String, Object> reportMap) {
            super.onDPVideoOver(reportMap);
            Log.d(TAG, "onDPVideoOver:" + mapToString(reportMap));
        }

        @Override
        public void onDPClose() {
            super.onDPClose();
            Log.d(TAG, "onDPClose");
        }

        @Override
        public void onDPRequestStart(Map<String, Object> customData) {
            super.onDPRequestStart(customData);
            Log.d(TAG, "onDPRequestStart:" + mapToString(customData));

        }

        @Override
        public void onDPRequestFail(int code, String msg, Map<String, Object> customData) {
            super.onDPRequestFail(code, msg, customData);
            Log.d(TAG, "onDPRequestFail:" + mapToString(customData));
        }

        @Override
        public void onDPRequestSuccess(List<Map<String, Object>> dramaList) {
            super.onDPRequestSuccess(dramaList);
            if (dramaList != null) {
                for (Map<String, Object> map : dramaList) {
                    Log.d(TAG, "onDPRequestSuccess:" + map);
                }
            }
        }

        @Override
        public boolean isNeedBlock(DPDrama dramaData, int currentIndex, Map<String, Object> customData) {
            // Both paths return false, so this listener never asks the SDK to block an episode.
            if (dramaData == null) {
                return false;
            }
            Log.d(TAG, "isNeedBlock: index = " + currentIndex);

            return false;
        }

        @Override
        public void showAdIfNeeded(DPDrama drama, Callback callback, Map<String, Object> customData) {
            super.showAdIfNeeded(drama, callback, customData);
            // The overlay is shown only when a drama object is present, and nothing in this class
            // hides it again until StartPlayVideo runs.
            if (drama != null) {
                Log.d(TAG, "showAdIfNeeded:" + mapToString(customData));
                if (blockView != null) {
                    blockView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onDramaSwitch(Map<String, Object> customData) {
            super.onDramaSwitch(customData);
            Log.d(TAG, "onDramaSwitch:" + mapToString(customData));
            String dramaName = (String) customData.get("title");
            Integer total = (Integer) customData.get("total");

        }

        @Override
        public void onDramaGalleryClick(Map<String, Object> map) {
            super.onDramaGalleryClick(map);
            if (map == null) return;
            Log.d(TAG, "onDramaGalleryClick: " + map);
        }

        @Override
        public void onDramaGalleryShow(Map<String, Object> map) {
            super.onDramaGalleryShow(map);
            if (map == null) return;
            Log.d(TAG, "onDramaGalleryShow: " + map);
        }

        @Override
        public void onRewardDialogShow(Map<String, Object> customData) {
            super.onRewardDialogShow(customData);
        }

        @Override
        public void onUnlockDialogAction(String action, Map<String, Object> customData) {
            super.onUnlockDialogAction(action, customData);
            if (customData == null) return;
            Log.d(TAG, "onUnlockDialogAction: action=" + action + " map=" + customData);
        }

        @Override
        public void onDurationChange(long duration) {
            super.onDurationChange(duration);
        }

        // Returns null for a null map, so the log line prints null instead of the toString call
        // throwing NullPointerException.
        private String mapToString(Map<String, Object> reportMap) {
            return reportMap != null ? reportMap.toString() : null;
        }

        @Override
        public View createCustomView(ViewGroup container, Map<String, Object> map) {
            Log.d(TAG, "createCustomView: map=" + map);
            // 返回 null，不使用自定义布局
            return null;
        }

    };

    /**
     * Ad events are logged with their custom data only; none of them touches the overlay, the
     * player or the page.
     */
    private IDPAdListener dramaAdListener = new IDPAdListener() {
        @Override
        public void onDPAdRequest(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdRequest map = " + customData);
        }

        @Override
        public void onDPAdRequestSuccess(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdRequestSuccess map = " + customData);

        }

        @Override
        public void onDPAdRequestFail(int code, String msg, Map<String, Object> customData) {
            Log.d(TAG, "onDPAdRequestFail map = " + customData);
        }

        @Override
        public void onDPAdFillFail(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdFillFail map = " + customData);
        }

        @Override
        public void onDPAdShow(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdShow map = " + customData);
        }

        @Override
        public void onDPAdPlayStart(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdPlayStart: map = " + customData);
        }

        @Override
        public void onDPAdPlayPause(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdPlayPause map = " + customData);
        }

        @Override
        public void onDPAdPlayContinue(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdPlayContinue map = " + customData);
        }

        @Override
        public void onDPAdPlayComplete(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdPlayComplete map = " + customData);
        }

        @Override
        public void onDPAdClicked(Map<String, Object> customData) {
            Log.d(TAG, "onDPAdClicked map = " + customData);
        }
    };
}
