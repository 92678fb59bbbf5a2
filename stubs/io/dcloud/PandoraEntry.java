// Stand-in for DCloud uni-app host's launch activity: starts PandoraEntryActivity and finishes.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 经可重写的 startActivity 启动，子类可改换目标
        startActivity(new Intent(this, PandoraEntryActivity.class));
        finish();
    }
}
