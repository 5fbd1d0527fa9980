/*
 * Keeps a hidden ".HeartyBit" folder with six subfolders on external storage when it is mounted,
 * and in the app's internal files folder otherwise. The constructor picks the storage root.
 * reset() then rebuilds the subfolder handles, empties Cache when free space is low, creates any
 * missing folders and clears the local file index. The save methods write bitmaps, streams, byte
 * arrays, URL content or file copies into a chosen subfolder under generated "_hbTemp_" names.
 * locStoreMap indexes files found on device storage by SearchLocFileTask; it is guarded by this
 * object's lock because search callbacks add to it while getLocalFile reads copies.
 */
package com.mirovex.android.heartybit.tool.sys;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.tool.CopyFileCallBack;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 整個檔案管理員 ( HeartBit )
 * HeartBit 下屬以下幾種子目錄
 * <li>Cache : 垃圾桶用，沒有空間時會清空</li>
 * <li>Documents : 文檔</li>
 * <li>Images : 圖像</li>
 *
 */
public class FileBox {

  /**
   * reset() uses each constant's name() as a subfolder name, so renaming a constant renames the
   * folder on disk; root maps to rootFile itself.
   */
  public enum PathEnum {
    root, Images, Documents, Cache, Media, Thumb, Temp
  }

  /**
   * The storage volume chosen once in the constructor; reset() measures free space on it.
   */
  private final File root;
  private final File rootFile;

  /**
   * Reassigned on every reset() and read through getDir, so they are not final.
   */
  private File cacheFile;
  private File imgFile;
  private File docFile;
  private File mediaFile;
  private File thumbFile;
  private File tempFile;

  /**
   * reset() compares this with megabytes from getFreeSize, so Cache is emptied under 5120 MB free;
   * isExternalStorageRoomEnough also compares it with megabytes.
   */
  public static long MEMORY_LOWER_BOUND = 5 * 1024;

  private Tooler globalMethod;

  /**
   * After initLocStoreMap it holds a set for every FileExtensionEnum value, so findFile can call
   * get(fe) without a null check.
   */
  private HashMap<FileExtensionEnum, HashSet<File>> locStoreMap;

  /**
   * Kept between calls so refreshlocStoreMap can start, cancel or replace the one search.
   */
  private SearchLocFileTask searchLocFileTask = null;

  /**
   * Copy callbacks registered by genSaveFileCallBack, keyed by source file; save(PathEnum, File)
   * takes the entry out after copying.
   */
  private HashMap<File, CopyFileCallBack> cfbMap;

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  FileBox(Context context) {

    globalMethod = Tooler.getInstance();

    locStoreMap = new HashMap<FileExtensionEnum, HashSet<File>>();

    cfbMap = new HashMap<File, CopyFileCallBack>();

    // Each branch assigns the final root exactly once, and it must be set before rootFile is built
    // from it.
    if (isExternalStorageWritable()) {
      root = Environment.getExternalStorageDirectory();
    }else {
      root = context.getFilesDir();
    }

    rootFile = new File(root, ".HeartyBit");

    // Runs last because it needs root, rootFile and the maps set above.
    reset();
  }

  public void reset() {

    // init
    cacheFile = new File(rootFile, PathEnum.Cache.name());
    imgFile = new File(rootFile, PathEnum.Images.name());
    docFile = new File(rootFile, PathEnum.Documents.name());
    mediaFile = new File(rootFile, PathEnum.Media.name());
    thumbFile = new File(rootFile, PathEnum.Thumb.name());
    tempFile = new File(rootFile, PathEnum.Temp.name());


    // For example, 4000 MB free is below 5120, so files under Cache are deleted while its
    // subfolders remain. This runs before createFolders, so on a first run Cache may not exist yet
    // and cleanDir just returns false.
    if (getFreeSize(root) < MEMORY_LOWER_BOUND) {
      cleanDir(getDir(PathEnum.Cache));
    }

    createFolders();

    // Replaces the index with empty sets, dropping files found by earlier searches.
    initLocStoreMap();

  }

  /**
   * 取得目前記憶體容量 <br>
   * @param f 取得目前該 File的容量
   * @return 空餘的記憶體容量
   */
  @SuppressWarnings("deprecation")
  public long getFreeSize(File f) {
    // The result is in whole megabytes and truncated. For example, 2,000,000 free blocks of 4096
    // bytes give 8,192,000,000 bytes, which is 7812 MB. Both factors are long, so the product does
    // not overflow int.
    StatFs sf = new StatFs(f.getPath());
    // 获得每个block的size
    long blockSize = sf.getBlockSize();
    // 空闲的Block的数量
    long freeBlocks = sf.getAvailableBlocks();
    // 返回空闲大小
    return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
  }

