/*
 * Lazily creates one shared instance on the first getInstance call; it has no other state.
 */
package com.fenledor.mobile.net.entity;

public class Kaleidoscope {
    private static Kaleidoscope mInstance;

    public static Kaleidoscope getInstance() {
        if (mInstance == null) {
            mInstance = new Kaleidoscope();
        }
        return mInstance;
    }


}
