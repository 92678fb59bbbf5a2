/*
 * Builds a horizontal row of TextViews, one per ZwFloatItem, each with its title, its color and an
 * optional icon above the text. A tap is reported to the listener with the item's index and title.
 */
package com.fenledor.mobile.floatview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 悬浮球展开的菜单：一排菜单项（图标 + 标题）
 */
public class ZwFloatMenuView extends LinearLayout {

    public ZwFloatMenuView(Context context, List<ZwFloatItem> items, OnMenuClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        // 8 dp in pixels; e.g. at density 2.0 the padding is 16 px and iconSize is 64 px, which is
        // 32 dp.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        int iconSize = pad * 4;
        for (int i = 0; i < items.size(); i++) {
            ZwFloatItem item = items.get(i);
            TextView tv = new TextView(context);
            tv.setText(item.title);
            tv.setTextColor(item.titleColor);
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            if (item.icon != null) {
                BitmapDrawable icon = new BitmapDrawable(getResources(), item.icon);
                // The bounds are needed because setCompoundDrawables, unlike the
                // WithIntrinsicBounds variant, draws using the drawable's own bounds.
                icon.setBounds(0, 0, iconSize, iconSize);
                tv.setCompoundDrawables(null, icon, null, null);
            }
            // Copies the loop index into an effectively final local so the lambda can capture it.
            int position = i;
            tv.setOnClickListener(v -> listener.onItemClick(position, item.title));
            addView(tv);
        }
    }

    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }
}