  public File getRootFile() {
    return rootFile;
  }

  public File getImageFile() {
    return imgFile;
  }

  public File getDocFile() {
    return docFile;
  }

  public File getCacheFile() {
    return cacheFile;
  }

  public File getMediaFile() {
    return mediaFile;
  }

  public File getThumbFile() {
    return thumbFile;
  }

  public File getTempFile() {
    return tempFile;
  }

  /**
   * 設定路徑檔案，使成立
   *
   */
  public void createFolders() {
    // rootFile is created first because mkdir makes only one level, and a subfolder's mkdir fails
    // while its parent is missing; the results are not checked.
    if (!rootFile.exists()) {
      rootFile.mkdir();
    }

    if (!cacheFile.exists()) {
      cacheFile.mkdir();
    }

    if (!imgFile.exists()) {
      imgFile.mkdir();
    }

    if (!docFile.exists()) {
      docFile.mkdir();
    }

    if (!mediaFile.exists()) {
      mediaFile.mkdir();
    }

    if (!thumbFile.exists()) {
      thumbFile.mkdir();
    }

    if (!tempFile.exists()) {
      tempFile.mkdir();
    }
  }

  /**
   *
   * @param file localpath
   * @return
   */
  public Uri convertToUri(String file) {
    // An empty path gives null instead of a Uri.
    if (file.equalsIgnoreCase("")) {
      return null;
    }
    File imageFile = new File(file);
    Uri imageFileUri = Uri.fromFile(imageFile);
    return imageFileUri;
  }

  /**
   *
   * @param file localpath
   * @return
   */
  public Uri convertToUri(File file) {
    return file != null ? Uri.fromFile(file) : null;
  }

  /**
   * 取得路徑
   *
   * @param p 檔案資料夾類型
   * @return the File
   */
  private File getDir(PathEnum p) {
    // Maps each constant to its current field, so the result reflects the latest reset().
    File dir;
    switch (p) {
      case root:
        dir = rootFile;
        break;
      case Images:
        dir = imgFile;
        break;
      case Documents:
        dir = docFile;
        break;
      case Cache:
        dir = cacheFile;
        break;
      case Media:
        dir = mediaFile;
        break;
      case Thumb:
        dir = thumbFile;
        break;
      case Temp:
        dir = tempFile;
        break;
      default:
        dir = null;
        break;
    }
    return dir;
  }

