/*
 * Sets bitmaps on ImageViews, loading them on a pool of three threads and applying them on the
 * main thread. bind answers from the memory cache at once when it can. Otherwise it records the
 * view's key in mBindings, shows an optional placeholder and queues load. load tries the FileBox
 * cache file, then the CreateBitmapHandler, or else a file at the key's path or a download of the
 * key. It stores the result on disk and in memory. The main-thread step applies a result only if
 * the view is still bound to the same key, so a view rebound during loading keeps its newer image.
 */
package com.mirovex.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds ImageViews to keys and loads their bitmaps off the UI thread: from the memory cache, the
 * FileBox on disk, the CreateBitmapHandler, the file at the key's path, or else a download of the key.
 */
public class ImageLoader {

	public interface Callback {
		void onImageLoaded(ImageView view, String url, Bitmap bitmap);

		void onImageError(ImageView view, String url, Throwable error);
	}

	/**
	 * Static, so all loaders share at most three concurrent loads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	/**
	 * Size is counted in bytes, up to an eighth of the maximum heap. Example: a 256 MB heap gives
	 * a 32 MB cache.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Weak keys let a discarded view be collected while its load is pending; every access locks
	 * the map.
	 */
	private final Map<ImageView, String> mBindings = new WeakHashMap<ImageView, String>();
	/**
	 * Results go to the main looper, the only thread that touches the views.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private FileBox mFileBox;
	private CreateBitmapHandler mCreateBitmapHandler;
	private int mErrorResId = 0;

	/** Memory cache only. */
	public ImageLoader() {
	}

	/** Memory cache and a disk cache under the given name. */
	public ImageLoader(Context context, String name) {
		mFileBox = new FileBox(context, name);
	}

	public FileBox getFileBox() {
		return mFileBox;
	}

	public void setCreateBitmapHandler(CreateBitmapHandler handler) {
		mCreateBitmapHandler = handler;
	}

	public void setErrorResId(int resId) {
		mErrorResId = resId;
	}

	public void bind(ImageView view, String url, Callback callback) {
		bind(view, url, 0, null, callback, null);
	}

	/** Tells the adapter of the change once the bitmap is there. */
	public void bind(BaseAdapter adapter, ImageView view, String url) {
		bind(view, url, 0, null, null, adapter);
	}

	/** Shows loadingResId with scaleType while loading; the view's own scale type comes back after. */
	public void bind(ImageView view, String url, int loadingResId, ImageView.ScaleType scaleType, Callback callback) {
		bind(view, url, loadingResId, scaleType, callback, null);
	}

	public void unbind(ImageView view) {
		synchronized (mBindings) {
			mBindings.remove(view);
		}
	}

	public void removeBitmapCache(String url) {
		if (url != null) mCache.remove(url);
	}

	public void enforceClearCache() {
		mCache.evictAll();
	}

	private void bind(final ImageView view, final String url, int loadingResId, ImageView.ScaleType scaleType,
			final Callback callback, final BaseAdapter adapter) {
		Bitmap cached = url == null ? null : mCache.get(url);
		if (cached != null) {
			synchronized (mBindings) {
				// Clears any pending binding, so an older load that finishes later cannot replace
				// this cached image.
				mBindings.remove(view);
			}
			view.setImageBitmap(cached);
			if (callback != null) callback.onImageLoaded(view, url, cached);
			return;
		}
		synchronized (mBindings) {
			mBindings.put(view, url);
		}
		// Taken before the placeholder's scale type is set; it is put back only on success.
		final ImageView.ScaleType loadedScaleType = view.getScaleType();
		if (loadingResId != 0) {
			if (scaleType != null) view.setScaleType(scaleType);
			view.setImageResource(loadingResId);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Throwable error = null;
				try {
					bitmap = load(url);
				} catch (Throwable e) {
					error = e;
				}
				final Bitmap result = bitmap;
				// A load that returns null without throwing is still reported as an error.
				final Throwable failure = result == null && error == null
						? new IllegalStateException("No bitmap for " + url) : error;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mBindings) {
							// A stale result is dropped when the view was unbound or rebound to a
							// different key since this load began.
							if (!mBindings.containsKey(view) || !TextUtils.equals(url, mBindings.get(view))) return;
							mBindings.remove(view);
						}
						if (result != null) {
							view.setScaleType(loadedScaleType);
							view.setImageBitmap(result);
							if (callback != null) callback.onImageLoaded(view, url, result);
							// Lets an adapter-backed list redraw rows with the new bitmap.
							if (adapter != null) adapter.notifyDataSetChanged();
						} else {
							if (mErrorResId != 0) view.setImageResource(mErrorResId);
							if (callback != null) callback.onImageError(view, url, failure);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) throws Exception {
		// There is a disk cache only with the Context constructor; otherwise cacheFile stays null
		// and nothing is written.
		File cacheFile = mFileBox == null ? null : mFileBox.getCacheFile(url);
		Bitmap bitmap = null;
		if (cacheFile != null && cacheFile.exists()) {
			bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		}
		if (bitmap == null) {
			if (mCreateBitmapHandler != null) {
				bitmap = mCreateBitmapHandler.createBitmap(url);
			} else if (new File(url).isFile()) {
				bitmap = BitmapFactory.decodeFile(url);
			} else {
				InputStream in = new URL(url).openStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			// Only newly produced bitmaps are written, not those decoded from the cache file.
			if (bitmap != null && cacheFile != null) {
				mFileBox.saveBitmap(bitmap, cacheFile);
			}
		}
		if (bitmap != null) {
			mCache.put(url, bitmap);
		}
		return bitmap;
	}
}
