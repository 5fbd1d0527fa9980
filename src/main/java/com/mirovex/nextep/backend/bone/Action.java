/*
 * Base for backend operations that holds a Setting and an optional ActionListener. Subclasses
 * supply the Setting through initSetting, which each constructor checks, and they implement start
 * and handleError. Errors raised through complainError go first to handleError and are logged when
 * it declines them. Cancelling, directly or through a cancelled dialog, goes to the shared
 * BackendUtil instance.
 */
package com.mirovex.nextep.backend.bone;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class Action implements DialogInterface.OnCancelListener {
	final static String TAG = Action.class.getSimpleName();

	/**
	 * getActionListener returns this when no listener is set, so it never returns null.
	 */
	private final ActionListener DEFAULT_LISTENER = new ActionListener() {
		@Override
		public void incompleted(String message) {
		}

		@Override
		public void completed() {
		}
	};
	private Setting mSetting;
	private ActionListener mListener;

	public Action(Context context) {
		// initSetting runs inside the superclass constructor, before subclass field initialisers
		// have run; a null result throws BadSettingException.
		updateSetting(initSetting(context));
		// Default no action listener
	}

	public Action(Context context, ActionListener listener) {
		updateSetting(initSetting(context));
		setActionListener(listener);
	}

	abstract protected Setting initSetting(Context context);

	abstract public void start();

	abstract protected boolean handleError(Long code, String message);

	public BackendUtil getBackendUtil() {
		return BackendUtil.getInstance();
	}

	public void updateSetting(Setting setting) {
		if (setting == null) {
			throw new BadSettingException("setting is null");
		}
		mSetting = setting;
	}

	public Setting getSetting() {
		// Builds a new Setting with the same context, HTTP method, params and URL. useSetting
		// instead returns the live Setting, which updateParam changes.
		WeakReference<Context> ref = new WeakReference<Context>(
				mSetting.getContext());
		Setting setting = new Setting(ref.get());
		setting.setHttpMethod(mSetting.getHttpMethod());
		setting.setParams(mSetting.getParams());
		setting.setUrl(mSetting.getUrl());
		return setting;
	}

	public Setting useSetting() {
		return mSetting;
	}

	public void updateParam(String key, Object value) {
		mSetting.putParam(key, value);
	}

	public void setActionListener(ActionListener listener) {
		mListener = listener;
	}

	public ActionListener getActionListener() {
		return mListener == null ? DEFAULT_LISTENER : mListener;
	}

	protected final void complainError(Long code) {
		complainError(Err.find(code), "");
	}

	protected final void complainError(Long code, String message) {
		complainError(Err.find(code), message);
	}

	protected final void complainError(Err err) {
		complainError(err, "");
	}

	protected final void complainError(Err err, String message) {
		// The error is logged as ERR_<name>(<code>) only when handleError returns false.
		if (!handleError(err.code(), message)) {
			for (Err error : Err.values()) {
				if (error == err) {
					Log.d(TAG, "ERR_" + err.name() + "(" + err.code() + ")");
				}
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancel();
	}

	public void cancel() {
		// Cancels through the shared singleton, not through a controller owned by this action.
		BackendUtil.getInstance().doCancel();
	}

}
