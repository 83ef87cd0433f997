package com.fenvolin.widget.pulltorefresh;

import android.content.Context;

/**
 * Builds the pull header and the load-more footer of a list or grid.
 */
public interface PullViewFactory {
    PullHeader createHeader(Context context);

    PullFooter createFooter(Context context);
}
