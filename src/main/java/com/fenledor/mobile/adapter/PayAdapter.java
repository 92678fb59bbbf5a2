/*
 * Binds a list of ListPay entries to list rows, showing each entry's name and an icon picked from
 * its ico value, and reports row taps through an optional OnPayListener. getView inflates a row
 * only when no recycled view is passed in, and keeps the three child views in a ViewHolder stored
 * as the view's tag so later binds skip the lookups. The adapter reads the caller's list directly
 * rather than a copy of it.
 */
package com.fenledor.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.mobile.net.entity.ListPay;
import com.fenledor.mobile.utils.ImageLoader;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.List;

public class PayAdapter extends BaseAdapter {

    private List<ListPay> listPays;
    private ImageLoader loader;
    private LayoutInflater mInflater;
    private OnPayListener onPayListener;

    public PayAdapter(Context context, List<ListPay> listPays){
        this.listPays = listPays;
        loader = new ImageLoader(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listPays.size();
    }

    @Override
    public Object getItem(int position) {
        return listPays.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the entry when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup container) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            contentView = mInflater.inflate(ZwUtils.addRInfo("layout", "fenledor_listview_pay"), null);
            viewHolder = new ViewHolder();
            viewHolder.llMain = contentView.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_pay_item_main"));
            viewHolder.image = contentView.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_pay"));
            viewHolder.textView = contentView.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_pay_name"));
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        viewHolder.textView.setText(listPays.get(position).getPay_name());
        // Recycled rows keep their previous image, so the last branch clears it: "wechatpay" and
        // "alipay" each map to their own drawable, and any other ico value shows no icon at all.
        if (listPays.get(position).getIco().equals("wechatpay")){
            viewHolder.image.setImageResource(ZwUtils.addRInfo("drawable", "fenledor_wx"));
        } else if (listPays.get(position).getIco().equals("alipay")){
            viewHolder.image.setImageResource(ZwUtils.addRInfo("drawable", "fenledor_zfb"));
        } else {
            viewHolder.image.setImageDrawable(null);
        }

        // A fresh listener is attached on every bind so a recycled row reports the position it
        // shows now, not the one it was inflated for; taps are ignored until setOnPayListener
        // supplies a listener.
        viewHolder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPayListener != null){
                    onPayListener.onPay(position);
                }
            }
        });
        return contentView;
    }

    public class ViewHolder {
        TextView textView;
        ImageView image;
        LinearLayout llMain;
    }

    public interface OnPayListener{
        void onPay(int position);
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }
}
