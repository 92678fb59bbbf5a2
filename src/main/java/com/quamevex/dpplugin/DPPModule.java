/*
 * Exposes JavaScript-callable methods to a uni-app page and turns each one into a call on
 * PandoraEntryEx._this, PandoraEntryActivityEx._this or DPInterface. Each method either passes the
 * page's callback on or answers it directly. Arguments arrive as a JSONObject and are unpacked
 * with fastjson accessors, so a missing numeric key reads as 0 and a missing string key as null.
 * Every method is marked to run on the UI thread.
 */
package com.quamevex.dpplugin;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class DPPModule extends UniModule {
    private Intent m_ZWApiActivity = null;

    /**
     * Initialises app logging before the ad SDK, and hands the callback only to the ad SDK step;
     * opt is not read.
     */
    @UniJSMethod(uiThread = true)
    public void initAD(JSONObject opt, UniJSCallback back) {
        PandoraEntryEx._this.initAppLog();
        PandoraEntryEx._this.initAdSdk(back);
    }

    @UniJSMethod(uiThread = true)
    public void initAll(JSONObject opt, UniJSCallback back) {
        PandoraEntryEx._this.InitSDK(back);
    }

    /**
     * Reads six numeric options, each 0 when absent, and starts playback with the page context and
     * a fixed false flag. It then answers the callback at once with a fixed message, so the reply
     * does not confirm that playback began.
     */
    @UniJSMethod(uiThread = true)
    public void startPlay(JSONObject opt, UniJSCallback back) {
        long dramaid=opt.getLongValue("dramaid");
        int dramaindex=opt.getIntValue("dramaindex");
        int unlockIndex =opt.getIntValue("unlockIndex");
        int freeSet=opt.getIntValue("freeSet");
        int lockSet=opt.getIntValue("lockSet");
        int currentduration=opt.getIntValue("currentduration");
        DPInterface.startPlay(mWXSDKInstance.getContext(),dramaid,dramaindex,unlockIndex,freeSet,lockSet,currentduration,false);
        JSONObject data = new JSONObject();
        data.put("result", "drama is playing");
        back.invoke(data);
    }

    @UniJSMethod(uiThread = true)
    public void getAllDrama(JSONObject opt, UniJSCallback back) {
        DPInterface.getAllDrama(mWXSDKInstance.getContext(),back);
    }
    /**
     * dramaid reads as 0 when the key is missing; DPInterface answers the callback, not this
     * method.
     */
    @UniJSMethod(uiThread = true)
    public void GetDramaInfo(JSONObject opt, UniJSCallback back) {
        long dramaid=opt.getLongValue("dramaid");
         DPInterface.GetDramaInfo(dramaid,back);
    }
    /**
     * page and count read as 0 when absent and are passed on without range checks.
     */
    @UniJSMethod(uiThread = true)
    public void GetDramaHistory(JSONObject opt, UniJSCallback back) {
        int page=opt.getIntValue("page");
        int count=opt.getIntValue("count");
         DPInterface.GetDramaHistory(page,count,back);
    }
    @UniJSMethod(uiThread = true)
    public void GetDramaByRecommend(JSONObject opt, UniJSCallback back) {
        int page=opt.getIntValue("page");
        int count=opt.getIntValue("count");
         DPInterface.GetDramaByRecommend(page,count,back);
    }
    /**
     * Unlike its neighbours this method takes no options object, so the page calls it with only a
     * callback and gets a result key holding what DPInterface.isDPSuccess returns.
     */
    @UniJSMethod(uiThread = true)
    public void isDPSuccess(UniJSCallback back)
    {
        JSONObject data = new JSONObject();
        data.put("result",DPInterface.isDPSuccess());
        back.invoke(data);
    }
    @UniJSMethod(uiThread = true)
    public void Login(JSONObject opt, UniJSCallback back) {
        PandoraEntryActivityEx._this.Login(back);
    }
    /**
     * Takes no arguments and no callback, so the page gets no signal when logout finishes.
     */
    @UniJSMethod(uiThread = true)
    public void Logout() {
        PandoraEntryActivityEx._this.Logout();
    }
    @UniJSMethod(uiThread = true)
    public void BindPhone(JSONObject opt, UniJSCallback back) {
        PandoraEntryActivityEx._this.BindPhone(back);
    }
    @UniJSMethod(uiThread = true)
    public void IsAdsUser(JSONObject opt, UniJSCallback back) {
        JSONObject data = new JSONObject();
        data.put("isadsuser",PandoraEntryActivityEx._this.IsAdsUser());
        back.invoke(data);
    }
  /**
   * The three strings are null when their keys are absent and are passed on unchecked together
   * with the callback.
   */
  @UniJSMethod(uiThread = true)
  public void Pay(JSONObject opt, UniJSCallback back) {
   String sid=opt.getString("sid");
   String sname=opt.getString("sname");
   String sdesc=opt.getString("sdesc");
    PandoraEntryActivityEx._this.Pay(sid,sname, sdesc, back);
  }
    @UniJSMethod(uiThread = true)
    public void GetSubscribe(JSONObject opt, UniJSCallback back) {
        PandoraEntryActivityEx._this.getSubscribe(back);
    }
    @UniJSMethod(uiThread = true)
    public void StartSplash(JSONObject opt, UniJSCallback back) {
        PandoraEntryActivityEx._this.StartSplash(back);
    }
}
