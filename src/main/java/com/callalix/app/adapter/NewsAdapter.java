/*
 * Supplies list rows for a list of HomeNew items held by reference, and requires an Activity as
 * the context because the constructor casts it. A row's views are looked up once into a
 * NewsViewHolder stored as its tag. On that first inflation, the image height is fixed for a 16:9
 * full-width picture and a placeholder logo is set. Each call then fills the type label, time,
 * formatted browse count and title, and loads the item's image through ImageLoader with a listener
 * built from the activity. Finally it applies night or day colours according to UserPrefs.
 */
package com.callalix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalix.app.R;
import com.callalix.app.listener.ImageLoadingViewListener;
import com.callalix.app.util.ScreenUtils;
import com.callalix.app.util.UserPrefs;
import com.callalix.app.model.HomeNew;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class NewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HomeNew> news;
    private Activity activity;
    private ImageLoadingViewListener displayOptions;

    public NewsAdapter(Context context, List<HomeNew> news) {
        // Passing a Context that is not an Activity throws ClassCastException here.
        this.activity = (Activity) context;
        this.news = news;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One listener instance is shared by every image load this adapter starts.
        displayOptions = new ImageLoadingViewListener(activity);
    }

    @Override
    public int getCount() {

        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder vh;
        if (convertView == null) {
            vh = new NewsViewHolder();
            convertView = inflater.inflate(R.layout.news_listitem_layout,
                    parent, false);
            vh.titleView = (TextView) convertView
                    .findViewById(R.id.new_listitem_title);
            vh.imageView = (ImageView) convertView
                    .findViewById(R.id.new_listitem_image);
            vh.styleView = (TextView) convertView
                    .findViewById(R.id.news_listitem_style);
            vh.timeView = (TextView) convertView
                    .findViewById(R.id.news_listitem_time);
            vh.browseTimesView = (TextView) convertView
                    .findViewById(R.id.news_listitem_browsetimes);

            // Image height for a 16:9 picture spanning the screen width
            float imageHeight = ScreenUtils.getScreenWidth(activity) / (16f / 9f);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.imageView
                    .getLayoutParams();
            // A 1080 px wide screen gives 1080 / 1.777… = 607.5, truncated to 607 px. This runs
            // only when a row is first inflated, so recycled rows keep the height already set.
            lp.height = (int) imageHeight;
            // CENTER keeps the logo at its own size inside the taller frame until displayImage
            // replaces it.
            vh.imageView.setScaleType(ScaleType.CENTER);
            vh.imageView.setImageResource(R.drawable.slidemenu_logo);
            convertView.setTag(vh);
        } else {
            vh = (NewsViewHolder) convertView.getTag();
        }
        HomeNew item = news.get(position);
        // Appending "" turns the type into a string, so one comparison works whatever type getType
        // returns; only "0", "1" and "2" set a label.
        if (TextUtils.equals("0",item.getType()+"")) {
            vh.styleView.setText("普通新闻");
        } else if (TextUtils.equals("1", item.getType()+"")) {
            vh.styleView.setText("三毛新闻");
        } else if(TextUtils.equals("2",item.getType()+"")){
            vh.styleView.setText("三元新闻");
        }
        vh.timeView.setText(item.getTime());
        // The browse count is substituted into the string_brows_times format resource.
        vh.browseTimesView.setText(activity.getResources().getString(R.string.string_brows_times, item.getBrowsetimes()));
        vh.titleView.setText(item.getTitle());
        ImageLoader.getInstance().displayImage(item.getImg(), vh.imageView,
                displayOptions);
        // Both branches set the background and all four text colours, since a recycled row would
        // otherwise keep the other mode's colours.
        if (UserPrefs.isNightMode()) {
            convertView.setBackgroundResource(R.color.night_model_color);
            vh.titleView.setTextColor(activity.getResources().getColor(R.color.white));
            vh.browseTimesView.setTextColor(activity.getResources().getColor(R.color.white));
            vh.timeView.setTextColor(activity.getResources().getColor(R.color.white));
            vh.styleView.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            vh.titleView.setTextColor(activity.getResources().getColor(R.color.black));
            vh.browseTimesView.setTextColor(activity.getResources().getColor(R.color.black));
            vh.timeView.setTextColor(activity.getResources().getColor(R.color.black));
            vh.styleView.setTextColor(activity.getResources().getColor(R.color.black));
            convertView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

}
