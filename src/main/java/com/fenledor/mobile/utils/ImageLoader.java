/*
 * Empty class: its constructor ignores the Context and nothing is stored.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

public class ImageLoader {

    public ImageLoader(Context context) {
    }
}
