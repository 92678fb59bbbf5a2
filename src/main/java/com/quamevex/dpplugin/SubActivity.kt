/*
 * Shows a subscription screen where the subscribe button starts an SDK login through ZwPlatform
 * and, if the returned token shows no subscription, a purchase; the privacy and service buttons
 * open their own activities, and the close button finishes the screen. The login and purchase
 * results can arrive in two ways: through the listener callbacks passed in Login and Pay, or
 * through onActivityResult. Both paths fill the same user fields. After a successful purchase,
 * both paths close this screen and DramaApiDetailActivity and restart playback through
 * DPInterface, using the drama position read from the launching intent in onCreate.
 */
package com.quamevex.dpplugin

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.fenledor.game.sdk.ZwPayParams
import com.fenledor.game.sdk.verify.ZwToken
import com.fenledor.mobile.platform.ZwLoginListener
import com.fenledor.mobile.platform.ZwPayListener
import com.fenledor.mobile.platform.ZwPlatform

class SubActivity : AppCompatActivity() {

    private var toSub: Button? = null
    private var toPrivacy: Button? = null
    private var toService: Button? = null
    private var toClose: Button? = null
    /**
     * Both login paths overwrite these fields. An isSubscribe of 0 starts a purchase, and userInfo
     * exposes all of them except sdkToken.
     */
    private var userID = ""
    private var sdkToken = ""
    private var username = ""
    private var isSubscribe = 0

    /**
     * These are copied from the launching intent's extras in onCreate and default to 0 when an
     * extra is absent; after a purchase they are handed unchanged to DPInterface.startPlay.
     */
    var drama_id:Long=0
    var index:Int = 0
    var total:Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sub_activity)
        toSub = this.findViewById<Button>(R.id.to_sub)
        toSub?.setOnClickListener(View.OnClickListener {
            Login()
        })
        toPrivacy = this.findViewById<Button>(R.id.to_privacy)
        toPrivacy?.setOnClickListener(View.OnClickListener {
            Toast.makeText(this, "隐私政策", Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, PrivacyActivity::class.java))
        })
        toService = this.findViewById<Button>(R.id.to_service)
        toService?.setOnClickListener(View.OnClickListener {
            Toast.makeText(this, "服务协议", Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, ServiceActivity::class.java))
        })
        toClose = this.findViewById<Button>(R.id.to_close)
        toClose?.setOnClickListener(View.OnClickListener {
            finish()
        })
        drama_id=intent.getLongExtra("drama_id",0)
        index=intent.getIntExtra("index",0)
        total=intent.getIntExtra("total",0)
    }

    /**
     * Builds the purchase parameters from the given product id, name and description, then hands
     * them to the SDK, which reports back through the listener below.
     */
    fun Pay(sid: String, sname: String, sdesc: String) {
        val zwPayParams = ZwPayParams()
        zwPayParams.setProductId(sid)
        zwPayParams.setProductName(sname)
        zwPayParams.setProductDesc(sdesc)

        // The order ID is the current time in whole seconds as a string, so 5999 ms becomes "5".
        zwPayParams.setOrderID("" + System.currentTimeMillis() / 1000)
        ZwPlatform.getInstance().pay(this, zwPayParams, object : ZwPayListener {
            // The SDK's success code replaces isSubscribe before this screen and the detail
            // activity are finished. total is passed for both of startPlay's third and fourth
            // position arguments.
            override fun onPaySuccess(i: Int) {
                //支付成功
                isSubscribe = i
                Log.e(DPInterface.TAG, "isSubscribe: $isSubscribe")
                finish()

                DPInterface.startPlay(DramaApiDetailActivity._this!!.getApplicationContext(), this@SubActivity.drama_id, this@SubActivity.index, this@SubActivity.total, this@SubActivity.total, 1, 0, true)
                DramaApiDetailActivity._this!!.finish()
            }

            // A failure is ignored, so the screen stays open and the user can press subscribe
            // again.
            override fun onPayFailed(s: String) {
            }
        })
    }

    fun Login() {
        // 调用SDK登录
        Log.d(DPInterface.TAG, "ZwPlatform开始登录")
        ZwPlatform.getInstance().login(this, object : ZwLoginListener {
            override fun onLoginSuccess(zwToken: ZwToken) {
                // 获得token
                userID = zwToken.getUserID()
                sdkToken = zwToken.getSdkToken()
                username = zwToken.getUsername()
                isSubscribe = zwToken.getIsSubscribe()
                Log.e(DPInterface.TAG, "userID: $userID")
                Log.e(DPInterface.TAG, "username: $username")
                Log.e(DPInterface.TAG, "isSubscribe1: $isSubscribe")
                // Only a value of exactly 0 starts a purchase, always with product id "1"; any
                // other value ends the flow here without closing the screen.
                if (isSubscribe == 0) {
                    //未订阅去支付
                    Pay("1", "元宝", "300元宝")
                }
            }

            override fun onLoginFailed(s: String) {
            }
        })
    }

    /**
     * Builds a new object on each read from the current field values, so it shows an empty ID and
     * name and a subscription flag of 0 until a login succeeds.
     */
    val userInfo: JSONObject
        get() {
            val jo = JSONObject()
            jo["userID"] = userID
            jo["username"] = username
            jo["isSubscribe"] = isSubscribe
            return jo
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(DPInterface.TAG, "onActivityResult: " + resultCode + " " + requestCode + " " + data)
        // Results that are not OK skip both branches but are still forwarded to the SDK below.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 登录结果
                60602 -> {
                    // 获得token
                    val zwToken = data?.getSerializableExtra("zwToken") as ZwToken
                    userID = zwToken.getUserID()
                    sdkToken = zwToken.getSdkToken()
                    username = zwToken.getUsername()
                    isSubscribe = zwToken.getIsSubscribe()
                    Log.e(DPInterface.TAG, "userID: $userID")
                    Log.e(DPInterface.TAG, "username: $username")
                    Log.e(DPInterface.TAG, "isSubscribe1: $isSubscribe")
                    if (isSubscribe == 0) {
                        //未订阅去支付
                        Pay("1", "元宝", "300元宝")
                    }
                }

                // 支付结果
                60603 -> {
                    // Falls back to -1 when either the data intent or its extra is missing.
                    isSubscribe = data?.getIntExtra("isSubscribe", -1) ?: -1
                    Log.e(DPInterface.TAG, "isSubscribe: $isSubscribe")
                    finish()

                    DPInterface.startPlay(DramaApiDetailActivity._this!!.getApplicationContext(), this@SubActivity.drama_id, this@SubActivity.index, this@SubActivity.total, this@SubActivity.total,1,0,true)
                    DramaApiDetailActivity._this!!.finish()
                }

                else -> {}
            }
        }
        // Every result, whatever its code or outcome, is also passed to the SDK.
        ZwPlatform.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the superclass teardown runs; the fields and listeners get no cleanup here.
     */
    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()

    }


}
