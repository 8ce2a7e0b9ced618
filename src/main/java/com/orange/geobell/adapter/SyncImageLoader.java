/*
 * Loads row images on background threads through three levels: a synchronized map of soft
 * references keyed by URL, then a file per URL on external storage, then the network, with each
 * decoded image given rounded corners. Each public loadImage call starts its own thread, which
 * blocks on the lock object while mAllowLoad is false and wakes when unlock() notifies; it then
 * loads if still in first-load mode or if its position lies in the window set by setLoadLimit.
 * Results and errors are posted to the Handler created with the loader, so listeners run on the
 * thread that constructed it.
 */
package com.orange.geobell.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.orange.geobell.common.Logger;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.ImageUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Desc 异步加载可视区域图片
 */
public class SyncImageLoader {

	static final String TAG = "SyncImageLoader";
	private Object lock = new Object();
	/**
	 * Volatile because worker threads read it while the scroll callbacks write it.
	 */
	private volatile boolean mAllowLoad = true;
	private boolean firstLoad = true;
	private boolean isHandler = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	final Handler handler = new Handler();
	static String imageFilePath = IOUtils.getExternalDir().getAbsolutePath();

	/** SoftReference是软引用，是为了更好的为了系统回收变量 **/
	public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	/**
	 * A reversed range is ignored; setLoadLimit(5, 2) leaves the old window in place.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	/**
	 * Does not wake threads already waiting; only unlock() notifies the lock.
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		// Set before notifyAll so woken threads see loading allowed when they recheck.
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 开启一个线程加载图片，线程中先查找imageCache，没有再从url中加载。
	 * 
	 * @param position
	 *            第几行列表项，或者view
	 * @param imageUrl
	 *            图片对应的Url
	 * @param listener
	 *            图片加载完成后的监听
	 */
	public void loadImage(final Integer position, final String imageUrl,
			final OnImageLoadListener listener) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The outer check avoids taking the lock when loading is allowed; the inner check
				// avoids waiting if unlock() ran in between.
				if (!mAllowLoad) {
					Logger.d(TAG, "prepare to load");
					synchronized (lock) {
						try {
							if (!mAllowLoad) lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// Before any scroll the window is 0..0, so first-load mode is what lets a position
				// such as 40 load at all.
				if (mAllowLoad && firstLoad) {
					loadImage(imageUrl, position, listener);
				}
				// After a lock, only positions in the window load; with a window of 3..8, the
				// thread for position 10 ends without loading.
				if (mAllowLoad && position <= mStopLoadLimit
						&& position >= mStartLoadLimit) {
					loadImage(imageUrl, position, listener);
				}
			}
		}).start();
	}

	/**
	 * 获取本地图片
	 */
	public Drawable getLocalImage(String url) {
		// A soft reference can be cleared, giving null here, in which case the image is decoded
		// from disk on the calling thread and cached again.
		Drawable d = null;
		if (imageCache.containsKey(url)) {
			SoftReference<Drawable> softReference = imageCache.get(url);
			d = softReference.get();
			Logger.d(TAG, "getLocalImage:the image file at SoftReference " + d);
		}

		if (d == null) {
			// 从SD卡中获得图片
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = getImageFilePath(url);
				if (path != null) {
					File f = new File(path);
					if (f.exists()) {
						Logger.d(TAG, "getLocalImage:the image file at sdcard");
						d = Drawable.createFromPath(f.getAbsolutePath());
						if (d != null) {
							d = handlerBitMapRoundCorne(d);
							imageCache.put(url, new SoftReference<Drawable>(d));
						}
					}
				}

			}
		}
		return d;
	}

	/**
	 * 通过Url获取软引用中的图片
	 */
	public SoftReference<Drawable> getSoftReferenceByUrl(String url) {
		if (imageCache.containsKey(url)) {
			return imageCache.get(url);
		}
		return null;
	}

	/**
	 * Null when IOUtils maps the URL to no file.
	 */
	public static String getImageFilePath(String url) {
		File file=IOUtils.getFileByUrl(url);
		return file==null?null:file.getPath();
	}

	public static Drawable handlerBitMapRoundCorne(Drawable drawable) {
		if (drawable != null) {
			// The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = ImageUtil.toRoundCorner(bd.getBitmap(), 12);
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}

	/**
	 * 下载图片
	 */
	private void loadImage(final String imageUrl, final Integer position,
			final OnImageLoadListener listener) {

		// 先从软引用缓存中查找图片
		if (imageCache.containsKey(imageUrl)) {
			// A cache hit needs no network; delivery is skipped if loading is locked by the time
			// the posted runnable runs.
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			final Drawable d = softReference.get();
			if (d != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mAllowLoad) {
							listener.onImageLoad(position, d);
						}
					}
				});
				return;
			}
		}

		try {
			// A null result, when the URL has no file path or no stream opens, delivers neither
			// onImageLoad nor onError.
			final Drawable d = loadImageFromUrl(imageUrl);
			if (d != null) {
				imageCache.put(imageUrl, new SoftReference<Drawable>(d));
				// Waits again if a scroll began during the download, so images are not swapped in
				// while the list moves.
				if (!mAllowLoad) {
					Logger.d(TAG, "prepare to set");
					synchronized (lock) {
						try {
							if (!mAllowLoad) lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoad(position, d);
					}
				});
			}
		} catch (Exception e) {
			// Any exception, including a failed rounding cast, is reported through onError on the
			// Handler thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(position);
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * 从url中获取图片数据
	 */
	public static Drawable loadImageFromUrl(String url) throws IOException {
		// With storage mounted, the disk copy is tried first; otherwise the download is written to
		// that file and decoded back from it. Without storage, the stream is decoded directly and
		// nothing is saved.
		Drawable d = null;
		// 从SD卡中获得图片
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = getImageFilePath(url);
			if (path == null) {
				return null;
			}
			File f = new File(path);
			// 获取图片
			d = getImageFile(f);
			if (d == null) {
				InputStream input = loadImageUrl(url);
				if (input == null)
					return null;
				/** 保存图片 **/
				DataInputStream in = new DataInputStream(input);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(f);
					// Copies the response to the file in 1 KB chunks; the finally block closes
					// both streams even if the copy fails.
					byte[] buffer = new byte[1024];
					int byteread = 0;
					while ((byteread = in.read(buffer)) != -1) {
						out.write(buffer, 0, byteread);
					}
					out.flush();
				} finally {
					if (out != null)
						out.close();
					in.close();
				}
				Logger.d(TAG, "download the url:" + url + " ");
				d = getImageFile(f);
			}
		} else {
			InputStream input = loadImageUrl(url);
			if (input == null)
				return null;
			// createFromStream can return null, which handlerBitMapRoundCorne passes through
			// unchanged.
			d = handlerBitMapRoundCorne(Drawable.createFromStream(input, "src"));
			input.close();
		}
		return d;
	}

	/**
	 * Null if the file is missing or cannot be decoded.
	 */
	private static Drawable getImageFile(File f) throws IOException {
		if (f.exists()) {
			Logger.d(TAG, "the image file is exists!");
			Drawable d = Drawable.createFromPath(f.getAbsolutePath());
			if (d != null) {
				// 画圆角
				return handlerBitMapRoundCorne(d);
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * 通过Url链接打开流数据
	 */
	private static InputStream loadImageUrl(String url) {
		// Malformed URLs and I/O failures are logged and turned into a null stream, which callers
		// treat as no image.
		try {
			URL imageUrl = new URL(url);
			return (InputStream) imageUrl.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 图片异步加载监听接口
	 */
	public interface OnImageLoadListener {
		public void onImageLoad(Integer position, Drawable drawable);

		public void onError(Integer position);
	}
}
