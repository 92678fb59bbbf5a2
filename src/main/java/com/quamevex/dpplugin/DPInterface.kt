/*
 * Connects a uni-app JavaScript module to the short-drama SDK (DPSdk), the ad SDK (TTAdSdk) and
 * AppLog. Each public @JvmStatic method either starts an SDK or fetches or plays dramas, and most
 * report back by invoking a UniJSCallback with a fastjson JSONObject. Setup runs through initAD
 * (WebView data directory, AppLog, ad SDK) and initDp (drama SDK start). Every method that
 * requests dramas first checks DPSdk.isStartSuccess(): the query methods answer
 * {"result":"failed"} at once when it is false, and startPlay then does nothing. startPlay records
 * its launch intent in viewIntent, and DestroyPlay uses that field to decide whether there is a
 * player to close.
 */
package com.quamevex.dpplugin

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.bytedance.applog.AppLog
import com.bytedance.applog.ILogger
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPPrivacyController
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import io.dcloud.feature.uniapp.bridge.UniJSCallback

object DPInterface {
    /**
     * Handler on the main looper. initAD hands the ad SDK a completion callback that posts through
     * it, so that work runs on the UI thread whichever thread the SDK's success callback arrives
     * on.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Shared logcat tag. mChannel also passes it to AppLog as the channel name.
     */
    @JvmStatic
    val TAG = "DPPModule"
    /**
     * Sent to AppLog as the app id string in initAppLog.
     */
    @JvmStatic
    val APPID = 549422
    /**
     * Sent as a string as the ad SDK app id through initADSDK. The same digits appear in the DPSdk
     * settings file name in initDp.
     */
    @JvmStatic
    val SITE_ID = 5440533
    private val mChannel = TAG
    /**
     * Set only in startPlay, after a drama has been fetched and just before the activity starts.
     * DestroyPlay treats a non-null value as "a player was launched" and resets it to null after
     * finishing.
     */
    private var viewIntent: Intent? = null


    /**
     * Finds this process's name by matching the current pid against the running app processes.
     * Returns an empty string when no entry matches, and initWebviewInfoSDK28 then treats the
     * process as not a miniapp process.
     */
    private fun getCurrentProcessName(applicationContext: Context): String {
        val pid = android.os.Process.myPid()
        val activityManager: ActivityManager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return ""
    }

