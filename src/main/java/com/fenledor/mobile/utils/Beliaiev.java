/*
 * Lazily creates a Beliaiev on the first getInstance call, then reuses it.
 */
package com.fenledor.mobile.utils;

public class Beliaiev {

    private static Beliaiev mInstance = null;

    public static Beliaiev getInstance() {
        if (mInstance == null) {
            mInstance = new Beliaiev();
        }
        return mInstance;
    }

}
