package com.fenvolin.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.callalix.app.R;

/**
 * Pull-to-refresh header: its visible height is the height of its layout params, 0 until pulled.
 */
public final class PullHeader {
    private final View view;
    private final TextView text;
    private final int refreshHeight;

    PullHeader(View view) {
        this.view = view;
        this.text = (TextView) view.findViewById(R.id.pull_header_text);
        // list params, as a ListView casts the params of its header and footer views
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // the height the text row needs, measured once
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.refreshHeight = view.getMeasuredHeight();
        setState(0);
    }

    public View getView() {
        return view;
    }

    /** shown at 0 height; the user's pull opens it */
    public void show() {
        view.setVisibility(View.VISIBLE);
        setVisibleHeight(0);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    /** 0 pull to refresh, 1 release to refresh, 2 refreshing */
    public void setState(int state) {
        if (state == 2) {
            text.setText(R.string.pull_header_refreshing);
        } else if (state == 1) {
            text.setText(R.string.pull_header_ready);
        } else {
            text.setText(R.string.pull_header_normal);
        }
    }

    public int getVisibleHeight() {
        return view.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        // negative heights would mean MATCH_PARENT / WRAP_CONTENT
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = Math.max(0, height);
        view.setLayoutParams(lp);
    }

    public int getRefreshHeight() {
        return refreshHeight;
    }
}
