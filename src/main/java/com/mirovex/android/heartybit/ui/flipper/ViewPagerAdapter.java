/*
 * Builds one GifView page per content for a ViewPager. For non-gif content, a page is bound
 * through the ImageLoader, keyed by its position. The loader calls back createBitmap, which turns
 * that key back into an index and lets the downloader fetch and decode the file. A gif page keeps
 * the loading image until setPrimaryItem makes it current. Then the file is fetched in the
 * background and the gif is streamed from disk. After an image or gif loads, a PhotoViewAttacher
 * is kept per content id for zoom resets and dropped again in destroyItem. mCurrentView tracks the
 * primary page, and the matrix, rect and cache-path getters read it.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.imageloader.ImageLoader;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerAdapter extends PagerAdapter implements CreateBitmapHandler {

	/**
	 * Every attacher is zoomed to 80% of the screen width and height, both on load and in
	 * resetAllPhotoAttacher.
	 */
	private static final float SCALE_RATIO = 0.8F;
	private static final int RES_LOADING_IMAGE = R.drawable.view_pager_loading;

	/**
	 * Keyed by content id rather than position, so a reload of the same content replaces its older
	 * attacher.
	 */
	private SparseArray<PhotoViewAttacher> mAttachers = new SparseArray<PhotoViewAttacher>();
	private ArrayList<Content> mContents;
	private Context mContext;
	private ViewPagerContentDownloader mDownloader;
	private GifView mCurrentView;
	private View.OnTouchListener onTouchListener;

	private ImageLoader mImageLoader;

	public ViewPagerAdapter(Context context) {
		this.mContext = context;
		mImageLoader = new ImageLoader(mContext, getClass().getSimpleName());
		mImageLoader.setCreateBitmapHandler(this);
		mDownloader = new ViewPagerContentDownloader();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		GifView gifView = new GifView(mContext);

		// getContent re-reads the content from the data store by id, so its fields reflect the
		// stored state, not the list passed to setContents.
		Content content = getContent(position);

		gifView.setImageResource(RES_LOADING_IMAGE);
		gifView.setScaleType(ImageView.ScaleType.CENTER);
		if (content.getFileextension() != FileExtensionEnum.gif) {
			setupImageView(gifView, position);
		}
		
		gifView.setTag(content);

		((ViewPager) container).addView(gifView);

		return gifView;
	}

	private void setupImageView(final ImageView imageView, final int position) {
		final Content content = getContent(position);
		try {
			// bind image view
			mImageLoader.setErrorResId(R.drawable.ic_broken_image_large);
			// The position string is the loader key, e.g. page 3 uses "3"; createBitmap parses it
			// back, and destroyItem removes the cache entry under the same key.
			mImageLoader.bind(imageView, String.valueOf(position), RES_LOADING_IMAGE, ImageView.ScaleType.CENTER, new ImageLoader.Callback() {

				@Override
				public void onImageLoaded(ImageView iv, String url, Bitmap loadedBitmap) {
					try {
						PhotoViewAttacher photoAttacher = new PhotoViewAttacher(iv);
						photoAttacher.setOnTouchListener(onTouchListener);
						photoAttacher.zoomTo((int) (Configure.screenWidth * SCALE_RATIO), (int) (Configure.screenHeight * SCALE_RATIO));
						mAttachers.put(content.getContentid().intValue(), photoAttacher);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onImageError(ImageView iv, String msg, Throwable error) {
					iv.setImageResource(R.drawable.ic_broken_image_large);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Bitmap createBitmap(String url) {
		// Only position keys are valid here; a key such as "3" maps to index 3, while a
		// non-numeric key would throw NumberFormatException.
		int pos = Integer.parseInt(url);
		return mDownloader.fetchContentBitmap(getContent(pos));
	}

	@Override
	public void setPrimaryItem(ViewGroup container, final int position, Object object) {
		Content content = getContent(position);
		// The local copy lets the fetch callback tell whether another page has become primary
		// before the background fetch finishes.
		mCurrentView = (GifView) object;
		final GifView pageView = mCurrentView;
		if (content.getFileextension() == FileExtensionEnum.gif) {
			// The fetch only makes sure the file is on disk, and the returned bitmap is not used.
			// The gif is loaded only if this page is still the current one when the fetch finishes.
			mDownloader.fetchContentBitmapInBackground(content, new ViewPagerContentDownloader.FetchContentBitmapCallback() {

				@Override
				public void onFetched(Bitmap bmp) {
					if (pageView == mCurrentView) {
						setupGifView(pageView, position);
					}
				}

				@Override
				public void onFetchFail() {
					// Unlike onFetched, this sets the broken image even if the page is no longer
					// current.
					pageView.setImageResource(R.drawable.ic_broken_image_large);
				}
			});
		}
		super.setPrimaryItem(container, position, object);
	}

	private void setupGifView(final GifView gifView, final int position) {
		final Content content = getContent(position);
		try {
			// setPrimaryItem can run many times for the same page, and this guard loads the gif
			// into a given view only once.
			if (!gifView.hasGifImage()) {
				File f = ContextTool.getInstance().getContentFileBox().getContentFile(content);
				gifView.setGifImage(new FileInputStream(f), new GifView.Callback() {

					@Override
					public void onGifLoaded() {
						// 創建PhotoAttach 以供縮放
						PhotoViewAttacher photoAttacher = new PhotoViewAttacher(gifView);
						photoAttacher.setOnTouchListener(onTouchListener);
						photoAttacher.zoomTo((int) (Configure.screenWidth * SCALE_RATIO), (int) (Configure.screenHeight * SCALE_RATIO));
						mAttachers.put(content.getContentid().intValue(), photoAttacher);
					}

					@Override
					public void onGifError() {

					}
				});
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// setContents must have been called before the pager asks for the count.
		return mContents.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the view and its key object are the
		// same instance.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		GifView gifView = (GifView) object;

		// clear bitmap cache
		mImageLoader.unbind(gifView);
		// Only image-category content has its cached bitmap removed, using the same position key
		// the bind used.
		Content ct = getContent(position);
		String url = String.valueOf(position);
		if (ct.getFilecategory().equals(FileCategoryEnum.image) && url != null) {
			mImageLoader.removeBitmapCache(url);
		}

		// Removing by content id keeps resetAllPhotoAttacher from touching attachers of pages that
		// have been torn down.
		mAttachers.remove(ct.getContentid().intValue());
		gifView.destroy();
		((ViewPager) container).removeView(gifView);
	}

	public void resetAllPhotoAttacher() {
		// keyAt walks the sparse content-id keys in index order, since the ids are not contiguous.
		for (int i = 0; i < mAttachers.size(); i++) {
			int key = mAttachers.keyAt(i);
			PhotoViewAttacher attacher = mAttachers.get(key);
			attacher.zoomTo((int) (Configure.screenWidth * SCALE_RATIO), (int) (Configure.screenHeight * SCALE_RATIO));
		}
	}

	public void clear() {
		// mCurrentView is set only by setPrimaryItem, so this relies on a page having been made
		// primary first.
		mImageLoader.enforceClearCache();
		mImageLoader.unbind(mCurrentView);
		mCurrentView.destroy();
	}

	public void setContents(ArrayList<Content> arrayContent) {
		mContents = arrayContent;
	}

	private Content getContent(int pos) {
		Content c = mContents.get(pos);
		return ContextTool.getInstance().getDataStore().getContent(c.getContentid());
	}

	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	public Matrix getImageMatrix() {
		return mCurrentView.getImageMatrix();
	}

	public RectF getImageRect() {
		// The rect is created before any dereference, so when there is no current view or
		// drawable, the caught NullPointerException leaves an all-zero rect to return.
		RectF bitmapRect = null;
		try {
			bitmapRect = new RectF();
			// Mapping the intrinsic bounds through the image matrix gives on-screen bounds, e.g. a
			// 400x300 drawable with scale 2 and translation (10,20) maps to (10,20,810,620).
			bitmapRect.right = mCurrentView.getDrawable().getIntrinsicWidth();
			bitmapRect.bottom = mCurrentView.getDrawable().getIntrinsicHeight();
			Matrix m = mCurrentView.getImageMatrix();
			m.mapRect(bitmapRect);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return bitmapRect;
	}

	public String getImageCachePath(Content ct) {
		String path;
		// For a gif, the current frame of mCurrentView is written to a fixed temp flipper.png that
		// is overwritten on each call, so ct should be the current page's content.
		if (ct.getFileextension() == FileExtensionEnum.gif) {
			FileBox fb = ContextTool.getInstance().getFileBox();
			File dstFile = new File(fb.getTempFile(), "flipper.png");
			Tooler.getInstance().saveBitmap(mCurrentView.getCurrentImage(),dstFile);
			path = dstFile.getAbsolutePath();
		} else {
			path = ContextTool.getInstance().getContentFileBox().getThumbOrContentFile(ct, true).getAbsolutePath();
		}

		return path;
	}

}
