/*
 * Runs one log request as a backend Task and forwards its outcome to an optional
 * LogServiceListener: a response goes to onLogServiceCallback, an error to onLogServiceError, and
 * an exception to onLogServiceException.
 */
package com.mirovex.android.heartybit.network;

import com.mirovex.nextep.backend.bone.Response;
import com.mirovex.nextep.backend.bone.Setting;
import com.mirovex.nextep.backend.bone.Task;
import com.mirovex.nextep.backend.resp.ErrorRO;

public class LogServiceTask extends Task {

	private LogServiceListener mListener;

	/**
	 * Without a listener the outcome is handled only by the base Task.
	 */
	public LogServiceTask(Setting setting) {
		super(setting);
	}

	public LogServiceTask(Setting setting, LogServiceListener logServiceListener) {
		super(setting);
		mListener = logServiceListener;
	}

	/**
	 * Log service task after call back
	 */
	@Override
	public void postCallback(Response resp) {
		
		if (mListener != null) {
			mListener.onLogServiceCallback(resp);
		}
	}

	/**
	 * Log service task on error
	 */
	@Override
	public void onError(ErrorRO err) {
		// The base Task handles the error first, then the listener is told.
		super.onError(err);
		if (mListener != null) {
			mListener.onLogServiceError(err);
		}
	}

	/**
	 * Log service task on exception
	 */
	@Override
	public void onException(Exception e) {
		super.onException(e);
		if (mListener != null) {
			mListener.onLogServiceException(e);
		}
	}

	/**
	 * Log service listener
	 */
	public interface LogServiceListener {
		
		public void onLogServiceException(Exception e);
		public void onLogServiceError(ErrorRO err);
		public void onLogServiceCallback(Response resp);
	}
}
