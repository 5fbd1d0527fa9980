package com.mirovex.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.mirovex.tool.BitmapKit;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Get/Save file/image on local android storage.
 */

public class FileBox {

	private final File mbPath;
	private final File tmpPath;
	private HashMap<String, String> map;
	private String prefix = null;
	/**
	 * Compared with bytes of free space, so this is 5 KiB (5 * 1024 = 5120 bytes).
	 */
	public static long MEMORY_LOWER_BOUND = (5 * 1024);

	@TargetApi(9)
	FileBox(Context context, String tempPrefix) {
		prefix = tempPrefix;
		map = new HashMap<String, String>();
		// When external storage is not mounted, the app's internal files directory becomes the
		// root for both folders.
		File root = (isExternalStorageWritable()) ? Environment
				.getExternalStorageDirectory() : context.getFilesDir();
		mbPath = new File(root, "Nextep");

		tmpPath = new File(mbPath, "Caches");
		// Clear the cache when free space is low
		if (root.getFreeSpace() < MEMORY_LOWER_BOUND) {
			// This runs before createFolders. On first use the cache folder may not exist yet, and
			// cleanDir then just returns false.
			this.cleanDir(tmpPath);
		}
		createFolders();
	}

	public void createFolders() {
		if (!mbPath.exists())
			mbPath.mkdir();
		if (!tmpPath.exists())
			tmpPath.mkdir();
	}

	/**
	 * Convert the local path to Uri
	 */
	public Uri convertToUri(String path) {
		// An empty path is treated like null and yields a null Uri. A null argument throws on
		// equalsIgnoreCase.
		path = path.equalsIgnoreCase("") ? null : path;
		Uri inhouseSignUri = null;
		if (path != null) {
			File inhouseSign = new File(path);
			inhouseSignUri = Uri.fromFile(inhouseSign);
		}
		return inhouseSignUri;
	}

	/**
	 * Convert the local file to Uri
	 */
	public Uri convertToUri(File path) {
		return (path == null) ? null : Uri.fromFile(path);
	}

	/**
	 * @return the tmpPath
	 */
	private File getTempDir() {
		return tmpPath;
	}

	/**
	 * Delete a directory and its contents
	 * 
	 * @param dir
	 *            The directory to be removed
	 * @return True to indicate success, False otherwise
	 */
	public boolean deleteDir(File dir) {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			// listFiles returns null when dir is not a readable directory. In that case dir is
			// left in place and true is returned.
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDir(files[i]);
				} else {
					files[i].delete();
				}
			}
		}

		// Also reached when dir does not exist; delete() then returns false.
		return dir.delete();
	}

	/**
	 * Clean the contents of a directory
	 * 
	 * @param dir
	 *            The directory to be cleaned
	 * @return True if the directory exists, False otherwise
	 */
	public boolean cleanDir(File dir) {
		// Keeps dir itself and removes only its contents. Returns true whenever dir exists, even
		// if some deletions fail.
		boolean ret = true;

		if (dir.exists()) {
			File[] files = dir.listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDir(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * if external stoage have room(for write files), it will return true,
	 * otherwise will return false.
	 */
	public boolean isExternalStorageRoomEnough() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long freeBlocks = stat.getAvailableBlocks();
			// Free bytes are block size × available blocks, e.g. 4096 × 2 = 8192, which is more
			// than 5120 and passes.
			if (blockSize * freeBlocks > MEMORY_LOWER_BOUND) {
				return true;
			}
		}
		return false;
	}

	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	// #Get save File
	// We use mUrl`s hashcode to be key.
	public File getCacheFile(String mUrl) {
		// Name pattern is "_" + prefix + "_" + simple class name + "_" + hashCode + "CACHE".
		// Different URLs with the same hashCode share one file, and a null prefix appears as
		// "null".
		File file = new File(getTempDir(), "_" + prefix + "_"
				+ getClass().getSimpleName() + "_" + mUrl.hashCode() + "CACHE");
		return file;
	}

	public Bitmap getCacheFileData(String mUrl) {
		return BitmapKit.decodeFile(getCacheFile(mUrl).getAbsolutePath());
	}

	public boolean saveBitmap(Bitmap bitmap, String url) {
		return saveBitmap(bitmap, getCacheFile(url));
	}

	public boolean saveBitmap(Bitmap bitmap, File file) {
		boolean result = true;
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				// PNG is lossless, so the quality value 90 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
				bos.flush();
			} finally {
				bos.close();
			}
		} catch (Exception e) {
			// Any exception returns false, and the target file may be left partly written.
			result = false;
			e.printStackTrace();
		}
		return result;
	}

}
