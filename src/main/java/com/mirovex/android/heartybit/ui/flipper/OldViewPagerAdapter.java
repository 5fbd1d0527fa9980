/*
 * Supplies ViewPager pages for a list of Content items, and each page is a GifView. Still images
 * load through an ImageLoader whose bitmap handler turns a JSON key back into a position. GIFs are
 * fetched by a GifDownloadTask and decoded from the local file once their page becomes primary.
 * Each page gets a PhotoViewAttacher for zooming, kept in mAttachers by content id. mCurrentView
 * tracks the primary page that the image, matrix and clear methods act on, and setContents must be
 * called before the pager asks for pages.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.content.Context;
import android.content.res.Resources;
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
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.imageloader.ImageLoader;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class OldViewPagerAdapter extends PagerAdapter {
	
	/**
	 * Keys of the JSON string that setupImageView builds as the loader key; the bitmap handler
	 * reads INDEX_KEY back to find the content.
	 */
	private static final String HASH = "hash";
	private static final String INDEX_KEY = "ViewPagerAdapter_index_key";
	/**
	 * Zoom targets are 0.8 of the screen size: on a 1080x1920 screen zoomTo receives 864 and 1536
	 * after the int casts.
	 */
	private static final float SCALE_RATIO = 0.8f;
	private static final int RES_LOADING_IMAGE = R.drawable.view_pager_loading;
	
	private Context mContext;
    private Resources resources;
    private View.OnTouchListener onTouchListener;
    
    private ImageLoader imageLoader = null;
    private GifView mCurrentView;
    
    private ArrayList<Content> arrayContent;
    private SparseArray<String> mBitmapPath = new SparseArray<String>();
    /**
     * Keyed by content id as an int, not by page position, so a page's attacher can be found again
     * from its content.
     */
    private SparseArray<PhotoViewAttacher> mAttachers = new SparseArray<PhotoViewAttacher>();
    
    /**
     * Holds at most one task per content id, and finished tasks are not removed here, so their
     * writing and playing flags can still be read later.
     */
    private HashSet<GifDownloadTask> gifDownloadTasks = new HashSet<GifDownloadTask>();
    
	public OldViewPagerAdapter(Context c){
		mContext = c;
		imageLoader = new ImageLoader(mContext, getClass().getSimpleName());
		imageLoader.setCreateBitmapHandler(new CreateBitmapHandler() {
			@Override
			public Bitmap createBitmap(String key) {
				Bitmap bitmap = null;
				try {
					JSONObject jo = new JSONObject(key);
					int pos = jo.getInt(INDEX_KEY);
					Content content = getContent(pos);
					ContentFileBox mcfb = ContextTool.getInstance().getContentFileBox();
					if (content.getFileextension() != FileExtensionEnum.gif) {
						content = setupChannelContent(content);
					}
					bitmap = mcfb.getThumbitmap(content, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}
		});
	}
	
	/**
	 * 若是讀取有問題，就會試著從網路上更新相片<br>
	 * 此函數會比較花時間請不要重複呼叫，
	 * 而且不可在UI Main Thread上執行
	 */
	static Content setupChannelContent(Content content) {
		ContentFileBox mcfb = ContextTool.getInstance().getContentFileBox();
		File lf = null;
		lf = mcfb.getThumbOrContentFile(content, true);
		// Goes to the network only when the local file is missing. A content without MReport data
		// (a channel's), whose update throws, gets its file from its link.
		if (lf == null || lf.exists() == false) {
			try {
				content = ContextTool.getInstance().getMrsController().updateContentFileAndLargeThumb(content.getContentid());
			} catch (Exception e) {
				new ViewPagerContentDownloader().fetchContentBitmap(content);
			}
		}
		// Either the content returned by the update, or the original one when the file already
		// existed or the update threw.
		return content;
	}
	
	/**
	 * Looks the item up again in the data store by id, so callers get the stored record rather
	 * than the list element.
	 */
	private Content getContent(int pos) {
		Content content = arrayContent.get(pos);
		content = ContextTool.getInstance().getDataStore().getContent(content.getContentid());
		return content;
	}
	
	public Matrix getImageMatrix() {
		return mCurrentView.getImageMatrix();
	}
	
	/**
	 * Maps the drawable's intrinsic bounds through the current matrix: a 400x300 drawable under a
	 * 2x scale with a 10,20 translation gives 10,20 to 810,620. Without a current view or
	 * drawable, the caught exception leaves the all-zero rect.
	 */
	public RectF getImageRect() {
		RectF bitmapRect = null;
		try {
			bitmapRect = new RectF();
			bitmapRect.right = mCurrentView.getDrawable().getIntrinsicWidth();
			bitmapRect.bottom = mCurrentView.getDrawable().getIntrinsicHeight();
			Matrix m = mCurrentView.getImageMatrix();
			m.mapRect(bitmapRect);
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
		return bitmapRect;
	}
	
	/**
	 * For a GIF, the frame shown now is written as a PNG to one fixed temp file, so each call
	 * overwrites the last; other content returns its local thumbnail or content file path.
	 */
	public String getImageCachePath(Content content) {
		String path = null;
		if (content.getFileextension() == FileExtensionEnum.gif) {
			FileBox fb = ContextTool.getInstance().getFileBox();
			File dstFile = new File(fb.getTempFile(), "flipper.png");
			Tooler.getInstance().saveBitmap(mCurrentView.getCurrentImage(), dstFile);
			path = dstFile.getAbsolutePath();
		} else {
			ContentFileBox cfb = ContextTool.getInstance().getContentFileBox();
			File directory = cfb.getThumbOrContentFile(content, true);
			path = directory.getAbsolutePath();
		}
		return path;
	}
	
	public void setContents(ArrayList<Content> array){
		arrayContent = array;
	}
	
	public void setResources(Resources r){
		resources = r;
	}
	
	public void resetAllPhotoAttacher() {
    	for (int i = 0; i < mAttachers.size(); i++) {
    		int key = mAttachers.keyAt(i);
			PhotoViewAttacher attacher = mAttachers.get(key);
			attacher.zoomTo((int) (Configure.screenWidth * SCALE_RATIO), (int) (Configure.screenHeight * SCALE_RATIO));
		}    	
    }
	
	/**
	 * mCurrentView is only set by setPrimaryItem, so this needs some page to have been primary
	 * first.
	 */
	public void clear() {
		imageLoader.enforceClearCache();
		imageLoader.unbind(mCurrentView);
		mCurrentView.destroy();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		//根據KEY去清除記憶體中的檔案
		GifView gifView = (GifView) object;
		imageLoader.unbind(gifView);
		Content ct = getContent(position);
		String url = mBitmapPath.get(position);
		if (ct.getFilecategory().equals(FileCategoryEnum.image) && url != null)
			imageLoader.removeBitmapCache(url);
		
		// Removed by content id, the same key that setupImageView and setupGifView store attachers
		// under.
		mAttachers.remove(ct.getContentid().intValue());
		
		gifView.destroy();
		((ViewPager) container).removeView(gifView);
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		Content content = getContent(position);
		mCurrentView = (GifView) object;
		// A GIF is decoded only when its page becomes primary, not when the page is instantiated.
		if (content.getFileextension() == FileExtensionEnum.gif) {
			setupGifView(mCurrentView, position);
		}
		super.setPrimaryItem(container, position, object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final GifView gifView = new GifView(mContext);
		final Content content = getContent(position);
		if (content.getFileextension() != FileExtensionEnum.gif) {
			setupImageView(gifView, position);
		}else {
			dowloadGif(content, gifView);
		}
		// The tag lets getItemPosition find the content and its download task.
		gifView.setTag(content);
		((ViewPager) container).addView(gifView);
		return gifView;
	}
	
	private void dowloadGif(final Content content, GifView gifView) {
		gifView.setImageResource(RES_LOADING_IMAGE);
		gifView.setScaleType(ImageView.ScaleType.CENTER);
		// Only one download runs per content id. Its completion calls notifyDataSetChanged, after
		// which getItemPosition returns POSITION_NONE for GIF pages not yet playing. The pager
		// then rebuilds them, and setPrimaryItem loads the finished file.
		if (GifDownloadTask.hasTask(gifDownloadTasks, content) == false) {
			GifDownloadTask gdt = new GifDownloadTask(content);
			gdt.execute(this);
			gifDownloadTasks.add(gdt);
		}
	}
	
	private void setupImageView(ImageView iamgeView, int position) {
		final ImageView imageView = iamgeView;
		final Content content = getContent(position);
		try {
			JSONObject jo = new JSONObject();
			jo.put(INDEX_KEY, position);
			jo.put(HASH, content.hashCode());
			// The key carries the content hash as well as the position, so different content at
			// the same position can get a different key.
			imageLoader.bind(imageView, jo.toString(), 
					R.drawable.view_pager_loading, ImageView.ScaleType.CENTER, new ImageLoader.Callback() {
				@Override
				public void onImageLoaded(ImageView view, String url, Bitmap bitmap) {
					try {
						PhotoViewAttacher photoAttacher = new PhotoViewAttacher(view);
						photoAttacher.setOnTouchListener(onTouchListener);
						photoAttacher.zoomTo((int) (Configure.screenWidth * SCALE_RATIO),(int) (Configure.screenHeight * SCALE_RATIO));
					
						mAttachers.put(content.getContentid().intValue(), photoAttacher);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onImageError(ImageView view, String url, Throwable error) {
				}
			});
			
			// An attacher is set up at once so touches work while loading; onImageLoaded later
			// replaces it with a new, zoomed one under the same id.
			PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
			attacher.setOnTouchListener(onTouchListener);
			mAttachers.put(content.getContentid().intValue(), attacher);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setupGifView(final GifView gifView, int position) {
		final Content content = getContent(position);
		GifDownloadTask gdt = GifDownloadTask.getTask(gifDownloadTasks, content);
		// Nothing happens until this content's task exists and setupChannelContent has returned,
		// so the page keeps its loading image until then.
		if (gdt != null && !gdt.isWriting()) {
			try {
				// A view without a GIF decodes the local file and its task becomes the only one
				// marked playing; a view that already holds one only has its stored attacher
				// re-zoomed.
				if (!gifView.hasGifImage()) {
					gifView.setImageResource(R.drawable.view_pager_loading);
					ContentFileBox cfb = ContextTool.getInstance().getContentFileBox();
					File gif = cfb.getContentFile(content);
					gifView.setGifImage(new FileInputStream(gif),
							new GifView.Callback() {
						@Override
						public void onGifLoaded() {
							PhotoViewAttacher attacher =
									mAttachers.get(content.getContentid().intValue());
							if (attacher == null) {
								attacher = new PhotoViewAttacher(gifView);
							}
							attacher.setOnTouchListener(onTouchListener);
							attacher.zoomTo((int) (Configure.screenWidth * SCALE_RATIO), 
									(int)(Configure.screenHeight * SCALE_RATIO));
							mAttachers.put(content.getContentid().intValue(), attacher);
						}
						@Override
						public void onGifError() {
						}
					});
					
					// 設定所有舊影像停止播放
					GifDownloadTask.clearAllPlaying(gifDownloadTasks, content);
					gdt.setPlaying(true);
					
				}
				else {
					PhotoViewAttacher attacher =
							mAttachers.get(content.getContentid().intValue());
					if (attacher != null) {
						attacher.setOnTouchListener(onTouchListener);
						attacher.zoomTo((int) (Configure.screenWidth * SCALE_RATIO), 
								(int) (Configure.screenHeight * SCALE_RATIO));
						mAttachers.put(content.getContentid().intValue(), attacher);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public int getCount() {
		return arrayContent.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	
	@Override
	public int getItemPosition(Object object) {
		int position;
		GifView gifview = (GifView) object;
		Content c = (Content) gifview.getTag();
		if (c.getFileextension() == FileExtensionEnum.gif) {
			GifDownloadTask gdt = GifDownloadTask.getTask(gifDownloadTasks, c);
			if (gdt != null && gdt.isPlaying() == true)
				position = super.getItemPosition(object);
			else
				position = POSITION_NONE;
		}
		else
			position =  super.getItemPosition(object);
		return position;
	}
}
