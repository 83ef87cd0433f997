package com.fenvolin.widget.pulltorefresh;

import android.view.View;

import com.callalix.app.R;

/**
 * Load-more footer: at its full height when shown.
 */
public final class PullFooter extends PullView {

    PullFooter(View view) {
        super(view, R.id.pull_footer_text);
    }

    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
        setVisibleHeight(refreshHeight);
    }

    /** 2 loading, otherwise load more */
    @Override
    public void setState(int state) {
        text.setText(state == 2 ? R.string.pull_footer_loading : R.string.pull_footer_normal);
    }
}
