package com.mirovex.nextep.backend.bone;

import android.os.AsyncTask;

import com.mirovex.nextep.backend.resp.ErrorRO;

/**
 * Define common task stages and its operate style.
 * <p>
 * Note: Be aware that sequencing operations depends on current thread mostly,
 * others may keep or get existed and avoid causing unsolicited calculation or exception.
 * Race condition should prevent on critical process.
 *
 */
public interface TaskCallback {
    /**
     * Task implements every method here except postCallback, so each concrete task must supply it.
     * It runs only for a non-null response without an error.
     */
    public void preCallback();
    public void onProgressUpdate(Integer... values);
    public Response callbackInBackground(AsyncTask asyncTask, Response resp);
    public void postCallback(Response resp);
    public void onException(Exception e);
    public void onError(ErrorRO err);
}
