/*
 * Data for one floating-menu entry, kept in public fields: title, title color, background color,
 * optional icon and a dot-number string. ZwFloatMenuView reads the title, title color and icon.
 */
package com.fenledor.mobile.floatview;

import android.graphics.Bitmap;

/**
 * 悬浮菜单项
 */
public class ZwFloatItem {
    public String title;
    public int titleColor;
    public int bgColor;
    public Bitmap icon;
    public String dotNum;

    public ZwFloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }
}
