/*
 * Lazily creates one shared instance on the first getInstance call; it holds no other state.
 */
package com.fenledor.mobile.utils;

public class IcecreamUtils {

    private static IcecreamUtils mInstance;

    public static IcecreamUtils getInstance() {
        if (mInstance == null) {
            mInstance = new IcecreamUtils();
        }
        return mInstance;
    }
}
