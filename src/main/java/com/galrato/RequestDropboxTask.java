package com.galrato;

import android.os.AsyncTask;

/**
 * make interact with Asynctask more convenience.
 */
public abstract class RequestDropboxTask<T extends AsyncTask> {

	/**
	 * One shared task for all instances and subclasses, so starting any request replaces the
	 * previous one.
	 */
	private static AsyncTask task = null;

	abstract public T newTask();

	//let the newTask method create the object without deal with state control.
	public void execute() {
		if (task == null)
			task = newTask();

		// An AsyncTask runs only once, so a finished or running task is cancelled and rebuilt.
		switch (task.getStatus()) {

		case FINISHED:
		case RUNNING:
			
			task.cancel(true);
			task = null;
			task = newTask();

			task.execute();
			break;
			
		case PENDING:
			task.execute();
			break;

		default:
			break;

		}
	}
}
