/*
 * Adapts a Task to Android's AsyncTask lifecycle. preCallback runs before the background step,
 * callbackInBackground runs off the main thread, and the result is routed to onError or
 * postCallback. Exceptions thrown by the callbacks are handed to the Task's onException.
 */
package com.mirovex.nextep.backend.bone;

import android.os.AsyncTask;

/**
 * @see {@link Task}
 *
 */
class DispatchAsyncTask  extends AsyncTask<Response, Integer, Response> {
    private Task mTask;
    
    public DispatchAsyncTask(Task task) {
        this.mTask = task;
    }
    
    @Override
    protected void onPreExecute() {
        try {
            mTask.preCallback();
        } catch (Exception e) {
            mTask.onException(e);
        }
    }

    @Override
    protected Response doInBackground(Response... resp) {
        Response response = null;
        try {
            // Only the first argument is read, so execute must be given at least one Response. An
            // exception here leaves the result null, which onPostExecute then reports to
            // onException as an exception.
            response = mTask.callbackInBackground(this, resp[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response resp) {
        try {
            if (resp == null) { throw new Exception("Null response"); } //$NON-NLS-1$
            if (resp.hasError()) {
                mTask.onError(resp.optErrorRO());
            } else {
                mTask.postCallback(resp);
            }
        } catch (Exception e) { mTask.onException(e); }
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
        try {
            mTask.onProgressUpdate(values);
        } catch (Exception e) {
            mTask.onException(e);
        }
    }
}