  /**
   * 刪除該檔案儲存的所有資訊
   *
   * @param file 要刪除的檔案或目錄
   * @return true, if successful
   */
  public boolean deleteDir(File file) {

    // Children are removed depth-first so the directory is empty for the final delete. Child
    // results are ignored, and the return value reports only that last delete. When listFiles
    // gives null, as for a plain file, the file is deleted directly; a missing file returns false.
    if (file.exists()) {
      File[] files = file.listFiles();
      if (files == null) {
        return file.delete();
      }

      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          deleteDir(files[i]);
        } else {
          files[i].delete();
        }
      }
    }
    return file.delete();
  }

  /**
   * 刪除該檔案儲存的所有資訊
   *
   * @param p the p 錄類型
   * @return true, if successful
   */
  public boolean deleteDir(PathEnum p) {
    return deleteDir(getDir(p));
  }

  /**
   * Unlike deleteDir, every directory, nested ones included, is kept and only files are deleted.
   * It returns false only when the top folder is missing, and failed single deletes are not
   * reported.
   */
  public boolean cleanDir(File file) {

    boolean pass = true;

    if (file.exists()) {
      File[] files = file.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (files[i].isDirectory()) {
            cleanDir(files[i]);
          } else {
            files[i].delete();
          }
        }
      }
    }else {
      pass = false;
    }

    return pass;

  }

  /**
   * 清除該檔案儲存的所有資訊
   *
   * @param p the p 錄類型
   * @return true, if successful
   */
  public boolean cleanDir(PathEnum p) {

    return cleanDir(getDir(p));

  }

  public boolean cleanAllDir() {

    // && short-circuits, so if one folder is missing the folders after it in this chain are not
    // cleaned.
    boolean bool = cleanDir(PathEnum.Cache) && cleanDir(PathEnum.Documents)
        && cleanDir(PathEnum.Images) && cleanDir(PathEnum.Thumb) && cleanDir(PathEnum.Temp)
        && cleanDir(PathEnum.Media);

    return bool;
  }

  public boolean isExternalStorageRoomEnough() {
    long tmpl;

    // Uses the same megabyte arithmetic as getFreeSize, on the external directory. The test is
    // strict, so exactly 5120 MB counts as not enough here, though reset() treats it as enough. An
    // unmounted volume gives false.
    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSize();
      long totalBlocks = stat.getBlockCount();
      long availableBlocks = stat.getAvailableBlocks();
      tmpl = blockSize * availableBlocks / 1024 / 1024;

      return tmpl > FileBox.MEMORY_LOWER_BOUND;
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

  /**
   * 儲存圖像至 Images
   *
   * @param bitmap
   * @return
   */
  public File save(Bitmap bitmap) {
    // The name combines the current time with the length and identity hash of the encoded array,
    // not a hash of its contents.
    File xmlFile = new File(getDir(PathEnum.Images), getFileSaveName(globalMethod.getBytes(bitmap)));
    globalMethod.saveBitmap(bitmap, xmlFile);
    return xmlFile;
  }

  public File saveThum(Bitmap bitmap) {
    File xmlFile = new File(getDir(PathEnum.Thumb), getFileSaveName(globalMethod.getBytes(bitmap)));
    globalMethod.saveBitmap(bitmap, xmlFile);
    return xmlFile;
  }


  /**
   * 暫存檔案 Temp
   *
   * @param url
   * @return
   */
  public File createTempFile(String url) {
    String temp_code = url.length() + "_";
    int hash = url.hashCode();
    File xmlFile = new File(getDir(PathEnum.Cache), "_Temp_" + temp_code + hash);
    return xmlFile;
  }

  /**
   * 暫存檔案 Temp
   *
   * @param bitmap
   * @return
   */
  public File saveTemp(Bitmap bitmap) {
    // Written to Cache, so reset() may delete it when space is low.
    File xmlFile =
        new File(getDir(PathEnum.Cache), getFileSaveName(globalMethod.getBytes(bitmap)));
    globalMethod.saveBitmap(bitmap, xmlFile);
    return xmlFile;
  }

  /**
   * 儲存檔案至指定目錄
   *
   * @param p 要儲存的檔案目錄位置
   * @param url
   * @return
   * @throws IOException
   */
  public File save(PathEnum p, URL url) throws IOException {

    File xmlFile = new File(getDir(p), getFileSaveName(url));

    globalMethod.save(xmlFile, url);

    return xmlFile;
  }

  public void genSaveFileCallBack(File oriFile, CopyFileCallBack cfb) {

    cfbMap.put(oriFile, cfb);

  }


  /**
   * 儲存檔案至指定目錄
   *
   * @param p 要儲存的檔案目錄位置
   * @param oriXmlFile
   * @return
   * @throws Exception
   */
  public File save(PathEnum p, File oriXmlFile) throws Exception {

    File xmlFile;

    // The parent path string is compared to the target folder's absolute path. A file already in
    // that folder is returned as it is, with no copy made.
    if (!oriXmlFile.getParent().equals(getDir(p).getAbsolutePath())) {

      xmlFile = new File(getDir(p), getFileSaveName(oriXmlFile));

      // Uses the callback registered for this exact source File, if one exists; the removal below
      // runs only when copyfile returns normally.
      CopyFileCallBack cfb = cfbMap.get(oriXmlFile);

      if (cfb != null) {
        Tooler.getInstance().copyfile(oriXmlFile, xmlFile, cfb);
      }else {
        Tooler.getInstance().copyfile(oriXmlFile, xmlFile);
      }

      cfbMap.remove(oriXmlFile);

    }else {
      xmlFile = oriXmlFile;
    }

    return xmlFile;
  }

  /**
   * 儲存檔案至指定目錄
   *
   * @param p 要儲存的檔案目錄位置
   * @param input
   * @throws Exception
   */
  public File save(PathEnum p, InputStream input) throws Exception {

    // The name uses the stream's toString hash and identity hash, plus the current time.
    File xmlFile = new File(getDir(p), getFileSaveName(input));

    globalMethod.save(xmlFile, input);

    return xmlFile;
  }

  /**
   * 儲存檔案至指定目錄
   *
   * @param p 要儲存的檔案目錄位置
   * @param bytes
   */
  public File save(PathEnum p, byte[] bytes) {

    File xmlFile = new File(getDir(p), getFileSaveName(bytes));

    // On IOException the partial file is removed and null is returned, so callers must check for
    // null; the other save overloads throw instead.
    try {

      globalMethod.save(xmlFile, bytes);

    } catch (IOException e) {
      e.printStackTrace();

      if (xmlFile.exists()) {
        xmlFile.delete();
      }

      return null;
    }

    return xmlFile;
  }

  /**
   * Synchronized so that replacing the map cannot interleave with findFile adding from the
   * background thread or getLocalFile reading.
   */
  private synchronized void initLocStoreMap() {
    locStoreMap = new HashMap<FileExtensionEnum, HashSet<File>>();
    for (FileExtensionEnum fee : FileExtensionEnum.values()) {
      locStoreMap.put(fee, new HashSet<File>());
    }
  }

  public void refreshlocStoreMap(final SearchLocFileTask.SearchCallback searchCallback) {

    // Adds each found file to the index and passes it on only when it was new to the set, so
    // repeated searches do not report it twice. A null callback still fills the index.
    SearchLocFileTask.SearchCallback scb = new SearchLocFileTask.SearchCallback() {

      @Override
      public void finish() {

        if(searchCallback != null){
          searchCallback.finish();
        }

      }

      @Override
      public void findFile(FileExtensionEnum fe, File f) {

        boolean added;
        synchronized (FileBox.this) {
          added = locStoreMap.get(fe).add(f);
        }

        if (added) {

          if(searchCallback != null){
            searchCallback.findFile(fe, f);
          }

        }

      }
    };

    // An AsyncTask can execute only once. A PENDING task is started, while a RUNNING or FINISHED
    // one is cancelled and replaced by a fresh task with the new wrapper.
    if (searchLocFileTask == null) {
      searchLocFileTask = new SearchLocFileTask(scb);
    }

    switch (searchLocFileTask.getStatus()) {
      case FINISHED:
      case RUNNING:
        searchLocFileTask.cancel(true);
        searchLocFileTask = new SearchLocFileTask(scb);
        searchLocFileTask.execute();
        break;
      case PENDING:
        searchLocFileTask.execute();
        break;
      default:
        break;
    }


  }

  /**
   * Returns the union of the sets for every extension in the category, as a new set.
   */
  public Collection<File> getLocalFile(FileCategoryEnum fce) {

    HashSet<File> ans = new HashSet<File>();

    for (FileExtensionEnum fee : fce.getFileExtensions()) {
      Collection<File> ff = getLocalFile(fee);
      if (ff != null && ff.size() > 0) {
        ans.addAll(ff);
      }
    }

    return ans;

  }

  public synchronized Collection<File> getLocalFile(FileExtensionEnum fe) {
    HashSet<File> set = locStoreMap.get(fe);
    // Returns a copy so callers can iterate without holding the lock; the result is null only if
    // fe has no entry.
    return set != null ? new HashSet<File>(set) : null;
  }

  private String getFileSaveName(byte[] bytes) {
    // For example, a 2048-byte array gives "_hbTemp_<millis>_2048_<hash>"; bytes.hashCode is the
    // array's identity hash.
    return "_hbTemp_" 
        + new Date().getTime()
        + "_" 
        + bytes.length + "_" + bytes.hashCode();
  }

  private String getFileSaveName(InputStream is) {

    return "_hbTemp_" 
        + new Date().getTime() 
        + "_" 
        + is.toString().hashCode() + "_" + is.hashCode();

  }

  private String getFileSaveName(URL url) {

    // The hash follows "FILEMOVE" with no separator.
    return "_hbTemp_" 
        + new Date().getTime() 
        + "_" 
        + "FILEMOVE"
        + url.toString().hashCode() + "_" + url.hashCode();

  }

  private String getFileSaveName(File oriXmlFile) {

    // Uses the source's last-modified time, which File gives as 0 for a missing file, and
    // File.hashCode, which derives from its path.
    return "_hbTemp_" 
        + new Date().getTime()
        + "_" 
        + "FILEMOVE"
        + oriXmlFile.lastModified() + "_" + oriXmlFile.hashCode();

  }

  /**
   * url is appended verbatim, so any "/" in it acts as a path separator; the file is not created.
   */
  public File createTempFile(PathEnum p, String url) {

    File xmlFile =
        new File(getDir(p), "_hbTemp_" + new Date().getTime() + "_" + url);

    return xmlFile;
  }

}
