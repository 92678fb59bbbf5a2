/*
 * Entry activity that records itself in a static field and redirects any explicit launch of
 * PandoraEntryActivity to PandoraEntryActivityEx. It also hands ad and content SDK setup to
 * DPInterface, passing along the caller's callback.
 */
package com.quamevex.dpplugin;

import android.content.Intent;
import android.os.Bundle;

import io.dcloud.PandoraEntry;
import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

// 启动页：把宿主的 PandoraEntryActivity 换成 PandoraEntryActivityEx
public class PandoraEntryEx extends PandoraEntry {
    // 启动后即 finish，只用它的 Application
    public static PandoraEntryEx _this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so code that runs during the parent's onCreate can
        // already read it.
        _this = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        // Intents without a component pass through unchanged; only an exact class-name match is
        // redirected.
        if (intent.getComponent() != null
                && PandoraEntryActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.setClass(this, PandoraEntryActivityEx.class);
        }
        super.startActivity(intent);
    }

    // AppLog 已由 DPInterface.initAD 启动，这里不再重复
    public void initAppLog() {
    }

    public void initAdSdk(UniJSCallback back) {
        DPInterface.initAD(getApplicationContext(), back);
    }

    public void InitSDK(UniJSCallback back) {
        DPInterface.initDp(getApplication(), back);
    }
}
