/*
 * Stores content files and their JPEG thumbnails under a hidden ".HeartyBit" folder, on external
 * storage when it is mounted and in the app's private files folder otherwise. Each stored file is
 * named by a sha1 string and sits in a subfolder named by that string's first two characters,
 * under the records folder for content and the thumbs folder for thumbnails. The save methods set
 * the sha1 on the passed Content, and some also set its file name and size. The lookup and delete
 * methods rebuild the same paths from that sha1 and the Content's extension. Most methods catch
 * and print exceptions instead of throwing them.
 */
package com.mirovex.android.heartybit.tool.sys;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.tool.BitmapKit;
import com.mirovex.tool.CopyFileCallBack;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * This file cabinet stores content files and also takes care of thumbnails.
 * 
 * A thumbnail or content file can be picked from this cabinet by sha1 string or filename<br/>
 *
 * </pre>
 */
public class ContentFileBox {

	private Tooler globalMethod = Tooler.getInstance();
	private HashMap<File, CopyFileCallBack> cfbMap = new HashMap<File, CopyFileCallBack>();
	private ContextTool contextTool = null;
	private Tooler tooler = Tooler.getInstance();
	private final File rootFile;
	private final File recordFile;
	private final File thumbFile;
	
	public static final String THUMB_LARGE_SUFFIX = "_l.jpg";
	public static final String THUMB_SMALL_SUFFIX = "_s.jpg";
	
	/**
	 * Threshold in bytes (5 * 1024 = 5120) for free external space; it is not final, so a new
	 * value applies to every later check.
	 */
	public static long MEMORY_LOWER_BOUND=5*1024;


	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	ContentFileBox(Context context) {
		File destFile  = null;
		// Storage is chosen once here and kept in final fields, so the paths stay the same even if
		// the storage state changes later.
		if(isExternalStorageWritable()) {
			destFile = Environment.getExternalStorageDirectory();
		} else {
			destFile = context.getFilesDir();
		}
		contextTool = ContextTool.getInstance();
		rootFile = new File(destFile, ".HeartyBit");
		recordFile = new File(rootFile, "._Records");
		thumbFile = new File(rootFile, "._Thumb");
		createFolders();
	}

	public File getRootFile() {
		return rootFile;
	}

	public File getRecordFile() {
		return recordFile;
	}

	/**
	 * Each mkdir creates only one level, so the root must be made before the records and thumbs
	 * folders inside it.
	 */
	public void createFolders() {
		if(!rootFile.exists()) {
			rootFile.mkdir();
		}
		if(!recordFile.exists()) {
			recordFile.mkdir();
		}
		if(!thumbFile.exists()) {
			thumbFile.mkdir();
		}
	}

