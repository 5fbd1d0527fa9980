/*
 * Runs AsyncTasks built by newTask through one static slot shared by every instance. A running or
 * finished task is cancelled and replaced with a new one, while a pending task is simply started.
 */
package com.mirovex.datasync;

import android.os.AsyncTask;

public abstract class RequestTask<T extends AsyncTask> {

	private static AsyncTask task = null;

	public void execute() {

		if (task == null) {
			task = newTask();
		}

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
		}
	}

	public abstract T newTask();

}
