/*
 * Inflates the header and footer layouts and wraps them in PullHeader and PullFooter, which
 * measure and set up their row when constructed.
 */
package com.fenvolin.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;

import com.fenvolin.widget.LayoutIds;

/**
 * Inflates the header and footer from the layouts LayoutIds names.
 */
public final class PullViewFactoryImpl implements PullViewFactory {

    @Override
    public PullHeader createHeader(Context context) {
        // No parent is passed, since PullView gives the view its own list layout params.
        return new PullHeader(LayoutInflater.from(context).inflate(LayoutIds.headerLayoutId, null));
    }

    @Override
    public PullFooter createFooter(Context context) {
        return new PullFooter(LayoutInflater.from(context).inflate(LayoutIds.footerLayoutId, null));
    }
}
