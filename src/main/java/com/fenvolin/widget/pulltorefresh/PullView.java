package com.fenvolin.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * A pull view's row: its visible height is the height of its layout params; its state shows as text.
 */
abstract class PullView {
    final View view;
    final TextView text;
    final int refreshHeight;

    PullView(View view, int textId) {
        this.view = view;
        this.text = (TextView) view.findViewById(textId);
        // list params, as a ListView casts the params of its header and footer views
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // the height the text row needs, measured once
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.refreshHeight = view.getMeasuredHeight();
        setState(0);
    }

    public abstract void show();

    public abstract void setState(int state);

    public View getView() {
        return view;
    }

    public void hide() {
        view.setVisibility(View.GONE);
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
