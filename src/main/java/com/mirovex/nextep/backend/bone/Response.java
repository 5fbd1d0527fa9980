/*
 * Holds the result of a request: either a downloaded file, or a JSON object whose data and error
 * members are parsed into DataRO and ErrorRO. isSuccess is set by the file or data path or by the
 * boolean constructor. setErrorRO turns a response into a failure.
 */
package com.mirovex.nextep.backend.bone;

import com.mirovex.nextep.backend.resp.DataRO;
import com.mirovex.nextep.backend.resp.ErrorRO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once a request {@link Task} had receive some response, It naturally changed into a {@link Response}.
 *
 */
public class Response {
    public enum Key {
        data,
        error
    }
    
    private DataRO mData;
    private ErrorRO mError;
    private boolean mSuccess = false;
    private File mFile;
    private JSONObject mRoot;
    
    public Response(File file) {
        mFile = file;
        // Success here means only that a file reference was given; the file's contents are not
        // checked.
        if(mFile != null)
        	mSuccess = true;
    }
    
    public Response(String jsonStr) throws JSONException {
        mRoot = new JSONObject(jsonStr);
        parse();
    }
    
    public Response(JSONObject json) {
        mRoot = json;
        parse();
    }

    public Response(boolean success) {
        mSuccess = success;
    }    

    /**
     * Each key is read separately, so a missing or non-object member is only logged and leaves its
     * field null. A body with both members ends with data, error and success all set.
     */
    private void parse() {
        try {
            mData = new DataRO(mRoot.getJSONObject(Key.data.toString()));
            mSuccess = true;
        } catch (JSONException e) { e.printStackTrace(); }
        try {
            mError = new ErrorRO(mRoot.getJSONObject(Key.error.toString()));
        } catch (JSONException e) { e.printStackTrace(); }
    }
    
    public ErrorRO optErrorRO() { return mError; }
    public DataRO optDataRO() { return mData; }
    public boolean isSuccess() {return mSuccess;}
    public boolean hasError() {return mError != null; }
    public boolean hasData() {return mData != null; }
    public boolean hasFile() {return mFile != null; }
    public File getFile() {return mFile; }
        
    public void setErrorRO(ErrorRO err) {
        if (err == null) {
            throw new RuntimeException("Try setting a null ErrorRO."); //$NON-NLS-1$
        }
        
        mError = err;
        mData = null;
        mSuccess = false;
    }
}
