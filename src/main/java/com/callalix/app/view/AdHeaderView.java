package com.callalix.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalix.app.model.HomeNew;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Ad header of the news list: shows one ad item at a time (image with its title over it) and
 * moves to the next every 4 seconds. The items sit in an inner frame of fixed height; hiding
 * that frame collapses the header, as a list header itself keeps its row when set GONE.
 */
public class AdHeaderView extends FrameLayout {
	/** 自动切换间隔 */
	private static final int SWITCH_DELAY = 4000;

	private final FrameLayout content;
	private final ImageView imageView;
	private final TextView titleView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable switcher = new AdSwitcher(this);

	private List<HomeNew> ads;
	private int index;

	public AdHeaderView(Context context) {
		super(context);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
				getResources().getDisplayMetrics());
		content = new FrameLayout(context);
		addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		content.addView(imageView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(0x7A000000);
		titleView.setSingleLine(true);
		int padding = height / 20;
		titleView.setPadding(padding, padding, padding, padding);
		content.addView(titleView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));

		content.setVisibility(GONE);
	}

	/** 设置广告数据；为空时隐藏广告栏 */
	public final void setAdData(List<HomeNew> ads) {
		handler.removeCallbacks(switcher);
		this.ads = ads;
		index = 0;
		if (ads == null || ads.isEmpty()) {
			content.setVisibility(GONE);
			return;
		}
		content.setVisibility(VISIBLE);
		showCurrent();
		if (ads.size() > 1) {
			handler.postDelayed(switcher, SWITCH_DELAY);
		}
	}

	/** 停止自动切换 */
	public final void release() {
		handler.removeCallbacks(switcher);
	}

	private void showCurrent() {
		HomeNew item = ads.get(index);
		ImageLoader.getInstance().displayImage(item.getImg(), imageView);
		titleView.setText(item.getTitle());
	}

	/** 切换到下一条广告 */
	private static final class AdSwitcher implements Runnable {
		final AdHeaderView view;

		AdSwitcher(AdHeaderView view) {
			this.view = view;
		}

		@Override
		public final void run() {
			view.index = (view.index + 1) % view.ads.size();
			view.showCurrent();
			view.handler.postDelayed(this, SWITCH_DELAY);
		}
	}
}
