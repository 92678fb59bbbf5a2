/*
 * Lazily creates one shared instance on first request; it has no other members.
 */
package com.fenledor.mobile.utils;

public class Obese {

    private static Obese mInstance;
    public static Obese getInstance() {
        if (mInstance == null) {
            mInstance = new Obese();
        }
        return mInstance;
    }
}
