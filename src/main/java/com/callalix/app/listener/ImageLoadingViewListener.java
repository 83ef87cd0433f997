/*
 * Adapts Universal Image Loader callbacks to an ImageView. The loading drawable, centered and
 * unscaled, is shown when loading starts, fails or is cancelled. The bitmap, center-cropped, is
 * shown when loading completes. Each callback casts the given view to ImageView, so the listener
 * must only be used with image views.
 */
package com.callalix.app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.callalix.app.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class ImageLoadingViewListener implements ImageLoadingListener {
	private Context context;

	public ImageLoadingViewListener(Context context) {
		this.context = context;
	}

	public final void onLoadingCancelled(String imageUrl, View view) {
		// Only the cancel path tolerates a null view. The other callbacks cast it directly.
		if (view != null) {
			((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
			((ImageView) view).setImageResource(R.drawable.img_loading);
		}
	}

	public final void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
		final ImageView loadingImage = (ImageView) view;
		// An empty or null URL falls back to the loading drawable even though loading reported
		// completion.
		if (TextUtils.isEmpty(imageUrl)) {
			// 显示loading图片
			loadingImage.setScaleType(ScaleType.CENTER);
			loadingImage.setImageResource(R.drawable.img_loading);
		} else {
			loadingImage.setScaleType(ScaleType.CENTER_CROP);
			loadingImage.setImageBitmap(loadedImage);
		}
	}

	public final void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
		((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
		((ImageView) view).setImageResource(R.drawable.img_loading);
	}

	public final void onLoadingStarted(String imageUrl, View view) {
		final ImageView loadingImage = (ImageView) view;
		// 显示loading图片
		loadingImage.setScaleType(ScaleType.CENTER);
		loadingImage.setImageResource(R.drawable.img_loading);
	}
}