    /**
     * From API 28 (Build.VERSION_CODES.P), WebView will not share one data directory between
     * processes of the same app. A process whose name contains "miniapp" therefore gets its own
     * suffix. The suffix must be set before that process creates any WebView, and below API 28
     * nothing happens.
     */
    private fun initWebviewInfoSDK28(applicationContext: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (getCurrentProcessName(applicationContext).contains("miniapp")) {
                WebView.setDataDirectorySuffix(getCurrentProcessName(applicationContext))
            }
        }
    }

    /**
     * Starts AppLog with APPID as the app id and TAG as the channel, with A/B testing enabled.
     */
    private fun initAppLog(applicationContext: Context) {
        val config = InitConfig(APPID.toString(), mChannel)
        config.uriConfig = UriConfig.createUriConfig(0)
        // No-op logger, so AppLog's messages and throwables are dropped instead of reaching
        // logcat.
        config.logger = ILogger { s: String, e: Throwable? -> }
        config.isAbEnable = true
        config.isAutoStart = true
        AppLog.init(applicationContext, config)
    }


    /**
     * Starts TTAdSdk asynchronously. On success, the Kotlin callback runs first and the JS side
     * then gets {"result":"success"}. On failure, JS gets only {"result":"failed"}, and the SDK's
     * code and msg go to logcat alone.
     */
    private fun initAdSdk(
        context: Context,
        siteId: String,
        jscallback: UniJSCallback,
        callback: () -> Unit
    ) {
        TTAdSdk.init(
            context,
            TTAdConfig.Builder()
                .appId(siteId)
                .useTextureView(true)
                .appName("pangolin_demo")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(
                    4,
                    3
                )
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build(),
            object : TTAdSdk.InitCallback {
                override fun success() {
                    // The caller's Kotlin callback runs before the JS reply, so any work it posts
                    // is queued before JS hears of success.
                    callback()
                    val returnObject =
                        JSONObject().apply {
                            this.put(
                                "result",
                                "success"
                            )
                        }
                    jscallback.invoke(returnObject)
                    Log.i(TAG, "TTAdSdk aysnc init success")
                }

                override fun fail(code: Int, msg: String) {
                    //初始化失败
                    val returnObject =
                        JSONObject().apply {
                            this.put(
                                "result",
                                "failed"
                            )
                        }
                    jscallback.invoke(returnObject)
                    Log.i(TAG, "TTAdSdk aysnc init fail, code = $code msg = $msg")
                }
            }
        )
    }

    /**
     * Fixes the ad app id to SITE_ID, so initAD only supplies a context and callbacks.
     */
    private fun initADSDK(
        context: Context,
        jscallback: UniJSCallback,
        callback: () -> Unit
    ) {
        initAdSdk(context, SITE_ID.toString(), jscallback, callback)
    }

    /**
     * The order matters: the WebView suffix comes first because it must precede any WebView in
     * this process, then AppLog, then the ad SDK. The string is returned at once, before the ad
     * SDK has answered, so JS learns the outcome only through jscallback.
     */
    @JvmStatic
    fun initAD(context: Context, jscallback: UniJSCallback): String {
        initWebviewInfoSDK28(context)
        initAppLog(context)
        initADSDK(context, jscallback) {
            mainHandler.post {
            }
        }
        return "initAD!!!"
    }

    /**
     * Builds the DPSdk config, initialises the SDK with the bundled settings file and starts it.
     * The start result reaches JS as {"result": Boolean, "message": String}. The returned string
     * is whatever returnMsg holds when DPSdk.start returns: the message if the start callback has
     * already run, otherwise an empty string.
     */
    @JvmStatic
    fun initDp(application: Application, jscallback: UniJSCallback): String {
        var isDPStarted = false
        var isTeenMode = false
        val sharedPreferences = application.getSharedPreferences("sp_dpsdk", Context.MODE_PRIVATE)
        // Font choice comes from the "sp_dpsdk" preferences. sp_key_xl_font = true selects
        // FONT_XL, and a missing or false key selects FONT_NORMAL. The ?: false also covers a null
        // preferences object.
        val textSizeFlag = sharedPreferences?.getBoolean("sp_key_xl_font", false) ?: false
        val config = DPSdkConfig.Builder()
            .debug(true) // debug开关，上线前务必关闭
            .disableABTest(false)
            .newUser(false) // 针对新用户设置的一个标志，true属于新用户
            .aliveSeconds(0) // 心跳间隔
            .fontStyle(if (textSizeFlag) DPSdkConfig.ArticleDetailListTextStyle.FONT_XL
                        else DPSdkConfig.ArticleDetailListTextStyle.FONT_NORMAL)
            .luckConfig(
                DPSdkConfig.LuckConfig()
                    .application(application)
                    .enableLuck(false)
            ).build()
        // The controller reads the local isTeenMode through the closure on every call. Nothing in
        // this method sets it to true, so the SDK is always told teenager mode is off.
        config.privacyController = object : IDPPrivacyController {
            override fun isTeenagerMode(): Boolean {
                return isTeenMode
            }
        }
        // init runs before start here. Every later DPSdk.factory() call in this object is gated on
        // DPSdk.isStartSuccess(), which reflects the result of start.
        DPSdk.init(application, "SDK_Setting_5440533.json", config)
        var returnMsg = ""
        DPSdk.start { success, msg ->
            isDPStarted = success
            // Writes into the captured local, so the message matches the JS reply. For example,
            // success = true and msg = "ok" give "start result=true, msg=ok".
            returnMsg = "start result=" + success + ", msg=" + msg
            Log.i(TAG, returnMsg)
            val returnObject =
                JSONObject().apply {
                    this.put(
                        "result",
                        success
                    )
                    this.put(
                        "message",
                        returnMsg
                    )
                }
            jscallback.invoke(returnObject)
        }
        return returnMsg
    }

    /**
     * Exposes to JS the same DPSdk.isStartSuccess() gate that the drama methods check before using
     * DPSdk.factory().
     */
    @JvmStatic
    fun isDPSuccess(): Boolean {
        return DPSdk.isStartSuccess()
    }
    /* 查询所有短剧 */
    @JvmStatic
    fun getAllDrama(context: Context,jscallback: UniJSCallback) {
        // Asks for page 1 with Int.MAX_VALUE as the size, so a single reply can carry the full
        // list instead of being paged. The context parameter is not read.
        if (DPSdk.isStartSuccess()) {
            DPSdk.factory().requestAllDrama(
                1,
                Int.MAX_VALUE,
                true,
                object : IDPWidgetFactory.DramaCallback {
                    // Any SDK error gives a bare {"result":"failed"}. The code and msg reach only
                    // the debug log.
                    override fun onError(code: Int, msg: String?) {
                        Log.d(TAG, "request failed, code = $code, msg = $msg")
                        val returnObject =
                            JSONObject().apply {
                                this.put(
                                    "result",
                                    "failed"
                                )
                            }
                        jscallback.invoke(returnObject)
                    }

                    override fun onSuccess(
                        dataList: MutableList<out DPDrama>?,
                        info: MutableMap<String, Any>?
                    ) {

                        Log.d(TAG, "request success, drama size = ${dataList?.size}")
                        val returnObject =
                            JSONObject().apply {
                                this.put(
                                    "result",
                                    "success"
                                )
                            }
                        // Dramas are keyed by their id as a string: id 1001 lands under
                        // alldrama["1001"]. A repeated id overwrites the earlier entry, and a null
                        // list still replies "success" with an empty alldrama.
                        val alldrama = JSONObject()
                        if (dataList != null) {
                            for (drama in dataList) {
                                val dramaObject = JSONObject().apply {
                                    this.put(
                                        "id",
                                        drama.id
                                    )
                                    this.put(
                                        "name",
                                        drama.title
                                    )
                                    this.put(
                                        "index",
                                        drama.index
                                    )
                                    this.put(
                                        "img",
                                        drama.coverImage
                                    )
                                    this.put(
                                        "total",
                                        drama.total
                                    )
                                    this.put(
                                        "viewstatus",
                                        drama.status
                                    )
                                    this.put(
                                        "type",
                                        drama.type
                                    )
                                    // status is always the constant "dp". The SDK's own
                                    // drama.status goes out under viewstatus, so JS must read
                                    // viewstatus for it.
                                    this.put(
                                        "status",
                                        "dp"
                                    )
                                }
                                alldrama.put(
                                    drama.id.toString(),
                                    dramaObject
                                )
                            }
                        }
                        returnObject.put(
                            "alldrama",
                            alldrama
                        )
                        jscallback.invoke(returnObject)
                    }
                }
            )
        }
        else
        {
            // When DPSdk has not started, the reply is sent synchronously on the caller's thread
            // instead of from an SDK callback.
            val returnObject =
                JSONObject().apply {
                    this.put(
                        "result",
                        "failed"
                    )
                }
            jscallback.invoke(returnObject)
        }
    }

    /**
     * Fetches one drama by id and replies with its fields at the top level, without the
     * "status":"dp" marker the list methods add.
     */
    @JvmStatic
    fun GetDramaInfo(dramaid: Long,jscallback: UniJSCallback) {
        if (DPSdk.isStartSuccess()) {
            val dramaIds = ArrayList<Long>()
            dramaIds.add(dramaid)
            DPSdk.factory().requestDrama(dramaIds, object : IDPWidgetFactory.DramaCallback {
                override fun onError(code: Int, msg: String?) {
                    Log.d(TAG, "request failed, code = $code, msg = $msg")
                    val returnObject =
                        JSONObject().apply {
                            // Unlike the other methods, an SDK error puts the error text itself
                            // into "result", e.g. "request failed, code = 1, msg = x", rather than
                            // "failed".
                            this.put(
                                "result",
                                "request failed, code = $code, msg = $msg"
                            )
                        }
                    jscallback.invoke(returnObject)
                }

                override fun onSuccess(
                    dataList: MutableList<out DPDrama>?,
                    info: MutableMap<String, Any>?
                ) {
                    // Only the first element of the list is used. A null or empty list gives
                    // {"result":"failed"}.
                    if (dataList != null && dataList.isNotEmpty()) {
                        val drama = dataList.first()
                        if (drama!=null)
                        {
                            val returnObject =
                                JSONObject().apply {
                                    this.put(
                                        "result",
                                        "success"
                                    )
                                    this.put(
                                        "id",
                                        drama.id
                                    )
                                    this.put(
                                        "name",
                                        drama.title
                                    )
                                    this.put(
                                        "index",
                                        drama.index
                                    )
                                    this.put(
                                        "img",
                                        drama.coverImage
                                    )
                                    this.put(
                                        "total",
                                        drama.total
                                    )
                                    this.put(
                                        "viewstatus",
                                        drama.status
                                    )
                                    this.put(
                                        "type",
                                        drama.type
                                    )
                                }
                            jscallback.invoke(returnObject)
                        }
                    }
                    else
                    {
                        val returnObject =
                            JSONObject().apply {
                                this.put(
                                    "result",
                                    "failed"
                                )
                            }
                        jscallback.invoke(returnObject)
                    }
                }

            })
        }
        else
        {
            val returnObject =
                JSONObject().apply {
                    this.put(
                        "result",
                        "failed"
                    )
                }
            jscallback.invoke(returnObject)
        }
    }

    /**
     * Fetches the drama, then opens DramaApiDetailActivity. It never replies to JS: when DPSdk has
     * not started, or the request fails or returns an empty list, the only trace is a log line on
     * error.
     */
    @JvmStatic
    fun startPlay(
        context: Context,
        dramaid: Long,
        dramaindex: Int,
        unlockIndex: Int,
        freeSet: Int,
        lockSet: Int,
        duration: Int,
        newTaskFlag: Boolean
    ) {
        if (DPSdk.isStartSuccess()) {
            val dramaIds = ArrayList<Long>()
            dramaIds.add(dramaid)
            DPSdk.factory().requestDrama(dramaIds, object : IDPWidgetFactory.DramaCallback {
                override fun onError(code: Int, msg: String?) {
                    // An error is only logged, so no activity starts and viewIntent keeps its
                    // previous value.
                    Log.d(TAG, "request failed, code = $code, msg = $msg")
                }

                override fun onSuccess(
                    dataList: MutableList<out DPDrama>?,
                    info: MutableMap<String, Any>?
                ) {
                    if (dataList != null && dataList.isNotEmpty()) {
                        val drama = dataList.first()
                        if (drama != null) {
                            Log.d(TAG, "request success, $drama")
                            // The fetched drama's index and id are overwritten with the caller's
                            // values. A call with dramaindex 3 therefore reaches the activity as
                            // drama.index 3, whatever the SDK returned.
                            drama.index = dramaindex
                            drama.id = dramaid
                            // The Drama object and the enter-from value go through static setters
                            // on DramaApiDetailActivity. The Int and Boolean settings below travel
                            // as intent extras.
                            viewIntent = Intent(context, DramaApiDetailActivity::class.java)
                            DramaApiDetailActivity.setOuterDrama(drama) // 传递Drama对象
                            DramaApiDetailActivity.setEnterFrom(DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT)
                            viewIntent?.apply {
                                this.putExtra(
                                    "key_drama_unlock_index",
                                    unlockIndex
                                )
                                this.putExtra(
                                    "key_drama_mode",
                                    "common"
                                )
                                this.putExtra(
                                    "key_drama_free_set",
                                    freeSet
                                )
                                this.putExtra(
                                    "key_drama_lock_set",
                                    lockSet
                                )
                                this.putExtra(
                                    "drama_current_duration",
                                    duration
                                )
                                this.putExtra(
                                    "key_drama_infinite_scroll_enabled",
                                    false
                                )
                                this.putExtra(
                                    "key_drama_custom_report_enabled",
                                    true
                                )
                                this.putExtra(
                                    "key_drama_hide_left_top_tips",
                                    false
                                )
                            }
                            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                            // from a non-Activity context. Callers that pass an application
                            // context must set newTaskFlag to true.
                            if (newTaskFlag)
                                viewIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(viewIntent)
                        }
                    }
                }
            })
        }
    }

    /* 开屏广告：加载后盖在当前页面上，展示或失败时回调 */
    @JvmStatic
    fun playSplashAD(context: Activity, jscallback: UniJSCallback) {
        // Uses TTAdSdk.getAdManager() directly. initAD, the only place here that calls
        // TTAdSdk.init, should have run before this, because unlike the drama methods no start
        // check guards the call.
        val adSlot = AdSlot.Builder()
            .setCodeId("887000000") // 开屏代码位（占位，上线前换成穿山甲后台的代码位 id）
            .build()
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(
            adSlot,
            object : TTAdNative.SplashAdListener {
                override fun onError(code: Int, message: String) {
                    // A load failure sends {"result":"failed","message":message}. The numeric code
                    // is only logged.
                    Log.i(TAG, "splash load fail, code = $code msg = $message")
                    val returnObject =
                        JSONObject().apply {
                            this.put(
                                "result",
                                "failed"
                            )
                            this.put(
                                "message",
                                message
                            )
                        }
                    jscallback.invoke(returnObject)
                }

                override fun onSplashAdLoad(ad: TTSplashAd) {
                    // The splash view is attached to the activity's content root at full width and
                    // height, on top of the page. The !! throws if the content view cannot be
                    // found.
                    val root = context.findViewById<ViewGroup>(android.R.id.content)!!
                    val splashView = ad.splashView
                    ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        // Success is reported when the ad is shown, not when it is loaded. A
                        // loaded ad that never shows therefore gets no JS reply.
                        override fun onAdShow(view: View, type: Int) {
                            val returnObject =
                                JSONObject().apply {
                                    this.put(
                                        "result",
                                        "success"
                                    )
                                }
                            jscallback.invoke(returnObject)
                        }

                        override fun onAdTimeOver() {
                            // Within this listener, the splash view is removed from the root only
                            // when the ad's time runs out.
                            root.removeView(splashView)
                        }
                    })
                    // The view is added only after the interaction listener is set, so the show
                    // and time-over events are already wired when the ad first appears.
                    root.addView(splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            })
    }

    /**
     * Replies in the same shape as getAllDrama, but under "history_drama". The caller's page and
     * count go straight to the SDK, and each entry carries drama.id twice, as "id" and "vid".
     */
    @JvmStatic
    fun GetDramaHistory(page:Int,count:Int,jscallback: UniJSCallback)
    {
        if (DPSdk.isStartSuccess())
        {
            DPSdk.factory().getDramaHistory(page, count,object :IDPWidgetFactory.DramaCallback{
                // An error gives a bare {"result":"failed"}, and unlike getAllDrama nothing is
                // logged.
                override fun onError(code: Int, msg: String) {
                    val returnObject =
                        JSONObject().apply {
                            this.put(
                                "result",
                                "failed"
                            )
                        }
                    jscallback.invoke(returnObject)
                }

                override fun onSuccess(
                    dataList: MutableList<out DPDrama>?,
                    info: MutableMap<String, Any>?
                ) {
                    val returnObject =
                        JSONObject().apply {
                            this.put(
                                "result",
                                "success"
                            )
                        }
                    val alldrama = JSONObject()
                    if (dataList != null) {
                        for (drama in dataList) {
                            val dramaObject = JSONObject().apply {
                                this.put(
                                    "id",
                                    drama.id
                                )
                                this.put(
                                    "vid",
                                    drama.id
                                )
                                this.put(
                                    "name",
                                    drama.title
                                )
                                this.put(
                                    "index",
                                    drama.index
                                )
                                this.put(
                                    "img",
                                    drama.coverImage
                                )
                                this.put(
                                    "total",
                                    drama.total
                                )
                                this.put(
                                    "viewstatus",
                                    drama.status
                                )
                                this.put(
                                    "type",
                                    drama.type
                                )
                                this.put(
                                    "status",
                                    "dp"
                                )
                            }
                            alldrama.put(
                                drama.id.toString(),
                                dramaObject
                            )
                        }
                    }
                    returnObject.put(
                        "history_drama",
                        alldrama
                    )
                    jscallback.invoke(returnObject)
                }
            })
        }
        else
        {
            val returnObject =
                JSONObject().apply {
                    this.put(
                        "result",
                        "failed"
                    )
                }
            jscallback.invoke(returnObject)
        }
    }


    /**
     * Fetches a paged recommended list and replies like getAllDrama, with the map under
     * "recommend_drama". For example, page 2 and count 20 are forwarded unchanged to
     * requestAllDramaByRecommend.
     */
    @JvmStatic
    fun GetDramaByRecommend(page:Int,count:Int,jscallback: UniJSCallback)
    {
            if (DPSdk.isStartSuccess())
            {
                DPSdk.factory().requestAllDramaByRecommend(page, count,object :IDPWidgetFactory.DramaCallback{
                    override fun onError(code: Int, msg: String) {
                        val returnObject =
                            JSONObject().apply {
                                this.put(
                                    "result",
                                    "failed"
                                )
                            }
                        jscallback.invoke(returnObject)
                    }

                    override fun onSuccess(
                        dataList: MutableList<out DPDrama>?,
                        info: MutableMap<String, Any>?
                    ) {
                        val returnObject =
                            JSONObject().apply {
                                this.put(
                                    "result",
                                    "success"
                                )
                            }
                        val alldrama = JSONObject()
                        if (dataList != null) {
                            for (drama in dataList) {
                                val dramaObject = JSONObject().apply {
                                    this.put(
                                        "id",
                                        drama.id
                                    )
                                    this.put(
                                        "name",
                                        drama.title
                                    )
                                    this.put(
                                        "index",
                                        drama.index
                                    )
                                    this.put(
                                        "img",
                                        drama.coverImage
                                    )
                                    this.put(
                                        "total",
                                        drama.total
                                    )
                                    this.put(
                                        "viewstatus",
                                        drama.status
                                    )
                                    this.put(
                                        "type",
                                        drama.type
                                    )
                                    this.put(
                                        "status",
                                        "dp"
                                    )
                                }
                                alldrama.put(
                                    drama.id.toString(),
                                    dramaObject
                                )
                            }
                        }
                        returnObject.put(
                            "recommend_drama",
                            alldrama
                        )
                        jscallback.invoke(returnObject)
                    }
                })
            }
            else
            {
                val returnObject =
                    JSONObject().apply {
                        this.put(
                            "result",
                            "failed"
                        )
                    }
                jscallback.invoke(returnObject)
            }

    }

    /**
     * Closes the player only if startPlay has launched one since the last DestroyPlay. It finishes
     * whatever activity DramaApiDetailActivity._this holds (a null there is skipped by ?.), then
     * clears viewIntent so a second call does nothing.
     */
    @JvmStatic
        fun DestroyPlay(context: Context)
    {
        if (viewIntent!=null)
        {
            DramaApiDetailActivity._this?.finish()
            viewIntent = null
        }
    }
}
