package com.mirovex.android.heartybit.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.Config;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.tool.Tooler;

import java.util.Comparator;

/**
 * App-wide helpers. The class accords with the Singleton pattern.
 */
public class GlobalMethod {

	private static GlobalMethod instance = null;

	private BitmapUtil bitmapUtil = null;

	private GlobalMethod() {
	}

	public static synchronized GlobalMethod getInstance() {
		if (instance == null) {
			instance = new GlobalMethod();
		}
		return instance;
	}

	/**
	 * A setting of project.properties; it does not need ContextTool, so it works before the
	 * application is set up.
	 */
	public static String getProperty(String key) {
		return Config.getString(key);
	}

	public synchronized BitmapUtil getBitmapUtil() {
		if (bitmapUtil == null) {
			bitmapUtil = new BitmapUtil();
		}
		return bitmapUtil;
	}

	/** Categories in their stored order. */
	public Comparator<Category> getCompareCategory() {
		return new Comparator<Category>() {
			@Override
			public int compare(Category a, Category b) {
				return a.getCategoriesIntegerIdx().compareTo(b.getCategoriesIntegerIdx());
			}
		};
	}

	/** Contents in their stored order. */
	public Comparator<Content> getCompareContent() {
		return new Comparator<Content>() {
			@Override
			public int compare(Content a, Content b) {
				return a.getContentsIntegerIdx().compareTo(b.getContentsIntegerIdx());
			}
		};
	}

	public boolean isAPIGreaterThan10() {
		return Build.VERSION.SDK_INT > 10;
	}

	/** Fades the children of a list in one after another. */
	public LayoutAnimationController getListAnim() {
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		return new LayoutAnimationController(fadeIn, 0.2f);
	}

	/** Remembers that the content was opened (true) or not (false). */
	public void updateContentRead(Content content, boolean read) {
		ContextTool.getInstance().getSharedPreferences("CONTENT_READ").edit()
				.putBoolean(String.valueOf(content.getContentid()), read).commit();
	}

	public Bitmap getBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public byte[] getBytes(Bitmap bitmap) {
		return Tooler.getInstance().getBytes(bitmap);
	}

	/**
	 * The extension after the last dot of a file name or URL; null when it is unknown.
	 */
	public FileExtensionEnum getExtensionByFileName(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : FileExtensionEnum.getExtension(name.substring(dot + 1));
	}

	/** The FileBox folder for a file category. */
	public FileBox.PathEnum getPathEnum(FileCategoryEnum category) {
		switch (category) {
		case image:
			return FileBox.PathEnum.Images;
		case document:
		case office:
		case pdf:
			return FileBox.PathEnum.Documents;
		case video:
		case audio:
			return FileBox.PathEnum.Media;
		default:
			return FileBox.PathEnum.Temp;
		}
	}
}
