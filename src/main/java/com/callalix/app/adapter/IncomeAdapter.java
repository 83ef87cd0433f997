/*
 * Supplies list rows for a list of IncomeInfo records, keeping the caller's list by reference.
 * Each row is inflated once, with its four views cached in an IncomeViewHolder kept as the row's
 * tag. Every call then fills in the time and title, the amount with a 元 suffix, and a paid or
 * unpaid status image.
 */
package com.callalix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalix.app.R;
import com.callalix.app.model.IncomeInfo;

import java.util.List;

public final class IncomeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<IncomeInfo> incomes;

    public IncomeAdapter(Context context, List<IncomeInfo> incomes) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.incomes = incomes;
    }

    @Override
    public int getCount() {

        return incomes.size();
    }

    @Override
    public Object getItem(int position) {
        return incomes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to particular records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncomeViewHolder vh;
        if (convertView == null) {
            vh = new IncomeViewHolder();
            convertView = inflater.inflate(R.layout.income_listitem_layout,
                    parent, false);
            vh.timeView = (TextView) convertView
                    .findViewById(R.id.income_listitem_time);
            vh.titleView = (TextView) convertView
                    .findViewById(R.id.income_listitem_title);
            vh.moneyView = (TextView) convertView
                    .findViewById(R.id.income_listitem_money);
            vh.statusImage = (ImageView) convertView
                    .findViewById(R.id.income_listitem_status);
            // Storing the holder as the tag lets recycled rows skip the four findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (IncomeViewHolder) convertView.getTag();
        }
        IncomeInfo info = incomes.get(position);
        vh.timeView.setText(info.getTime());
        vh.titleView.setText(info.getTitle());
        // The amount is concatenated as text, so 12.5 shows as "12.5元".
        vh.moneyView.setText(info.getMoney() + "元");
        // Only the exact status string "否" selects the unpaid image. Any other value shows the
        // paid one, including null, because equals is called on the literal and null simply fails
        // the check.
        if ("否".equals(info.getStatus())) {
            vh.statusImage
                    .setBackgroundResource(R.drawable.income_listitem_unpay);
        } else {
            vh.statusImage
                    .setBackgroundResource(R.drawable.income_listitem_pay);
        }
        return convertView;
    }

}
