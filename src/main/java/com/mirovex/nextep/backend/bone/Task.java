package com.mirovex.nextep.backend.bone;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mirovex.nextep.backend.resp.ErrorRO;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full request controlling layer which will transfer into model after response arrived.
 * <br>
 * A {@link Task} is a mutable request details alone with lifecycle controlling.
 * In it, the stages (including pre, in and post) that run under current thread
 * are invoked in fixed sequence and so to run under AsyncTask threaded.
 * <p>
 * Upon execution,
 * other than the common task stages as mentioned, which invoked under current thread,
 * we have another AsyncTask thread running {@link Task#callbackInBackground(AsyncTask, Response)}.
 * <p>
 * Note: Be careful what synchronization or order we may penetrate.
 * 
 *
 */
public abstract class Task implements TaskCallback {
    /**
     * Never null after construction, because updateSetting rejects null.
     */
    private Setting mSetting = null;
    private Dialog mDialog = null;

    public Task(Setting setting) {
        updateSetting(setting);
    }
    
    public Context getContext() { return mSetting.getContext(); }
    public String getUrl() { return mSetting.getUrl(); }
    public Setting.HttpMethod getHttpMethod() { return mSetting.getHttpMethod(); }
    public HashMap<String, Object> getParams() { return mSetting.getParams(); }
    public Dialog getDialog() { return mDialog; }    
    public void setDialog(Dialog dialog) { this.mDialog = dialog; }    
    
    public void updateSetting(Setting setting) {
        if (setting == null) { throw new BadSettingException("setting is null"); }
        mSetting = setting;
    }
    
    /**
     * Returns a new Setting with this one's url, method and params map, shared rather than copied.
     * Its locale is the device default; entries already in the shared map keep their values.
     */
    protected Setting getSetting() {
        WeakReference<Context> ref = new WeakReference<Context>(mSetting.getContext());
        Setting setting = new Setting(ref.get());
        setting.setHttpMethod(mSetting.getHttpMethod());
        HashMap<String, Object> params = mSetting.getParams();
        HashMap<String, Object> saved = params == null ? null : new HashMap<String, Object>(params);
        setting.setParams(params);
        if (saved != null) { params.putAll(saved); }
        setting.setUrl(mSetting.getUrl());
        return setting;
    }
    
    /**
     * Builds an ErrorRO holding err's code and the message; if the JSON cannot be built, an empty
     * ErrorRO is returned instead.
     */
    protected ErrorRO genErrorRO(Err err, String message) {
        JSONObject json = new JSONObject();
        ErrorRO ro = null;
        
        try {
            json.put(ErrorRO.Key.code.toString(), err.code());
            json.put(ErrorRO.Key.message.toString(), message);                
            ro = new ErrorRO(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ro = new ErrorRO();
        }
        
        return ro;
    }
    
    /**
     * Being called when some unexpected failure happened.
     * @param e Current running Exception.
     */
    @Override
    public void onException(Exception e) {
        // DispatchAsyncTask calls this when a callback throws or the background stage returns no
        // response; this default only prints.
        e.printStackTrace();
    }
    
    /**
     * Being called when some server/service error received.
     * @param err ErrorRO returned with the response.
     */
    @Override
    public void onError(ErrorRO err) {
        // A missing code or type is only printed, and nothing is logged then.
        try {
            Log.d(Task.class.getSimpleName(),"(" + err.getLong(ErrorRO.Key.code) + ") " + err.getString(ErrorRO.Key.type)); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Triggered by {@link DispatchAsyncTask#onPreExecute()}.
     * It happens at pre life cycle and run on UI thread.
     * This method may populate some spinner widget for example.
     */
    @Override
    public void preCallback() {}
    
    /**
     * Triggered by {@link DispatchAsyncTask#onProgressUpdate(Integer...)}.
     * It happens at in life cycle and run on UI thread.
     * @param values An array that may contains progress numbers.
     */
    @Override
    public void onProgressUpdate(Integer... values) {}
    
    /**
     * This method may process raw data from {@link Response} we fetched 
     * and generate extraneous data if necessary.
     * It happens at in life cycle and run on dispatch AsyncTask thread.
     * We return the Response then for pass up to data operate layer.
     * @param asyncTask Centralized running thread.
     * @param resp Fetched data from fetching layer.
     */
    @Override
    public Response callbackInBackground(AsyncTask asyncTask, Response resp) {
        // Runs off the UI thread. Returning null makes the dispatcher report a "Null response"
        // exception instead of calling postCallback.
        return resp;
    }
}
