/*
 * Builds a floating logo with a collapsible menu and attaches it to the activity's decor view,
 * vertically centred against the left or right edge. Builder collects the activity, logo bitmap,
 * menu background, items and side, and showWithListener constructs and shows the menu in one step.
 * Tapping the logo toggles the menu; picking an item or a dismiss from the menu closes it, and
 * each real close reports dismiss to the caller's listener. destroyFloat detaches the whole view
 * again.
 */
package com.fenledor.mobile.floatview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 悬浮球：贴在游戏界面一侧的 logo，点击展开/收起菜单
 */
public class ZwFloatLogoMenu {
    /**
     * Only this value puts the logo on the left; any other location given to defaultLocation
     * places it on the right.
     */
    private static final int LEFT = 0;

    private final LinearLayout mFloatView;
    private final ZwFloatMenuView mMenuView;
    private final ZwFloatMenuView.OnMenuClickListener mListener;

    private ZwFloatLogoMenu(Builder builder, ZwFloatMenuView.OnMenuClickListener listener) {
        Activity activity = builder.activity;
        mListener = listener;
        // Logo side is 48 dp in pixels, e.g. 48 × density 3.0 = 144 px.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        TextView logo = new TextView(activity);
        logo.setBackground(new BitmapDrawable(activity.getResources(), builder.logo));
        logo.setText("菜单");
        logo.setTextColor(0xFF333333);
        logo.setGravity(Gravity.CENTER);
        logo.setOnClickListener(v -> openOrCloseMenu());

        // Wraps the caller's listener so a tapped item is reported first and the menu then closes,
        // which also sends the caller a dismiss.
        mMenuView = new ZwFloatMenuView(activity, builder.items, new ZwFloatMenuView.OnMenuClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                mListener.onItemClick(position, title);
                closeMenu();
            }

            @Override
            public void dismiss() {
                closeMenu();
            }
        });
        // A drawable from setBgDrawable wins over backMenuColor; with neither set the colour is 0,
        // a fully transparent ColorDrawable.
        mMenuView.setBackground(builder.bgDrawable != null ? builder.bgDrawable : new ColorDrawable(builder.backMenuColor));
        // Starts hidden, so only the logo shows until it is tapped.
        mMenuView.setVisibility(View.GONE);

        boolean left = builder.location == LEFT;
        mFloatView = new LinearLayout(activity);
        mFloatView.setGravity(Gravity.CENTER_VERTICAL);
        // Child order decides which side the menu opens on: logo first on the left so the menu
        // unfolds toward the screen, menu first on the right.
        if (left) {
            mFloatView.addView(logo, size, size);
            mFloatView.addView(mMenuView);
        } else {
            mFloatView.addView(mMenuView);
            mFloatView.addView(logo, size, size);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mFloatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (left ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL));
    }

    public void openOrCloseMenu() {
        if (mMenuView.getVisibility() == View.VISIBLE) {
            closeMenu();
        } else {
            mMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The visibility check makes dismiss reach the listener once per close and never while the
     * menu is already hidden.
     */
    private void closeMenu() {
        if (mMenuView.getVisibility() == View.VISIBLE) {
            mMenuView.setVisibility(View.GONE);
            mListener.dismiss();
        }
    }

    public void destroyFloat() {
        // After the first removal the parent is null, so a second call does nothing.
        ViewGroup parent = (ViewGroup) mFloatView.getParent();
        if (parent != null) {
            parent.removeView(mFloatView);
        }
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private int backMenuColor;
        private Drawable bgDrawable;
        private List<ZwFloatItem> items;
        private int location = LEFT;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        // 菜单按矩形绘制，圆形背景不再单独处理
        public Builder drawCicleMenuBg(boolean drawCicleMenuBg) {
            return this;
        }

        public Builder backMenuColor(int backMenuColor) {
            this.backMenuColor = backMenuColor;
            return this;
        }

        public Builder setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        public Builder setFloatItems(List<ZwFloatItem> items) {
            this.items = items;
            return this;
        }

        public Builder defaultLocation(int location) {
            this.location = location;
            return this;
        }

        // 菜单项不显示红点数字
        public Builder drawRedPointNum(boolean drawRedPointNum) {
            return this;
        }

        public ZwFloatLogoMenu showWithListener(ZwFloatMenuView.OnMenuClickListener listener) {
            return new ZwFloatLogoMenu(this, listener);
        }
    }
}
