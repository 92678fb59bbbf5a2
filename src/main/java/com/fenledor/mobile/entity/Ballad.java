/*
 * A lazily created singleton with no state or behaviour; getInstance creates it on the first call
 * and returns it afterwards.
 */
package com.fenledor.mobile.entity;

public class Ballad {

    private static Ballad mInstance;
    public static Ballad getInstance() {
        if (mInstance == null) {
            mInstance = new Ballad();
        }
        return mInstance;
    }
}
