/*
 * Walks everything under "/storage/" on a background thread and reports through findFile each file
 * whose name maps to a known extension. It then calls finish on the main thread in onPostExecute.
 * Directories are recorded by canonical path, so a folder reached twice through links is entered
 * once.
 */
package com.mirovex.android.heartybit.tool.sys;

import android.os.AsyncTask;

import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public class SearchLocFileTask extends AsyncTask<Object, Object, Object> {

  private SearchCallback searchCallback = null;
  
  /**
   * Canonical paths of directories already entered; each task starts with an empty set.
   */
  private HashSet<String> fileSet = new HashSet<String>();

  public SearchLocFileTask(SearchCallback searchCallback) {
    super();
    this.searchCallback = searchCallback;
  }


  @Override
  protected Object doInBackground(Object... params) {

    File f = new File("/storage/");
    
    searchLocStore(f);

    return null;
  }


  @Override
  protected void onPostExecute(Object result) {
    super.onPostExecute(result);

    if(searchCallback != null){
      searchCallback.finish();
    }



  }

  private void searchLocStore(File f) {

    // 檔案
    if(f.isFile()){

      FileExtensionEnum fe;
      try {
        // Lookup errors are swallowed so one bad name does not stop the walk, and a null result
        // means an unknown extension.
        fe = GlobalMethod.getInstance().getExtensionByFileName(f.getName());
        if (fe != null) {
          if(searchCallback != null){
            searchCallback.findFile(fe, f);
          }
        }
      } catch (Exception e) {
      }


      // 目錄
    }else if(f.isDirectory()){

       File[] files = f.listFiles();

       String dirPath;
       try {
         dirPath = f.getCanonicalPath();
       } catch (IOException e) {
         dirPath = f.getAbsolutePath();
       }

       // Empty or unlistable directories are not recorded as visited.
       if(files != null
           && files.length > 0
           && !fileSet.contains(dirPath)){

         fileSet.add(dirPath);
         
         for(File sub : f.listFiles()){
           searchLocStore(sub);
         }
         
       }

    }

  }


  /**
   * findFile runs on the background thread and finish on the main thread, so implementations must
   * handle both.
   */
  public static interface SearchCallback {
    public void findFile(FileExtensionEnum fe, File f);

    public void finish();
  }

}
