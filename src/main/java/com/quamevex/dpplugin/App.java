/*
 * Application subclass whose onCreate only runs the inherited ZwApplication startup.
 */
package com.quamevex.dpplugin;

import com.fenledor.game.sdk.ZwApplication;

public class App extends ZwApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
