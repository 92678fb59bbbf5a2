/*
 * Lazily creates one shared instance on first request; it has no other members.
 */
package com.fenledor.mobile.utils;

public class Yonder {

    private static Yonder mInstance;
    public static Yonder getInstance() {
        if (mInstance == null) {
            mInstance = new Yonder();
        }
        return mInstance;
    }
}
