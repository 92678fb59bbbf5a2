/*
 * Adapts a list of saved LoginInfo entries to rows that show only the account name, and forwards
 * row taps by position to one OnTvClickListener. The list passed in is kept by reference, so
 * changes to it show only after the adapter is told the data changed.
 */
package com.fenledor.mobile.activity.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.List;

/**
 * 最近登录账号列表
 */
public class UserListAdapter extends BaseAdapter {

    private List<LoginInfo> list;
    private LayoutInflater mInflater;
    private OnTvClickListener onTvClickListener;

    public UserListAdapter(Context context, List<LoginInfo> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup container) {
        if (contentView == null) {
            // Rows are recycled: a view is inflated only when none is passed in. The row layout's
            // root must be a TextView for the cast below.
            contentView = mInflater.inflate(ZwUtils.addRInfo(container.getContext(), "layout", "fenledor_item_user_list"), container, false);
        }
        TextView tvUser = (TextView) contentView;
        tvUser.setText(list.get(position).getU());
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than its old one.
        tvUser.setOnClickListener(v -> {
            if (onTvClickListener != null) {
                onTvClickListener.onTvClick(position);
            }
        });
        return contentView;
    }

    public interface OnTvClickListener {
        void onTvClick(int position);
    }

    public void setOnTvClickListener(OnTvClickListener onTvClickListener) {
        this.onTvClickListener = onTvClickListener;
    }
}
