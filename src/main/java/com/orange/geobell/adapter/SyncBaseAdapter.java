/*
 * A base list adapter that fills row images lazily. The constructor takes over the list's scroll
 * listener: the shared SyncImageLoader is locked while the user drags or flings, and once
 * scrolling stops it is limited to the visible positions and unlocked. Subclasses call
 * setImageView while binding a row; it tags the ImageView with the row position, then shows a
 * cached or on-disk image at once, or shows the default icon and queues a background load. When a
 * load finishes, the listener finds the view by that tag and swaps in the image or the default
 * icon.
 */
package com.orange.geobell.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 支持异步加载图片的适配器父类
 * 
 * @see SyncImageLoader
 */

public abstract class SyncBaseAdapter extends BaseAdapter {

	static final String TAG = "SyncBaseAdapter";

	/** 图片滑动加载类 **/
	protected SyncImageLoader syncImageLoader;

	/** 自定义列表 **/
	protected AbsListView mListView;

	protected Context context;

	/** 默认图片资源 **/
	protected int defaultImageId = R.drawable.default_icon;

	/** 显示图片的Id **/
	protected int imageId = R.id.person_icon;

	protected LayoutInflater inflater;
	/**
	 * Optional second listener, called after the adapter's own handling of each scroll event.
	 */
	AbsListView.OnScrollListener mOnScrollListener = null;

	public SyncBaseAdapter(Context context, AbsListView listView) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mListView = listView;
		syncImageLoader = new SyncImageLoader();
		// Replaces any scroll listener set on the list earlier; callers chain theirs through
		// setmOnScrollListener instead.
		mListView.setOnScrollListener(onScrollListener);
	}

	public void setDefaultImageId(int defaultImageId) {
		this.defaultImageId = defaultImageId;
	}

	public void setmOnScrollListener(AbsListView.OnScrollListener mOnScrollListener) {
		this.mOnScrollListener = mOnScrollListener;
	}

	/**
	 * Re-enables loading and first-load mode, in which loads ignore the visible window.
	 */
	public void restoreList() {
		syncImageLoader.restore();
	}

	/** 并不是所有的图片都要从网络下载，在列表滚动时，延迟加载可视区图片 **/
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 滚动停止，开始加载图片
				Logger.d(TAG, "SCROLL_STATE_IDLE");
				loadImage();
				Runtime.getRuntime().gc();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 手指拖动滚动，锁定状态，不加载图片
				Logger.d(TAG, "SCROLL_STATE_TOUCH_SCROLL");
				// Locking also ends first-load mode, so threads started from here on wait and then
				// load only within the visible window.
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Logger.d(TAG, "SCROLL_STATE_FLING");
				syncImageLoader.lock();
				break;
			default:
				break;
			}

			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	};

	/** 加载可视区图片 **/
	public void loadImage() {

		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		// Clamps the window to real items; with 10 items and a last visible position of 11, end
		// becomes 9.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		// setLoadLimit ignores a start greater than end, so an empty adapter (start 0, end -1)
		// keeps the previous window.
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

	/** Item 中包含 图片，依次进行加载 **/
	public void setImageView(int position, ImageView imageView, String imageUrl) {

		// findViewWithTag compares tags with equals, so a recycled view retagged with a new
		// position no longer matches a load for its old position.
		imageView.setTag(Integer.valueOf(position));

		Drawable d = syncImageLoader.getLocalImage(imageUrl);
		if (d != null) {
			imageView.setBackgroundDrawable(d);
		} else {
			imageView.setBackgroundResource(defaultImageId);
			syncImageLoader.loadImage(Integer.valueOf(position), imageUrl,
					imageLoadListener);
		}

	}

	/**
	 * Returns the cache file path only if that file already exists, otherwise null.
	 */
	public String getImageFilePath(String url) {
		String path = SyncImageLoader.getImageFilePath(url);
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				return path;
			}
		}
		return null;
	}

	/**
	 * 存于软引用中的图片
	 */
	public SoftReference<Drawable> getSoftReferenceUrl(String imageUrl) {
		return syncImageLoader.getSoftReferenceByUrl(imageUrl);
	}

	/**
	 * 图片异步加载监听接口
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer position, Drawable drawable) {
			// Runs on the loader's Handler thread; findViewById(imageId) on the tagged view finds
			// the ImageView itself only when it carries the imageId id.
			View view = mListView.findViewWithTag(position);
			if (view != null && drawable != null) {
				ImageView iv = (ImageView) view.findViewById(imageId);
				iv.setBackgroundDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer position) {
			View view = mListView.findViewWithTag(position);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(imageId);
				iv.setBackgroundResource(defaultImageId);
			}
		}

	};
}
