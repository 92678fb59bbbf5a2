/*
 * Creates one shared Always instance on the first getInstance call and returns it.
 */
package com.fenledor.mobile.log;

public class Always {
    private static Always mInstance;
    public static Always getInstance(){
        if (mInstance==null){
            mInstance =new Always();
        }
        return mInstance;
    }
}