	/** 
	 * 本method主要用來測試是否目前還有足夠的記憶體空間提供來儲存檔案.
	 * @return 是否還有足夠的空間來儲存檔案
	 * 
	 */
	public boolean isExternalStorageRoomEnough() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			//取得sdcard資料夾檔案路徑  
			StatFs sf = new StatFs(sdcardDir.getPath());
			//取得區塊大小  
			long blockSize = sf.getBlockSize();
			//取得 Block 數量  
			long blockCount = sf.getBlockCount();
			//可使用的 Block 的數量  
			long availCount = sf.getAvailableBlocks();
			// Free bytes are block size times available blocks; with 4096-byte blocks, 2 free
			// blocks give 8192 and pass, while 1 gives 4096 and fails.
			if(blockSize*availCount>MEMORY_LOWER_BOUND){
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

	public File save(Bitmap bitmap, FileExtensionEnum extension) throws OutOfMemoryError, IOException {
		// The name comes from the sha1 of the bitmap's bytes, and the file goes straight into the
		// records folder, not into the two-character subfolder that getContentFile builds.
		File file = new File( recordFile, (globalMethod.getSha1(globalMethod.getBytes(bitmap)) + "." + extension.toString()) );
		globalMethod.saveBitmap(bitmap, file);
		return file;
	}

	/**
	 * Maps a sha1 to its records subfolder, e.g. "ab12..." to records/ab, and creates it on first
	 * use; a string shorter than two characters makes substring throw.
	 */
	private File getFileDir(String sha1) {
		File file = new File(recordFile, sha1.substring(0, 2));
		if(!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	private File getThumbDir(String sha1) {
		File file = new File(thumbFile, sha1.substring(0, 2));
		if(!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	/**
	 * 主要是要存入由其他外部的Flow產生的small縮圖
	 * @param content
	 * @param destName
	 * @param thumbitmap
	 */
	public void saveSmallThumb(Content content, String destName, Bitmap thumbitmap) {
		try {
			// The sha1 is taken from the destination name, not from the bitmap, so the same name
			// always maps to the same thumbnail path and a new save overwrites the old one.
			String sha1 = globalMethod.getSha1(destName);
			content.setFileSha1(sha1);
			
			File sf = new File(getThumbDir(sha1), (sha1+THUMB_SMALL_SUFFIX));
			tooler.saveBitmap(thumbitmap, sf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 主要是要存入由其他外部的Flow產生的large縮圖
	 * @param content
	 * @param destName
	 * @param thumbitmap
	 */
	public void saveLargeThumb(Content content, String destName, Bitmap thumbitmap) {
		try {
			String sha1 = globalMethod.getSha1(destName);
			content.setFileSha1(sha1);
			
			File lf = new File(getThumbDir(sha1), (sha1+THUMB_LARGE_SUFFIX));
			tooler.saveBitmap(thumbitmap, lf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 這時URL應該是非同步下載外連檔案的連結
	 * @param content
	 * @param destName
	 * @param url
	 */
	public void saveOriginallyFile(Content content, String destName, URL url){
		try {
			String sha1 = globalMethod.getSha1(destName);
			content.setFileSha1(sha1);
			
			File file = new File(getFileDir(sha1), (sha1+"."+content.getFileextension().toString()));
			tooler.save(file, url);
			
			// The flag and the size are set only when tooler.save returned without throwing; the
			// long file length is narrowed to int.
			content.setFileSystematic(true);
			content.setFileSize((int)file.length());	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveWeb(Content content, Bitmap thumbitmap) {
		try {
			// Web content is keyed by the sha1 of its link; thumbnails are written only when
			// create() succeeds, and each size only if the thumbnailer produced it.
			String sha1 = globalMethod.getSha1(content.getLink());
			content.setFileSha1(sha1);
			
			File lf = new File(getThumbDir(sha1), (sha1+THUMB_LARGE_SUFFIX));
			File sf = new File(getThumbDir(sha1), (sha1+THUMB_SMALL_SUFFIX));
			
			ContextTool.Thumbnailer tb = contextTool.getThumbnailer(content.getFileextension(), thumbitmap);
			if(tb.create()) {
				if(tb.getLargeThumbnail()!=null) {
					tooler.saveBitmap(tb.getLargeThumbnail(), lf);
				}
				if(tb.getSmallThumbnail()!=null) {
					tooler.saveBitmap(tb.getSmallThumbnail(), sf);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <pre>
	 * 儲存資料的檔案
	 * 這裡的用到的dstFileName已經包含規則化的sha1
	 * <pre/>
	 * @param srcFiles
	 * @param dstFileName
	 * @return
	 */
	public boolean saveFile(File srcFiles, String dstFileName) {

		boolean result = false;

		try {

			// The part before the first dot picks the folder: "ab12_l.jpg" gives "ab12_l", which
			// contains "_l" and goes to thumbs/ab, while "ab12.pdf" goes to records/ab. A name
			// with no dot is used whole.
			String sha1 = dstFileName.split("\\.")[0];

			File dstDir = null;

			if (sha1.contains("_l") || (sha1.contains("_s"))) {
				dstDir = getThumbDir(sha1);
			} else {
				dstDir = getFileDir(sha1);
			}

			File destFiles = new File(dstDir, dstFileName);

			tooler.copyfile(srcFiles, destFiles);

			// Reached only if the copy did not throw, so true means the copy completed.
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public boolean isFileExist(String fileName) {

		boolean result = false;

		try {

			// Uses the same folder rule as saveFile(File, String), so it creates the two-character
			// subfolder as a side effect even when the file is absent.
			String sha1 = fileName.split("\\.")[0];

			File dstDir = null;

			if (sha1.contains("_l") || (sha1.contains("_s"))) {
				dstDir = getThumbDir(sha1);
			} else {
				dstDir = getFileDir(sha1);
			}

			File dstFiles = new File(dstDir, fileName);

			if (dstFiles.exists()) {

				result = true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 將來源檔案複製進來，並產生縮圖
	 * @param content
	 * @param aFile
	 */
	public void saveFile(Content content, File aFile) {
		try {
			String sha1 = globalMethod.getSha1(aFile);
			content.setFileSha1(sha1);

			File destFile = new File(getFileDir(sha1), (sha1+"."+content.getFileextension().toString()));
			tooler.copyfile(aFile, destFile);
			content.setFileData(destFile.getName());
			content.setFileSize((int)destFile.length());

			File lf = new File(getThumbDir(sha1), (sha1+THUMB_LARGE_SUFFIX));
			File sf = new File(getThumbDir(sha1), (sha1+THUMB_SMALL_SUFFIX));

			// The thumbnailer reads the original source file, not the copy just made.
			ContextTool.Thumbnailer tb = contextTool.getThumbnailer(content.getFileextension(), aFile);
			if(tb.create()) {
				if(tb.getLargeThumbnail()!=null) {
					tooler.saveBitmap(tb.getLargeThumbnail(), lf);
				}
				if(tb.getSmallThumbnail()!=null) {
					tooler.saveBitmap(tb.getSmallThumbnail(), sf);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ins會先寫成根目錄下的temp File，
	 * 然後再計算sha1值，
	 * 最後再重新命名到對應的目錄
	 * @param content
	 * @param ins
	 */
	public void saveFile(Content content, InputStream ins) {
		try {
			// The temporary file is named by the Content's hashCode and sits in the root folder,
			// which cleanDir() does not touch.
			File tempFile = new File(rootFile, String.valueOf(content.hashCode()));
			tempFile.createNewFile();
			tooler.save(tempFile, ins);
			String sha1 = globalMethod.getSha1(tempFile);
			content.setFileSha1(sha1);

			File destFile = new File(getFileDir(sha1), (sha1+"."+content.getFileextension().toString()));
			tempFile.renameTo(destFile);
			// After a successful rename the temp path no longer exists, so this delete does
			// nothing; if the rename fails, the temp file is removed, destFile does not exist and
			// the size recorded below is 0.
			tempFile.delete();

			content.setFileData(destFile.getName());
			content.setFileSize((int)destFile.length());

			File lf = new File(getThumbDir(sha1), (sha1+THUMB_LARGE_SUFFIX));
			File sf = new File(getThumbDir(sha1), (sha1+THUMB_SMALL_SUFFIX));
			ContextTool.Thumbnailer tb = contextTool.getThumbnailer(content.getFileextension(), destFile);
			if(tb.create()) {
				if(tb.getLargeThumbnail()!=null) {
					tooler.saveBitmap(tb.getLargeThumbnail(), lf);
				}
				if(tb.getSmallThumbnail()!=null) {
					tooler.saveBitmap(tb.getSmallThumbnail(), sf);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 將bytes存成檔案，並產生縮圖
	 * @param content
	 * @param bytes
	 */
	public void saveFile(Content content, byte[] bytes) {
		try {
			String sha1 = globalMethod.getSha1(bytes);
			content.setFileSha1(sha1);

			File destFile = new File(getFileDir(sha1), (sha1+"."+content.getFileextension().toString()));
			tooler.save(destFile, bytes);
			content.setFileData(destFile.getName());
			content.setFileSize((int)destFile.length());

			File lf = new File(getThumbDir(sha1), (sha1+THUMB_LARGE_SUFFIX));
			File sf = new File(getThumbDir(sha1), (sha1+THUMB_SMALL_SUFFIX));
			ContextTool.Thumbnailer tb = contextTool.getThumbnailer(content.getFileextension(), destFile);
			if(tb.create()) {
				if(tb.getLargeThumbnail()!=null) {
					tooler.saveBitmap(tb.getLargeThumbnail(), lf);
				}
				if(tb.getSmallThumbnail()!=null) {
					tooler.saveBitmap(tb.getSmallThumbnail(), sf);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public File getContentFile(Content c) {
		// The path is built without checking that the file exists.
		File aFile = new File(getFileDir(c.getFileSha1()), (c.getFileSha1()+"."+c.getFileextension().toString()));
		return aFile;
	}

	public void deleteFile(Content c) {
		// getThumbFile(c, true) may return the content file itself for images, or null when there
		// is neither a large thumbnail nor an image; the null check covers that case.
		File[] files = {getContentFile(c), getThumbFile(c, false), getThumbFile(c, true)};
		for(File f : files) {
			if(f != null && f.exists()) {
				f.delete();
			}
		}
	}

	
	/**
	 * 如果是非大圖，則使用小圖，
	 * @param c
	 * @param isLarge
	 * @return
	 */
	public File getThumbFile(Content c, boolean isLarge) {
		try {

			// A large request falls back as in getLargeThumbOrContentFile; a small request returns
			// the path without checking that it exists. Any exception, such as one from a null
			// sha1, yields null.
			return (isLarge)?getLargeThumbOrContentFile(c):new File(getThumbDir(c.getFileSha1()), (c.getFileSha1() + THUMB_SMALL_SUFFIX));

		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 如果不是大圖，則使用小圖
	 * @param c
	 * @param isLarge
	 * @return
	 */
	public File getThumbOrContentFile(Content c, boolean isLarge) {
		try {

			// Behaves exactly like getThumbFile.
			return (isLarge)?getLargeThumbOrContentFile(c):new File(getThumbDir(c.getFileSha1()), (c.getFileSha1() + THUMB_SMALL_SUFFIX));

		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public File getLargeThumbFile(Content c) {
		File f = new File(getThumbDir(c.getFileSha1()), (c.getFileSha1() + THUMB_LARGE_SUFFIX));
		// Unlike getThumbFile, this returns null when the file is absent.
		f = (f.exists()) ? f : null;
		return f;
	}
	public File getSmallThumbFile(Content c) {
		File f = new File(getThumbDir(c.getFileSha1()), (c.getFileSha1() + THUMB_SMALL_SUFFIX));
		f = (f.exists()) ? f : null;
		return f;
	}

	private File getLargeThumbOrContentFile(Content c) {
		File f = new File(getThumbDir(c.getFileSha1()), (c.getFileSha1() + THUMB_LARGE_SUFFIX));
		// For images the original file stands in for a missing large thumbnail, and it is returned
		// without checking that it exists.
		if(!f.exists()) {
			if(c.getFilecategory()==FileCategoryEnum.image) {
				f = new File(getFileDir(c.getFileSha1()), (c.getFileSha1()+"."+c.getFileextension().toString()));
			} else {
				f=null;
			}
		}
		return f;
	}

	public Bitmap getThumbitmap(Long contentId, boolean isLarge) {
		// Loads the Content from the data store by id, then decodes through the overload below.
		Content c = ContextTool.getInstance().getDataStore().getContent(contentId);
		return getThumbitmap(c, isLarge);
	}
	
	public Bitmap getThumbitmap(Content c, boolean isLarge) {
		try {

			return (isLarge)?getLargeThumbitmap(c) : getSmallThumbitmap(c);

		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Tries three sources in order: the large thumbnail file, then the original file for images,
	 * then the extension's bundled large icon resource. Each decode failure is caught so that the
	 * next source is tried.
	 */
	private Bitmap getLargeThumbitmap(Content c){
		Bitmap ans = null;
		File f = new File(getThumbDir(c.getFileSha1()), (c.getFileSha1() + THUMB_LARGE_SUFFIX));
		if(f.exists()) {
			try {
				ans = BitmapKit.decodeScaledBitmap(f.getAbsolutePath());
			} catch(Exception e) {
				e.printStackTrace();		
			}
		}
		if((ans==null)&&(c.getFilecategory()==FileCategoryEnum.image)) {
			try {
				File cf = new File(getFileDir(c.getFileSha1()), (c.getFileSha1()+"."+c.getFileextension().toString()));
				ans = BitmapKit.decodeScaledBitmap(cf.getAbsolutePath());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(ans==null) {
			ans = BitmapKit.decodeScaledBitmap(contextTool.getResources(), c.getFileextension().getLargeThumbResId());
		}
		return ans;
	}

	private Bitmap getSmallThumbitmap(Content c){
		Bitmap ans = null;
		File f = new File(getThumbDir(c.getFileSha1()), (c.getFileSha1() + THUMB_SMALL_SUFFIX));
		if(f.exists()) {
			// Decode errors here are not caught locally; they reach getThumbitmap, which returns
			// null instead of falling back to the resource.
			ans = BitmapKit.decodeScaledBitmap(f.getAbsolutePath());		
		}
		if(ans==null) {
			ans = BitmapKit.decodeScaledBitmap(contextTool.getResources(), c.getFileextension().getSmallThumbResId());
		}
		return ans;
	}

	/**
	 * 這個方法會將底下的所有目錄全砍掉
	 * @param path
	 * @return
	 */
	private boolean deleteDir(File path) {
		// Deletes the tree depth first so that each directory is empty before its own delete; if
		// listFiles returns null, the method returns true without deleting path.
		if (path.exists()) {
			File[] files = path.listFiles();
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
		return (path.delete());
	}

	/**
	 * 不會刪除path這個根目錄
	 * @param path
	 * @return
	 */
	private boolean cleanDir(File path) {
		return cleanDir(path, new ArrayList<String>());
	}

	/**
	 * Deletes files at every depth but keeps all directories, including path. ignoreList is
	 * matched against bare file names, so a listed name is kept in any subfolder. Returns false
	 * only when path does not exist.
	 */
	private boolean cleanDir(File path, ArrayList<String> ignoreList) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if(files!=null) {
				for(File f : files) {
					if(f.isDirectory()) {
						cleanDir(f, ignoreList);
					} else {
						if(!ignoreList.contains(f.getName())) {
							f.delete();		
						}
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Clears the records and thumbs trees; files directly in the root folder, such as leftover
	 * temp files, stay.
	 */
	public void cleanDir() {
		cleanDir(recordFile);
		cleanDir(thumbFile);
	}

	public void cleanDir(ArrayList<String> ignoreList) {
		cleanDir(recordFile, ignoreList);
		cleanDir(thumbFile, ignoreList);
	}
}
