package com.fenvolin.widget.pulltorefresh;

import android.view.View;

import com.callalix.app.R;

/**
 * Pull-to-refresh header: 0 visible height until the user pulls it open.
 */
public final class PullHeader extends PullView {

    PullHeader(View view) {
        super(view, R.id.pull_header_text);
    }

    /** shown at 0 height; the user's pull opens it */
    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
        setVisibleHeight(0);
    }

    /** 0 pull to refresh, 1 release to refresh, 2 refreshing */
    @Override
    public void setState(int state) {
        if (state == 2) {
            text.setText(R.string.pull_header_refreshing);
        } else if (state == 1) {
            text.setText(R.string.pull_header_ready);
        } else {
            text.setText(R.string.pull_header_normal);
        }
    }
}
